/*
 * Ties the library push receiver to PolertiekPushNotificationService by passing that service class
 * to the base constructor.
 */
package nl.obrorex.polertiek.features.pushnotifications;

import nl.obrorex.services.PushBroadcastReceiver;

public class PushNotificationsReceiver extends PushBroadcastReceiver {

	private static final String TAG = "PushNotReceiver"; 

	public PushNotificationsReceiver() {
		super( PolertiekPushNotificationService.class );
	}

}
