package nl.obrorex.polertiek.features.questions.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.easyvideoplayer.VideoCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.model.poll.PollStorage;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.utils.DataCache;

/**
 * Shows one question's media (still image, video or GIF) under a progress bar and question
 * counter. It removes itself when the timer or the video ends, or when the skip button is tapped.
 */
public class MediaFragment extends BaseFragment {

    /**
     * Timer length for still images, in milliseconds as ObjectAnimator takes it: 5000 is five
     * seconds.
     */
    private static final int DEFAULT_ANIMATION_TIME = 5000;
    public static final String TAG = "MediaFragment";

    public static final class Arguments {
        public static final String MEDIA_URL = "MEDIA_URL";
        public static final String MEDIA_TYPE = "MEDIA_TYPE";
        public static final String QUESTION_ID = "QUESTION_ID";
        /**
         * These two are not bundle keys but the expected values of the TAG argument. onViewCreated
         * compares against them to pick which storage supplies the counter.
         */
        public static final String POLL_QUESTION = "POLL_QUESTION";
        public static final String KIES_KOMPAS_STATEMENT = "KIES_KOMPAS_STATEMENT";
        public static final String TAG = "TAG";
    }

    @BindView(R.id.video_player) private EasyVideoPlayer mVideoPlayer;
    @BindView(R.id.gifView) private ImageView mGifView;
    @BindView(R.id.progress) private ProgressBar mProgressView;
    @BindView(R.id.questionNumber) private TextView mQuestionNumber;
    @BindComponent(PollStorageImpl.class) private PollStorage mPollStorage;
    @BindComponent(StatementStorageImpl.class) private StatementStorage mStatementStorage;

    private String mTag;
    private int mMediaType;
    private String mMediaUrl;
    private int mQuestionId;
    private static Logger logger = LoggerFactory.getLogger(MediaFragment.class);
    /**
     * Three states: null until the first onPrepared, false when a prepared video is paused (or is
     * prepared while paused), true otherwise. Keeping null distinct lets onResume leave a
     * never-prepared video to onPrepared and the unused player of an image or GIF alone.
     */
    private Boolean mVideoIsPrepared = null;
    private ObjectAnimator progressAnimator;
    /**
     * True from onSaveInstanceState until the next onResume. While it is set, the timer's end
     * skips popMediaFragment, as it also does once mDestroyed is set.
     */
    private boolean mStateLoss;
    private boolean mDestroyed;

    @BindClick(R.id.skipButton) private void onSkipButtonClicked() {
        getMainActivity().popMediaFragment();
    }

