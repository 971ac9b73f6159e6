/*
 * Shows and hides a full-screen progress overlay in the main activity's layout by fading a root
 * view in and out over 300 ms. The overlay views are looked up lazily and cached by
 * assureViewsCached, which every public method calls first, so the activity's layout must be set
 * before any call. On Lollipop and later, show also puts a blurring view of the content container
 * into a holder and keeps it until the fade-out ends or is cancelled, when onHideFinished removes
 * it and sets the root to GONE. The root view's visibility is the state that show, hide and
 * isShowing all test.
 */
package nl.obrorex.polertiek.activities.components.implementations;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fivehundredpx.android.blur.BlurringView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.ComponentParent;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.activities.components.ProgressDialogController;

public class ProgressDialogControllerImpl implements ProgressDialogController {

    private static final Logger logger = LoggerFactory.getLogger(ProgressDialogControllerImpl.class);

    private final MainActivity activity;

    /**
     * Non-null only from a show on API 21 or later until the next fade-out finishes; show builds a
     * new one only while this is null, so repeated show calls reuse one instance.
     */
    private View blurringView;
    private ViewGroup blurviewContainer;
    private ViewGroup rootView;
    private TextView textView;

    public ProgressDialogControllerImpl(@ComponentParent MainActivity activity) {
        this.activity = activity;
        Spork.bind(this);
    }

    private void assureViewsCached() {
        // Looks all three views up again if any is null, so a call made before they exist retries
        // on the next call.
        if ((rootView == null) || (blurviewContainer == null) || (textView == null)) {
            // cache views :)
            rootView = activity.findViewById(R.id.progress_dialog_root_framelayout);
            blurviewContainer = activity.findViewById(R.id.progress_dialog_blurview_framelayout);
            textView = activity.findViewById(R.id.progress_textview);
        }
    }

    private boolean canShowBlurringView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Runs on both end and cancel of the fade-out; the reference is dropped even if the container
     * is not found, so the next show builds a fresh blurring view.
     */
    private void onHideFinished() {
        logger.debug("hide: finished");
        // remove the blurring view completely when the animation is finished
        if (blurringView != null) {
            final ViewGroup blurviewContainer = activity.findViewById(R.id.progress_dialog_blurview_framelayout);
            if (blurviewContainer != null) {
                logger.debug("hide: finished: removing BlurringView");
                blurviewContainer.removeView(blurringView);
            }
            blurringView = null;
        }
        // GONE makes isShowing false, which is what lets the next show fade in again.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        logger.debug("hide");

        if (!activity.isFinishing()) {

            assureViewsCached();

            // Hiding an already hidden overlay does nothing; the root stays VISIBLE during the 300
            // ms fade, so isShowing is still true until onHideFinished runs.
            if (isShowing()) {
                logger.debug("hide: animating");
                rootView.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onHideFinished();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onHideFinished();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // nothing
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // nothing
                    }
                }).start();
            }
        }

    }

    @Override
    public void hideDelayed(long delayMs) {
        logger.debug("delaying hide: {}", delayMs);
        // the blurring view doesn't exist on older devices or after hiding, so post on the root view
        assureViewsCached();
        // The posted hide rechecks isFinishing and isShowing when it runs, so it has no effect if
        // the overlay is already hidden by then.
        rootView.postDelayed(() -> hide(), delayMs);
    }

    @Override
    public boolean isShowing() {
        assureViewsCached();
        // Only VISIBLE counts; GONE or INVISIBLE mean not showing, and alpha is ignored.
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show(int textResId) {
        logger.debug("show");

        if (!activity.isFinishing()) {
            assureViewsCached();

            if ((canShowBlurringView()) && (blurringView == null)) {
                logger.debug("show: creating BlurringView");
                final BlurringView blurringView = new BlurringView(activity);
                blurringView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                blurringView.setBlurredView(activity.findViewById(R.id.content_blur_container)); //specify the view to blur
                blurringView.setBlurRadius(16);
                blurringView.setOverlayColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.app_color_blue));

                blurviewContainer.addView(blurringView);
                this.blurringView = blurringView;
            }

            // The text is set even when the overlay already shows, so a second show call swaps the
            // message without another fade.
            textView.setText(textResId);

            if (!isShowing()) {
                logger.debug("show: animating");
                // Alpha goes to 0 before VISIBLE so the overlay does not flash opaque;
                // setListener(null) clears the hide listener left on the shared animator,
                // otherwise the end of this fade-in would run onHideFinished and hide it again.
                rootView.setAlpha(0f);
                rootView.setVisibility(View.VISIBLE);
                rootView.animate().alpha(1.0f).setDuration(300).setListener(null).start();
            }
        }

    }
}
