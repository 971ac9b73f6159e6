/*
 * Read-only view of a media collection: its id, update timestamp and name, plus its media as a
 * whole list or as typed views for videos, certificates and sounds.
 */
package nl.obrorex.polertiek.model.collections;

import java.util.List;

import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public interface Collection {
    int getCollectionId();

    String getCollectionUpdatedAtDate();

    String getCollectionName();

    List<Media> getVideos();

    List<Media> getCollectionMedia();

    List<Media> getCertificates();

    List<SoundBoardItem> getSounds();
}
