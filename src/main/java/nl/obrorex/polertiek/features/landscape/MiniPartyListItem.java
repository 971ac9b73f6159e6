/*
 * Shows one party's name in a row and reports clicks on it. The constructor binds the annotated
 * layout and views, and init stores the party and attaches a click listener. clear resets the
 * party and the title, so a reused row starts empty until init runs again.
 */
package nl.obrorex.polertiek.features.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.interfaces.SelectItemListener;
import nl.obrorex.polertiek.model.kieskompas.party.Party;

@BindLayout(R.layout.view_generic_item)
public class MiniPartyListItem extends FrameLayout {

  @BindView(R.id.listItemTitle)
  private TextView listItemTitle;

  @BindView(R.id.listItemIndicator)
  private TextView listItemIndicator;

  @BindView(R.id.item)
  private LinearLayout mItem;

  /**
   * Read when a click happens rather than when the listener is attached, so a click reports
   * whichever party init set last.
   */
  private Party mParty;

  public MiniPartyListItem(Context context) {
    this(context, null);
  }

  public MiniPartyListItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MiniPartyListItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Load layout
    Spork.bind(this);
  }

  /**
   * Called before init on each reuse; while mParty is null, the check in the click listener skips
   * the callback.
   */
  public void clear() {
    mParty = null;
    listItemTitle.setText(null);
  }

  public void init(Party party, SelectItemListener<Party> selectItemListener) {
    mParty = party;

    setSelectItemListener(selectItemListener);
    listItemTitle.setText(mParty.getName());
  }

  /**
   * Each call replaces the row's previous click listener, so only the latest listener receives
   * selections.
   */
  public void setSelectItemListener(final SelectItemListener<Party> listener) {
    mItem.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.i("MiniParty", "Selected " + mParty.getName());
        // A null listener is accepted and simply makes clicks do nothing beyond logging.
        if (listener != null && mParty != null) {
          listener.onSelect(mParty);
        }
      }
    });
  }
}
