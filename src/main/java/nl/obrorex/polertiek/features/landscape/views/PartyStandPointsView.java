/*
 * Shows a party's stand points as one line of text in the view bound from its layout. Each
 * constructor calls init, so the annotated text view is bound however the view is created, and
 * setStandPoints can then be called with the list to show.
 */
package nl.obrorex.polertiek.features.landscape.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;

@BindLayout(R.layout.view_party_stand_points)
public class PartyStandPointsView extends RelativeLayout {

    @BindView(R.id.stand_points_textView)
    private TextView mStandPointsTextView;

    public PartyStandPointsView(Context context) {
        super(context);
        init();
    }

    public PartyStandPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PartyStandPointsView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PartyStandPointsView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Spork.bind(this);
    }

    /**
     * Appends each point followed by a space and sets the text after every append, so the last
     * pass leaves all points joined, e.g. ["A", "B"] gives "A B ". An empty list leaves the
     * earlier text in place, and a null list throws a NullPointerException in the for-each.
     */
    public void setStandPoints(List<String> standPoints) {

        StringBuilder constructCompleteStandPointString = new StringBuilder();
        for (String standPoint : standPoints) {
            constructCompleteStandPointString.append(standPoint + " ");

            mStandPointsTextView.setText(constructCompleteStandPointString);

        }

    }
}
