/*
 * Builds the settings list: switches for broccoli, audio and push notifications, a video link, an
 * email button, and entries that ask the parent SettingsFragment to show the about or explanation
 * screens while sending an analytics event. Switch states are read from SettingsStorage when the
 * view is made, and each switch change is written to storage before any side effect. The sound
 * player is created in onCreate, ahead of the view, so the listeners can play the cowbell.
 * updateVegetables redraws the broccoli image from the stored flag and is called both by the
 * broccoli switch and by the parent's refresh.
 */
package nl.obrorex.polertiek.features.settings.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.codex.player.SoundPlayer;
import nl.obrorex.polertiek.PolertiekApplication;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.settings.interfaces.OnSwitchChangeListener;
import nl.obrorex.polertiek.fragments.RewardBaseFragment;
import nl.obrorex.polertiek.model.settings.SettingsStorage;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;
import nl.obrorex.polertiek.utils.Vegetables;
import nl.obrorex.polertiek.views.AppTitleView;
import nl.obrorex.polertiek.views.SwitchView;

public class SettingsFragmentList extends RewardBaseFragment {
    public final static String TAG = "SettingsFragmentList";
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindResource(R.string.boos_youtube_channel)
    private String youtubeVideoUrl;

    private static final String COM_SCORE_ABOUT_APP_EVENT = "instellingen.overapp.pagina";
    private static final String COM_SCORE_OPINION_EXPLANATION_EVENT = "instellingen.uitlegopinie.pagina";
    private static final String COM_SCORE_KIES_KOMPAS_EXPLANATION_EVENT = "instellingen.uitlegkieskompas.pagina";

    @BindView(R.id.broccoli)
    private ImageView               mBroccoli;
    /**
     * Created in onCreate with the cowbell as its only sound. Listeners play it only when an
     * option is turned on.
     */
    private SoundPlayer             mSoundPool;
    @BindResource(R.string.screen_title_settings)
    private String                  appTitle;

    @BindComponent(SettingsStorageImpl.class)
    private SettingsStorage         mSettingsStorage;

    //================================================================================
    // Views
    //================================================================================

    @BindView(R.id.appTitleView)
    private AppTitleView    mAppTitleView;

    @BindView(R.id.broccoliSwitchButton)
    private SwitchView      broccoliSwitchButton;

    @BindView(R.id.audioSwitchButton)
    private SwitchView      audioSwitchButton;

    @BindView(R.id.pushSwitchButton)
    private SwitchView      pushSwitchButton;

    /**
     * This fragment must be added as a child of SettingsFragment; any other parent makes this cast
     * throw ClassCastException in the click handlers that call it.
     */
    private SettingsFragment getParent() {
        return (SettingsFragment) getParentFragment();
    }

    private int[] mSounds = new int[] { R.raw.interactie_cowbell };

    /**
     * Only ever turns switches on. A disabled setting leaves its switch in whatever state
     * SwitchView starts with.
     */
    private void initSwitchButtons() {
        if (mSettingsStorage.isBroccoliEnabled()) {
            broccoliSwitchButton.initSwitch(true);
        }
        if (mSettingsStorage.isAudioEnabled()) {
            audioSwitchButton.initSwitch(true);
        }
        if (mSettingsStorage.isPushNotifEnabled()) {
            pushSwitchButton.initSwitch(true);
        }
    }

    private void setSwitchButtonListeners() {
        broccoliSwitchButton.setListener(new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean newState) {
                mSettingsStorage.setBroccoliEnabled(newState);

                // The cowbell plays only when broccoli is turned on and audio is also enabled;
                // turning broccoli off is silent.
                if (newState) {
                    if (mSettingsStorage.isAudioEnabled()) {
                        mSoundPool.play(R.raw.interactie_cowbell);
                    }
                }

                // Update icons.
                updateVegetables();
            }
        });
        audioSwitchButton.setListener(new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean newState) {
                mSettingsStorage.setAudioEnabled(newState);

                // No storage check is needed here, since the audio flag was just set to newState.
                // Turning audio off calls the inherited resetPlayer instead.
                if (newState) {
                    mSoundPool.play(R.raw.interactie_cowbell);
                }
                else {
                    resetPlayer();
                }
            }
        });
        pushSwitchButton.setListener(new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean newState) {
                mSettingsStorage.setPushNotifEnabled(newState);

                // Toggle push notifications.
                ((PolertiekApplication) getActivity().getApplication()).pushNotificationStateChanged(newState);

                // As with broccoli, the confirming cowbell needs both the new state on and audio
                // enabled.
                if (newState) {
                    if (mSettingsStorage.isAudioEnabled()) {
                        mSoundPool.play(R.raw.interactie_cowbell);
                    }
                }
            }
        });
    }

    //================================================================================
    // Click methods
    //================================================================================

    @BindClick(R.id.videoButton)
    private void onYoutubeClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeVideoUrl)));
    }

    @BindClick(R.id.emailButton)
    private void onEmailClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@mail.example"));
        // If no app handles mailto, ActivityNotFoundException is caught and the tap does nothing.
        try {
            startActivity(intent);
        }
        catch(ActivityNotFoundException ex) {
            // No email handler available.
        }
    }

    @BindClick(R.id.aboutButton)
    private void onAboutClick() {
        getParent().showAboutAppScreen();
        mComScore.sendEvent(COM_SCORE_ABOUT_APP_EVENT);
    }

    @BindClick(R.id.explain_opinion)
    private void onExplainOpinionClick() {
        // Each explanation entry sends its own event and then asks the parent to push
        // ExplanationFragment with the matching type: 1 for opinion, 2 for kieskompas.
        mComScore.sendEvent(COM_SCORE_OPINION_EXPLANATION_EVENT);
        getParent().showExplainOpinionScreen(ExplanationFragment.EXPLANATION_OPINION);
    }

    @BindClick(R.id.explain_kieskompas)
    private void onExplainKieskompasClick() {
        mComScore.sendEvent(COM_SCORE_KIES_KOMPAS_EXPLANATION_EVENT);
        getParent().showExplainOpinionScreen(ExplanationFragment.EXPLANATION_KIESKOMPAS);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_settings_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before the view exists, so it is ready by the time any switch listener can
        // fire.
        mSoundPool = new SoundPlayer(getContext(), 3, mSounds);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppTitleView.setTitleImageView(R.drawable.title_settings);

        // Let's set switches.
        initSwitchButtons();
        // Listeners are attached after the stored states are applied. As a result, initSwitch on
        // these fresh views runs while no listener from this class is set, and nothing is written
        // back to storage.
        setSwitchButtonListeners();
    }

    public void updateVegetables() {
        // SettingsFragment.onRefresh calls this only when the view exists, since mBroccoli is
        // bound with the view. The broccoli switch calls it after saving, so the image follows the
        // new flag.
        Vegetables.update(mBroccoli, mSettingsStorage.isBroccoliEnabled());
    }
}
