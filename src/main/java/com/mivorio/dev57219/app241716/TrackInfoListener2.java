package com.mivorio.dev57219.app241716;

/**
 * Fills the track info fields from loaded metadata and shows dialog 2 in place of dialog 3.
 */
final class TrackInfoListener2 implements MetadataListener {
    final Audio25110 audio;
    final AudioItem item;
    TrackInfoListener2(Audio25110 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final Metadata metadata) {
        audio.removeDialog(3);
        audio.clearTrackInfoLoad();
        audio.trackInfoTitle = item.getTitle();
        // A null metadata result still shows the dialog, with empty artist, album and year.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        }
        else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // buildTrackInfoText runs only after every field is set, and showingTrackInfo is set before
        // the dialog is shown.
        audio.buildTrackInfoText();
        audio.showingTrackInfo = true;
        audio.resetTrackInfoScroll();
        audio.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
