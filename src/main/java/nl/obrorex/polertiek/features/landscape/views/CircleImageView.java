/*
 * Shows an image clipped round (a rounded rectangle whose radius is half the shorter side) inside
 * a padded background container, with a white spinner while it loads. loadUrl hands a source to
 * loadWithPicasso, which adds the rounding transformation and fit, and hides the spinner on
 * success or on error. The transformation can first shrink the image by an inset and centre it on
 * a transparent canvas. Each constructor calls init, which binds the child views.
 */
package nl.obrorex.polertiek.features.landscape.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.utils.ScreenUtils;

@BindLayout(R.layout.view_circle_image)
public class CircleImageView extends FrameLayout {

    @BindView(R.id.party_imageview)
    private ImageView mPartyImageView;

    @BindView(R.id.party_imageview_container)
    private ViewGroup mPartyContainerView;

    @BindView(R.id.progress_bar)
    private ProgressBar mProgressBar;

    /**
     * Reads this view's current width, height and inset at transform time, so the result depends
     * on the view's size when Picasso runs it.
     */
    private Transformation mRoundedInsetTransformation = new Transformation() {

        @Override
        public String key() {
            // The key includes the size and the inset, so results for views of different sizes
            // or insets are cached apart.
            return "rounded " + getWidth() + "x" + getHeight() + " " + mInsetSize;
        }

        @Override
        public Bitmap transform(final Bitmap bitmap) {
            int imgWidth = getWidth();
            int imgHeight = getHeight();

            // E.g. a 100 x 100 view with inset 8 scales the image to 84 x 84, leaving an 8 px
            // transparent ring.
            int insetSize = Math.round(mInsetSize);
            int insetWidth = imgWidth - (insetSize * 2);
            int insetHeight = imgHeight - (insetSize * 2);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap mainBitmap;
            Bitmap inputBitmap;

            if (mInsetSize > 0) {
                inputBitmap = Bitmap.createScaledBitmap(bitmap, insetWidth, insetHeight, true);
                // The image is scaled into the inset and centred on a full-size canvas, leaving a
                // transparent border; that canvas is the source drawn round into a new bitmap.
                inputBitmap = ScreenUtils.overlayCentered(Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888), inputBitmap, paint);
                mainBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            }
            else {
                mainBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                inputBitmap = bitmap;
            }

            Canvas canvas = new Canvas(mainBitmap);

            // On a square view this draws a circle; a 100 x 60 view gets radius 30, a pill shape.
            float radius = getRadius();

            // CLAMP stretches edge pixels if the source is smaller than the drawn rectangle.
            final BitmapShader shader =
                    new BitmapShader(inputBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            canvas.drawRoundRect(new RectF(0, 0, imgWidth, imgHeight), radius, radius, paint);

            // Picasso requires the source to be recycled when a different bitmap is returned.
            // mainBitmap is always new, so the source is always recycled.
            if (bitmap != mainBitmap) {
                bitmap.recycle();
            }

            return mainBitmap;
        }
    };

    /**
     * Rounded to whole pixels in the transform, and part of the cache key.
     */
    private float mInsetSize = 0;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context,
                           AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public CircleImageView(Context context,
                           AttributeSet attrs,
                           int defStyle,
                           int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) * 0.5f;
    }

    /**
     * The binding must come first: it fills mProgressBar, which is then tinted white.
     */
    private void init() {
        Spork.bind(this);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The spinner shows until Picasso reports success or error, so a failed load does not leave it
     * spinning.
     */
    private void loadWithPicasso(PicassoLoadRequester provider) {
        mProgressBar.setVisibility(View.VISIBLE);

        RequestCreator picassoTask = provider.action(Picasso.with(getContext()))
                .transform(mRoundedInsetTransformation)
                .fit();

        picassoTask.into(mPartyImageView, new Callback() {

            @Override
            public void onError() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void loadUrl(String url) {
        loadWithPicasso(picasso -> picasso.load(url));
    }

    /**
     * Pads the container equally on all four sides, separately from the inset applied inside the
     * transformation.
     */
    public void setBackground(int drawableResId, int insetSize) {
        mPartyContainerView.setBackgroundResource(drawableResId);
        mPartyContainerView.setPadding(insetSize, insetSize, insetSize, insetSize);
    }

    public void setCustomImage(int drawableResId) {
        mPartyImageView.setImageResource(drawableResId);
    }

    /**
     * Call before loadUrl, since the transformation reads the value when it runs.
     */
    public void setInsetSize(int inset) {
        mInsetSize = inset;
    }

    /**
     * Lets a caller pick the source on the Picasso instance, while loadWithPicasso adds the shared
     * transform, fit and spinner handling.
     */
    interface PicassoLoadRequester {

        RequestCreator action(Picasso picasso);
    }
}
