package nl.obrorex.polertiek.features.landscape.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view around a small circle, one round per run, starting and ending where it stands. The
 * amplitude is the radius in dp.
 */
public class FloatingCirclesAnim extends Animation {

    private final float mRadius;

    public FloatingCirclesAnim(View view, float amplitude) {
        mRadius = amplitude * view.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        double angle = 2 * Math.PI * interpolatedTime;
        t.getMatrix().setTranslate((float) (mRadius * Math.sin(angle)), (float) (mRadius * (1 - Math.cos(angle))));
    }
}
