/*
 * Shows a certificate image and forwards its three buttons (again, landscape and share) to an
 * OnCertificateViewInterface. The constructor binds the layout, the image view and the click
 * handlers. Clicks are ignored until setListener supplies a callback, and setCertificate loads the
 * image from a Uri.
 */
package nl.obrorex.polertiek.features.questions.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.interfaces.OnCertificateViewInterface;

@BindLayout(R.layout.view_certificate)
public class CertificateView extends FrameLayout {

    @BindView(R.id.certificate_imageView)
    private ImageView mCertificateImageView;

    private OnCertificateViewInterface mCallback;

    public CertificateView(Context context) {
        this(context, null);
    }

    public CertificateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertificateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Binding here injects mCertificateImageView and wires the three click handlers.
        Spork.bind(this);
    }

    @BindClick(R.id.button_again)
    private void onAgain() {
        if (mCallback != null) {
            mCallback.onRepeat();
        }
    }

    @BindClick(R.id.button_landscape)
    private void onLandScape() {
        if (mCallback != null) {
            mCallback.onLandScape();
        }
    }

    @BindClick(R.id.button_share)
    private void onShare() {
        if (mCallback != null) {
            mCallback.onShare();
        }
    }

    /**
     * Picasso loads the Uri asynchronously and sets the image on the view when it is ready.
     */
    public void setCertificate(Uri uri) {
        Picasso.with(getContext())
            .load(uri)
            .into(mCertificateImageView);
    }

    /**
     * Only one listener is held; passing null turns every button into a no-op.
     */
    public void setListener(OnCertificateViewInterface listener) {
        mCallback = listener;
    }
}
