package nl.obrorex.polertiek.animation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import nl.obrorex.polertiek.utils.Constants;

public final class PolertiekAnimation {

	private PolertiekAnimation() {
	}

	/**
	 * Slides the view up from the bottom of the screen into its place, ending with a bounce.
	 */
	public static void performBounceTranslateFromBottom(final Context context, final View view) {
		final float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", screenHeight, 0f);
		animator.setDuration(Constants.BOUNCE_ANIMATION_DURATION);
		animator.setInterpolator(new PolertiekBounceInterpolator());
		animator.start();
	}
}
