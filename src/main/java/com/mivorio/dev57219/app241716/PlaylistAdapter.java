/*
 * BaseAdapter over one Playlist that may be swapped at run time; a null playlist shows zero rows.
 * Rows are recycled through a ListRowHolder stored in each view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a playlist's tracks, one row each: the title (the file name when there is none), the
 * artist (the description when there is none), and the play icon on the current track.
 */
final class PlaylistAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayout;
	private Playlist playlist;

	PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.rowLayout = rowLayout;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// Tells the list to ask again for count and rows, so the new tracks show up.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when the track list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListRowHolder holder;
		if (convertView == null) {
			// Passing false inflates with the parent's layout parameters without adding the row,
			// which the ListView does itself.
			convertView = inflater.inflate(rowLayout, parent, false);
			holder = new ListRowHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.artistView = (TextView) convertView.findViewById(R.id.artist);
			holder.artworkView = (ImageView) convertView.findViewById(R.id.artwork);
			convertView.setTag(holder);
		} else {
			holder = (ListRowHolder) convertView.getTag();
		}

		AudioItem item = (AudioItem) getItem(position);
		if (item != null) {
			holder.titleView.setText(isEmpty(item.getTitle()) ? item.getFileName() : item.getTitle());
			holder.artistView.setText(isEmpty(item.getArtist()) ? item.getDescription() : item.getArtist());
			// The icon must be cleared in the else branch, because a recycled row may still show
			// it from another position.
			if (playlist.isCurrentIndex(position)) {
				holder.artworkView.setImageResource(R.drawable.ic_media_play);
			} else {
				holder.artworkView.setImageDrawable(null);
			}
		}
		return convertView;
	}

	private static boolean isEmpty(String text) {
		// Null and "" both count as empty, so either falls back to the other field.
		return text == null || text.length() == 0;
	}
}
