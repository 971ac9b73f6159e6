package nl.obrorex.polertiek.features.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.interfaces.RefreshablePage;

/**
 * Hosts the settings screens in its own child fragment manager, all in R.id.content_frame. The
 * list is the first entry, and the about and explanation screens are added over it.
 */
public class SettingsFragment extends BaseFragment implements RefreshablePage {
    public static final String TAG = "SettingsFragment";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Tagged with SettingsFragmentList.TAG so onRefresh can look the list up again.
     */
    public void addInitialFragment() {
        // Add child fragment
        addFragmentToStack(new SettingsFragmentList(), getChildFragmentManager(), R.id.content_frame, SettingsFragmentList.TAG, false, true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view keeps the list (and any screen over it) that the child manager restored.
        if (getChildFragmentManager().findFragmentByTag(SettingsFragmentList.TAG) == null) {
            addInitialFragment();
        }
    }

    @Override
    public void onRefresh() {
        // Update vegetables.
        Fragment frag = getChildFragmentManager().findFragmentByTag(SettingsFragmentList.TAG);
        // Before onViewCreated has added the list there is nothing to find, and the refresh is
        // skipped; so is a list without a view (kept on the back stack under another screen, or
        // not yet made again after a restore), whose fields are bound only with its view.
        if (frag != null && frag.getView() != null) {
            SettingsFragmentList settings = (SettingsFragmentList) frag;
            settings.updateVegetables();
        }
    }

    public void showAboutAppScreen() {
        addFragmentToStack(new AboutAppFragment(), getChildFragmentManager(), R.id.content_frame, AboutAppFragment.TAG, true, true);
    }

    /**
     * Shows either explanation, not only the opinion one. explanationType goes through the
     * arguments bundle and is read back in ExplanationFragment.onCreate.
     */
    public void showExplainOpinionScreen(int explanationType) {
        ExplanationFragment explainFragment = new ExplanationFragment();
        Bundle argBundle = new Bundle();
        argBundle.putInt(ExplanationFragment.Arguments.EXPLANATION, explanationType);
        explainFragment.setArguments(argBundle);
        addFragmentToStack(explainFragment, getChildFragmentManager(), R.id.content_frame, ExplanationFragment.TAG, true, true);
    }
}
