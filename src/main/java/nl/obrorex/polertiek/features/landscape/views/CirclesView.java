package nl.obrorex.polertiek.features.landscape.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.HashSet;
import java.util.Set;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.landscape.utils.FloatingCirclesAnim;

/**
 * Seven circles inflated from view_circles. Once laid out, it reports circle1's on-screen center
 * and bounds to registered listeners, and it runs a fade-in followed by an endless floating
 * animation on each circle.
 */
@BindLayout(R.layout.view_circles)
public class CirclesView extends FrameLayout {

    public static final String TAG = "CirclesView";

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final int FLOATING_ANIMATION_AMPLITUDE = 6;
    private static final int FLOATING_ANIMATION_TIME = 3000;
    private static final int FADE_ANIMATION_TIME = 1000;

    @BindView(R.id.circle1)
    private View circle1;
    @BindView(R.id.circle2)
    private View circle2;
    @BindView(R.id.circle3)
    private View circle3;
    @BindView(R.id.circle4)
    private View circle4;
    @BindView(R.id.circle5)
    private View circle5;
    @BindView(R.id.circle6)
    private View circle6;
    @BindView(R.id.circle7)
    private View circle7;

    private Point mCenter;
    private Rect mFirstCircleArea;
    private Set<OnCenterCalculatedListener> mOnCenterCalculatedListeners = new HashSet<>();
    private boolean mIsFadeAnimationNeeded = true;


    public CirclesView(Context context) {
        this(context, null);
    }

    public CirclesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Binding must come first, because circle1 to circle7 are null until Spork fills them and
        // the listener registration below reads circle1.
        Spork.bind(this);

        // Field initializers have already run at this point, so mCenterCalculatorListener is
        // non-null when it is registered below.
        mAnimationSet = new AnimationSet(false);

