/*
 * Shows one poll answer's result as a title, a progress bar and a percent label. The constructors
 * all lead to the three-argument one, and init can only fill the bound views after Spork.bind
 * there has run.
 */
package nl.obrorex.polertiek.features.opinion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.poll.Answer;

@BindLayout(R.layout.view_poll_result_answer_item_layout)
public class PollResultAnswerItemView extends FrameLayout {

	@BindView(R.id.title)
	private TextView mTitle;

	@BindView(R.id.percents)
	private TextView mPercents;

	@BindView(R.id.progress)
	private ProgressBar mProgressView;

	public PollResultAnswerItemView(Context context) {
		this(context, null);
	}

	public PollResultAnswerItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PollResultAnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Spork.bind(this);
	}
	
	public void init(Answer answer) {
		if (answer != null) {
			String description = answer.getDescription();
			if (description != null) {
				mTitle.setText(description);
			}
			
			// The user's own answer gets a different progress drawable, so it stands out from the
			// other answers in the same question.
			int backgroundId = answer.isUserVote() ? R.drawable.progress_background_result_me
					: R.drawable.progress_background_result;
			mProgressView.setProgressDrawable( getContext().getResources().getDrawable(backgroundId) );
			// The cast truncates rather than rounds, so a total of 66.7 gives progress 66 and the
			// label "66%". The bar and the text use the same value, so they always agree.
			mProgressView.setProgress((int) answer.getTotalPercent());
			mPercents.setText(Integer.toString((int) answer.getTotalPercent()) + "%");
		}
	}

}
