package com.mivorio.dev57219.app241716;

/**
 * Used when metadata cannot be read: only the title and description come from the item. Artist,
 * album, genre and stream details are cleared.
 */
final class TrackInfoFallbackRunnable2 implements Runnable {
    final Audio25109 audio;
    final AudioItem item;

    TrackInfoFallbackRunnable2(Audio25109 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Brings up a barebones track info dialog based on info from the AudioItem.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.clearTrackInfoTask();
        audio.resetTrackInfoDialog();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoStreamDetails = "";
        audio.trackInfoDescription = item.getDescription();
        audio.prepareTrackInfo();
        audio.trackInfoShowing = true;
        audio.showDialog(2);
        // This label keeps the fallback path apart from the metadata path in analytics.
        Analytics.trackLabeledEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
