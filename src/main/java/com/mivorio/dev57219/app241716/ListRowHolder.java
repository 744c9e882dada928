package com.mivorio.dev57219.app241716;

import android.widget.ImageView;
import android.widget.TextView;

//
// Holds the views of a list row so they can be reused
//
final class ListRowHolder
	{
	/**
	 * All three stay null until the code building the row fills them in.
	 */
	TextView titleView;
	TextView artistView;
	ImageView artworkView;

	ListRowHolder()
		{
		}
	}
