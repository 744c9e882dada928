/*
 * Launches a view intent for the address in the about_banner_url string resource whenever the view
 * it is attached to is tapped, starting it from the context given at construction.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's page from the about dialog's logo and banner.
 */
final class AboutBannerClickListener implements View.OnClickListener {
	private final Context context;

	AboutBannerClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.about_banner_url))));
	}
}
