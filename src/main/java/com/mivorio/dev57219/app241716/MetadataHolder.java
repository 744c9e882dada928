/*
 * Field holder tied to a MetadataBuilder. Every string starts empty and the tag list starts empty,
 * so none is null until it is assigned.
 */
package com.mivorio.dev57219.app241716;

import java.util.ArrayList;
import java.util.List;

final class MetadataHolder {
    final MetadataBuilder owner;
    String title;
    String artist;
    String album;
    String genre;
    List tags;
    
    private MetadataHolder(final MetadataBuilder owner) {
        this.owner = owner;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.genre = "";
        this.tags = new ArrayList();
    }

    /**
     * The byte argument only sets this package-level constructor apart from the private one; it is
     * ignored.
     */
    MetadataHolder(MetadataBuilder owner, byte marker) {
        this(owner);
    }
}
