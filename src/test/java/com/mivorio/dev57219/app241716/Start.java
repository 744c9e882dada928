/*
 * Renders the launched screen to an image and a text dump. The decor view, laid out by the launch,
 * is drawn into a bitmap of its own size and saved as PNG. The view tree is then walked depth
 * first to print what a user would read.
 */
package com.mivorio.dev57219.app241716;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric, the app's host here, launches the manifest's launcher
 * screen with AppHost doing the system's part, writes the started screen to a PNG (system
 * property start.png, default target/start.png) and prints its visible texts. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		Activity screen = AppHost.install().launch().get();
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so this relies on launch() having
		// measured and laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if its parent
		// folder does not exist.
		File png = new File(System.getProperty("start.png", "target/start.png"));
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + screen.getClass().getSimpleName() + ", screen written to " + png.getAbsolutePath());
		printTexts(root);
	}

	/**
	 * Pre-order walk that skips a hidden view and its whole subtree, since no child of an unshown
	 * view can be shown. A TextView with empty text falls back to its content description; one
	 * with text never prints its description.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
