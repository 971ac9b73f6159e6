/*
 * Callbacks that CertificateView fires from its landscape, again and share buttons.
 */
package nl.obrorex.polertiek.features.questions.interfaces;

public interface OnCertificateViewInterface {
    void onLandScape();

    void onRepeat();

    void onShare();
}
