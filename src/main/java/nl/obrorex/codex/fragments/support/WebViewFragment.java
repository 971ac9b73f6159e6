/*
 * Shows a WebView configured from the fragment's argument Bundle and reports lifecycle and
 * page-loading events to a listener. onCreate reads the arguments and builds a cancellable
 * progress dialog, then fires ON_CREATE. onCreateView inflates the layout, finds the WebView,
 * applies the settings and loads the url. The inner WebClient shows the dialog when a page starts
 * and hides it when the page finishes, forwarding each callback to the WebViewListener if one is
 * set and dispatching an Event. When filtering is on, navigation outside the starting url's prefix
 * is handed to another activity through ACTION_VIEW.
 */
package nl.obrorex.codex.fragments.support;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.obrorex.codex.Resources;
import nl.obrorex.codex.reflect.ReflectionUtils;

public class WebViewFragment extends Fragment {

	/**
	 * The data argument is the url for page events, the ProgressDialog for
	 * PROGRESS_DIALOG_CANCELLED, and null for ON_CREATE and ON_DESTROY.
	 */
	public interface OnEventListener {
		void onEvent(WebViewFragment webViewFragment, Event event, Object data);
	}

	/**
	 * When true and url is set, shouldOverrideUrlLoading opens links that do not start with url
	 * outside the WebView.
	 */
	private boolean urlFilterEnabled = true;

	private int layoutResId = Resources.Layout.fragment_web_view;
	private boolean transparentBackground = false;
	private boolean javaScriptEnabled = true;
	private String url;
	private OnEventListener eventListener;
	private WebView webView;
	/**
	 * WebClient calls this only when it is non-null, before dispatching the matching Event.
	 */
	private WebViewListener listener;
	private ProgressDialog progressDialog;

	public enum Event {
		ON_CREATE,
		ON_DESTROY,
		ON_PAGE_STARTED,
		ON_PAGE_FINISHED,
		ON_PAGE_ERROR,
		PROGRESS_DIALOG_CANCELLED
	}

	/**
	 * These keys name the entries onCreate reads from the arguments; a missing key leaves the
	 * field's default in place.
	 */
	public static class ArgumentKeys {
		public static String KEY_URL = "URL";
		public static String KEY_URL_FILTER = "URL_FILTER";
		public static String KEY_LAYOUT_RESOURCE_ID = "LAYOUT_RESOURCE_ID";
		public static String KEY_HAS_TRANSPARENT_BACKGROUND = "HAS_TRANSPARENT_BACKGROUND";
		public static String KEY_EVENT_LISTENER_CLASS_NAME = "EVENT_LISTENER_CLASS_NAME";
		public static String KEY_JAVASCRIPT = "JAVASCRIPT";
	}

	/**
	 * setLayerType only exists from Honeycomb on, so makeTransparent calls this only after
	 * checking SDK_INT.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void useSoftwareLayer(WebView webView) {
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	private static void makeTransparent(WebView webView) {
		webView.setBackgroundColor(Color.TRANSPARENT);
		if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			useSoftwareLayer(webView);
		}
	}

	private void dispatchEvent(Event event) {
		dispatchEvent(event, null);
	}

	private void dispatchEvent(Event event, Object data) {
		if( eventListener != null ) eventListener.onEvent(this, event, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if( arguments != null ) {
			// Checking containsKey keeps the existing url when the key is absent, instead of
			// overwriting it with null.
			url = arguments.containsKey(ArgumentKeys.KEY_URL) ? arguments.getString(ArgumentKeys.KEY_URL) : url;
			layoutResId = arguments.getInt(ArgumentKeys.KEY_LAYOUT_RESOURCE_ID, layoutResId);
			transparentBackground = arguments.getBoolean(ArgumentKeys.KEY_HAS_TRANSPARENT_BACKGROUND, transparentBackground);
			urlFilterEnabled = arguments.getBoolean(ArgumentKeys.KEY_URL_FILTER, urlFilterEnabled);
			javaScriptEnabled = arguments.getBoolean(ArgumentKeys.KEY_JAVASCRIPT, javaScriptEnabled);

			if( arguments.containsKey(ArgumentKeys.KEY_EVENT_LISTENER_CLASS_NAME) ) {
				String className = arguments.getString(ArgumentKeys.KEY_EVENT_LISTENER_CLASS_NAME);
				// The Bundle carries only a class name, so the listener object is built from it
				// here; the named class has to implement OnEventListener.
				eventListener = ReflectionUtils.createNamed(OnEventListener.class, className);
			}
		}

		super.onCreate(savedInstanceState);

		// The dialog is created here because onCreateView's page callbacks and onDestroy both use
		// it without a null check.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(Resources.String.webview_fragment_loading));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) { dispatchEvent(Event.PROGRESS_DIALOG_CANCELLED, progressDialog); }
		});

		dispatchEvent(Event.ON_CREATE);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		View v = inflater.inflate(layoutResId, container, false);
		webView = v.findViewById(Resources.Id.webview);

		// A layout supplied through KEY_LAYOUT_RESOURCE_ID must still contain a WebView with this
		// id.
		if( webView == null ) {
			throw new RuntimeException("WebViewFragment layout does not contain a WebView with id \"webview\"");
		}

		if( transparentBackground ) makeTransparent(webView);

		webView.setWebViewClient(new WebClient());
		webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);

		// With no url the WebView stays blank until something else loads a page into it.
		if( this.url != null ) {
			webView.loadUrl(this.url);
		}
		return v;
	}

	@Override
	public void onDestroy() {
		// dismiss, not hide, is used here because the dialog lives for the whole fragment and ends
		// with it.
		progressDialog.dismiss();
		dispatchEvent(Event.ON_DESTROY);
		super.onDestroy();
	}

	class WebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// hide keeps the dialog so the next onPageStarted can show it again.
			progressDialog.hide();
			if( listener != null ) listener.onPageFinished(view, url);
			dispatchEvent(Event.ON_PAGE_FINISHED, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressDialog.show();
			if( listener != null ) listener.onPageStarted(view, url, favicon);
			dispatchEvent(Event.ON_PAGE_STARTED, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if( listener != null ) listener.onReceivedError(view, errorCode, description, failingUrl);
			dispatchEvent(Event.ON_PAGE_ERROR, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link whose text begins with the starting url loads in place; any other link goes
			// to startActivity. With filtering off or no url set, every link loads in place.
			if( urlFilterEnabled && WebViewFragment.this.url != null && !url.startsWith(WebViewFragment.this.url) ) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			// Both branches handle the navigation themselves, so true tells the WebView not to
			// load the url on its own.
			return true;
		}
	}

	/**
	 * Although it is marked deprecated, WebClient still calls every method of this interface when
	 * listener is set.
	 */
	@Deprecated()
	public interface WebViewListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);
		void onPageFinished(WebView view, String url);
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}

}
