/*
 * Wires this activity's services through Spork and starts the app. onCreate sets the content view
 * before Spork.bind, creates the media player that onDestroy releases, and publishes the
 * DownloadManager in a static field. Only a fresh start, with no saved state, picks the first
 * fragment (possibly from a video_url extra), loads start-up data and runs the app-rating check.
 * onNewIntent reuses the initial-fragment path for a later video_url. The public forwarding
 * methods reach the MainScreenFragment by its tag, so they need that fragment to be added.
 */
package nl.obrorex.polertiek.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.components.FragmentController;
import nl.obrorex.polertiek.activities.components.FragmentInitializer;
import nl.obrorex.polertiek.activities.components.ProgressDialogController;
import nl.obrorex.polertiek.activities.components.implementations.FragmentControllerImpl;
import nl.obrorex.polertiek.activities.components.implementations.FragmentInitializerImpl;
import nl.obrorex.polertiek.activities.components.implementations.ProgressDialogControllerImpl;
import nl.obrorex.polertiek.features.apprating.AppRater;
import nl.obrorex.polertiek.features.downloadmanager.DownloadService;
import nl.obrorex.polertiek.features.fragments.MainScreenFragment;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.collections.Collection;
import nl.obrorex.polertiek.model.collections.CollectionService;
import nl.obrorex.polertiek.model.collections.CollectionServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyService;
import nl.obrorex.polertiek.model.kieskompas.party.PartyServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorage;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorageImpl;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.utils.Observers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The only activity: hosts the fragment stack and the progress overlay, owns the shared media
 * player and loads the start-up data.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Intent extra key that is read both at launch in onCreate and in onNewIntent.
     */
    private static final String EXTRA_VIDEO_URL = "video_url";

    /**
     * Public and static; it is assigned again on every onCreate, including recreations, and
     * loadStartUpData builds its DownloadService from it.
     */
    public static DownloadManager mDownloadManager;

    /**
     * Each BindComponent names the implementation class to create, because the field types are
     * interfaces; Spork creates a new instance per field unless that class is scoped as a
     * singleton.
     */
    @BindComponent(FragmentControllerImpl.class)
    private FragmentController mFragmentController;

    @BindComponent(ProgressDialogControllerImpl.class)
    private ProgressDialogController mProgressDialogController;

    @BindComponent(FragmentInitializerImpl.class)
    private FragmentInitializer mFragmentInitializer;

    @BindComponent(AchievementStorageImpl.class)
    private AchievementStorage mAchievementStorage;

    @BindComponent(PartyStorageImpl.class)
    private PartyStorage mPartyStorage;

    @BindComponent(PartyServiceImpl.class)
    private PartyService mPartyService;

    @BindComponent(CollectionServiceImpl.class)
    private CollectionService mCollectionService;

    /**
     * Created in onCreate and released in onDestroy; fragments reach it through getMediaPlayer.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because Spork.bind looks up any bound views in the activity's
        // hierarchy.
        setContentView(R.layout.activity_main);
        Spork.bind(this);
        mMediaPlayer = new MediaPlayer();
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // After a recreation the fragment manager restores the fragments, so the initial fragment
        // and the one-time start-up work run only on a fresh start. When the launch intent has no
        // video_url extra, null is passed on.
        if (savedInstanceState == null) {
            mFragmentInitializer.setInitialFragment(getIntent().getStringExtra(EXTRA_VIDEO_URL));
            loadStartUpData();
            AppRater.appStarted();
            AppRater.checkShouldDisplayRateDialog(this);
        }
    }

    /** A tapped push reaches the running activity here (its launch intent is SINGLE_TOP). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        // An intent without the extra leaves the current screen as it is.
        if (videoUrl != null) {
            mFragmentInitializer.setInitialFragment(videoUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's resources; the instance returned by getMediaPlayer must not
        // be used after this.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getFragmentController().getCurrentFragment();
        // A BaseFragment can consume the back press by returning true; otherwise the default
        // handling pops the back stack or finishes the activity.
        if (current instanceof BaseFragment && ((BaseFragment) current).interceptBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Parties and mini parties are stored once. Videos and certificates are downloaded on every
     * start; the sounds only until the initial reward has unlocked the first of them, because
     * storing them again would lock every sound again.
     */
    private void loadStartUpData() {
        // Each preload runs until it succeeds once: the achievement is completed inside doOnNext,
        // after the save, so a request that emits no item leaves it open and it is tried again on
        // the next fresh start.
        if (!mAchievementStorage.isAchievementCompleted(Achievement.PRELOAD_PARTIES)) {
            onMainThread(mPartyService.getPartiesEssences()).doOnNext(parties -> {
                mPartyStorage.savePartiesEssences(parties);
                mAchievementStorage.completeAchievement(Achievement.PRELOAD_PARTIES);
            }).subscribe(Observers.silent());
        }
        if (!mAchievementStorage.isAchievementCompleted(Achievement.PRELOAD_MINI_PARTIES)) {
            onMainThread(mPartyService.getMiniParties()).doOnNext(parties -> {
                mPartyStorage.saveMiniPartiesInfo(parties);
                mAchievementStorage.completeAchievement(Achievement.PRELOAD_MINI_PARTIES);
            }).subscribe(Observers.silent());
        }
        final DownloadService downloadService = new DownloadService(getApplicationContext(), mDownloadManager);
        onMainThread(mCollectionService.getCollections()).doOnNext(collections -> {
            for (Collection collection : collections) {
                String name = collection.getCollectionName();
                // Example: on a first start, a list with videos, certificates and sounds triggers
                // all three downloads; on later starts INITIAL_REWARD is already completed, so the
                // sounds are skipped. Collection names other than these three are ignored.
                if ("videos".equals(name)) {
                    downloadService.downloadVideos(collection.getVideos());
                } else if ("certificates".equals(name)) {
                    downloadService.downloadCertificates(collection.getCertificates());
                } else if ("sounds".equals(name) && !mAchievementStorage.isAchievementCompleted(Achievement.INITIAL_REWARD)) {
                    downloadService.downloadSounds(collection.getSounds());
                    mAchievementStorage.completeAchievement(Achievement.INITIAL_REWARD);
                }
            }
        }).subscribe(Observers.silent());
    }

    private static <T> Observable<T> onMainThread(Observable<T> observable) {
        // The request is subscribed on the IO scheduler and its results are delivered on the main
        // thread, so the doOnNext callbacks above touch storage on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private MainScreenFragment getMainScreenFragment() {
        // Returns null when no fragment with MainScreenFragment.TAG is added, and each forwarding
        // method below then throws NullPointerException.
        return (MainScreenFragment) getSupportFragmentManager().findFragmentByTag(MainScreenFragment.TAG);
    }

    public FragmentController getFragmentController() {
        return mFragmentController;
    }

    public ProgressDialogController getProgressDialogController() {
        return mProgressDialogController;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void pushMediaFragment(int questionId, int mediaType, String url, String tag) {
        getMainScreenFragment().addMediaFragment(questionId, mediaType, url, tag);
    }

    public void popMediaFragment() {
        getMainScreenFragment().popMediaFragment();
    }

    public void showLandscape() {
        getMainScreenFragment().showLandscape();
    }

    public void updateKieskompasProgress() {
        getMainScreenFragment().updateKieskompasProgress();
    }

    public void updateBadgeNumber(List<Poll> polls) {
        getMainScreenFragment().updateBadgeNumber(polls);
    }
}
