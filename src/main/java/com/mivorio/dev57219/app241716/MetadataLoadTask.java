/*
 * Reads tag metadata for an asset off the main thread. doInBackground gives the
 * AssetFileDescriptor to a MediaMetadataRetriever and builds a Metadata object. onPostExecute
 * passes that object to the listener on the main thread. A null descriptor or a runtime failure
 * during extraction gives Metadata.empty() rather than null. Cancelling drops the listener, and
 * onPostExecute also checks isCancelled, so a cancelled task delivers nothing.
 */
package com.mivorio.dev57219.app241716;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoadTask extends AsyncTask implements TrackInfoTask {
    private MetadataListener listener;
    
    public MetadataLoadTask(final MetadataListener listener) {
        this.listener = listener;
    }
    
    private static Metadata extractMetadata(final AssetFileDescriptor... array) {
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Only the first descriptor is used; a null one skips the retriever and goes straight to
        // the empty result.
        if (array[0] != null) {
            try {
                final AssetFileDescriptor assetFileDescriptor = array[0];
                // Offset and length limit reading to this asset's slice, since an asset descriptor
                // can point into a larger file.
                mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // Artist falls back to the album artist when the artist key is null.
                return new MetadataBuilder().setTitle(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).setArtist((mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ? mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)).setAlbum(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).setYear(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).setDuration(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).setGenre(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            finally {
                // The finally block releases the retriever on every path, including after a
                // successful return.
                try {
                    mediaMetadataRetriever.release();
                }
                catch (java.io.IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return Metadata.empty();
    }
    
    @Override
    protected final Object doInBackground(final Object[] array) {
        // The first execute argument must be an AssetFileDescriptor, or this cast throws
        // ClassCastException.
        return extractMetadata((AssetFileDescriptor)array[0]);
    }
    
    @Override
    protected final void onCancelled() {
        // Dropping the listener ends this task's reference to the callback and its screen.
        this.listener = null;
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        final Metadata metadata = (Metadata)o;
        // Both checks are needed: a cancelled task or a cleared listener gets no result.
        if (!this.isCancelled() && this.listener != null) {
            this.listener.onMetadataLoaded(metadata);
        }
    }
}
