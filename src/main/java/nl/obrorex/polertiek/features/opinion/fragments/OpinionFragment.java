/*
 * Hosts the opinion section as child fragments swapped in the content frame: a start page, the
 * polls overview, a poll and its results. After its view is created it picks the start page or the
 * overview from a stored flag. Fetching a poll with getQuestions caches its questions and opens a
 * PollFragment for it. The tags given to addFragmentToStack are how onRefresh finds the start and
 * results pages again, so they must stay in step.
 */
package nl.obrorex.polertiek.features.opinion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.interfaces.RefreshablePage;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.model.poll.PollService;
import nl.obrorex.polertiek.model.poll.PollServiceImpl;
import nl.obrorex.polertiek.model.poll.PollStorage;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.utils.DataCache;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.utils.ScreenUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OpinionFragment extends BaseFragment implements RefreshablePage {

    public static final String IS_POLL_FINISHED_NOW_KEY = "IS_POLL_FINISHED_NOW";
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @BindComponent(PollServiceImpl.class)
    PollService mPollService;

    @BindComponent(PollStorageImpl.class)
    private PollStorage mPollsStorage;

    @BindView(R.id.content_frame)
    private FrameLayout mContentFrame;

    /**
     * Adds the soft button height to the frame's bottom margin so the content is not hidden by the
     * on-screen buttons: a margin of 8 with buttons 48 high becomes 56. The cast requires the
     * frame to sit in a LinearLayout.
     */
    private void adaptLayoutPositioning() {
        int bottomPadding = ScreenUtils.getSoftButtonsHeight(getActivity());

        if (bottomPadding > 0) {
            LinearLayout.LayoutParams buttonMarginBarLayoutParams = (LinearLayout.LayoutParams) mContentFrame.getLayoutParams();
            setMargins(
                    mContentFrame,
                    buttonMarginBarLayoutParams.leftMargin,
                    buttonMarginBarLayoutParams.topMargin,
                    buttonMarginBarLayoutParams.rightMargin,
                    (buttonMarginBarLayoutParams.bottomMargin + bottomPadding)
            );
        }
    }

    /**
     * A null poll is ignored; otherwise the questions go into the shared cache before the poll
     * page opens.
     */
    void showQuestions(Poll poll) {
        if (poll != null) {
            DataCache.getInstance().setPollQuestions(poll.getQuestions());
            participatePoll(poll.getId(), poll.getTitle());
        }
    }

    /**
     * The start page is chosen while its stored flag is set; OpinionStartFragment clears that flag
     * when its start button is pressed.
     */
    public void addInitialFragment(boolean shouldAddToBackStack) {
        if (mPollsStorage.isShowOpinionStartPage()) {
            addFragmentToStack(new OpinionStartFragment(), getChildFragmentManager(), R.id.content_frame, "OpinionStartFragment", false, true);
        } else {
            showPollsOverview(shouldAddToBackStack);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_opinion;
    }

    /**
     * Loads the poll on the io scheduler and handles it on the main thread. On an error it logs,
     * shows the error dialog and prints the stack trace; doOnTerminate runs after either success
     * or error, so the progress dialog is hidden in both cases.
     */
    public void getQuestions(int pollId) {

        addFragmentLifeCycleSubscription(
                mPollService.getPoll(pollId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(poll -> showQuestions(poll))
                    .doOnError(e -> {
                        logger.debug("Failed to retrieve the list of questions");
                        showErrorDialog(R.string.loading_statements_failed, e);
                        e.printStackTrace();
                    })
                    .doOnTerminate(() -> getProgressDialogController().hide())
                    .subscribe(Observers.silent())
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // The start page is checked first. The results page is only looked at when no start page
        // is shown (one left on the back stack is no longer added).
        Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag("OpinionStartFragment");
        if (fragmentByTag != null && fragmentByTag.isAdded()) {
            ((OpinionStartFragment) fragmentByTag).updateVegetables();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("PollsResultsFragment");
            if (fragment != null && fragment instanceof PollsResultsFragment) {
                ((PollsResultsFragment) fragment).updateVegetables();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The initial page is added with false in the slot that showPollsOverview fills with
        // shouldAddToBackStack.
        addInitialFragment(false);
        adaptLayoutPositioning();
    }

    public void participatePoll(int pollId, String pollTitle) {
        PollFragment pollFragment = new PollFragment();
        Bundle pollFragArguments = new Bundle();
        pollFragArguments.putInt("POLL_ID", pollId);
        pollFragArguments.putString("POLL_TITLE", pollTitle);
        pollFragment.setArguments(pollFragArguments);
        addFragmentToStack(pollFragment, getChildFragmentManager(), R.id.content_frame, "PollFragment", false, true);
    }

    /**
     * The results page reads the poll id and whether the poll was just finished from its
     * arguments, under these keys.
     */
    public void showPollResults(int pollId, boolean isPollFinishedNow) {
        PollsResultsFragment pollsResultsFragment = new PollsResultsFragment();
        Bundle voteFragArguments = new Bundle();
        voteFragArguments.putInt("POLL_ID", pollId);
        voteFragArguments.putBoolean(IS_POLL_FINISHED_NOW_KEY, isPollFinishedNow);
        pollsResultsFragment.setArguments(voteFragArguments);
        addFragmentToStack(pollsResultsFragment, getChildFragmentManager(), R.id.content_frame, "PollsResultsFragment", false, true);
    }

    /**
     * This is the only place where the back-stack choice comes from the caller; the start button
     * passes true.
     */
    public void showPollsOverview(boolean shouldAddToBackStack) {
        addFragmentToStack(new PollsOverviewFragment(), getChildFragmentManager(), R.id.content_frame, "PollsOverviewFragment", shouldAddToBackStack, false);
    }
}
