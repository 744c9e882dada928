package com.mivorio.dev57219.app241716;

/**
 * Shows the dialog with only title and details, and logs the descriptor error label.
 */
final class ErrorTrackInfoRunnable implements Runnable {
    final Audio24900 audio;
    final AudioItem currentItem;
    
    ErrorTrackInfoRunnable(final Audio24900 audio, final AudioItem currentItem) {
        this.audio = audio;
        this.currentItem = currentItem;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio24900.clearTrackInfoTask(this.audio);
        // Here the source is released before the text is filled, unlike the two metadata
        // callbacks.
        Audio24900.releaseTrackInfoSource(this.audio);
        this.audio.trackInfoTitle = this.currentItem.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoStatus = "";
        this.audio.trackInfoDetails = this.currentItem.getDetails();
        Audio24900.updateTrackInfoText(this.audio);
        this.audio.trackInfoShowing = true;
        this.audio.showDialog(2);
        Analytics.sendEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
