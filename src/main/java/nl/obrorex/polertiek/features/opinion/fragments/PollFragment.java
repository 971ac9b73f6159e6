/*
 * Runs one poll question by question: the poll id and title arrive as arguments, the current
 * question index is kept in PollStorage per poll, and the questions come from DataCache by index.
 * The question text is shown by a child PollQuestionsFragment in content_frame. That child reads
 * the index from storage and the question through getQuestion, while this fragment's answers view
 * sends the chosen answer to PollService. Each successful answer, or a proceed from the child,
 * goes through onSubmitPollResponse, which either moves to the next question or ends the poll and
 * asks the parent OpinionFragment to show the results.
 */
package nl.obrorex.polertiek.features.opinion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.views.PollAnswersView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.poll.PollService;
import nl.obrorex.polertiek.model.poll.PollServiceImpl;
import nl.obrorex.polertiek.model.poll.PollStorage;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.model.poll.Question;
import nl.obrorex.polertiek.utils.DataCache;
import nl.obrorex.polertiek.utils.Observers;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PollFragment extends BaseFragment {

    public final static class Arguments {
        public final static String POLL_ID = "POLL_ID"; // key for arguments
        public final static String POLL_TITLE = "POLL_TITLE";
    }

    public static final String TAG = "PollFragment";
    /* STATE */

    @BindComponent(PollStorageImpl.class)
    private PollStorage mPollsStorage;

    /**
     * mIndex is the zero-based position of the shown question and mTotal the question count from
     * DataCache, so valid positions run from 0 to mTotal - 1.
     */
    private int mIndex, mTotal;
    private int mPollId;
    private String mPollTitle;
    /**
     * Set while an answer request is running, so repeated taps send at most one request at a time.
     */
    private boolean submitInProgress;

    /* VIEWS */

    @BindView(R.id.answersView) private PollAnswersView mAnswersView;

    /**
     * The question at mIndex, shared with the child question fragment through getQuestion; when
     * DataCache has none at that index it is null and no answers are set up.
     */
    private Question mQuestion;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindComponent(PollServiceImpl.class)
    PollService pollService;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_poll;
    }

    /**
     * Assumes this fragment is hosted as a child of OpinionFragment; any other parent makes the
     * cast throw ClassCastException.
     */
    private OpinionFragment getParent() {
        return (OpinionFragment) getParentFragment();
    }

    /* LIFECYCLE */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments the poll id stays 0 and the title stays null.
        if (args != null) {
            mPollId = args.getInt(Arguments.POLL_ID);
            mPollTitle = args.getString(Arguments.POLL_TITLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTotal = DataCache.getInstance().getPollQuestionsSize();
        mIndex = mPollsStorage.getCurrentIndex(mPollId);

        // A stored index at or past the total, for example 5 with 5 questions, is reset to 0.
        // It is stored back, because the question view reads it from storage.
        if (mIndex >= mTotal) {
            mIndex = 0;
            mPollsStorage.putCurrentIndex(mIndex, mPollId);
        }
        // mQuestion is set before the child fragment is added, so it is ready when the child's
        // view is created and calls getQuestion.
        mQuestion = DataCache.getInstance().getCurrentQuestion(mIndex);

        initQuestionView();
        initAnswersView();
    }

    private void initAnswersView() {

        if (mQuestion != null) {

            // setup the answers view
            mAnswersView.init(mQuestion);
            // The listener ignores the proceed flag and always submits; it reads mQuestion when it
            // fires, so it uses whichever question is current at that moment.
            mAnswersView.addListener((answer, proceed) -> submitPollQuestionAnswer(mQuestion.getId(), answer.getId()));

        }
    }

    public void submitPollQuestionAnswer(int questionId, int answerId) {

        // A call made while a request is running is dropped, not queued.
        if (!submitInProgress) {

            // The request runs on the io scheduler and its results are observed on the main
            // thread, so the callbacks that touch views and dialogs run on the main thread.
            Subscription subscription = pollService.sendPollAnswer(questionId, answerId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> {
                        submitInProgress = true;
                    })
                    .doOnNext(object -> onSubmitPollResponse())
                    .doOnError(e -> {
                        logger.debug("Failed to submit the answer");
                        showErrorDialog(R.string.submitting_answer_failed, e);
                        e.printStackTrace();
                    })
                    .doOnTerminate(() -> {
                        // doOnTerminate runs after both success and error, so the flag is cleared
                        // and the progress dialog hidden either way, allowing a retry after a
                        // failure.
                        submitInProgress = false;
                        getProgressDialogController().hide();
                    }).subscribe(Observers.silent());

            addFragmentLifeCycleSubscription(subscription);

        }

    }

    public void onSubmitPollResponse() {

        // Example with 5 questions: at index 3 the index moves to 4 and a new child is shown; at
        // index 4, the last, the else branch ends the poll.
        if (mIndex < mTotal - 1) {
            mIndex++;

            // The new index is stored before the child is replaced, because the new
            // PollQuestionsFragment reads its index from storage rather than from this fragment.
            mPollsStorage.putCurrentIndex(mIndex, mPollId);

            mQuestion = DataCache.getInstance().getCurrentQuestion(mIndex);

            initAnswersView();

            // Like addInitialFragment, the poll id and title are passed; it is not put on the back
            // stack, so Back does not return to the previous question.
            PollQuestionsFragment fragment = new PollQuestionsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(PollQuestionsFragment.Arguments.POLL_ID_QUESTION, mPollId);
            bundle.putString(PollQuestionsFragment.Arguments.POLL_TITLE_QUESTION, mPollTitle);

            fragment.setArguments(bundle);

            // setup next question by adding a new fragment
            addFragmentToStack(fragment, PollQuestionsFragment.TAG, false, true);

        } else {

            mPollsStorage.clear();
            mPollsStorage.setShowOpinionStartPage(false);

            // display the poll results, true = after answering the last question
            getParent().showPollResults(mPollId, true);

        }

    }

    private void initQuestionView() {

        // setup the question
        addInitialFragment();

    }

    /**
     * Replaces whatever child sits in content_frame; the four animations are enter, exit, pop
     * enter and pop exit, and commitAllowingStateLoss lets the switch go through even after state
     * has been saved, where commit would throw.
     */
    public void addFragmentToStack(Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }

        transaction.replace(R.id.content_frame, fragment, tag);

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the first question child with plain commit, which throws if the fragment state is
     * already saved; every later question goes through addFragmentToStack instead.
     */
    public void addInitialFragment() {

        PollQuestionsFragment fragment = new PollQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PollQuestionsFragment.Arguments.POLL_ID_QUESTION, mPollId);
        bundle.putString(PollQuestionsFragment.Arguments.POLL_TITLE_QUESTION, mPollTitle);

        fragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction().add(R.id.content_frame, fragment, PollQuestionsFragment.TAG)
                .commit();
    }

    public Question getQuestion() {
        return mQuestion;
    }

}
