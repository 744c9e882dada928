/*
 * Drives the About menu item on the launcher screen under Robolectric. It checks the dialog's
 * version text, the analytics notice and the hits the tracker records. Hits are cleared before
 * each test and again after the opt-out, so the last check sees only hits sent after opting out.
 */
package com.mivorio.dev57219.app241716;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAnalyticsTest {
	private AppHost host;
	private List<String> hits;

	@Before
	public void setUp() throws Exception {
		host = AppHost.install();
		// The stand-in tracker is one per process, as the app's tracking id names it.
		hits = GoogleAnalytics.getInstance(host.app).getTracker("UA-00000000-0").hits;
		hits.clear();
	}

	private Dialog openAbout(Audio25110 activity) {
		shadowOf(activity).clickMenuItem(R.id.about);
		// Relies on the click showing the dialog at once, so the latest dialog is the About one.
		return ShadowDialog.getLatestDialog();
	}

	private static boolean noticeShown(Dialog dialog) {
		return dialog.findViewById(R.id.analytics_notice).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aboutItemOpensDialogWithVersionAndNotice() {
		Dialog dialog = openAbout(host.launch().get());

		assertTrue(dialog.isShowing());
		assertEquals("Version 3.2.3", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
		assertTrue(noticeShown(dialog));
		assertTrue(hits.contains("About Dialog/Shown/com.mivorio.dev57219.app241716/null"));
	}

	@Test
	public void optingOutHidesNoticeAndStopsEvents() {
		Audio25110 activity = host.launch().get();
		Dialog dialog = openAbout(activity);
		Analytics.setTrackingEnabled(activity, false);
		// Discards the hits from opening the dialog, so the final empty-list check covers only
		// what happened after the opt-out.
		hits.clear();

		// Android prepares the dialog each time it shows it again (Robolectric only once).
		activity.onPrepareDialog(0, dialog);
		assertFalse(noticeShown(dialog));
		// The opt-out persists: a new screen builds the dialog without the notice.
		assertFalse(noticeShown(openAbout(host.launch().get())));
		assertEquals(new ArrayList<String>(), hits);
	}
}
