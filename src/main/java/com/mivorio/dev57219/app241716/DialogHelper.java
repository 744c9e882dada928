/*
 * Builds the about dialog from a themed layout. It fills the version and developer text from HTML
 * strings, sends logo and banner clicks to one listener, and shows the analytics notice only while
 * analytics is enabled. updateAnalyticsNotice applies that visibility again to an existing dialog.
 * Every view lookup is null-checked, so a layout lacking a view just skips that step.
 */
package com.mivorio.dev57219.app241716;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the about dialog and keeps its analytics notice up to date.
 */
final class DialogHelper {

    /** Creates a new about dialog. */
    static AlertDialog createAboutDialog(final Context context) {
        String title = String.format("About %s", context.getString(R.string.app_name));
        // The same themed context is used to inflate the layout and to build the dialog, so both
        // take the AboutDialog style.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View dialogView = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.app_version);
        if (textView != null) {
            // The version falls back to an empty string when the package can't be found.
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version,
                    getVersionName(context))));
        }
        textView = (TextView) dialogView.findViewById(R.id.app_developer);
        if (textView != null) {
            // The movement method makes the links in the HTML text respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
            textView.setVisibility(View.VISIBLE);
        }
        // One listener instance serves both the logo and the banner.
        AboutBannerClickListener clickListener = new AboutBannerClickListener(context);
        View view = dialogView.findViewById(R.id.about_separator);
        if (view != null) {
            // The separator is hidden whenever the layout has one.
            view.setVisibility(View.GONE);
        }
        textView = (TextView) dialogView.findViewById(R.id.about_mivorio);
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb)));
        }
        view = dialogView.findViewById(R.id.mivorio_logo);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        view = dialogView.findViewById(R.id.mivorio_banner);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        view = dialogView.findViewById(R.id.analytics_notice);
        if (view != null) {
            view.setVisibility(Analytics.isEnabled(context) ? View.VISIBLE : View.GONE);
        }
        // The event is tracked each time a dialog is built, before it is returned.
        Analytics.trackEvent("About Dialog", "Shown");
        return new AlertDialog.Builder(themedContext).setTitle(title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    /** Updates the analytics notice of an about dialog. */
    static void updateAnalyticsNotice(Dialog dialog) {
        // Until Analytics is initialized nothing is changed, so the notice keeps the visibility
        // set when the dialog was built.
        if (Analytics.isInitialized()) {
            View messageView = dialog.findViewById(R.id.analytics_notice);
            if (messageView != null) {
                messageView.setVisibility(Analytics.isEnabled(dialog.getContext()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static String getVersionName(Context context) {
        String s = "";
        try {
            s = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }
}
