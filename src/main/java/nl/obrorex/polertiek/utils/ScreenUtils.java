package nl.obrorex.polertiek.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels. The screen sizes include the on-screen soft buttons; the compat sizes
 * are the display size the app gets, without them.
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	private static DisplayMetrics getRealMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		return metrics;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Height of the on-screen navigation bar, 0 when the device has none.
	 */
	public static int getSoftButtonsHeight(Activity activity) {
		return Math.max(getScreenHeight(activity) - getCompatScreenHeight(activity), 0);
	}

	public static int getScreenHeight(Activity activity) {
		return getRealMetrics(activity).heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		return getRealMetrics(activity).widthPixels;
	}

	public static int getCompatScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	public static int getCompatScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static float dpFromPx(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Draws overlay centred on base and returns base.
	 */
	public static Bitmap overlayCentered(Bitmap base, Bitmap overlay, Paint paint) {
		Canvas canvas = new Canvas(base);
		canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f, (base.getHeight() - overlay.getHeight()) / 2f, paint);
		return base;
	}
}
