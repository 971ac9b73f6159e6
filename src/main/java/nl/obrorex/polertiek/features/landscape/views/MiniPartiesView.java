/*
 * A panel that flips, through a ViewSwitcher, between a list of parties and one party's
 * description. Picking a party in the adapter's callback swaps to its description and shows the
 * back button. The back button swaps to the list again and restores the list title. setPartiesData
 * installs the adapter only once, with a disclaimer header that cannot be selected. The close
 * button container is exposed so the owner can attach its own handler.
 */
package nl.obrorex.polertiek.features.landscape.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.landscape.MiniPartiesAdapter;
import nl.obrorex.polertiek.model.kieskompas.party.Party;

@BindLayout(R.layout.view_mini_parties)
public class MiniPartiesView extends LinearLayout {

    @BindView(R.id.miniPartyTitle)
    private TextView mTitleTextView;
    @BindView(R.id.switcher)
    private ViewSwitcher mListSwitcher;
    @BindView(R.id.parties_list_view)
    private ListView mPartiesListView;
    @BindView(R.id.party_description)
    private TextView mDescriptionTextView;
    @BindResource(R.string.landscape_mini_parties_title)
    private String mPartyListTitle;
    @BindView(R.id.button_close_container)
    private FrameLayout mCloseButtonContainer;
    @BindView(R.id.backButton)
    private TextView mBackButton;


    public MiniPartiesView(Context context) {
        super(context);
        init();
    }

    public MiniPartiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniPartiesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MiniPartiesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Spork.bind(this);
        // Lets long party descriptions scroll inside the TextView itself.
        mDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    @BindClick(R.id.backButton)
    private void onBackToList() {
        // Flips only when the list is the switcher's next view, that is, while the description is
        // showing. A second tap on back therefore changes nothing.
        if (mPartiesListView.getId() == mListSwitcher.getNextView().getId()) {
            mListSwitcher.showNext();
            mTitleTextView.setText(mPartyListTitle);
            mPartiesListView.setVisibility(VISIBLE);
            mBackButton.setVisibility(GONE);
        }
    }

    public FrameLayout getCloseButton() {
        return mCloseButtonContainer;
    }

    /**
     * Always returns true. It is passed as the adapter's selection callback in setPartiesData. The
     * title and description text are set before the check, so they update even if no flip happens.
     */
    public boolean onPartySelected(Party party) {
        mTitleTextView.setText(party.getName());
        mDescriptionTextView.setText(party.getPartyDescription());

        // Flips only while the list is showing. This keeps the ViewSwitcher's two children in step
        // with the back button and list visibility.
        if (mDescriptionTextView.getId() == mListSwitcher.getNextView().getId()) {
            mListSwitcher.showNext();
            mBackButton.setVisibility(VISIBLE);
            mPartiesListView.setVisibility(GONE);
        }

        return true;
    }

    /**
     * The listener goes on the close button container, not on mBackButton. mBackButton's click is
     * already handled by onBackToList.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        getCloseButton().setOnClickListener(listener);
    }

    public void setPartiesData(List<Party> parties) {
        // Once an adapter is set, later calls are ignored, so new party lists passed afterwards do
        // not replace the first one.
        if (mPartiesListView.getAdapter() == null) {

            MiniPartiesAdapter adapter = new MiniPartiesAdapter(getContext(), parties, party -> onPartySelected(party));
            // The header is added only if none is present yet, which keeps the disclaimer from
            // appearing twice.
            boolean disclaimerHeaderAdded = mPartiesListView.getHeaderViewsCount() > 0;
            if (!disclaimerHeaderAdded) {
                TextView text = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_mini_parties_disclaimer, mPartiesListView, false);
                // The divider is set only in the same step that adds the header.
                mPartiesListView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
                // The disclaimer header is not selectable
                mPartiesListView.addHeaderView(text, null, false);
            }

            mPartiesListView.setAdapter(adapter);
        }
    }
}
