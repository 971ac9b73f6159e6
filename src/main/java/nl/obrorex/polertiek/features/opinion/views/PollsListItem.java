/*
 * Shows a poll as a list row, styled pink with an indicator icon while the poll is open, and black
 * otherwise. It reports a tap on the row to a listener together with the poll given to the latest
 * init.
 */
package nl.obrorex.polertiek.features.opinion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.interfaces.SelectItemListener;
import nl.obrorex.polertiek.model.poll.Poll;

@BindLayout(R.layout.view_generic_item)
public class PollsListItem extends FrameLayout {

	@BindView(R.id.item)
	private LinearLayout mItem;

	@BindView(R.id.listItemIndicator)
	private TextView listItemIndicator;

	@BindView(R.id.listItemTitle)
	private TextView listItemTitle;
	
	/**
	 * The click handler reads this field when the row is tapped, not when the handler is set, so
	 * rebinding the row with init is enough.
	 */
	private Poll mPoll;

	public PollsListItem(Context context) {
		this(context, null);
	}

	public PollsListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PollsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Spork.bind(this);

	}

	/**
	 * A null poll still replaces mPoll, and a tap then passes null to the listener, while the
	 * texts and colours keep their previous values.
	 */
	public void init(Poll poll) {
		mPoll = poll;
		if (mPoll != null) {
			listItemTitle.setText(mPoll.getTitle());
			
			// Polls that are open, meaning not finished and enabled, are pink with the
			// not-participated indicator. All others use black text without it.
			if (!mPoll.isFinished() && mPoll.isEnabled()) {
				listItemTitle.setTextColor(getContext().getResources().getColor(R.color.app_color_pink));
				listItemIndicator.setTextColor(getContext().getResources().getColor(R.color.app_color_pink));
				listItemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.poll_list_not_participated_indicator, 0, 0, 0);
	
			} else {
				listItemTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_black));
				listItemIndicator.setTextColor(getContext().getResources().getColor(R.color.text_color_black));
				// Passing zeros removes any indicator an earlier open poll set, which matters when
				// a row is reused for a closed one.
				listItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}
	
	public void setSelectItemListener(final SelectItemListener<Poll> listener) {
		// The listener is captured once, and calling this again replaces the handler. A null
		// listener makes taps do nothing.
		mItem.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSelect(mPoll);
            }
        });
	}
}
