/*
 * Queues files with the system DownloadManager and stores on each item the download id it was
 * given before saving the items. Certificates, videos and sound board entries each have their own
 * method. All of them allow Wi-Fi or mobile data, forbid roaming and hide the notification, and
 * they save results through the MediaStorage field after every item. Each sound entry queues two
 * downloads: the audio file and its icon.
 */
package nl.obrorex.polertiek.features.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaStorage;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public class DownloadService {

    /**
     * These are the keys under which the video and certificate lists are saved, and they are
     * public so code that reads those lists uses the same names.
     */
    public static final String KEY_AVAILABLE_VIDEOS_JSON = "key_videos_items";
    public static final String KEY_AVAILABLE_CERTIFICATES_JSON = "key_certificates_items";

    private static final String MEDIA_STORAGE_NAME = "media_storage";
    private static final String TAG = "DownloadService";
    private static final String SOUNDS_FOLDER_NAME = "/sounds";
    private static final String VIDEOS_FOLDER_NAME = "/videos";

    @BindComponent(MediaStorageImpl.class) private MediaStorage mMediaStorage;

    private SharedPreferences mPreferences;
    private DownloadManager mDownloadManager;
    private Context mContext;

    /**
     * The stored context is used to resolve the destination folder of every request.
     */
    public DownloadService(Context applicationContext, DownloadManager manager) {
        Spork.bind(this);
        mContext = applicationContext;
        mDownloadManager = manager;
        mPreferences = mContext.getSharedPreferences(MEDIA_STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public void downloadCertificates(List<Media> certificatesList) {

        // Grows by one item in each pass and is saved after each enqueue, so the saved list holds
        // exactly the items queued so far; if an enqueue throws partway through, the earlier items
        // are already saved.
        List<Media> tempList = new LinkedList<>();

        for (Media mediaItem : certificatesList) {

            // Certificates are fetched from the item's image URL, not from its media URL.
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(mediaItem.getMediaImgUrl()));

            // The flags are OR-ed together, so either Wi-Fi or mobile data may carry the download,
            // but not while roaming.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            downloadRequest.setAllowedOverRoaming(false);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            String certificateImgBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/certificates";
            File certificateImgFolder = new File(certificateImgBasePath);
            String certificateImgPath = "/certificate.png";

            downloadRequest.setDestinationInExternalFilesDir(mContext, certificateImgFolder.getAbsolutePath(), certificateImgPath);
            long certificateDownloadId = mDownloadManager.enqueue(downloadRequest);

            // The id returned by enqueue is set on the item before it is added to the list that
            // gets saved.
            mediaItem.setMediaDownloadId(certificateDownloadId);
            tempList.add(mediaItem);
            mMediaStorage.saveAvailableMedia(tempList, KEY_AVAILABLE_CERTIFICATES_JSON);
        }
    }

    public void downloadVideos(List<Media> availableVideos) {

        //skip the first element
        List<Media> tempList = new LinkedList<>();

        // Example: for three videos, indexes 1 and 2 are queued and the item at index 0 is neither
        // downloaded nor saved; an empty or one-item list queues nothing and never calls
        // saveAvailableMedia.
        for (int index = 1; index < availableVideos.size(); index++) {

            Media mediaItem = availableVideos.get(index);

            String videoUrl = mediaItem.getMediaUrl();
            // The destination file name is the last path segment of the URL, so a URL ending in
            // /clip.mp4 is saved as clip.mp4.
            String videoFileName = Uri.parse(videoUrl).getLastPathSegment();

            DownloadManager.Request videoRequest = new DownloadManager.Request(Uri.parse(videoUrl));

            videoRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            videoRequest.setAllowedOverRoaming(false);
            videoRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            String videoImgBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + VIDEOS_FOLDER_NAME;
            File videoImgFolder = new File(videoImgBasePath);

            videoRequest.setDestinationInExternalFilesDir(mContext, videoImgFolder.getAbsolutePath(), videoFileName);

            long videoDownloadId = mDownloadManager.enqueue(videoRequest);

            mediaItem.setMediaDownloadId(videoDownloadId);

            tempList.add(mediaItem);

            // Saved after every item, so the stored list grows by one entry at a time.
            mMediaStorage.saveAvailableMedia(tempList, KEY_AVAILABLE_VIDEOS_JSON);
        }
    }

    public void downloadSounds(List<SoundBoardItem> soundBoardList) {

        List<SoundBoardItem> tempList = new LinkedList<>();

        // Unlike downloadVideos, this loop starts at index 0, so every sound entry is queued; an
        // empty list queues nothing and does not touch storage.
        for (int index = 0; index < soundBoardList.size(); index++) {

            SoundBoardItem mediaItem = soundBoardList.get(index);

            String soundFileUrl = mediaItem.getSoundFileUrl();
            String soundFileName = Uri.parse(soundFileUrl).getLastPathSegment();

            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(soundFileUrl));

            String soundIconUrl = mediaItem.getIconImageUrl();
            String soundIconName = Uri.parse(soundIconUrl).getLastPathSegment();

            // Each entry gets a second request for its icon, which goes to the same folder as the
            // sound file and is named after its own URL's last segment.
            DownloadManager.Request downloadImgRequest = new DownloadManager.Request(Uri.parse(soundIconUrl));

            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            downloadImgRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            downloadRequest.setAllowedOverRoaming(false);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            downloadImgRequest.setAllowedOverRoaming(false);
            downloadImgRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            String soundImgBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + SOUNDS_FOLDER_NAME;
            File soundImgFolder = new File(soundImgBasePath);


            downloadRequest.setDestinationInExternalFilesDir(mContext, soundImgFolder.getAbsolutePath(), soundFileName);
            downloadImgRequest.setDestinationInExternalFilesDir(mContext, soundImgFolder.getAbsolutePath(), soundIconName);

            // The two ids come from separate enqueue calls; the sound file's id is stored as the
            // media id and the icon's id as the image id.
            long soundFileDownloadId = mDownloadManager.enqueue(downloadRequest);
            long soundIconDownloadId = mDownloadManager.enqueue(downloadImgRequest);

            mediaItem.setMediaDownloadId(soundFileDownloadId);
            mediaItem.setMediaImgDownloadId(soundIconDownloadId);

            tempList.add(mediaItem);
            // Sounds are saved through their own storage method rather than under one of the key
            // constants.
            mMediaStorage.saveAvailableSounds(tempList);
        }
    }
}
