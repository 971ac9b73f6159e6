package nl.obrorex.polertiek.animation;

import android.view.animation.Interpolator;

/**
 * Runs past the end, swings back and settles with a shrinking swing: 0 at the start, 1 at the end.
 */
public class PolertiekBounceInterpolator implements Interpolator {

	@Override
	public float getInterpolation(final float input) {
		final float rest = 1f - input;
		return 1f - rest * rest * rest * (float) Math.cos(3 * Math.PI * input);
	}
}
