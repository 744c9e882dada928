/*
 * Runs on the IntentService worker thread. It reads the whole file as UTF-8, parses it as a JSON
 * array of entries keyed by "id", and rebuilds an AudioCacheMap from them. The answer starts as
 * ERROR and becomes LOADED only when every entry parses, so a partly bad file yields no cache at
 * all.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the audio cache from the named file in app storage (extra.FILENAME) and answers with
 * AudioCacheLoader.broadcast.LOADED, the cache in extra.AUDIO_CACHE, or ERROR. A file that was
 * never saved loads as an empty cache.
 */
public class AudioCacheLoader extends IntentService {

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
		// This is the default answer; a missing file name or any exception caught below leaves it
		// unchanged.
		Intent answer = new Intent("com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.ERROR");
		if (file != null) {
			try {
				AudioCacheMap cache = new AudioCacheMap();
				if (getFileStreamPath(file).exists()) {
					// Each entry must carry id, path, title, progress, cached and state; a missing
					// key throws JSONException and the whole load fails.
					JSONArray entries = new JSONArray(read(file));
					for (int i = 0; i < entries.length(); i++) {
						JSONObject json = entries.getJSONObject(i);
						CacheItem item = new CacheItem();
						item.path = json.getString("path");
						item.title = json.getString("title");
						item.progress = json.getInt("progress");
						item.cached = json.getBoolean("cached");
						item.state = CacheState.valueOf(json.getString("state"));
						cache.items.put(json.getString("id"), item);
					}
				}
				answer.setAction("com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.LOADED");
				answer.putExtra("com.mivorio.dev57219.app241716.extra.AUDIO_CACHE", cache);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// an unknown state name
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		answer.addCategory(Intent.CATEGORY_DEFAULT);
		// The file name is echoed on every answer, null included, so a receiver can tell which
		// request this answers.
		answer.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
		sendBroadcast(answer);
	}

	private String read(String file) throws IOException {
		InputStream in = openFileInput(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the file.
			for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
