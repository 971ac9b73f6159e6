/*
 * Reports whether the device has a usable data connection through the Android ConnectivityManager
 * and turns a missing one into a NetworkException with a localized message. Wi-Fi always counts as
 * usable. Any other connected network counts only while the mobile flag is true, which it is by
 * default until setAllowMobileNetwork changes it.
 */
package nl.obrorex.polertiek.services.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.exceptions.NetworkException;

public class NetworkConnectivityService {

	protected ConnectivityManager connectivityManager;

	protected Context context;

	protected WifiManager wifiManager;
	private boolean mAllowMobileNetwork = true;

	public NetworkConnectivityService(final Context context) {
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.context = context;
	}

	private boolean isConnected(int networkType) {
		NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(networkType);
		// getNetworkInfo can return null when the device has no network of that type, and that
		// case counts as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public boolean isConnected() {
		final NetworkInfo activeInternet = this.connectivityManager.getActiveNetworkInfo();
		return activeInternet != null && activeInternet.isConnected();
	}

	/**
	 * Takes into account that mobile traffic can be allowed or not.
	 */
	public boolean isConnectedToValidNetwork() {
		// && binds tighter than ||, so this reads: Wi-Fi connected, or (active network connected
		// and mobile allowed).
		return this.isWifiConnected() || this.isConnected() && this.mAllowMobileNetwork;
	}

	public boolean isWifiConnected() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	public void setAllowMobileNetwork(final boolean allow) {
		this.mAllowMobileNetwork = allow;
	}

	public void verifyConnectivity() throws NetworkException {
		// The order of checks picks the message: with no active connection at all the connection
		// error wins, and the Wi-Fi error applies only when connected, not on Wi-Fi, and mobile is
		// disallowed.
		if (!isConnected()) {
			throw new NetworkException(context.getString(R.string.error_connection_msg));
		} else if (!isWifiConnected() && !mAllowMobileNetwork) {
			throw new NetworkException(context.getString(R.string.error_wifi_msg));
		}
	}
}
