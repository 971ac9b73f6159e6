/*
 * Runs OkHttp requests, either blocking or as an RxJava Observable on the io scheduler, after
 * first checking connectivity. The OkHttp client and the connectivity service are built lazily on
 * first use and then kept on the instance. Redirects are not followed, so 3xx responses reach the
 * caller, and getRedirectUrl turns such a response into its Location value.
 */
package nl.obrorex.polertiek.services.network;

import android.content.Context;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.github.norvitra.annotations.ComponentScope;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.exceptions.NetworkException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ComponentScope(ComponentScope.Scope.SINGLETON)
public class WebService {

	private static final Logger logger = LoggerFactory.getLogger(WebService.class);
	private OkHttpClient client;
	private NetworkConnectivityService networkConnectivityService;

	private NetworkConnectivityService getNetworkConnectivityService() {
		if (this.networkConnectivityService == null) {
			this.networkConnectivityService = new NetworkConnectivityService(getContext());
		}
		return this.networkConnectivityService;
	}

	public static Observable<String> getRedirectUrl(Response pResponse) {
		// The range is 300 to 399 inclusive: a 302 carrying a Location header emits that header,
		// while a 200 emits an error listing the headers.
		if (pResponse.code() >= 300 && pResponse.code() < 400) {
			final String location = pResponse.header("Location");
			// TextUtils.isEmpty treats both a missing (null) and an empty header as absent.
			if (TextUtils.isEmpty(location)) {
				return Observable.error(new RuntimeException("no location header found! " + pResponse.headers()));
			} else {
				return Observable.just(location);
			}
		} else {
			return Observable.error(new RuntimeException("didn't receive a redirect! " + pResponse.headers()));
		}
	}

	/**
	 * Called once per instance through getClient. Read and write timeouts are 20 seconds, and the
	 * connect timeout stays at OkHttp's default.
	 */
	protected OkHttpClient createClient() {
		final OkHttpClient client = new OkHttpClient();
		client.setReadTimeout(20, TimeUnit.SECONDS);
		client.setWriteTimeout(20, TimeUnit.SECONDS);
		// Without this, OkHttp would follow a 3xx itself and getRedirectUrl would never see the
		// redirect response.
		client.setFollowRedirects(false);
		return client;
	}

	public Observable<Response> execute(final Request pRequest) {
		// subscribeOn(io) makes the blocking executeSynchronous run off the caller's thread. Its
		// IOException or NetworkException is delivered as onError instead of being thrown.
		return Observable.just(pRequest)
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<Request, Observable<Response>>() {
					@Override
					public Observable<Response> call(final Request pRequest) {
						Observable<Response> observableResponse;
						try {
							observableResponse = Observable.just(executeSynchronous(pRequest));
						} catch (Exception e) {
							observableResponse = Observable.error(e);
						}
						return observableResponse;
					}
				});
	}

	public Response executeSynchronous(Request pRequest) throws IOException, NetworkException {
		logger.debug("execute {}", pRequest);
		// Throws before any call is built, so no request leaves the device while offline, or on
		// mobile data when mobile is disallowed.
		getNetworkConnectivityService().verifyConnectivity();
		return getClient().newCall(pRequest).execute();
	}

	protected final OkHttpClient getClient() {
		if (client == null) {
			client = createClient();
		}
		return client;
	}

	/**
	 * Protected so a subclass can supply another Context; the connectivity service is built from
	 * it only once.
	 */
	protected Context getContext() {
		return ApplicationContext.get();
	}

	public Request.Builder requestBuilder() {
		return new Request.Builder();
	}
}
