/*
 * Turns a list of poll questions into a RecyclerView list of PollResultItem rows.
 * onCreateViewHolder builds a full-width row that wraps its content, and onBindViewHolder fills it
 * with the question at that position plus its place in the list. The adapter keeps the caller's
 * list rather than a copy, so item count and contents follow that list.
 */
package nl.obrorex.polertiek.features.opinion.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import nl.obrorex.polertiek.features.opinion.views.PollResultItem;
import nl.obrorex.polertiek.model.poll.Question;

public class PollResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every row uses this one view type, so any holder can be reused for any position.
     */
    private static final int TYPE_ITEM = 0x1;

    private List<Question> mQuestions;
    private Context mContext;

    public PollResultAdapter(Context context, List<Question> questions) {
        mContext = context;
        mQuestions = questions;
    }

    @Override
    public int getItemCount() {
        // A null question list fails here with a NullPointerException, so the constructor needs a
        // list.
        return this.mQuestions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PollResultViewHolder) {
            PollResultItem pollsItem = ((PollResultViewHolder) holder).getView();
            // The number shown is one-based and paired with the total: position 0 of 5 questions
            // gives init(question, 1, 5).
            pollsItem.init(mQuestions.get(position), position + 1, mQuestions.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PollResultItem pollResultView = new PollResultItem(parent.getContext());
        pollResultView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                )
        );

        return new PollResultViewHolder(pollResultView);
    }

    public final class PollResultViewHolder extends RecyclerView.ViewHolder {

        public PollResultViewHolder(PollResultItem itemView) {
            super(itemView);
        }

        public PollResultItem getView() {
            return (PollResultItem) itemView;
        }
    }
}
