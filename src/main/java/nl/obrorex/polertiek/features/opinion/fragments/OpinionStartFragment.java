/*
 * Shows the start page of the opinion section and hands off to its parent OpinionFragment. When
 * its view is created it fills the title image, heading, body and button text from the bound
 * string resources. Pressing the start button opens the polls overview and clears the stored flag,
 * so later visits skip this page. The parent calls updateVegetables on refresh.
 */
package nl.obrorex.polertiek.features.opinion.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.poll.PollStorage;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.utils.Vegetables;
import nl.obrorex.polertiek.views.AppTitleView;

public class OpinionStartFragment extends BaseFragment {
    public final static String TAG = "OpinionStartFragment";
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @BindResource(R.string.screen_title_reviews)
    private String mScreenTitle;

    @BindResource(R.string.poll_start_page_button_text)
    private String mButtonStartText;

    @BindResource(R.string.opinion_explanation)
    private String mOpinionExplanationText;

    @BindResource(R.string.poll_start_page_title)
    private String mTitleText;

    @BindView(R.id.appTitleView)
    private AppTitleView mAppTitleView;

    @BindView(R.id.buttonStart)
    private TextView mButtonStart;

    @BindView(R.id.bodyText)
    private TextView mBodyText;

    @BindView(R.id.broccoli)
    private ImageView mBroccoli;

    @BindComponent(PollStorageImpl.class)
    PollStorage mPollStorage;

    @BindView(R.id.title)
    private TextView mTitle;

    /**
     * Only valid while this fragment is a child of OpinionFragment; any other parent gives a
     * ClassCastException.
     */
    private OpinionFragment getParent() {
        return ((OpinionFragment) getParentFragment());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_kieskompas_start;
    }

    @BindClick(R.id.buttonStart)
    private void onStartClick() {
        // The overview is opened with the back-stack choice set to true, and only then is the flag
        // cleared so addInitialFragment goes straight to the overview next time.
        getParent().showPollsOverview(true);
        mPollStorage.setShowOpinionStartPage(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppTitleView.setTitleImageView(R.drawable.title_mening);

        mButtonStart.setText(mButtonStartText);
        mTitle.setText(mTitleText);
        mBodyText.setText(mOpinionExplanationText);
    }

    /**
     * Reads the broccoli setting on each call, so a refresh from the parent shows a changed
     * setting on the image.
     */
    public void updateVegetables(){
        Vegetables.update(mBroccoli, this.mSettingsStorage.isBroccoliEnabled());
    }
}
