package com.mivorio.dev57219.app241716;

/**
 * Fills the track info fields from loaded metadata and shows dialog 2 in place of dialog 3.
 */
final class TrackInfoListener implements MediaInfoListener {
    final Audio25108 audio;
    final AudioItem item;
    TrackInfoListener(Audio25108 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final MediaMetadata metadata) {
        audio.removeDialog(3);
        audio.clearTrackInfoTask();
        audio.trackInfoTitle = item.getTitle();
        // A null metadata result still shows the dialog, with empty artist, album and genre.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoGenre = metadata.getGenre();
        }
        else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoGenre = "";
        }
        audio.trackInfoStreamDetails = "";
        audio.trackInfoDescription = item.getDescription();
        // prepareTrackInfo runs only after every field is set, and trackInfoShowing is set before
        // the dialog is shown.
        audio.prepareTrackInfo();
        audio.trackInfoShowing = true;
        audio.resetTrackInfoDialog();
        audio.showDialog(2);
        Analytics.trackLabeledEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
