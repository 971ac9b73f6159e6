/*
 * Shows the completion certificate. On view creation it records the certificate completion type,
 * picks one saved certificate at random, resolves the URI of its downloaded file and hands it to
 * CertificateView. The chosen media id is kept for building the share URL. The view calls back for
 * share, landscape and repeat. Repeat asks for confirmation and then clears the stored progress
 * and restarts the parent flow.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import java.util.List;
import java.util.Random;

import nl.obrorex.codex.utils.share.ShareUtils;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.questions.interfaces.OnCertificateViewInterface;
import nl.obrorex.polertiek.features.questions.views.CertificateView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaStorage;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;

public class CertificateFragment extends BaseFragment implements OnCertificateViewInterface {
    public static final String TAG = "CertificateFragment";

    public static final String KEY_AVAILABLE_CERTIFICATES_JSON = "key_certificates_items";

    private static final String COM_SCORE_EVENT = "kieskompas.oorkonde.pagina";

    @BindView(R.id.certificateView) private CertificateView mCertificateView;
    @BindResource(R.string.share_message) private String mShareMessage;
    @BindResource(R.string.share_url) private String mShareUrl;
    @BindComponent(KieskompasStorageImpl.class) private KieskompasStorage mKieskompasStorage;
    @BindComponent(StatementStorageImpl.class)
    private StatementStorage mStatementStorage;
    @BindComponent(MediaStorageImpl.class) private MediaStorage mMediaStorage;

    /**
     * Holds the media id of the shown certificate. It stays at the int default 0 when no
     * certificate was available, and getShareUrl then formats 0.
     */
    private int mRandomCertificateId;


    private void addCertificate(){
        List<Media> availableCertificates = mMediaStorage.getSavedAvailableMedia(KEY_AVAILABLE_CERTIFICATES_JSON);
        // A null or empty list leaves the certificate view unset.
        if(availableCertificates != null && !availableCertificates.isEmpty()) {
            int size = availableCertificates.size();
            Random randomGenerator = new Random();
            // nextInt(size) yields an index from 0 to size-1. With three certificates, for
            // example, it picks index 0, 1 or 2.
            int randomCertificateNumber = randomGenerator.nextInt(size);

            mRandomCertificateId = availableCertificates.get(randomCertificateNumber).getMediaId();
            Media randomCertificate = availableCertificates.get(randomCertificateNumber);

            // The media's download id is resolved through the DownloadManager held statically by
            // MainActivity.
            Uri uri = MainActivity.mDownloadManager.getUriForDownloadedFile(randomCertificate.getMediaDownloadId());
            mCertificateView.setCertificate(uri);
        }
    }

    private KieskompasFragment getParent() { return (KieskompasFragment) getParentFragment(); }

    @Override
    protected int getLayoutResourceId() { return R.layout.fragment_certificate; }

    @Override
    public void onLandScape() {
        // Switches the main pager to page index 2, but only when a pager is present.
        if (getMainViewPager() != null)
            getMainViewPager().setCurrentItem(2);
    }

    /**
     * String.format fills the id into the placeholder of the share_url resource string.
     */
    public String getShareUrl(int id) { return String.format(mShareUrl, id); }

    @Override
    public void onShare() {
        String shareSubject = getResources().getString(R.string.social_invite_subject);
        ShareUtils.share(getContext(), shareSubject, getShareUrl(mRandomCertificateId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recorded as SHOW_CERT each time this view is created.
        mKieskompasStorage.setKieskompasCompleteType(KieskompasStorageImpl.SHOW_CERT);
        mCertificateView.setListener(this);
        mComScore.sendEvent(COM_SCORE_EVENT);
        addCertificate();

        // Audio plays only when it is enabled and the main pager is currently on page index 1.
        if (mSettingsStorage.isAudioEnabled() && getMainViewPager().getCurrentItem() == 1)
            playAudio(R.raw.fluit_audio);
    }

    @Override
    public void onRepeat() {
        AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.repeat_kk_alert_title)
                .setMessage(getString(R.string.repeat_kk_alert_msg))
                .setPositiveButton(R.string.repeat_kk_yes, (dialog1, which) -> repeatKK())
                .setNegativeButton(R.string.repeat_kk_no, null)
                .show();
        // The buttons are looked up after show(), because the dialog builds its views when it is
        // shown. button1 is the positive button and button2 is the negative one.
        Button buttonOk = dialog.findViewById(android.R.id.button1);
        buttonOk.setTextSize(12);
        Button buttonNo = dialog.findViewById(android.R.id.button2);
        // The cast assumes the button bar lays out its buttons in a LinearLayout. The 30 is a
        // right margin in pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonNo.getLayoutParams();
        layoutParams.rightMargin = 30;
        buttonNo.setLayoutParams(layoutParams);
        buttonNo.setTextSize(12);
    }

    private void repeatKK() {
        // Both storages are cleared before the parent re-adds its initial fragment and the
        // activity refreshes progress.
        mKieskompasStorage.clearAll();
        mStatementStorage.clear();
        getParent().addInitialFragment();
        getMainActivity().updateKieskompasProgress();
        resetPlayer();
    }
}
