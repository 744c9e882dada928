/*
 * Shows track info from the item alone. It closes dialog 3, clears the pending load and the scroll
 * position, and takes the title and description from the item. Artist, album, year and stream
 * fields are left empty. It then builds the text, opens dialog 2 and records an event labelled as
 * an AssetFileDescriptor error.
 */
package com.mivorio.dev57219.app241716;

final class ErrorTrackInfoRunnable implements Runnable {
    final Audio25110 audio;
    final AudioItem currentItem;
    
    ErrorTrackInfoRunnable(final Audio25110 audio, final AudioItem currentItem) {
        this.audio = audio;
        this.currentItem = currentItem;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfoLoad();
        this.audio.resetTrackInfoScroll();
        this.audio.trackInfoTitle = this.currentItem.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.currentItem.getDescription();
        this.audio.buildTrackInfoText();
        // The flag is set before dialog 2 opens; the dialog's cancel and click listeners clear it.
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