        // Calculate the center once the circles are laid out
        circle1.getViewTreeObserver().addOnGlobalLayoutListener(mCenterCalculatorListener);

    }

    /**
     * @return a rect of space which is occupied by the most inscribed circle of this view.
     */
    private Rect getNarrowestCircleOccupiedSpace() {
        // This may trigger calculateDimens(). With center (540, 960) and a measured height of 200,
        // the rect is (440, 860, 640, 1060).
        Point center = getCenterPoint();
        int halfCircleWidth = circle1.getMeasuredHeight() / 2;
        int halfCircleHeight = circle1.getMeasuredHeight() / 2;
        return new Rect(center.x - halfCircleWidth, center.y - halfCircleHeight, center.x + halfCircleWidth, center.y + halfCircleHeight);
    }


    /**
     * Invokes {@code onCenterCalculated()} on all {@code OnCenterCalculatedListener}'s from {@code mOnCenterCalculatedListeners} Set.
     */
    private void notifyCenterIsKnown() {
        // The space is computed only when someone is listening, since that can force a position
        // lookup.
        if (mOnCenterCalculatedListeners.size() > 0) {

            Rect space = getNarrowestCircleOccupiedSpace();

            if (mOnCenterCalculatedListeners != null && mOnCenterCalculatedListeners.size() > 0) {
                for (OnCenterCalculatedListener listener : mOnCenterCalculatedListeners) {
                    // Every listener gets the same center and rect. HashSet order makes the
                    // notification order unspecified.
                    listener.onCenterCalculated(getCenterPoint(), space);
                }
            }
        }
    }


    private AnimationSet mAnimationSet;

    private ViewTreeObserver.OnGlobalLayoutListener mCenterCalculatorListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                // Removes itself after the first layout pass that finds a center
                public void onGlobalLayout() {

                    // Until circle1 has a positive screen position there is no center to report,
                    // so the listener stays for a later layout pass.
                    Point center = calculateDimens();
                    if (center == null) {
                        return;
                    }

                    // Remembering to remove this listener
                    circle1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    setCenterPoint(center);

                    notifyCenterIsKnown();

                    Log.d(TAG, "onGlobalLayout(" + getCenterPoint() + ")");
                }
            };
    private void startAnimations(final View view, final long startOffset) {

        // The flag is cleared on the first call, so in one initAnimations() pass only circle1
        // fades in. The other circles go straight to floating.
        if (mIsFadeAnimationNeeded) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(FADE_ANIMATION_TIME);
            // A fresh set each time, so fades of earlier calls are not played again.
            mAnimationSet = new AnimationSet(false);
            mAnimationSet.addAnimation(fadeInAnimation);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Floating starts only after the fade ends. A view holds one animation, so
                    // this one takes the fade's place.
                    startFloatingAnimation(view, startOffset);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mIsFadeAnimationNeeded = false;

            view.startAnimation(mAnimationSet);
        } else {
            startFloatingAnimation(view, startOffset);
        }
    }

    /**
     * Each animation loops forever in 3000 ms linear cycles. The start offset staggers the circles
     * so they don't move in unison.
     */
    private void startFloatingAnimation(final View view, final long startOffset) {
        FloatingCirclesAnim anim = new FloatingCirclesAnim(view, FLOATING_ANIMATION_AMPLITUDE);
        anim.setDuration(FLOATING_ANIMATION_TIME);
        anim.setInterpolator(new LinearInterpolator());
        anim.setStartOffset(startOffset);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }

    public void addOnCenterCalculatedListener(OnCenterCalculatedListener listener) {
        mOnCenterCalculatedListeners.add(listener);
    }

    /**
     * Uses screen coordinates from getLocationOnScreen(). The returned point can be null if no
     * valid position has ever been seen.
     */
    public Point calculateDimens() {
        int[] location = new int[2];
        circle1.getLocationOnScreen(location);
        Point xy = new Point(location[0], location[1]);

        Log.v(TAG, "getCenterPoint(): " + xy);
        Log.v(TAG, "getCenterPoint(size): w = " + circle1.getWidth() + ", h = " + circle1.getHeight());

        // A zero or negative x or y leaves both the center and the area untouched. Example:
        // circle1 at (100, 300), 200x200, gives center (200, 400) and area (100, 300, 300, 500).
        if (xy.x > 0 && xy.y > 0) {
            mCenter = new Point(xy.x + circle1.getWidth() / 2, xy.y + circle1.getHeight() / 2);
            mFirstCircleArea = new Rect(xy.x, xy.y, xy.x + circle1.getMeasuredWidth(), xy.y + circle1.getMeasuredHeight());
        }
        return mCenter;
    }

    /**
     *
     * @return a point with x,y coordinates on the Center of circles. Calculates those coordinates only once.
     */
    public Point getCenterPoint() {
        // The value is cached after the first success. Only setCenterPoint() or a new layout pass
        // replaces it.
        if (mCenter == null) {
            mCenter = calculateDimens();
        }
        return mCenter;
    }

    /**
     * @return the smallest inscribed circle in Pixels.
     */
    public Rect getCentralArea() {
        // This can still return null if the position lookup was rejected.
        if (mFirstCircleArea == null) {
            calculateDimens();
        }

        return mFirstCircleArea;
    }

    public void initAnimations() {
        // Offsets are in milliseconds and deliberately out of order, so neighbouring circles float
        // out of phase.
        startAnimations(circle1, 0);
        startAnimations(circle2, 100);
        startAnimations(circle3, 300);
        startAnimations(circle4, 600);
        startAnimations(circle5, 200);
        startAnimations(circle6, 500);
        startAnimations(circle7, 400);
    }

    /**
     *
     * @param fadeIn should the animation play only the floating animation or should it play first a fade-in animation.
     *                It is better to not do the fade-in animation, if the circles view was in the onScreen hierarchy already and just changing it's
     *                visibility from GONE to VISIBLE or vice versa.
     */
    public void initAnimations(boolean fadeIn) {
        // Only the first circle started afterwards will fade in; see startAnimations().
        this.mIsFadeAnimationNeeded = fadeIn;
        Log.i(TAG, "Init Circles animations.. fadeIn = " + fadeIn);
        initAnimations();
    }

    public void pushCircleUp(View circle, int offsetUp) {
        // Zero or negative offsets are ignored. The offset adds to the current bottom margin, so
        // repeated calls accumulate. The cast requires FrameLayout params.
        if (offsetUp > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circle.getLayoutParams();
            this.setMargins(circle, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + offsetUp);
        }
    }

    public void pushCirclesUpBy(int offsetUp) {
        pushCircleUp(circle1, offsetUp);
        pushCircleUp(circle2, offsetUp);
        pushCircleUp(circle3, offsetUp);
        pushCircleUp(circle4, offsetUp);
        pushCircleUp(circle5, offsetUp);
        pushCircleUp(circle6, offsetUp);
        pushCircleUp(circle7, offsetUp);
        // The center is recomputed after the next layout with the new margins, and listeners are
        // notified again.
        circle1.getViewTreeObserver().addOnGlobalLayoutListener(mCenterCalculatorListener);
    }

    public void setCenterPoint(Point point) {
        Log.v(TAG, "setCenterPoint(): " + point);
        mCenter = point;
    }

    protected void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public interface OnCenterCalculatedListener {
        /**
         *
         * @param centralPoint central point, which is the center for a landscape picture
         * @param circleSpace the smallest central inscribed circle's occupied space in Pixels
         */
        void onCenterCalculated(Point centralPoint, Rect circleSpace);
    }
}
