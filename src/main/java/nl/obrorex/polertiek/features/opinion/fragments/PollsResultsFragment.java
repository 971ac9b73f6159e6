/*
 * Shows the results of a single poll inside a parent OpinionFragment. onCreate reads the poll id
 * and a just-finished flag from the arguments, and onViewCreated then starts the load. The poll is
 * fetched from the poll service on an IO thread and handed to the main thread, which builds a
 * recycler adapter from its questions. A failed load shows an error dialog whose closing sends the
 * parent back to its initial fragment, as the back button also does. When the poll was just
 * finished, a counter in shared preferences is raised before the poll-completed achievement is
 * offered.
 */
package nl.obrorex.polertiek.features.opinion.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.adapters.PollResultAdapter;
import nl.obrorex.polertiek.fragments.RewardBaseFragment;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.model.poll.PollServiceImpl;
import nl.obrorex.polertiek.model.poll.Question;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.utils.Vegetables;
import nl.obrorex.polertiek.views.AppTitleView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PollsResultsFragment extends RewardBaseFragment {

    public static final String TAG = PollsResultsFragment.class.getSimpleName();
    /**
     * Key of the finished-polls counter, stored in the "app_rater_prefs" preferences file.
     */
    public static final String OPINION_FINISHED_POLLS_KEY = "opinion_finished_polls";

    private static final String COM_SCORE_EVENT = "opinie.overzicht.pagina";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindView(R.id.appTitleView) private AppTitleView mAppTitleView;
    @BindView(R.id.broccoli) private ImageView mBroccoli;
    @BindView(R.id.contentHolder) private RelativeLayout mContentHolder;
    @BindView(R.id.recyclerview) private RecyclerView mRecyclerView;
    @BindComponent(PollServiceImpl.class) private PollServiceImpl mPollsService;

    private PollResultAdapter mPollResultsAdapter;

    /**
     * Stays 0 when the fragment was created without arguments, because onCreate only reads a
     * non-null bundle.
     */
    private int mPollId;
    private boolean mIsPollFinishedNow;

    public static final class Arguments {
        public static final String POLL_ID = "POLL_ID";
        public static final String IS_POLL_FINISHED_NOW = "IS_POLL_FINISHED_NOW";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt and getBoolean fall back to 0 and false for absent keys, so a partial
            // bundle still yields usable values.
            mPollId = arguments.getInt(Arguments.POLL_ID);
            mIsPollFinishedNow = arguments.getBoolean(Arguments.IS_POLL_FINISHED_NOW);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppTitleView.setTitleImageView(R.drawable.title_mening);
        // The load is asynchronous, so the events and vegetable update below run before any result
        // arrives.
        getPollResult(mPollId);
        mComScore.sendEvent(COM_SCORE_EVENT);
        // The && short-circuits, so the stored counter is only incremented when the poll was just
        // finished and never on a plain revisit.
        if (mIsPollFinishedNow && getPollsFinished() != 0) {
            showSoundsUnlockedIfNeeded(Achievement.POLL_COMPLETED);
        }
        updateVegetables();
    }

    public void updateVegetables() {
        Vegetables.update(mBroccoli, mSettingsStorage.isBroccoliEnabled());
    }

    @Override protected int getLayoutResourceId() {
        return R.layout.fragment_poll_results;
    }

    /**
     * The cast requires this fragment to be hosted by an OpinionFragment; any other parent fails
     * with a ClassCastException when back or error handling calls it.
     */
    private OpinionFragment getParent() {
        return (OpinionFragment) getParentFragment();
    }

    public void getPollResult(int pollId) {
        addFragmentLifeCycleSubscription(mPollsService.getPollResult(pollId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(() -> {
                // Runs when the chain is subscribed, before the service call starts, so the
                // loading dialog is up for the whole request.
                getProgressDialogController().show(R.string.loading);
            })
            .doOnNext((poll) -> {
                showPollResult(poll);
            })
            .doOnError((t) -> {
                logger.debug("Failed to retrieve poll result");
                // Closing the dialog sends the parent back to its initial fragment. The positive
                // button also calls popBackStack() on the fragment manager first.
                showErrorDialog(R.string.loading_poll_results_failed, t)
                    .doOnCompleted(() -> {
                        getParent().addInitialFragment(true);
                    })
                    .doOnNext((dialogCloser) -> {
                        // Only the positive button pops the back stack; any other close value goes
                        // straight on to completion, which still resets the parent.
                        switch (dialogCloser) {
                            case DialogInterface.BUTTON_POSITIVE:
                                getFragmentManager().popBackStack();
                                break;
                        }
                    })
                    .subscribe(Observers.silent());
                t.printStackTrace();
            })
            .doOnTerminate(() -> {
                // Placed after both handlers, so the loading dialog is hidden on success and on
                // failure alike.
                getProgressDialogController().hide();
            })
            .subscribe(Observers.silent()));
    }

    // Increments the stored number of finished polls and returns the new count.
    private int getPollsFinished() {
        // apply() writes in the background, so the returned value
        // is not guaranteed to be on disk yet.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("app_rater_prefs", Context.MODE_PRIVATE);
        // A missing value counts as 0: a first finish stores and returns 1, and a stored 2 becomes
        // 3.
        int finishedPolls = sharedPreferences.getInt(OPINION_FINISHED_POLLS_KEY, 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(OPINION_FINISHED_POLLS_KEY, finishedPolls);
        editor.apply();
        return finishedPolls;
    }

    final void showPollResult(Poll poll) {
        if (poll != null) {
            init(poll.getQuestions());
            // The poll title is formatted into a string resource to give a per-poll results event,
            // sent in addition to the generic page event.
            mComScore.sendEvent(String.format(getString(R.string.com_score_opinion_results_event), poll.getTitle()));
        }
    }

    /**
     * A null list leaves the content holder and recycler untouched; each non-null call replaces
     * the adapter with a fresh one.
     */
    private void init(List<Question> result) {
        if (result != null) {
            mContentHolder.setVisibility(View.VISIBLE);
            mPollResultsAdapter = new PollResultAdapter(getContext(), result);
            mRecyclerView.setAdapter(mPollResultsAdapter);
        }
    }

    @BindClick(R.id.navigation_back)
    private void onBack() {
        getParent().addInitialFragment(true);
    }
}
