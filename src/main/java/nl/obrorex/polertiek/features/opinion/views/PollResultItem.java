/*
 * Renders one question of a poll's results as an ordinal header, the question text and the answer
 * rows. It passes the whole question on to PollResultAnswersView.
 */
package nl.obrorex.polertiek.features.opinion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.poll.Question;

@BindLayout(R.layout.view_polls_result_item)
public class PollResultItem extends FrameLayout {

	@BindView(R.id.questionNumber)
	private TextView mQuestionNumber;

	@BindView(R.id.questionText)
	private TextView mQuestionText;

	@BindView(R.id.answersView)
	private PollResultAnswersView mAnswersView;

	public PollResultItem(Context context) {
		this(context, null);
	}

	public PollResultItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PollResultItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Spork.bind(this);
	}

	/**
	 * numberInList and totalQuestions go into the format string as given, so the caller picks
	 * whether the count starts at 0 or 1. A null question changes nothing.
	 */
	public void init(Question question, int numberInList, int totalQuestions) {
		if (question != null) {
			mQuestionNumber.setText( getContext().getString(R.string.statement_ordinal_number, numberInList, totalQuestions) );
			mQuestionText.setText(question.getQuestion());

			mAnswersView.init(question);
		}
	}

}
