package com.mivorio.dev57219.app241716;

/**
 * Used when metadata cannot be read: only the title and description come from the item. Artist,
 * album, year and stream details are cleared.
 */
final class TrackInfoFallbackRunnable implements Runnable {
    final Audio25110 audio;
    final AudioItem item;

    TrackInfoFallbackRunnable(Audio25110 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Brings up a barebones track info dialog based on info from the AudioItem.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.clearTrackInfoLoad();
        audio.resetTrackInfoScroll();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.buildTrackInfoText();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        // This label keeps the fallback path apart from the metadata path in analytics.
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
