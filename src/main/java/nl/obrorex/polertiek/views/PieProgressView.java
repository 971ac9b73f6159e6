/*
 * Draws a filled pie wedge whose sweep is progress over a maximum, 100 by default. setProgress
 * stores the value and invalidates; onSizeChanged makes the view and its drawing rectangle square
 * from the width; onDraw paints the wedge in the chosen color, starting at the top.
 */
package nl.obrorex.polertiek.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * PieProgressView extends a View and creates a progressview that shows progress with color
 *
 */
public class PieProgressView extends View {
    private static final int PROGRESS_MAX = 100;
    private Paint mPaint = new Paint();

    private int mProgress = 0;
    private RectF mRect;
    private int  mMaxValue = PROGRESS_MAX;
    private int mColorResource = android.R.color.white;

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getColorResource() {
        return mColorResource;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setColorResource(int colorResource) {
        mColorResource = colorResource;
    }

    public PieProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getAngle() {
        // Integer math: progress 25 of 100 gives 25*360/100 = 90 degrees, and progress 1 gives 3,
        // with the fraction dropped.
        return mProgress * 360 / mMaxValue;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mRect = new RectF(0, 0, w, w);
        // The cast requires the parent to supply FrameLayout.LayoutParams, and the height is
        // forced to the width to keep the view square.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = w;
        layoutParams.width = w;

        setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getContext().getResources().getColor(getColorResource()));
        // Rotating by -90 around the centre moves angle 0 from three o'clock to twelve, so the
        // wedge grows clockwise from the top.
        canvas.rotate(-90, mRect.centerX(), mRect.centerY());
        canvas.drawArc(mRect, 0, getAngle(), true, mPaint);
    }
}
