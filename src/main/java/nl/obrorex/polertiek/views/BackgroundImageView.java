/*
 * Background view whose only behavior is calling Spork.bind when it is created, which processes
 * the layout annotation on the class. Every constructor, including the four-argument one available
 * from Lollipop on, passes its arguments to the superclass and then calls init, so binding happens
 * however the view is built.
 */
package nl.obrorex.polertiek.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;

import nl.obrorex.polertiek.R;

@BindLayout(R.layout.view_background)
public class BackgroundImageView extends RelativeLayout {

    public BackgroundImageView(Context context) {
        super(context);
        init();
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundImageView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BackgroundImageView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all constructors, so Spork.bind is called exactly once per instance.
     */
    private void init() {
        Spork.bind(this);
    }
}
