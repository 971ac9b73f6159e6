// Stand-in for the 500px BlurringView (com.fivehundredpx.android.blur.BlurringView, not served
// here), under the name its callers use. It blurs nothing: it draws the overlay colour.
package com.c.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class a_2 extends View
{
	private int overlayColor;

	public a_2(Context context)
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
