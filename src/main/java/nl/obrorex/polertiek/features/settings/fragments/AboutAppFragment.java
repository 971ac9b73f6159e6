/*
 * Shows the about screen inside the settings container. Each of the three logo taps opens a link
 * read from string resources, and the back button pops the screen. Two HTML labels are rendered
 * with tappable links. The annotated resource strings and views are used only after
 * super.onViewCreated has run.
 */
package nl.obrorex.polertiek.features.settings.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.fragments.BaseFragment;

public class AboutAppFragment extends BaseFragment {
    public static final String TAG = "AboutAppFragment";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindResource(R.string.settings_about_logo_kieskompas_link)
    private String mLogoKieskompasLink;
    @BindResource(R.string.settings_about_logo_bnn_link)
    private String mLogoBnnLink;
    @BindResource(R.string.settings_about_logo_obrorex_link)
    private String mLogoObrorexLink;
    @BindResource(R.string.settings_about_privacy_policy_label)
    private String mPrivacyLabel;
    @BindResource(R.string.settings_about_contact_label)
    private String mContactLabel;

    @BindView(R.id.privacyPolicy)
    private TextView        mPrivacyPolicy;

    @BindView(R.id.contactEmail)
    private TextView        mContactEmail;

    @BindClick(R.id.back)
    private void onBack() {
        // Pops the top back-stack entry of the manager that holds this fragment. SettingsFragment
        // places this screen in its child manager, so the settings list beneath it shows again.
        getFragmentManager().popBackStack();
    }

    @BindClick(R.id.kieskompas)
    private void onKieskompas() {
        // The three logo handlers differ only in which link string they pass to the inherited
        // openBrowser.
        openBrowser(mLogoKieskompasLink);
    }

    @BindClick(R.id.bnn)
    private void onBnn() {
        openBrowser(mLogoBnnLink);
    }

    @BindClick(R.id.obrorex)
    private void onObrorex() {
        openBrowser(mLogoObrorexLink);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_about_app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Make the links in the HTML labels clickable.
        mPrivacyPolicy.setText(Html.fromHtml(mPrivacyLabel));
        // Without LinkMovementMethod, the link spans built by Html.fromHtml would show but ignore
        // taps. Each TextView needs its own call, which is why the contact label gets one too.
        mPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mContactEmail.setText(Html.fromHtml(mContactLabel));
        mContactEmail.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
