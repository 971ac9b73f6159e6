/*
 * Paints one wide raw-resource image behind the pager's pages and slides the visible slice as the
 * user pages, giving a parallax effect. Configuration comes through setActivityContext,
 * setBackgroundAsset and setMaxPages. setNewBackground, which also runs on every layout, decodes
 * the image only when the configuration is complete and the resource id, page count or background
 * size has changed, and records those values in the saved fields. loadBitmap downsamples the image
 * toward the background height, skips decoding when the estimated size exceeds free heap, and
 * computes zoomLevel and overlapLevel. onDraw combines these with the position and offset recorded
 * by onPageScrolled to choose the source rectangle. Paging can be switched off, and the pager then
 * ignores touches.
 */
package nl.obrorex.polertiek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import nl.obrorex.polertiek.utils.ScreenUtils;

public class ViewPagerParallax extends ViewPager {

    private static final String TAG = "ViewPagerParallax";

    private Activity mActivityContext;

    /**
     * This is the ratio of image height to background height, meaning image pixels per screen
     * pixel; it is recomputed after sampling.
     */
    private float zoomLevel;
    /**
     * This is how many image pixels the source window moves per page.
     */
    private float overlapLevel;
    private int imageHeight;
    private int imageWidth;

    /**
     * -1 means no background is configured; a failed decode also resets it to -1.
     */
    private int backgroundId = -1;
    /**
     * The saved fields record the configuration of the last decode, and isBackgroundChanged
     * compares against them.
     */
    private int backgroundSavedId = -1;
    private Bitmap savedBitmap;
    private int savedWidth = -1;
    private int savedHeight = -1;
    private int savedMaxPagesCount = -1;

    /**
     * Once this is set, onLayout and onDraw skip all background work.
     */
    private boolean insufficientMemory = false;

    /** max pages, must be set before showing background */
    private int maxPagesCount = 0;
    /**
     * Both rectangles are reused by every onDraw instead of being allocated per frame.
     */
    private Rect src = new Rect();
    private Rect dst = new Rect();
    private boolean pagingEnabled = true;
    private boolean parallaxEnabled = true;
    /**
     * -1 means no position is known yet, and onDraw then falls back to getCurrentItem.
     */
    private int currentPosition = -1;
    private float currentOffset = 0.0f;

    private boolean loggable = true;

    /**
     * With an activity set, this is the screen height minus the soft buttons when there are any,
     * and the compat screen height otherwise; without one it is the view's own height, which is 0
     * before layout.
     */
    private int getBackgroundHeight() {
        return mActivityContext != null ?
                ScreenUtils.getSoftButtonsHeight(mActivityContext) > 0 ?
                        (ScreenUtils.getScreenHeight(mActivityContext) - ScreenUtils.getSoftButtonsHeight(mActivityContext)) :
                        ScreenUtils.getCompatScreenHeight(mActivityContext) :
                getHeight();
    }

    private int getBackgroundWidth() {
        return mActivityContext != null ?
                ScreenUtils.getSoftButtonsHeight(mActivityContext) > 0 ?
                        ScreenUtils.getScreenWidth(mActivityContext) :
                        ScreenUtils.getCompatScreenWidth(mActivityContext) :
                getWidth();
    }

    /**
     * Any single difference is enough to trigger a new decode.
     */
    private boolean isBackgroundChanged() {
        return savedHeight != getBackgroundHeight() ||
                savedWidth != getBackgroundWidth() ||
                backgroundSavedId != backgroundId ||
                savedMaxPagesCount != maxPagesCount;
    }

    /**
     * The size is zero before the first layout when no activity is set, which keeps the
     * configuration invalid until then.
     */
    private boolean isBackgroundSizeValid() {
        return getBackgroundWidth() != 0 && getBackgroundHeight() != 0;
    }

    private boolean isBackgroundConfigurationValid() {
        return backgroundId != -1 && maxPagesCount != 0 && isBackgroundSizeValid();
    }

