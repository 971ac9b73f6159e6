// Stand-in for the 500px BlurringView (not served here). It blurs nothing: it draws the overlay
// colour.
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class BlurringView extends View
{
	private int overlayColor;

	public BlurringView(Context context)
	{
		super(context);
	}

	public void setBlurredView(View blurredView)
	{
	}

	public void setBlurRadius(int radius)
	{
	}

	public void setOverlayColor(int color)
	{
		overlayColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(overlayColor);
	}
}
