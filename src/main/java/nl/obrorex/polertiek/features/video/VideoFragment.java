package nl.obrorex.polertiek.features.video;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.easyvideoplayer.VideoCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.fragments.MainScreenFragment;
import nl.obrorex.polertiek.fragments.BaseFragment;

/**
 * Plays a video passed in as "video_url", mirrors playback into a progress bar, and opens
 * MainScreenFragment when the video ends or is skipped.
 */
public class VideoFragment extends BaseFragment {
    private static Logger logger = LoggerFactory.getLogger(VideoFragment.class);

    private static final String MAIN_SCREEN_FRAGMENT_TAG = "MainScreenFragment";
    private static final String COM_SCORE_EVENT = "uitleg.pagina";

    @BindView(R.id.video_player)
    private EasyVideoPlayer mVideoPlayer;

    @BindView(R.id.progress)
    private ProgressBar mProgressView;

    /**
     * Three states: null until the first onPrepared, true once prepared or resumed, false when a
     * prepared video is paused (or is prepared while paused). The null state lets onPrepared tell
     * the first preparation apart from later ones.
     */
    private Boolean mVideoIsPrepared = null;

    @BindClick(R.id.button_skip)
    private void onSkipButtonClicked() {
        // Same pop-then-push as onCompletion, so skipping and watching to the end both land on
        // MainScreenFragment.
        getFragmentController().pop();
        getFragmentController().push(MainScreenFragment.class, null, false, false, MAIN_SCREEN_FRAGMENT_TAG);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mVideoPlayer != null && mVideoIsPrepared != null) {
            logger.debug("pause video");
            mVideoPlayer.pause();
            // Left null while the video is still preparing, so onPrepared starts it.
            mVideoIsPrepared = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.debug("on resume");

        // Nothing runs before the first preparation (null). Resuming happens only after an onPause
        // or a preparation while paused has set the flag to false.
        if (mVideoPlayer != null && mVideoIsPrepared != null) {
            if (!mVideoIsPrepared) {
                logger.debug("resume video");
                mVideoIsPrepared = true;
                mVideoPlayer.start();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: the base class binds mVideoPlayer and mProgressView here, and startVideo
        // uses both.
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // With no arguments no source is set. The ComScore event below is still sent.
        if (args != null) {
            String videoUrl = args.getString("video_url");
            startVideo(videoUrl);
        }

        mComScore.sendEvent(COM_SCORE_EVENT);
    }

    private void startVideo(String videoUrl) {

        mVideoPlayer.setSource(Uri.parse(videoUrl));
        mVideoPlayer.setCallback(new VideoCallback() {
            @Override
            public void onStarted(EasyVideoPlayer player) {
            }

            @Override
            public void onPaused(EasyVideoPlayer player) {
            }

            @Override
            public void onPreparing(EasyVideoPlayer player) {
                Log.d("EVP-Sample", "onPreparing()");

            }

            @Override
            public void onPrepared(EasyVideoPlayer player) {
                logger.debug("onPrepared()");
                // Only start automatically the first time the video is prepared, and only while
                // shown; one prepared while paused is started by onResume.
                if (mVideoIsPrepared == null && isResumed()) {
                    mVideoPlayer.start();
                }
                mVideoIsPrepared = isResumed();
            }

            @Override
            public void onBuffering(int percent) {
                logger.debug("onBuffering(): " + percent + "%");
            }

            @Override
            public void onError(EasyVideoPlayer player, Exception e) {
                logger.debug("onError(): " + e.getMessage());
            }

            @Override
            public void onCompletion(EasyVideoPlayer player) {
                getFragmentController().pop();
                getFragmentController().push(MainScreenFragment.class, null, false, false, MAIN_SCREEN_FRAGMENT_TAG);
            }

            @Override
            public void onRetry(EasyVideoPlayer player, Uri source) {
                Toast.makeText(getContext(), "Retry", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubmit(EasyVideoPlayer player, Uri source) {
                logger.debug("onSubmit()");
            }
        });

        mVideoPlayer.setProgressCallback((currentPosition, duration) -> {
            // Integer percent of the duration, e.g. 30000 of 120000 gives 25. A zero duration
            // gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
            mProgressView.setProgress((int) (100.0F * currentPosition / duration));
        });
    }
}
