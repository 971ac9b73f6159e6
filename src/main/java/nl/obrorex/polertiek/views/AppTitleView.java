/*
 * Custom title bar that lets callers set a caption text and a title image. All constructors chain
 * to the three-argument one, which runs Spork binding; setLabel and setTitleImageView then update
 * the bound views directly.
 */
package nl.obrorex.polertiek.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;

/**
 * The AppTitleView class creates the framelayout of the title.
 *
 */
@BindLayout(R.layout.view_app_title)
public class AppTitleView extends FrameLayout {
    @BindView(R.id.title_image_view)
    private ImageView mTitleImageView;
    @BindView(R.id.label)
    private TextView label;

    public AppTitleView(Context context) {
        this(context, null);
    }

    public AppTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the FrameLayout constructor, so the annotations on this class are processed
        // against a fully constructed view.
        Spork.bind(this);
    }

    public void setLabel(final String text) {
        if (label != null) {
            label.setText(text);
        }
        // Null or empty text hides the label with INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        label.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setTitleImageView(final int drawableId) {
        mTitleImageView.setImageResource(drawableId);
    }
}
