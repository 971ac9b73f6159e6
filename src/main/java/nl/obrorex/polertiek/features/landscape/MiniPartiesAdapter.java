/*
 * Feeds a list of parties into compact rows. getView builds a MiniPartyListItem in code when no
 * recycled view is offered and keeps a MiniPartyViewHolder in that view's tag. On every call it
 * clears the row, then binds the current party with the shared selection listener.
 */
package nl.obrorex.polertiek.features.landscape;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.interfaces.SelectItemListener;
import nl.obrorex.polertiek.model.kieskompas.party.Party;

public class MiniPartiesAdapter extends ArrayAdapter<Party> {

  private static final int TYPE_ITEM = 0;
  static final int ITEM_LAYOUT_RES = R.layout.view_generic_item;

  private final SelectItemListener<Party> mSelectItemListener;

  public MiniPartiesAdapter(Context context, List<Party> values, SelectItemListener<Party> listener) {
    // The resource id 0 is never inflated, because getView is overridden and creates its rows
    // itself.
    super(context, 0, values);
    this.mSelectItemListener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // With a single view type, every recycled convertView is a MiniPartyListItem carrying a holder
    // tag, so the cast in getView holds.
    return TYPE_ITEM;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MiniPartyViewHolder holder;
    if (convertView == null) {
      final Context ctx = parent.getContext();

      final MiniPartyListItem view = new MiniPartyListItem(ctx);
      view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      holder = new MiniPartyViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (MiniPartyViewHolder) convertView.getTag();
    }

    Party party = getItem(position);
    MiniPartyListItem view = holder.getView();
    // Clearing first drops the previous party from a reused row before the new one is bound.
    view.clear();
    view.init(party, mSelectItemListener);

    return view;
  }

  public final class MiniPartyViewHolder {

    MiniPartyListItem mItemView;

    public MiniPartyViewHolder(MiniPartyListItem view) {
      this.mItemView = view;
    }

    public MiniPartyListItem getView() {
      return mItemView;
    }
  }

}
