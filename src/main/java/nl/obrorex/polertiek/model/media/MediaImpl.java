/*
 * Holds one media entry as a bean that Gson fills and writes through the SerializedName keys, so
 * the JSON field names come from those annotations, not from the Java names. Only the two download
 * ids can change after construction; they are serialized too, so a saved list keeps them.
 */
package nl.obrorex.polertiek.model.media;

import com.google.gson.annotations.SerializedName;

public class MediaImpl implements Media {
    @SerializedName("id")
    private int mMediaId;
    @SerializedName("updatedAt")
    private String mMediaUpdatedAtDate;
    @SerializedName("name")
    private String mMediaName;
    @SerializedName("url")
    private String mMediaUrl;
    @SerializedName("image")
    private String mMediaImageUrl;
    @SerializedName("mediaDownloadId")
    private long mMediaDownloadId;
    @SerializedName("mediaImgDownloadId")
    private long mMediaImgDownloadId;

    /**
     * No-argument constructor that Gson can use when parsing; the fields then come straight from
     * the JSON, and any key absent from it leaves the default of 0 or null.
     */
    protected MediaImpl() {
    }

    protected MediaImpl(int id, String updatedAtDate, String mediaName, String mediaUrl, String mediaImageUrl, long mediaDownloadId, long mediaImgDownloadId) {
        this.mMediaId = id;
        this.mMediaUpdatedAtDate = updatedAtDate;
        this.mMediaName = mediaName;
        this.mMediaUrl = mediaUrl;
        this.mMediaImageUrl = mediaImageUrl;
        this.mMediaDownloadId = mediaDownloadId;
        this.mMediaImgDownloadId = mediaImgDownloadId;
    }

    /**
     * Copies another Media field by field through its getters, so any Media implementation can be
     * turned into this concrete class.
     */
    public MediaImpl(Media rhs) {
        this(rhs.getMediaId(), rhs.getMediaUpdatedAtDate(), rhs.getMediaName(), rhs.getMediaUrl(), rhs.getMediaImgUrl(), rhs.getMediaDownloadId(), rhs.getMediaImgDownloadId());
    }

    @Override
    public long getMediaDownloadId() {
        return this.mMediaDownloadId;
    }

    @Override
    public int getMediaId() {
        return this.mMediaId;
    }

    @Override
    public long getMediaImgDownloadId() {
        return this.mMediaImgDownloadId;
    }

    @Override
    public String getMediaImgUrl() {
        return this.mMediaImageUrl;
    }

    @Override
    public String getMediaName() {
        return this.mMediaName;
    }

    @Override
    public String getMediaUpdatedAtDate() {
        return this.mMediaUpdatedAtDate;
    }

    @Override
    public String getMediaUrl() {
        return this.mMediaUrl;
    }

    @Override
    public void setMediaDownloadId(long mediaDownloadId) {
        this.mMediaDownloadId = mediaDownloadId;
    }

    @Override
    public void setMediaImgDownloadId(long mediaImgDownloadId) {
        this.mMediaImgDownloadId = mediaImgDownloadId;
    }
}