    private void playGif() {
        if (mMediaUrl != null) {
            Glide.with(getActivity()).load(mMediaUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target,
                                                   final boolean isFirstResource) {
                            // No timer is started on failure, so the fragment stays until skipped.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target,
                                                       final boolean isFromMemoryCache, final boolean isFirstResource) {
                            // Only an animated result starts the timer; a GIF URL that loads as a
                            // single still image never closes on its own.
                            if (resource instanceof GifDrawable) {
                                final GifDrawable animatedResource = (GifDrawable) resource;
                                final GifDecoder decoder = animatedResource.getDecoder();
                                // Summed as an int; e.g. delays of 100, 100 and 200 give a 400 ms
                                // run.
                                int duration = 0;

                                // Total duration is the sum of all frame delays
                                for (int i = 0; i < animatedResource.getFrameCount(); i++) {
                                    duration += decoder.getDelay(i);
                                }

                                logger.debug("MediaFragment" + "duration: " + duration);
                                startAnimation(duration);
                            }
                            return false;
                        }
                    })
                    .into(new GlideDrawableImageViewTarget(mGifView, 1));
        }
    }

    private void showContent() {
        switch (mMediaType) {
            // Type 1 is a still image, 2 a video, 3 a GIF. Any other value starts neither a load
            // nor a timer, leaving only the skip button to close the fragment.
            case 1: {
                mVideoPlayer.setVisibility(View.GONE);
                showImage();
                break;
            }
            case 2: {
                // Images and GIFs both load into mGifView, so only the video case hides it.
                mGifView.setVisibility(View.GONE);
                startVideo();
                break;
            }
            case 3: {
                mVideoPlayer.setVisibility(View.GONE);
                playGif();
                break;
            }
        }
    }

    private void showImage() {
        if (mMediaUrl != null) {
            Glide.with(getActivity())
                    .load(mMediaUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mGifView);
            // The timer starts as soon as the load is requested, not when the image arrives, so a
            // slow download eats into the five seconds.
            startAnimation(DEFAULT_ANIMATION_TIME);
        }
    }

    /**
     * Runs the progress bar for duration milliseconds and pops this fragment when it ends.
     */
    private void startAnimation(int duration) {
        if (mVideoPlayer != null) {
            progressAnimator = ObjectAnimator.ofInt(mProgressView, "progress", 0, getResources().getInteger(R.integer.maximum_progress));
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
            progressAnimator.addUpdateListener(animation -> {
                // Progress as a percentage of elapsed time: 2500 ms into a 5000 ms run sets 50.
                mProgressView.setProgress(((int) (100.0F * animation.getCurrentPlayTime() / duration)));
            });
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animator) {

                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    // Cancelling a running ObjectAnimator also calls onAnimationEnd, so
                    // onDestroy's cancel reaches this branch. The two flags keep that end, and one
                    // after a state save, from popping.
                    if (!mStateLoss && !mDestroyed) {
                        getMainActivity().popMediaFragment();
                    }
                }

                @Override
                public void onAnimationCancel(final Animator animator) {
                    logger.debug("MediaFragment" + " onAnimationCancel");
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {

                }
            });
        }
    }

    private void startVideo() {
        if (mMediaUrl != null) {
            mVideoPlayer.setSource(Uri.parse(mMediaUrl));
            mVideoPlayer.setCallback(new VideoCallback() {
                @Override
                public void onStarted(EasyVideoPlayer player) {
                    Log.d(TAG, "onStarted()");
                }

                @Override
                public void onPaused(EasyVideoPlayer player) {
                    Log.d(TAG, "onPaused()");
                }

                @Override
                public void onPreparing(EasyVideoPlayer player) {
                    Log.d(TAG, "onPreparing()");
                }

                @Override
                public void onPrepared(EasyVideoPlayer player) {
                    logger.debug("MediaFragment" + " onPrepared()");
                    // f() is called here only on the first preparation while shown; after a
                    // pause, onResume makes that call instead.
                    if (mVideoIsPrepared == null && isResumed()) {
                        mVideoPlayer.start();
                    }
                    mVideoIsPrepared = isResumed();
                }

                @Override
                public void onBuffering(int percent) {
                    logger.debug("MediaFragment" + " onBuffering(): " + percent + "%");
                }

                @Override
                public void onError(EasyVideoPlayer player, Exception e) {
                    logger.debug("MediaFragment" + " onError(): " + e.getMessage());
                }

                @Override
                public void onCompletion(EasyVideoPlayer player) {
                    logger.debug("MediaFragment" + " onCompletion()...wtf");
                    // For video, the video's own end replaces the timer and closes the fragment.
                    getMainActivity().popMediaFragment();
                }

                @Override
                public void onSubmit(EasyVideoPlayer player, Uri source) {
                    logger.debug("MediaFragment" + " onSubmit()");
                }

                @Override
                public void onRetry(EasyVideoPlayer player, Uri source) {
                    Toast.makeText(getContext(), "Retry", Toast.LENGTH_SHORT).show();
                }
            });
            mVideoPlayer.setProgressCallback((currentPosition, totalDuration) -> {
                // e.g. 3000 ms into a 12000 ms video sets 25.
                mProgressView.setProgress(((int) (100.0F * currentPosition / totalDuration)));
            });
        }
    }

    @Override protected int getLayoutResourceId() {
        return R.layout.fragment_media;
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // TAG is required in practice, because onViewCreated calls equals on mTag. Without
        // arguments, mMediaType stays 0 and nothing plays.
        if (args != null) {
            mMediaType = args.getInt(Arguments.MEDIA_TYPE);
            mQuestionId = args.getInt(Arguments.QUESTION_ID);
            mMediaUrl = args.getString(Arguments.MEDIA_URL);
            mTag = args.getString(Arguments.TAG);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Must be set before the cancel below, because cancelling a running animator calls
        // onAnimationEnd right away.
        mDestroyed = true;
        Log.d(TAG, "onDestroy");
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override public void onPause() {
        super.onPause();
        if (mVideoPlayer != null && mVideoIsPrepared != null) {
            logger.debug("pause video");
            mVideoPlayer.pause();
            // Marks the prepared video as paused so that onResume calls f() again.
            mVideoIsPrepared = false;
        }
    }

    @Override public void onResume() {
        super.onResume();
        logger.debug("on resume");
        mStateLoss = false;
        // Only a video that was prepared and then paused, or prepared while paused, is resumed
        // here; null means onPrepared has not run yet.
        if (mVideoPlayer != null && mVideoIsPrepared != null && !mVideoIsPrepared) {
            logger.debug("resume video");
            mVideoIsPrepared = true;
            mVideoPlayer.start();
        }
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        mStateLoss = true;
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int questionOrdinalNumber = 0;
        int questionsSize = 0;
        // Any other tag leaves both counts at 0.
        if (mTag.equals(Arguments.POLL_QUESTION)) {
            questionOrdinalNumber = mPollStorage.getCurrentIndex(mQuestionId);
            questionsSize = DataCache.getInstance().getPollQuestionsSize();
        } else if (mTag.equals(Arguments.KIES_KOMPAS_STATEMENT)) {
            questionOrdinalNumber = mStatementStorage.getCurrentIndex();
            questionsSize = DataCache.getInstance().getStatementsSize();
        }
        // The stored index is zero-based; the pre-increment passes it one-based, so index 4 of 20
        // becomes 5 and 20.
        mQuestionNumber.setText(getContext().getString(R.string.statement_ordinal_number,
                ++questionOrdinalNumber, questionsSize));
        showContent();
    }
}