    private void loadBitmap() throws IOException {
        // The same stream is decoded twice, first for bounds and then for pixels.
        InputStream istr = getContext().getResources().openRawResource(backgroundId);

        // Decode image size in order to calculate the zoom level
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills in outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(istr, null, options);
        imageHeight = options.outHeight;
        imageWidth = options.outWidth;
        if (loggable)
            Log.v(TAG, "imageHeight=" + imageHeight + ", imageWidth=" + imageWidth);

        // For example, an image 3840 pixels tall over a 1920-pixel background gives 2.0.
        zoomLevel = ((float) imageHeight) / getBackgroundHeight();
        if (loggable)
            Log.v(TAG, "zoomLevel=" + zoomLevel);

        options.inJustDecodeBounds = false;
        // Resize image if zoomLevel not equal to 1
        options.inSampleSize = Math.round(zoomLevel);

        // Use sample size in order to determinate the resized image
        if (options.inSampleSize > 1) {
            // This estimates the sampled size, e.g. 6000x3840 divided by 2 gives 3000x1920.
            imageHeight /= options.inSampleSize;
            imageWidth /= options.inSampleSize;
        }
        if (loggable)
            Log.v(TAG, "imageHeight=" + imageHeight + ", imageWidth=" + imageWidth);

        // Check that the calculated bitmap size fits in the available memory
        double availableMemory = Runtime.getRuntime().maxMemory() - ((double) Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) - Debug.getNativeHeapAllocatedSize();
        int freeMemory = (int) (availableMemory / 1024);
        // The estimate uses 4 bytes per pixel, in KB, e.g. 3000x1920x4/1024 is 22500 KB.
        int calculatedBitmapSize = imageHeight * imageWidth * 4 / 1024;

        if (loggable)
            Log.v(TAG, "freeMemory = " + freeMemory);
        if (loggable)
            Log.v(TAG, "calculated bitmap size = " + calculatedBitmapSize);
        // The method returns normally without decoding, so setNewBackground still records the
        // saved fields, and insufficientMemory then blocks further work.
        if (calculatedBitmapSize > freeMemory) {
            insufficientMemory = true;
            istr.close();
            return;
        }

        // Calculate scale level, overlap level and decode bitmap itself
        zoomLevel = ((float) imageHeight) / getBackgroundHeight();
        // The image width in screen pixels minus the background width is spread over
        // maxPagesCount-1 page gaps, capped at half the background width, then scaled back to
        // image pixels. For example, width 3000, zoom 1.0, background 1080 and 5 pages give
        // min(1920/4, 540) = 480.
        overlapLevel = zoomLevel * Math.min(Math.max((imageWidth / zoomLevel) - getBackgroundWidth(), 0) / (maxPagesCount - 1), getBackgroundWidth() / 2);
        istr.reset();
        savedBitmap = BitmapFactory.decodeStream(istr, null, options);
        if (loggable)
            Log.i(TAG, "real bitmap size = " + sizeOf(savedBitmap) / 1024);
        if (loggable)
            Log.v(TAG, "savedBitmap.getHeight()=" + savedBitmap.getHeight() + ", savedBitmap.getWidth()=" + savedBitmap.getWidth());
        istr.close();
    }

    private void setNewBackground() {
        // Repeated layouts with an unchanged configuration return here without decoding again.
        if (!isBackgroundConfigurationValid() || !isBackgroundChanged()) return;

        try {
            loadBitmap();
        } catch (IOException e) {
            if (loggable)
                Log.e(TAG, "Cannot decode: " + e.getMessage());
            // Clearing the id makes the configuration invalid, so layouts stop retrying until a
            // new asset is set.
            backgroundId = -1;
            return;
        }

        savedHeight = getBackgroundHeight();
        savedWidth = getBackgroundWidth();
        backgroundSavedId = backgroundId;
        savedMaxPagesCount = maxPagesCount;
    }

    @SuppressLint("NewApi")
    private int sizeOf(Bitmap data) {
        // getByteCount only exists from HONEYCOMB_MR1 on; rows times height gives the same byte
        // count before that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    public ViewPagerParallax(Context context) {
        super(context);
    }

    public ViewPagerParallax(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public boolean isParallaxEnabled() {
        return parallaxEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the bitmap's pixel memory when the view leaves its window; clearing the saved id
        // makes the next layout load it again.
        if (savedBitmap != null) {
            savedBitmap.recycle();
            savedBitmap = null;
            backgroundSavedId = -1;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When memory was short, or before the configuration is complete, no bitmap was decoded, so
        // drawing stops here.
        if (insufficientMemory || !parallaxEnabled || savedBitmap == null) return;

        // This covers frames drawn before any onPageScrolled callback.
        if (currentPosition == -1) {
            currentPosition = getCurrentItem();
        }

        /// next two lines changes the background of the viewPager, making the parallax effect
        src.set((int) (overlapLevel * (currentPosition + currentOffset)),
                0,
                (int) ((overlapLevel * ((currentPosition + currentOffset))) + (zoomLevel * getBackgroundWidth())),
                imageHeight);

        // dst covers the visible canvas shifted by scrollX, because the pager's canvas scrolls
        // with its pages. src starts at overlapLevel*(position+offset) and is
        // zoomLevel*backgroundWidth wide, e.g. position 2, offset 0.5, overlap 480, zoom 1.0 and
        // width 1080 give x from 1200 to 2280.
        dst.set(getScrollX(), 0, getScrollX() + canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(savedBitmap, src, dst, null);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Don't intercept while fake dragging or when paging is disabled
        return !isFakeDragging() && pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout may change the background size, so it rechecks whether a new decode is
        // needed.
        if (insufficientMemory || !parallaxEnabled) return;
        setNewBackground();
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // positionOffset is the fraction, from 0 to 1, scrolled toward the next page; onDraw reads
        // both values.
        currentPosition = position;
        currentOffset = positionOffset;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, returning false leaves the touch unconsumed.
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }

    /**
     * Once set, background sizes come from screen metrics instead of the view's own size.
     */
    public void setActivityContext(Activity context) {
        mActivityContext = context;
    }

    public void setBackgroundAsset(int assetResId) {
        backgroundId = assetResId;
        setNewBackground();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Recording the item keeps onDraw's slice in step with the page that was jumped to.
        currentPosition = item;
    }

    public void setMaxPages(int pages) {
        // Both setters call setNewBackground, so either order works, and the decode happens at
        // whichever call completes the configuration.
        maxPagesCount = pages;
        setNewBackground();
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setParallaxEnabled(boolean enabled) {
        // The flag is read in onLayout and onDraw; setting it does not trigger a redraw by itself.
        parallaxEnabled = enabled;
    }
}
