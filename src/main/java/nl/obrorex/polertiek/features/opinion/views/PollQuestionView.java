/*
 * Shows one poll question with its position label and text, and a media button that is visible
 * only when the question has media. The skip button reports a null answer with isSkip true to the
 * listener set by addListener. The media button pushes a media fragment through the MainActivity
 * set by setMainActivity, using the poll id and question stored by init.
 */
package nl.obrorex.polertiek.features.opinion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.opinion.interfaces.PollQuestionClickInterface;
import nl.obrorex.polertiek.model.poll.Question;

@BindLayout(R.layout.view_popup_question_layout)
public class PollQuestionView  extends FrameLayout {

    private Question mQuestion;
    private int mPollId;
    private PollQuestionClickInterface mCallback;
    private MainActivity mActivity;

    @BindView(R.id.playMediaButton) private LinearLayout mPlayerMediaButton;
    @BindView(R.id.questionText) private TextView mQuestionText;
    @BindView(R.id.questionOrdinalNumber) private TextView mQuestionOrdinalNumber;

    public PollQuestionView(Context context) {
        this(context, null);
    }

    public PollQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Spork.bind(this);
    }

    public void addListener(PollQuestionClickInterface listener) {
        mCallback = listener;
    }

    /**
     * A null question is ignored and leaves the previous text, label, poll id and button state in
     * place.
     */
    public void init(int pollId, Question question, int currentQuestionNumber, int totalNumberOfQuestions) {
        if (question!= null) {
            mQuestion = question;
            mPollId = pollId;
            // The current number and the total are passed in that order to the
            // statement_ordinal_number format, so 2 and 5 fill its first and second placeholders.
            mQuestionOrdinalNumber.setText(getContext().getString(R.string.statement_ordinal_number,
                    currentQuestionNumber,
                    totalNumberOfQuestions));
            mQuestionText.setText(mQuestion.getQuestion());
            if (mQuestion.getMedia() != null) {
                mPlayerMediaButton.setVisibility(VISIBLE);
            } else {
                mPlayerMediaButton.setVisibility(View.GONE);
            }
        }
    }
    @BindClick(R.id.skipButton)
    private void onSkip() {
        if (mCallback != null) {
            mCallback.onPollQuestionCallback(null, true);
        }
    }

    @BindClick(R.id.playMediaButton)
    private void onReplay() {
        // The guard covers taps that come before setMainActivity or init; without it playMedia
        // would dereference null.
        if (mActivity != null && mQuestion != null) {
            playMedia();
        }
    }

    /**
     * Unlike onReplay it has no null checks, so a direct call needs setMainActivity and a
     * successful init first.
     */
    public void playMedia() {
        mActivity.pushMediaFragment(mPollId, mQuestion.getMediaType(), mQuestion.getMedia(), "POLL_QUESTION");
    }

    public void setMainActivity(MainActivity activity) {
        mActivity = activity;
    }
}
