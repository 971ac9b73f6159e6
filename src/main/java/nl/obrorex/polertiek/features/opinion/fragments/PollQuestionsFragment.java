/*
 * Shows one poll question inside PollFragment. It takes the poll id and title from its arguments,
 * then at view creation reads the current index from PollStorage, the question from the parent
 * PollFragment and the question count from DataCache. When a question is present and the index is
 * in range, it sends a tracking event, fills the question view with a one-based number and the
 * total, and starts media when the question has any. A proceed from the view hands control back to
 * the parent's onSubmitPollResponse.
 */
package nl.obrorex.polertiek.features.opinion.fragments;

import android.os.Bundle;
import android.view.View;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.views.PollQuestionView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.poll.Answer;
import nl.obrorex.polertiek.model.poll.PollStorage;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.model.poll.Question;
import nl.obrorex.polertiek.utils.DataCache;

public class PollQuestionsFragment extends BaseFragment {

    public final static class Arguments {
        public final static String POLL_ID_QUESTION = "POLL_ID_QUESTION"; // key for arguments
        public final static String POLL_TITLE_QUESTION = "POLL_TITLE_QUESTION";
    }

    public static final String TAG = "PollQuestionsFragment";

    /* STATE */
    @BindComponent(PollStorageImpl.class)
    private PollStorage mPollStorage;

    private int mIndex, mTotal;
    private int mPollId;
    private String mPollTitle;

    /* VIEWS */
    @BindView(R.id.questionView) private PollQuestionView questionView;
    private Question mQuestion;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_poll_question;
    }

    /**
     * Only valid when hosted as a child of PollFragment; under any other parent the cast throws.
     */
    private PollFragment getParent() {
        return (PollFragment) getParentFragment();
    }

    /* LIFECYCLE */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mPollId = args.getInt(Arguments.POLL_ID_QUESTION);
            mPollTitle = args.getString(Arguments.POLL_TITLE_QUESTION);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // retrieve current data from the question
        mIndex = mPollStorage.getCurrentIndex(mPollId);
        // The question object comes from the parent rather than from DataCache, so it matches the
        // answers the parent shows.
        mQuestion = getParent().getQuestion();
        mTotal = DataCache.getInstance().getPollQuestionsSize();

        // initialize the question
        initQuestionsView();
    }

    private void initQuestionsView() {

        // When the parent has no question or the stored index is at or past the count, nothing is
        // set up and the question view stays empty.
        if (mQuestion != null && mIndex < mTotal) {

            // The event string is formatted with the poll title and the one-based question number,
            // so index 0 is reported as 1.
            mComScore.sendEvent(String.format(getString(R.string.com_score_opinion_stelling_event), mPollTitle,
                    (mIndex + 1)));

            // setup the question and answers
            questionView.init(mPollId, mQuestion, mIndex + 1, mTotal);
            questionView.setMainActivity(getMainActivity());

            // Only a proceed of true advances, and nothing is sent to the service from here; the
            // parent's onSubmitPollResponse moves straight to the next question or to the results.
            questionView.addListener((Answer answer, boolean proceed) -> {

                if (proceed) {
                    getParent().onSubmitPollResponse();
                }

            });
            if (mQuestion.getMedia() != null) {
                questionView.playMedia();
            }
        }
    }
}
