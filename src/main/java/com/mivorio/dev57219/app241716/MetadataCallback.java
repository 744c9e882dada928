/*
 * Turns a metadata result into the track-info dialog. It closes dialog 3 and clears the load. The
 * title and description come from the item, and artist, album and year come from the metadata. It
 * then builds the text, marks track info as showing, resets the scroll and opens dialog 2.
 */
package com.mivorio.dev57219.app241716;

final class MetadataCallback implements MetadataListener {
    final Audio25110 audio;
    final AudioItem currentItem;
    
    MetadataCallback(final Audio25110 audio, final AudioItem currentItem) {
        this.audio = audio;
        this.currentItem = currentItem;
    }
    
    @Override
    public final void onMetadataLoaded(final Metadata metadata) {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfoLoad();
        this.audio.trackInfoTitle = this.currentItem.getTitle();
        // A null result blanks artist, album and year; the title always comes from the item and
        // never from the metadata.
        if (metadata != null) {
            this.audio.trackInfoArtist = metadata.getArtist();
            this.audio.trackInfoAlbum = metadata.getAlbum();
            this.audio.trackInfoYear = metadata.getYear();
        }
        else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        // Stream status text is cleared because this path carries none.
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.currentItem.getDescription();
        this.audio.buildTrackInfoText();
        this.audio.showingTrackInfo = true;
        this.audio.resetTrackInfoScroll();
        this.audio.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
