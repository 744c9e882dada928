/*
 * Serializes the map into a JSON array with one object per entry, using the keys AudioCacheLoader
 * reads, and replaces the file in private app storage. The answer is ERROR unless both the file
 * name and the cache are present and the write and close both succeed.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes the audio cache of the intent (extra.AUDIO_CACHE) as JSON to the named file in app
 * storage (extra.FILENAME), and answers with AudioCacheSaver.broadcast.SAVED or ERROR.
 */
public class AudioCacheSaver extends IntentService {

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev57219.app241716.extra.AUDIO_CACHE");
		String result = "com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.ERROR";
		if (file != null && cache != null) {
			try {
				JSONArray entries = new JSONArray();
				// Takes the map's own monitor, the same one its synchronized methods use, so no
				// entry changes while the loop walks them.
				synchronized (cache) {
					for (Map.Entry<String, CacheItem> entry : cache.items.entrySet()) {
						CacheItem item = entry.getValue();
						JSONObject json = new JSONObject();
						json.put("id", entry.getKey());
						json.put("path", item.path);
						json.put("title", item.title);
						json.put("progress", item.progress);
						json.put("cached", item.cached);
						json.put("state", item.state.name());
						entries.put(json);
					}
				}
				// MODE_PRIVATE without append overwrites any earlier save.
				OutputStream out = openFileOutput(file, MODE_PRIVATE);
				try {
					out.write(entries.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				// Reached only after the bytes are written and the stream is closed.
				result = "com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.SAVED";
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Intent answer = new Intent(result);
		answer.addCategory(Intent.CATEGORY_DEFAULT);
		// The file name is echoed, null included, so a receiver can match the answer to its
		// request.
		answer.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
		sendBroadcast(answer);
	}
}
