/*
 * An IntentService that handles each request on its worker thread. It copies one AudioItem's sound
 * from assets, a URL or a local file into public storage. It then registers the copy in MediaStore
 * with the requested ringtone flags and makes it the system default for that type. It broadcasts
 * RINGTONE_SET only when the media store returns a URI; an IOException or a null URI gives ERROR.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Makes a playlist sound the default ringtone, notification sound or alarm: copies it to the
 * public Ringtones, Notifications or Alarms directory, adds it to the media store as that kind
 * of sound and sets it as the default. The screen hears RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService {

	public SetRingtoneService() {
		// The name is used for the service's worker thread.
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev57219.app241716.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.mivorio.dev57219.app241716.SetRingtoneService.AUDIO_FOLDER");
		// Without this extra, the sound becomes the phone ringtone.
		int ringtoneType = intent.getIntExtra("com.mivorio.dev57219.app241716.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		// Starts as ERROR and changes only after the default is set, so every path that stops
		// earlier reports failure.
		String action = "com.mivorio.dev57219.app241716.SetRingtoneService.ERROR";
		try {
			File file = copySound(audioItem, folder, ringtoneType);
			Uri uri = addToMediaStore(file, audioItem.getTitle(), ringtoneType);
			if (uri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, uri);
				action = "com.mivorio.dev57219.app241716.SetRingtoneService.RINGTONE_SET";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent result = new Intent(action);
		// An intent's categories must all appear in a receiver's filter, so listeners need
		// CATEGORY_DEFAULT in theirs.
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}

	/**
	 * Copies a bundled sound (in the playlist's asset folder), a file or a remote recording into
	 * the public directory for the type, under the sound's own file name.
	 */
	private File copySound(AudioItem audioItem, String folder, int ringtoneType) throws IOException {
		String fileName = audioItem.getFileName();
		InputStream in;
		if (audioItem.isAsset()) {
			in = getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + fileName : fileName);
		} else if (audioItem.isRemote()) {
			in = new URL(fileName).openStream();
		} else {
			in = new FileInputStream(fileName);
		}
		// Notification and alarm map to their own directories; any other type value, TYPE_ALL
		// included, goes to Ringtones.
		String directory = ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
				: ringtoneType == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
				: Environment.DIRECTORY_RINGTONES;
		File dir = Environment.getExternalStoragePublicDirectory(directory);
		dir.mkdirs();
		// Only the last path segment names the copy, and parsing as a URI drops a remote address's
		// query. An existing file with that name is overwritten.
		File file = new File(dir, new File(Uri.parse(fileName).getPath()).getName());
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns no more bytes.
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			// The input is closed even when the output file can't be created.
			in.close();
		}
		return file;
	}

	/**
	 * Replaces any media store row for the file by one marked as the requested kind of sound.
	 */
	private Uri addToMediaStore(File file, String title, int ringtoneType) {
		String path = file.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, title);
		// The MIME type is guessed from the file extension, giving null for an unknown one.
		values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, ringtoneType == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, ringtoneType == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
		// Deleting any row with the same path first keeps one entry per file across repeated
		// requests.
		getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		// insert may return null, which onHandleIntent reports as ERROR.
		return getContentResolver().insert(contentUri, values);
	}
}
