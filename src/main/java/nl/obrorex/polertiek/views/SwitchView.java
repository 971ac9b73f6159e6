/*
 * Custom on/off switch built from a red background image and a knob image that slides
 * horizontally. A click on the touch layout calls switchButton, which animates from the current
 * state to the opposite one, flips mEnabled and then tells the registered OnSwitchChangeListener.
 * initSwitch sets a state without notifying anyone, and isEnabled reports the switch state held in
 * mEnabled.
 */
package nl.obrorex.polertiek.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.settings.interfaces.OnSwitchChangeListener;

@BindLayout(R.layout.switch_button_layout)
public class SwitchView extends FrameLayout {
    @BindView(R.id.switchRedBgr)
    private ImageView switchRedBgr;
    @BindView(R.id.switchKnob)
    private ImageView switchKnob;

    private int width;
    private int height;

    private int knobWidth;
    private int knobHeight;

    private OnSwitchChangeListener mCallback;
    /**
     * The boolean value of the switch;
     */
    private boolean mEnabled;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Spork.bind(this);

        // Dimensions are read once here in pixels and truncated to int; initSwitch uses these,
        // while switchButton reads the live view widths instead.
        width = (int) getContext().getResources().getDimension(R.dimen.switch_button_width);
        height = (int) getContext().getResources().getDimension(R.dimen.switch_button_height);

        knobWidth = (int) getContext().getResources().getDimension(R.dimen.switch_knob_width);
        knobHeight = (int) getContext().getResources().getDimension(R.dimen.switch_knob_height);
    }

    @BindClick(R.id.switchTouchLayout)
    private void onSwitch() {
        switchButton();
    }

    public void initSwitch(final boolean enabled) {
        mEnabled = enabled;

        switchKnob.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Travel is the track width minus the knob width minus the smallest spacing on both sides;
        // with a width of 60, a knob of 28 and a spacing of 2 that is 60 - 28 - 4 = 28.
        int knobTravel = width - knobWidth
                - (int) getContext().getResources().getDimension(R.dimen.measure_dp_smallest) * 2;

        if (!mEnabled) {
            Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_anim);
            switchRedBgr.startAnimation(myFadeOutAnimation);
            switchRedBgr.setVisibility(View.GONE);
        } else {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_anim);
            switchRedBgr.startAnimation(myFadeInAnimation);
            switchRedBgr.setVisibility(View.VISIBLE);
        }

        // When off, the knob slides from knobTravel back to 0; when on, it slides from 0 out to
        // knobTravel.
        TranslateAnimation knobTranslate = new TranslateAnimation(!mEnabled ? knobTravel : 0, !mEnabled ? 0
                : knobTravel, 0, 0);
        knobTranslate.setDuration(300);
        // fillAfter keeps the knob drawn at its end offset, because a TranslateAnimation moves
        // only the drawing and not the view's layout position.
        knobTranslate.setFillAfter(true);
        knobTranslate.setFillEnabled(true);

        switchKnob.startAnimation(knobTranslate);
    }

    /**
     * Return if the switch button is switched
     *
     * @return This switch button status
     */
    @Override
    public boolean isEnabled() {
        // Overriding View.isEnabled means any code asking this view whether it is enabled gets the
        // switch state instead of View's own flag.
        return mEnabled;
    }

    public void setListener(final OnSwitchChangeListener callback) {
        mCallback = callback;
    }

    /**
     * Switch the values
     */
    public void switchButton() {
        switchKnob.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int switchKnobWidth = switchKnob.getWidth();
        int knobTravel = this.getWidth() - switchKnobWidth
                - (int) getContext().getResources().getDimension(R.dimen.measure_dp_smallest) * 2;

        // The branches test the state before the flip: a switch that is on fades its red
        // background out and hides it.
        if (mEnabled) {
            Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_anim);
            switchRedBgr.startAnimation(myFadeOutAnimation);
            switchRedBgr.setVisibility(View.GONE);
        } else {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_anim);
            switchRedBgr.startAnimation(myFadeInAnimation);
            switchRedBgr.setVisibility(View.VISIBLE);
        }

        TranslateAnimation knobTranslate = new TranslateAnimation(mEnabled ? knobTravel : 0,
                mEnabled ? 0 : knobTravel, 0, 0);
        knobTranslate.setDuration(300);
        knobTranslate.setFillAfter(true);
        knobTranslate.setFillEnabled(true);

        switchKnob.startAnimation(knobTranslate);

        // The state flips only after the animations start, so the listener receives the new value.
        mEnabled = !mEnabled;
        if (mCallback != null) {
            mCallback.onSwitchChanged(mEnabled);
        }
    }
}
