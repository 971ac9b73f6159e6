/*
 * Lists the polls of the opinion section. When the view is created and the user session holds a
 * token, the polls are fetched from PollServiceImpl off the main thread. They are then shown in a
 * RecyclerView with dividers, and the main activity's badge count is updated from the same list.
 * Tapping a poll routes to the parent OpinionFragment, either to its results or to fetching its
 * questions. A tracking event is sent on every view creation, with or without a token.
 */
package nl.obrorex.polertiek.features.opinion.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.codex.decoration.DividerItemDecoration;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.adapters.PollsAdapter;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorage;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.model.poll.PollServiceImpl;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.views.AppTitleView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PollsOverviewFragment extends BaseFragment {

    public static final String TAG = "PollsOverviewFragment";

    private static final String COM_SCORE_EVENT = "opinie.overzicht.pagina";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /* SERVICES */

    @BindComponent(PollServiceImpl.class)
    private PollServiceImpl mPollsService;

    @BindComponent(UserSessionStorageSecureImpl.class)
    private UserSessionStorage mUserSessionStorage;

    /* STATE */

    private PollsAdapter mPollsAdapter;

    /* VIEWS */

    @BindView(R.id.appTitleView) private AppTitleView mAppTitleView;

    @BindView(R.id.recyclerview) private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_polls_overview;
    }

    /**
     * Assumes the parent is OpinionFragment; under any other parent the cast throws.
     */
    private OpinionFragment getParent() {
        return (OpinionFragment) getParentFragment();
    }

    /* LIFECYCLE */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppTitleView.setTitleImageView(R.drawable.title_mening);

        // only if there is a session, polls are fetched
        if (mUserSessionStorage.hasToken()) {
            getPolls();
        }

        mComScore.sendEvent(COM_SCORE_EVENT);

    }

    /**
     * A new adapter replaces any earlier one, and its click callback passes the tapped poll to
     * openPoll; setShowLastDivider(false) leaves no line under the last row.
     */
    private void init(List<Poll> polls) {
        // construct a new adapter for the poll list
        mPollsAdapter = new PollsAdapter(getContext(), polls, (Poll poll) -> openPoll(poll));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL).setShowLastDivider(false)
                .setDivider(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));

        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mPollsAdapter);

    }

    final void showStatements(List<Poll> polls) {
        // show the polls
        init(polls);

        // update the badge number
        if (getMainActivity() != null) {
            getMainActivity().updateBadgeNumber(polls);
        }
    }

    public boolean openPoll(Poll poll) {

        if (poll != null) {

            // A finished or disabled poll cannot be answered, so only its results are shown; false
            // marks that they were not reached by answering the last question.
            if (poll.isFinished() || !poll.isEnabled()) {

                // just show the results
                getParent().showPollResults(poll.getId(), false);

            } else {

                // fetch the questions to answer
                getParent().getQuestions(poll.getId());

            }

        }

        // Returns false whichever branch ran, including for a null poll.
        return false;
    }

    public void getPolls() {

        // Fetched on the io scheduler and delivered on the main thread, so showStatements and the
        // error dialog run on the main thread.
        Subscription subscription = mPollsService.getPolls().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(polls -> showStatements(polls))
                .doOnError(err -> {
                    Log.d(TAG, "Failed to retrieve the list of polls");
                    // The dialog is shown only while the fragment is added and visible, so a
                    // failure that arrives after the user has left is logged but not shown.
                    if (isAdded() && isVisible()) {
                        showErrorDialog(R.string.loading_polls_failed, err);
                    }

                    err.printStackTrace();
                })
                .doOnTerminate(() -> {
                    // Runs after success and after error, so the progress dialog is hidden either
                    // way.
                    getProgressDialogController().hide();
                }).subscribe(Observers.silent());

        addFragmentLifeCycleSubscription(subscription);
    }

}
