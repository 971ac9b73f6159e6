package nl.obrorex.polertiek.features.landscape.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.utils.ScreenUtils;

/**
 * Square party-leader and logo images with rounded corners, plus a description text; every
 * constructor binds the annotated layout, views and dimensions.
 */
@BindLayout(R.layout.view_party_factsheet)
public class PartyFactsheetView extends RelativeLayout {

    @BindView(R.id.button_close_container)
    private FrameLayout mCloseButtonContainer;

    @BindView(R.id.party_description)
    private TextView mDescriptionTextView;

    @BindResource(R.dimen.party_info_logo_inset_size)
    private float mInsetSize;

    @BindView(R.id.party_leader_icon)
    private ImageView mLeaderImageView;

    @BindView(R.id.party_logo)
    private ImageView mLogoImageView;

    @BindResource(R.dimen.party_factsheet_icons_size)
    private float mIconSize;

    /**
     * Always returns a new mIconSize by mIconSize ARGB_8888 bitmap, so the source is always recycled
     * afterwards.
     */
    private Transformation mRoundedFullTransformation = new Transformation() {

        @Override
        public String key() {
            // Each transformation has its own key, and it changes with the view size.
            return "roundedFull " + getRadius();
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            // Rounded to whole pixels: a dimension of 47.6 gives a 48 by 48 bitmap.
            final int targetWidth = Math.round(mIconSize);
            final int targetHeight = Math.round(mIconSize);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

            // Draw the backgroundimage on a canvas and set the rounded edges
            // image as foreground
            Canvas canvas = new Canvas(result);
            // Edge of a circle
            float radius = getRadius();
            // The source is drawn unscaled. With CLAMP, a smaller source has its edge pixels
            // stretched over the rest, and a larger one shows only its top-left region.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The radius depends on the view's size, not the bitmap's. Before layout, getWidth()
            // is 0, so the radius is 0 and the corners stay square.
            canvas.drawRoundRect(new RectF(0, 0, targetWidth, targetHeight), radius, radius, paint);

            // The source can only be recycled after it has been drawn into the result.
            if (source != result) {
                source.recycle();
            }

            return result;
        }
    };

    /**
     * Same as the full transformation, but the image is first scaled down inside a transparent
     * border of mInsetSize on every side.
     */
    private Transformation mRoundedInsetTransformation = new Transformation() {

        @Override
        public String key() {
            return "roundedInset " + getRadius();
        }

        @Override
        public Bitmap transform(Bitmap source) {
            final int targetWidth = Math.round(mIconSize);
            final int targetHeight = Math.round(mIconSize);

            // The border is taken off both sides, so mIconSize 48 with inset 4 gives a 40 by 40
            // inner image. An inset of half mIconSize or more makes this zero or negative, and
            // createScaledBitmap then throws.
            final int innerWidth = targetWidth - Math.round(mInsetSize) * 2;
            final int innerHeight = targetHeight - Math.round(mInsetSize) * 2;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap result;
            Bitmap shaderSource;

            // With no inset, the source is used unscaled as the shader, the same as in the full
            // transformation.
            if (mInsetSize > 0) {
                final Bitmap scaled = Bitmap.createScaledBitmap(source, innerWidth, innerHeight, true);
                result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                // Scale the source down and center it on an empty bitmap of
                // the target size, leaving the inset as a border; that bitmap is drawn round
                // into the result.
                shaderSource = ScreenUtils.overlayCentered(Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888), scaled, paint);
            } else {
                // No inset size, draw the source directly
                result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                shaderSource = source;
            }

            // Draw the backgroundimage on a canvas and set the rounded edges
            // image as foreground
            Canvas canvas = new Canvas(result);
            // Edge of a circle
            float radius = getRadius();
            paint.setShader(new BitmapShader(shaderSource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, targetWidth, targetHeight), radius, radius, paint);

            // The source has already been drawn or scaled into the result here, so it is no longer
            // needed.
            if (source != result) {
                source.recycle();
            }

            return result;
        }
    };

    public PartyFactsheetView(Context context) {
        super(context);
        init();
    }

    public PartyFactsheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PartyFactsheetView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PartyFactsheetView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Half the smaller view side: a 120 by 80 view gives a radius of 40.
     */
    private float getRadius() {
        return 0.5f * Math.min(getWidth(), getHeight());
    }

    private void init() {
        // Fills the @BindView and @BindResource fields. Every constructor calls it so they are set
        // before setData is used.
        Spork.bind(this);
    }

    /**
     * A null argument leaves that view showing whatever it had before.
     */
    public void setData(String leaderUrl, String logoUrl, String description) {

        if (leaderUrl != null) {
            Picasso.with(getContext()).load(leaderUrl).transform(mRoundedFullTransformation).fit().into(mLeaderImageView);
        }

        if (logoUrl != null) {
            Picasso.with(getContext()).load(logoUrl).transform(mRoundedInsetTransformation).fit().into(mLogoImageView);
        }

        if (description != null) {
            mDescriptionTextView.setText(description);
        }
    }
}
