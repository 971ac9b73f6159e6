/*
 * Exercises WebViewFragment inside a bare FragmentActivity. The URL argument must be the WebView's
 * first load, and the client's page-start callback must show a progress dialog with the loading
 * text. The client must keep a link on the start URL inside the WebView and send a link to another
 * host to the browser as an ACTION_VIEW intent.
 */
package nl.obrorex.codex.fragments.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.obrorex.polertiek.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewFragmentTest {

    /** The URL loads in the WebView with a loading dialog; links off the start URL go to the browser. */
    @Test
    public void showsUrlAndSendsOtherLinksOut() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the activity before setup() runs onCreate, so the activity is
        // created under the app theme.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        String url = "http://127.0.0.1/media/about.html";
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(WebViewFragment.ArgumentKeys.KEY_URL, url);
        fragment.setArguments(arguments);
        // commitNow adds the fragment synchronously, so its view exists for the lookup that
        // follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WebView webView = (WebView) fragment.getView().findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The shadow WebView records loaded URLs without running the client, so onPageStarted is
        // called by hand to bring up the dialog.
        client.onPageStarted(webView, url, null);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.webview_fragment_loading), shadowOf(dialog).getMessage().toString());

        // The start URL with a fragment appended is handled in place: true is returned and the
        // WebView's last load becomes that URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, url + "#part"));
        assertEquals(url + "#part", shadowOf(webView).getLastLoadedUrl());
        // A URL on another host also returns true, but the result is a started activity for the
        // browser.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
    }
}
