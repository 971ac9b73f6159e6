/*
 * Gson-mapped collection that keeps its media as a raw JsonArray and converts it to MediaImpl
 * objects on every access. The video, certificate and sound accessors each parse the media again
 * and decide by the collection's name, not by each item. A non-empty collection named videos or
 * certificates returns its full media list. A collection named sounds wraps every item in a
 * SoundBoardItem.
 */
package nl.obrorex.polertiek.model.collections;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public class CollectionImpl implements Collection {
    private static final String CERTIFICATES_TAG = "certificates";
    private static final String SOUNDS_TAG = "sounds";
    private static final String VIDEOS_TAG = "videos";

    @SerializedName("id")
    private int mCollectionId;

    @SerializedName("updatedAt")
    private String mCollectionUpdatedAtDate;

    @SerializedName("name")
    private String mCollectionName;

    /**
     * Kept as unparsed JSON. getCollectionMedia deserializes it on each call, so every call builds
     * a new list.
     */
    @SerializedName("media")
    private JsonArray mCollectionMediaList;


    public CollectionImpl(int collectionId, String collectionUpdatedAtDate, String collectionName, JsonArray collectionMediaList) {
        mCollectionId = collectionId;
        mCollectionUpdatedAtDate = collectionUpdatedAtDate;
        mCollectionName = collectionName;
        mCollectionMediaList = collectionMediaList;
    }

    @Override
    public int getCollectionId() {
        return mCollectionId;
    }

    @Override
    public String getCollectionUpdatedAtDate() {
        return mCollectionUpdatedAtDate;
    }

    @Override
    public String getCollectionName() {
        return mCollectionName;
    }

    @Override
    public List<Media> getVideos() {
        List<Media> videos = getCollectionMedia();

        // The test inside the loop ignores the index. The result is the whole list when the name
        // is videos and the list is non-empty, and null in every other case, including an empty
        // list.
        for(int i = 0; i < videos.size(); i++) {
            if(VIDEOS_TAG.equals(getCollectionName())) {
                return videos;
            }
        }

        return null;
    }

    @Override
    public List<Media> getCollectionMedia() {
        Type listType = new TypeToken<List<MediaImpl>>() {}.getType();
        // Gson builds MediaImpl elements from the JsonArray, and the list is returned as
        // List<Media>.
        return new Gson().fromJson(mCollectionMediaList, listType);
    }

    @Override
    public List<Media> getCertificates() {
        List<Media> certificates = getCollectionMedia();

        // Follows the same rule as getVideos: a non-empty collection named certificates returns
        // its whole list, and anything else returns null.
        for(int i = 0; i < certificates.size(); i++) {
            if(CERTIFICATES_TAG.equals(getCollectionName())) {
                return certificates;
            }
        }

        return null;
    }

    @Override
    public List<SoundBoardItem> getSounds() {
        List<Media> sounds = getCollectionMedia();
        List<SoundBoardItem> collectionSounds = new LinkedList<>();

        // Every item is wrapped before the name is tested. For other names the result is an empty
        // list rather than null.
        for(int i = 0; i < sounds.size(); i++) {
            SoundBoardItem soundItem = new SoundBoardItem(sounds.get(i));
            if(SOUNDS_TAG.equals(getCollectionName())) {
                collectionSounds.add(soundItem);
            }
        }

        return collectionSounds;
    }
}
