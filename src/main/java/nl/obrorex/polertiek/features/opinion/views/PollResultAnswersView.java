/*
 * Lays out one question's results in five fixed answer rows, each with a circle marker beside it.
 * init fills the rows in order from the question's answer list, and it hides any row that has no
 * answer. The circle is shown only beside the answer the user voted for.
 */
package nl.obrorex.polertiek.features.opinion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.poll.Answer;
import nl.obrorex.polertiek.model.poll.Question;

@BindLayout(R.layout.view_poll_result_answers_layout)
public class PollResultAnswersView extends FrameLayout {
	
	/**
	 * Each circle sits beside the answer row with the same number; row n shows answers.get(n - 1).
	 */
	private @BindView(R.id.blueCircle1)
	TextView mBlueCircle1;
	private @BindView(R.id.answer1)
	PollResultAnswerItemView mAnswer1;

	private @BindView(R.id.blueCircle2)
	TextView mBlueCircle2;
	private @BindView(R.id.answer2)
	PollResultAnswerItemView mAnswer2;

	private @BindView(R.id.blueCircle3)
	TextView mBlueCircle3;
	private @BindView(R.id.answer3)
	PollResultAnswerItemView mAnswer3;

	private @BindView(R.id.blueCircle4)
	TextView mBlueCircle4;
	private @BindView(R.id.answer4)
	PollResultAnswerItemView mAnswer4;

	private @BindView(R.id.blueCircle5)
	TextView mBlueCircle5;
	private @BindView(R.id.answer5)
	PollResultAnswerItemView mAnswer5;
	
	public PollResultAnswersView(Context context) {
		this(context, null);
	}

	public PollResultAnswersView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PollResultAnswersView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Spork.bind(this);
	}
	
	/**
	 * Nothing changes when the question or its answer list is null, so the rows keep whatever an
	 * earlier call left.
	 */
	public void init(Question question) {
		if (question != null) {
			List<Answer> answers = question.getAnswers();
			if (answers != null) {
				// Each row is reset before it is filled, so a view that is init'ed again with a
				// shorter list or a different vote keeps no stale row or marker.
				mAnswer1.setVisibility( View.GONE );
				// INVISIBLE keeps the circle's space while hidden, so rows stay aligned whether or
				// not they carry the marker. The answer row itself uses GONE and takes no space.
				mBlueCircle1.setVisibility( View.INVISIBLE );
				if (answers.size() > 0) {
					mAnswer1.setVisibility( View.VISIBLE );
					mAnswer1.init( answers.get(0) );
					if (answers.get(0).isUserVote()) {
						mBlueCircle1.setVisibility( View.VISIBLE );
					}
				}
				
				mAnswer2.setVisibility( View.GONE );
				mBlueCircle2.setVisibility( View.INVISIBLE );
				if (answers.size() > 1) {
					mAnswer2.setVisibility( View.VISIBLE );
					mAnswer2.init( answers.get(1) );
					if (answers.get(1).isUserVote()) {
						mBlueCircle2.setVisibility( View.VISIBLE );
					}
				}
				
				mAnswer3.setVisibility( View.GONE );
				mBlueCircle3.setVisibility( View.INVISIBLE );
				if (answers.size() > 2) {
					mAnswer3.setVisibility( View.VISIBLE );
					mAnswer3.init( answers.get(2) );
					if (answers.get(2).isUserVote()) {
						mBlueCircle3.setVisibility( View.VISIBLE );
					}
				}
				
				mAnswer4.setVisibility( View.GONE );
				mBlueCircle4.setVisibility( View.INVISIBLE );
				if (answers.size() > 3) {
					mAnswer4.setVisibility( View.VISIBLE );
					mAnswer4.init( answers.get(3) );
					if (answers.get(3).isUserVote()) {
						mBlueCircle4.setVisibility( View.VISIBLE );
					}
				}
				
				mAnswer5.setVisibility( View.GONE );
				mBlueCircle5.setVisibility( View.INVISIBLE );
				// Only the first five answers are shown, and any further ones are ignored. For
				// example, with three answers and a vote on the second, rows 1 to 3 are visible,
				// only circle 2 shows, and rows 4 and 5 are gone.
				if (answers.size() > 4) {
					mAnswer5.setVisibility( View.VISIBLE );
					mAnswer5.init( answers.get(4) );
					if (answers.get(4).isUserVote()) {
						mBlueCircle5.setVisibility( View.VISIBLE );
					}
				}
			}
		}
	}

}
