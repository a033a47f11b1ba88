/*
 * Accessor contract for a player card's visuals, holding a frame, a photo and the photo's scale
 * with X and Y offsets, synced through metadata; it has no link back to a player.
 */
package com.miletor.shared.model;

public interface PlayerCard extends Syncable {
    String getFrame();

    String getIdentifier();

    Metadata getMetadata();

    String getPhoto();

    Double getPhotoScale();

    Double getPhotoXOffset();

    Double getPhotoYOffset();

    void setFrame(String value);

    void setIdentifier(String value);

    void setMetadata(Metadata value);

    void setPhoto(String value);

    void setPhotoScale(Double value);

    void setPhotoXOffset(Double value);

    void setPhotoYOffset(Double value);
}
