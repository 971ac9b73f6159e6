// Stand-in for afollestad's EasyVideoPlayer (library not served here), under the names its callers
// use: a FrameLayout that plays its source on a MediaPlayer shown in a SurfaceView, without
// on-screen controls. The source is prepared once the view is attached (or at once if it already
// is); the caller starts playback from onPrepared. While playing it reports the position every
// 100 ms to the progress callback; the player is released when the view is detached.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class EasyVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /** EasyVideoProgressCallback */
    public interface EasyVideoProgressCallback {
        void onVideoProgressUpdate(int position, int duration);
    }

    private static final long PROGRESS_INTERVAL = 100;

    private MediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private Uri mSource;
    private boolean mPrepared;
    private VideoCallback mCallback;
    private EasyVideoProgressCallback mProgressCallback;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                if (mProgressCallback != null) {
                    mProgressCallback.onVideoProgressUpdate(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSource(Uri source) {
        mSource = source;
        if (mPlayer != null) {
            prepare();
        }
    }

    public void setCallback(VideoCallback callback) {
        mCallback = callback;
    }

    public void setProgressCallback(EasyVideoProgressCallback callback) {
        mProgressCallback = callback;
    }

    /** Plays a prepared source. */
    public void start() {
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
            if (mCallback != null) {
                mCallback.onStarted(this);
            }
            removeCallbacks(mProgressTick);
            post(mProgressTick);
        }
    }

    /** Pauses a playing source. */
    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            removeCallbacks(mProgressTick);
            if (mCallback != null) {
                mCallback.onPaused(this);
            }
        }
    }

    private void prepare() {
        mPrepared = false;
        removeCallbacks(mProgressTick);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(getContext(), mSource);
            if (mSurfaceHolder != null) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            if (mCallback != null) {
                mCallback.onPreparing(this);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onError(this, e);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mCallback != null) {
                mCallback.onPrepared(this);
            }
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mCallback != null) {
                mCallback.onBuffering(percent);
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            removeCallbacks(mProgressTick);
            if (mProgressCallback != null) {
                mProgressCallback.onVideoProgressUpdate(mp.getDuration(), mp.getDuration());
            }
            if (mCallback != null) {
                mCallback.onCompletion(this);
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            removeCallbacks(mProgressTick);
            if (mCallback != null) {
                mCallback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
            }
            return true;
        });
        if (mSource != null) {
            prepare();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPrepared = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
