/*
 * Shows one of two explanation texts, opinion or kieskompas, chosen by an int in the fragment
 * arguments. onCreate reads that type, and onViewCreated, which runs after it, fills the title and
 * body from bound string resources. The back button pops this screen off the manager that holds
 * it.
 */
package nl.obrorex.polertiek.features.settings.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.fragments.OpinionFragment;
import nl.obrorex.polertiek.fragments.BaseFragment;

public class ExplanationFragment extends BaseFragment {
    public final static String TAG = "ExplanationFragment";
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindView(R.id.title)
    private TextView        mTitle;
    @BindView(R.id.bodyText)
    private TextView        mBodyText;

    /**
     * Stays at the opinion text only when the fragment has no arguments bundle at all.
     */
    private int             mExplanationType = EXPLANATION_OPINION;

    @BindResource(R.string.poll_start_page_title)
    private String          mTitleTextOpinion;
    @BindResource(R.string.kieskompas_start_page_title)
    private String          mTitleTextKieskompas;

    @BindResource(R.string.opinion_explanation)
    private String          mOpinionExplanationText;
    @BindResource(R.string.kieskompas_explanation)
    private String          mKieskompasExplanationText;

    private OpinionFragment getParent() {
        return (OpinionFragment) getParentFragment();
    }

    @BindClick(R.id.back)
    private void onBack() {
        getFragmentManager().popBackStack();
    }

    public static final class Arguments {
        public static final String EXPLANATION = "EXPLANATION";
    }

    /**
     * These are the values expected under Arguments.EXPLANATION. SettingsFragmentList passes one
     * of them through SettingsFragment.showExplainOpinionScreen, which stores it in the argument
     * bundle.
     */
    public final static int EXPLANATION_OPINION = 1;
    public final static int EXPLANATION_KIESKOMPAS = 2;

    private void show() {
        // Any other value, such as 0, matches no case and leaves both views unchanged.
        switch (mExplanationType) {
            case EXPLANATION_OPINION:
                mTitle.setText(mTitleTextOpinion);
                mBodyText.setText(mOpinionExplanationText);
                break;
            case EXPLANATION_KIESKOMPAS:
                mTitle.setText(mTitleTextKieskompas);
                mBodyText.setText(mKieskompasExplanationText);
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_explain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            // Bundle.getInt returns 0 when the key is missing, which overrides the default and
            // makes show() change nothing. With EXPLANATION_KIESKOMPAS (2) stored, show() picks
            // the kieskompas title and text.
            mExplanationType = args.getInt(Arguments.EXPLANATION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // By now onCreate has already set mExplanationType, so the type read from the arguments
        // decides what is shown.
        show();
    }
}
