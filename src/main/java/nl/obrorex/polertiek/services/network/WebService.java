package nl.obrorex.polertiek.services.network;

import android.content.Context;
import android.text.TextUtils;

import c.b.b_2;
import c.b.c_2;

import com.f.a.u;
import com.f.a.w;
import com.f.a.y;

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

	private static final b_2 logger = c_2.a(WebService.class);
	private u client;
	private NetworkConnectivityService networkConnectivityService;

	/**
	 * Built on first use from the application context, so construction needs no context.
	 */
	private NetworkConnectivityService getNetworkConnectivityService() {
		if (this.networkConnectivityService == null) {
			this.networkConnectivityService = new NetworkConnectivityService(getContext());
		}
		return this.networkConnectivityService;
	}

	public static Observable<String> getRedirectUrl(y pResponse) {
		// Only values 300 through 399 pass. Anything else, or an empty Location, is emitted as an
		// error rather than thrown.
		if (pResponse.c() >= 300 && pResponse.c() < 400) {
			final String location = pResponse.a("Location");
			if (TextUtils.isEmpty(location)) {
				return Observable.error(new RuntimeException("no location header found! " + pResponse.f()));
			} else {
				return Observable.just(location);
			}
		} else {
			return Observable.error(new RuntimeException("didn't receive a redirect! " + pResponse.f()));
		}
	}

	/**
	 * Called once, by getClient. Subclasses may override it to configure the client differently.
	 */
	protected u createClient() {
		final u client = new u();
		client.b(20, TimeUnit.SECONDS);
		client.c(20, TimeUnit.SECONDS);
		client.a(false);
		return client;
	}

	/**
	 * Work runs on the io scheduler once subscribed. Any exception, including NetworkException,
	 * arrives as onError.
	 */
	public Observable<y> execute(final w pRequest) {
		return Observable.just(pRequest)
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<w, Observable<y>>() {
					@Override
					public Observable<y> call(final w pRequest) {
						Observable<y> observableResponse;
						try {
							observableResponse = Observable.just(executeSynchronous(pRequest));
						} catch (Exception e) {
							observableResponse = Observable.error(e);
						}
						return observableResponse;
					}
				});
	}

	public y executeSynchronous(w pRequest) throws IOException, NetworkException {
		logger.a("execute {}", pRequest);
		// Checked before sending, so no request goes out while offline or on a disallowed mobile
		// network.
		getNetworkConnectivityService().verifyConnectivity();
		return getClient().a(pRequest).a();
	}

	/**
	 * Final, so overriding createClient is the only way to change the client. The first result is
	 * cached.
	 */
	protected final u getClient() {
		if (client == null) {
			client = createClient();
		}
		return client;
	}

	protected Context getContext() {
		return ApplicationContext.get();
	}

	public w.a_2 requestBuilder() {
		return new w.a_2();
	}
}
