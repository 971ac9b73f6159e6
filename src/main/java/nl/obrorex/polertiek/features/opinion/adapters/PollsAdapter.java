/*
 * Lists polls in a RecyclerView, one PollsListItem per poll. Rows are built once in
 * onCreateViewHolder, where they also get the selection listener, and onBindViewHolder then only
 * passes the poll at each position into the reused row. The adapter holds the caller's list
 * itself, so changes to that list show up after the RecyclerView is notified.
 */
package nl.obrorex.polertiek.features.opinion.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import nl.obrorex.polertiek.features.opinion.views.PollsListItem;
import nl.obrorex.polertiek.interfaces.SelectItemListener;
import nl.obrorex.polertiek.model.poll.Poll;

public class PollsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0x1;

    private Context mContext;
    private List<Poll> mPollList;
    private final SelectItemListener<Poll> mSelectItemListener;

    public PollsAdapter(Context context, List<Poll> pollList, final SelectItemListener<Poll> selectItemListener) {
        mContext = context;
        mSelectItemListener = selectItemListener;
        mPollList = pollList;
    }

    @Override
    public int getItemCount() {
        return this.mPollList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PollViewHolder) {
            PollsListItem pollsItem = ((PollViewHolder) holder).getView();
            // Only the poll changes on rebind; the listener set at creation stays with the row.
            pollsItem.init(mPollList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PollsListItem pollItemView = new PollsListItem(parent.getContext());
        pollItemView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                )
        );

        // The listener is attached once per created row rather than on each bind; passing null
        // gives rows without a listener.
        if (mSelectItemListener != null) {
            pollItemView.setSelectItemListener(mSelectItemListener);
        }

        return new PollViewHolder(pollItemView);
    }

    public final class PollViewHolder extends RecyclerView.ViewHolder {

        public PollViewHolder(PollsListItem itemView) {
            super(itemView);
        }

        public PollsListItem getView() {
            return (PollsListItem) itemView;
        }
    }
}
