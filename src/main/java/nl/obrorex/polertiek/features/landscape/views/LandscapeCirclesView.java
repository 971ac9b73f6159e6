/*
 * Builds the seven-circle layout and animates it straight away: every circle fades in, and after
 * the fade length each one switches to an endlessly repeating floating movement. Each circle gets
 * its own start offset, so the circles drift out of step instead of moving together.
 */
package nl.obrorex.polertiek.features.landscape.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.landscape.utils.FloatingCirclesAnim;

@BindLayout(R.layout.view_circles)
public class LandscapeCirclesView extends FrameLayout {

    /**
     * Milliseconds for each fade-in. It is also the delay before the floating animation is posted,
     * so floating takes over just as the fade ends.
     */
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


    public LandscapeCirclesView(Context context) {
        this(context, null);
    }

    public LandscapeCirclesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeCirclesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Spork.bind(this);

        // Runs from the constructor, so no caller has to start the circles. It must come after
        // Spork.bind, because startAnimation reads circle1 to circle7.
        startAnimation();

    }

    private void startFadeInAnimation(View view) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(FADE_ANIMATION_TIME);
        view.startAnimation(fadeInAnimation);
    }

    /**
     * The start offset counts from the moment the posted animation starts, not from construction.
     * For example, circle4 begins floating at about 1000 + 600 = 1600 ms. The amplitude of 10 and
     * the 3000 ms cycle are fixed here.
     */
    private void startFloatingAnimation(View view, long startOffset) {
        FloatingCirclesAnim anim = new FloatingCirclesAnim(view, 10f);
        anim.setDuration(3000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setStartOffset(startOffset);
        anim.setRepeatCount(Animation.INFINITE);
        view.postDelayed(() -> view.startAnimation(anim), FADE_ANIMATION_TIME);
    }

    public void startAnimation() {
        startFadeInAnimation(circle1);
        startFadeInAnimation(circle2);
        startFadeInAnimation(circle3);
        startFadeInAnimation(circle4);
        startFadeInAnimation(circle5);
        startFadeInAnimation(circle6);
        startFadeInAnimation(circle7);

        // View.startAnimation keeps one animation per view, so these floating animations start
        // once the fade-ins started just above have run.
        startFloatingAnimation(circle1, 0);
        startFloatingAnimation(circle2, 100);
        startFloatingAnimation(circle3, 300);
        startFloatingAnimation(circle4, 600);
        startFloatingAnimation(circle5, 200);
        startFloatingAnimation(circle6, 500);
        startFloatingAnimation(circle7, 400);
    }
}
