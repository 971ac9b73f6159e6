/*
 * Picks the first screen of the main activity: a video URL from a push notification opens the
 * video fragment with that URL under the "video_url" argument, and otherwise the main screen
 * fragment opens. Both go through the activity's fragment controller with no back stack entry and
 * no animation, so the first fragment sits below every later push and pop() leaves it in place.
 */
package nl.obrorex.polertiek.activities.components.implementations;

import android.os.Bundle;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.ComponentParent;

import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.activities.components.FragmentInitializer;
import nl.obrorex.polertiek.features.fragments.MainScreenFragment;
import nl.obrorex.polertiek.features.video.VideoFragment;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorage;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;

public class FragmentInitializerImpl implements FragmentInitializer {

    private static final String VIDEO_FRAGMENT_TAG = "VideoFragment";
    private static final String MAIN_SCREEN_FRAGMENT_TAG = "MainScreenFragment";

    private final MainActivity mainActivity;

    @SuppressWarnings("unused")
    @BindComponent(UserSessionStorageSecureImpl.class)
    private UserSessionStorage mUserSessionStorage;

    public FragmentInitializerImpl(@ComponentParent MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        Spork.bind(this);
    }

    @Override
    public void setInitialFragment(String pushNotificationVideoUrl) {

        // Only null selects the main screen; an empty URL string still opens the video fragment.
        if (pushNotificationVideoUrl != null) {
            Bundle arguments = new Bundle();
            arguments.putString("video_url", pushNotificationVideoUrl);
            // The tag is handed to the fragment transaction, so this fragment can later be found
            // by that constant.
            mainActivity.getFragmentController().push(VideoFragment.class, arguments, false, false, VIDEO_FRAGMENT_TAG);
        } else {
            mainActivity.getFragmentController().push(MainScreenFragment.class, null, false, false, MAIN_SCREEN_FRAGMENT_TAG);
        }

    }

}
