/*
 * Declares a media entry's read-only details plus two writable download ids, one for the media and
 * one for its image.
 */
package nl.obrorex.polertiek.model.media;

public interface Media {
    long getMediaDownloadId();

    int getMediaId();

    long getMediaImgDownloadId();

    String getMediaImgUrl();

    String getMediaName();

    String getMediaUpdatedAtDate();

    String getMediaUrl();

    void setMediaDownloadId(long downloadId);

    void setMediaImgDownloadId(long downloadId);
}
