/*
 * Base for the app's fragments: it ties each one to MainActivity and handles shared chores.
 * onAttach rejects any other activity, creates the ComScoreHandler and sets the window's
 * soft-input mode; onCreateView inflates the subclass layout; onViewCreated binds annotated fields
 * and takes the activity's shared MediaPlayer, which onPause and onResume then pause and restart
 * through the mMediaPlayerIsPaused flag. Rx subscriptions are kept in two groups, one ended in
 * onDestroy and one in onDestroyView. Helpers cover fragment transactions, error dialogs, opening
 * a browser, looping raw-resource audio and setting margins.
 */
package nl.obrorex.polertiek.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.io.IOException;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.ViewPagerParallax;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.activities.components.FragmentController;
import nl.obrorex.polertiek.activities.components.ProgressDialogController;
import nl.obrorex.polertiek.comscore.ComScoreHandler;
import nl.obrorex.polertiek.model.settings.SettingsStorage;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;
import nl.obrorex.polertiek.views.RxAlertDialog;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Holds subscriptions that should last until onDestroy; it is unsubscribed once and never
     * replaced.
     */
    private final CompositeSubscription fragmentLifeCycleSubscriptions = new CompositeSubscription();
    /**
     * Not final because onDestroyView swaps in a new group after unsubscribing the old one.
     */
    private CompositeSubscription viewLifeCycleSubscriptions = new CompositeSubscription();
    protected ComScoreHandler mComScore;

    @BindComponent(SettingsStorageImpl.class)
    protected SettingsStorage mSettingsStorage;

    /**
     * Obtained from MainActivity and shared by the fragments; null until onViewCreated runs.
     */
    protected MediaPlayer mMediaPlayer;
    /**
     * Set by pausePlayer and cleared by playAudio and onResume; onResume restarts the player only
     * while it is true.
     */
    protected boolean mMediaPlayerIsPaused;


    /*************************************
     * Public methods for fragment
     *************************************/

    /**
     * Formats and adds a fragment to the stack.
     *
     * @param fragment
     * @param fragmentManager
     * @param container
     * @param tag
     * @param addToBackStack
     * @param animateIn
     */
    public void addFragmentToStack(Fragment fragment, FragmentManager fragmentManager, int container, String tag, boolean addToBackStack, boolean animateIn) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so popping the back stack
        // slides the opposite way.
        if (animateIn) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // replace removes the fragments already in the container before adding this one under the
        // tag.
        transaction.replace(container, fragment, tag);
        if (addToBackStack) {
            // A null name means the entry can only be popped in order, not by name.
            transaction.addToBackStack(null);
        }
        // Allows committing after the activity has saved its state; the transaction may then be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns true if this fragment or any fragments attached to this fragment would like to intercept the event.
     * That means that the implementing fragment has handled the event and you should stop your propagation.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    protected int getSoftInputAdjust() {
        // Makes the window resize for the keyboard; onAttach applies whatever a subclass returns
        // here.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }


    /*************************************
     * Protected abstract methods
     *************************************/

    /**
     * Return the layout resource ID to be used by this fragment
     */
    protected abstract int getLayoutResourceId();

    /*************************************
     * Protected methods for fragment
     *************************************/

    protected Logger getLogger() {
        return logger;
    }

    protected void addFragmentLifeCycleSubscription(Subscription value) {
        fragmentLifeCycleSubscriptions.add(value);
    }

    protected void addViewLifeCycleSubscription(Subscription value) {
        viewLifeCycleSubscriptions.add(value);
    }

    protected FragmentController getFragmentController() {
        return getMainActivity().getFragmentController();
    }

    public ProgressDialogController getProgressDialogController() {
        return getMainActivity().getProgressDialogController();
    }

    protected MainActivity getMainActivity() {
        // The cast holds once onAttach has accepted the activity. Before attach and after detach
        // getActivity returns null, so these helpers need an attached fragment.
        return (MainActivity) getActivity();
    }

    protected Integer getTitleResourceId() {
        return null;
    }

    /**
     * Returns the main view pager of the activity.
     */
    public ViewPagerParallax getMainViewPager() {
        MainActivity mainActivity = getMainActivity();
        Window window = mainActivity.getWindow();

        // Searches the activity's whole window, so any fragment can reach the pager; the result is
        // null when the layout has no such view.
        return window.findViewById(R.id.main_view_pager);
    }

    /*************************************
     * Lifecycle overrides
     *************************************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getLogger().debug("onAttach {}", activity.getClass().getSimpleName());
        if (!MainActivity.class.isAssignableFrom(activity.getClass())) {
            throw new RuntimeException("BaseFragment can only be used with MainActivity");
        }
        // A new handler is made on each attach, so a reattached fragment gets one for its new
        // activity.
        mComScore = new ComScoreHandler(activity);

        //set the input appropiately for this fragment
        activity.getWindow().setSoftInputMode(getSoftInputAdjust());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the view to the container
        // itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding happens here, after inflation, so the bound views exist. Subclasses that
        // override this must call super before using bound fields or the media player.
        Spork.bind(this);
        mMediaPlayer = getMainActivity().getMediaPlayer();
    }

    @Override
    public void onDestroy() {
        fragmentLifeCycleSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        viewLifeCycleSubscriptions.unsubscribe();
        // An unsubscribed CompositeSubscription unsubscribes anything added to it later at once,
        // so the next view needs a fresh group.
        viewLifeCycleSubscriptions = new CompositeSubscription();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        getLogger().debug("onDetach {}", getActivity().getClass().getSimpleName());
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause media player if it is playing
        if (mMediaPlayer.isPlaying()) {
            pausePlayer();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMediaPlayerIsPaused) {
            mMediaPlayer.start();
            mMediaPlayerIsPaused = false;
        }
    }

    /*************************************
     * Other
     *************************************/

    protected Observable<Integer> showErrorDialog(int title, int content) {
        return showErrorDialog(title, getString(content));
    }

    protected Observable<Integer> showErrorDialog(int title, String errorText) {
        if (!isAdded()) {
            // Returns null instead of an Observable when the fragment is not attached, so callers
            // must check before subscribing.
            return null;
        }
        return new RxAlertDialog(getActivity()).
                setTitle(title)
                .setMessage(errorText)
                .setPositiveButton(R.string.button_ok)
                .show();
    }

    protected Observable<Integer> showErrorDialog(int title, Throwable e) {
        // getLocalizedMessage can return null, which is then passed on as the dialog message.
        return showErrorDialog(title, e.getLocalizedMessage());
    }

    /**
     * Open the default browser with a provided url
     */
    public void openBrowser(String url) {
        // The literal "null" in any letter case counts as no URL, just like null or an empty
        // string.
        if (url == null || "null".equalsIgnoreCase(url) || url.isEmpty()) {
            Log.d(TAG, "There is not URL available");
            return;
        }

        Log.d("openBrowser", url);

        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app handles the intent.
        startActivity(browserIntent);
    }



    /*************************************
    * Mediaplayer methods
    *************************************/
    protected void playAudio(int resource) {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(resource);

            // setDataSource needs the player in its idle state, so after an earlier playAudio the
            // caller must call resetPlayer first; that IllegalStateException is not caught here.
            // The descriptor can be closed once the source is set.
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            afd.close();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks the calling thread until the player is ready to start.
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
            mMediaPlayerIsPaused = false;
            Log.d(TAG, "playing audio");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void resetPlayer() {
        // stop followed by reset returns the player to idle, ready for the next playAudio;
        // mMediaPlayerIsPaused is left unchanged.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        Log.d(TAG, "resetting audio");
    }

    protected void pausePlayer() {
        mMediaPlayer.pause();
        mMediaPlayerIsPaused = true;
    }

    protected void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params hold no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
