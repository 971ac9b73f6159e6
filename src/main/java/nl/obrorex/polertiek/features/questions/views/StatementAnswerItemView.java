/*
 * Renders one tappable answer. A tap notifies the answer listener and, when the audio setting is
 * on, plays a randomly chosen interaction sound. Spork injects the layout, the text view, the
 * settings component and the click handler in the constructor. The sound player is built from the
 * same clip list the click picks from. Taps have no effect until init supplies a listener.
 */
package nl.obrorex.polertiek.features.questions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.Random;

import nl.obrorex.codex.player.SoundPlayer;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.interfaces.StatementAnswerClickInterface;
import nl.obrorex.polertiek.model.settings.SettingsStorage;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;

@BindLayout(R.layout.view_answer_item_layout)
public class StatementAnswerItemView extends FrameLayout {
    private static final String TAG = "StatementAnswerItemView";
    @BindComponent(SettingsStorageImpl.class)
    private SettingsStorage mSettingsStorage;

    private StatementAnswerClickInterface mCallback;

    @BindView(R.id.item)
    private TextView item;

    private SoundPlayer mSoundPool;
    /**
     * Clip resource ids. The click picks among them uniformly, so a clip added here joins both the
     * player and the rotation.
     */
    private int[] mSounds = new int[]{
            R.raw.interactie_blaster,
            R.raw.interactie_cowbell,
            R.raw.interactie_ocarina,
            R.raw.interactie_ping2,
            R.raw.interactie_plop,
            R.raw.interactie_scheet,
            R.raw.interactie_scheet2,
            R.raw.interactie_sterretjes,
            R.raw.interactie_stomp
    };

    public StatementAnswerItemView(Context context) {
        this(context, null);
    }

    public StatementAnswerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatementAnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Spork.bind(this);
        mSoundPool = new SoundPlayer(getContext(), 3, mSounds);
    }

    @BindClick(R.id.item)
    private void onClick() {
        // Without a listener from init, a tap neither notifies nor plays a sound.
        if (mCallback != null) {
            mCallback.onAnswerClick();
            Log.d("StatementAnswerItemView", "Answer clicked");
            Random random = new Random();
            // With nine clips, nextInt returns 0 to 8, one index per clip.
            int soundIndex = random.nextInt(mSounds.length);
            if (mSettingsStorage.isAudioEnabled()) {
                mSoundPool.play(mSounds[soundIndex]);
            }
        }
    }

    public void init(String answer, StatementAnswerClickInterface answerClickInterface) {
        mCallback = answerClickInterface;

        // A null answer keeps whatever text the view already shows, but the listener is still
        // replaced.
        if (answer != null) {
            item.setText(answer);
        }
    }

}
