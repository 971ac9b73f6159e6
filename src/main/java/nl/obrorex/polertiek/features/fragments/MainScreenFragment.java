/*
 * Adds a child media overlay to the main screen and requests a user session when no token is
 * stored. On view creation it runs the parent setup first, then attaches the pager adapter, then
 * checks the session storage. The session request is tied to the fragment lifecycle, and a failure
 * is shown as an error dialog. Media fragments are pushed onto the child fragment manager's back
 * stack in the media content frame and removed by popping that stack.
 */
package nl.obrorex.polertiek.features.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import io.github.norvitra.annotations.BindComponent;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.fragments.MediaFragment;
import nl.obrorex.polertiek.model.kieskompas.user.UserService;
import nl.obrorex.polertiek.model.kieskompas.user.UserServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.user.UserSession;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorage;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.utils.Observers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainScreenFragment extends ViewPagerParallaxFragment {

    public static final String TAG = "MainScreenFragment";

    @BindComponent(UserServiceImpl.class)
    private UserService mUserService;

    @BindComponent(UserSessionStorageSecureImpl.class)
    private UserSessionStorage mUserSessionStorage;


    /**
     * Subscribes to the user service's session observable on the io scheduler and delivers results
     * on the main thread. A failure is logged and shown as an error dialog, and the subscription
     * is registered so it follows the fragment lifecycle.
     */
    private void getUserSession() {
        Observable<UserSession> observable = mUserService.getUserSession();

        addFragmentLifeCycleSubscription(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(userSession -> Log.d("getUserSession", "getUserSession's token: " + userSession.getToken()))
                .doOnError((throwable) -> {
                    logger.debug("Failed to retrieve the user session");
                    Log.d("getUserSession", "Failed to retrieve the user session");
                    showErrorDialog(R.string.getting_user_session_failed, throwable);
                    throwable.printStackTrace();
                })
                .subscribe(Observers.silent())
        );
    }


    /**
     * Packs the question id, media type, URL and tag into the argument bundle under fixed string
     * keys. It then pushes the new fragment into the media content frame with the back-stack name
     * MediaFragment, so popMediaFragment can remove it again.
     */
    public void addMediaFragment(final int questionId, final int mediaType, final String mediaUrl, final String tag) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putInt("MEDIA_TYPE", mediaType);
        args.putInt("QUESTION_ID", questionId);
        args.putString("MEDIA_URL", mediaUrl);
        args.putString("TAG", tag);
        fragment.setArguments(args);
        addFragmentToStack(fragment, getChildFragmentManager(), R.id.mediaContentFrame, "MediaFragment", true, true);

    }


    /**
     * Pops only the most recent child back-stack entry, which is the latest media fragment when
     * that was the last one added.
     */
    public void popMediaFragment(){
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The parent call must run first because it builds the pager adapter that
        // setViewPagerAdapter attaches; reversing the order would attach a null adapter.
        super.onViewCreated(view, savedInstanceState);
        setViewPagerAdapter();
        // A session is only requested when storage holds no token, so a stored token skips the
        // network call.
        if (!mUserSessionStorage.hasToken()) {
            getUserSession();
        }
    }


}
