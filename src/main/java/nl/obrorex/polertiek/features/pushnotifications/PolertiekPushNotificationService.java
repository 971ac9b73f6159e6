/*
 * Builds the notification for each incoming push. From Lollipop on it is made here with the app
 * label, the push message, the icons and the accent colour. Earlier versions take the base class's
 * notification and only add auto-cancel. Each notification opens its activity through a
 * PendingIntent keyed by the push's notification identifier.
 */
package nl.obrorex.polertiek.features.pushnotifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import nl.obrorex.polertiek.R;
import nl.obrorex.services.PushIntentService;
import nl.obrorex.services.PushNotificationIntent;

public class PolertiekPushNotificationService extends PushIntentService {

	private static final String TAG = "PolertiekPushService"; 

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Notification createModernNotification(PushNotificationIntent lastIntent, PendingIntent intent) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			final String message = lastIntent.getMessage();
			if( message != null ) {
				Notification.Builder notificationBuilder = new Notification.Builder(this)
						.setContentTitle( getString(getApplicationInfo().labelRes) )
						.setContentText(message)
						.setContentIntent( intent )
						.setSmallIcon( R.drawable.ic_stat_polertiek )
						.setLargeIcon( BitmapFactory.decodeResource( getResources(), R.drawable.ic_notification_big))
						.setColor( getResources().getColor(R.color.pink100) )
						.setAutoCancel(true);
				return notificationBuilder.build();
			}
		}

		return null;
	}

	@Override
	protected Notification createNotification(PushNotificationIntent lastIntent, PendingIntent intent) {
		Notification notif;
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			notif = super.createNotification(lastIntent, intent);
			// The base notification is extended with auto-cancel so that a tap removes it, just as
			// setAutoCancel does on the newer path.
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			// This can be null when the message is null.
			notif = createModernNotification(lastIntent, intent);
		}
		return notif;
	}
	
	@Override
	protected PendingIntent createNotificationPendingIntent(PushNotificationIntent pushNotificationIntent, Intent intent){
		// setFlags replaces any flags the intent already had, so only single-top stays.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The notification identifier as request code keeps each push's PendingIntent, with its
		// own extras, apart from the others, so taps on an older notification still work.
		return PendingIntent.getActivity(this, pushNotificationIntent.getNotificationIdentifier(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	

}
