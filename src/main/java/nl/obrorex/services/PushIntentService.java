package nl.obrorex.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Handles incoming messages received by the Google Cloud Messaging (GCM) service.
 */
public class PushIntentService extends IntentService
{
	private static final org.slf4j.Logger sLogger = org.slf4j.LoggerFactory.getLogger(PushIntentService.class);

	
	/**
	 * At most 8 ids are remembered; a ninth distinct id evicts the oldest. Static, so all intents
	 * handled in this process share the memory.
	 */
	private static final int sRecentMessageLimit = 8;
	private static final Deque<String> sRecentMessageIds = new LinkedBlockingDeque<String>();
	

	/**
	 * Constructor.
	 */
	public PushIntentService()
	{
		super("GcmIntentService");
	}


	/**
	 * Plays the ringtone for notifications.
	 * <p>
	 * This is used when a notification does not specify a source for the
	 * sound file to play.
	 */
	private void playDefaultNotificationSound()
	{
		if (!playNotificationSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)))
			sLogger.error("failed to play default notification sound");
	}
	

	/**
	 * Plays the sound associated with a push notification.
	 * 
	 * @param sound Resource uri for the sound file.
	 * @return Boolean value indicating success state.
	 */
	private boolean playNotificationSound(Uri sound)
	{
		boolean result = true;
		MediaPlayer mp = new MediaPlayer();

		try
		{					
			mp.setDataSource(this, sound);
			
			AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			// With notification volume at 0 nothing plays, yet the method still returns true, so
			// no fallback to the default sound happens.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) 
			{
			    mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			    mp.setLooping(false);
			    mp.prepare();
			    mp.start();					
			}
			else
				mp.release();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			mp.release();
			// Only an exception yields false, which makes processNotificationSound fall back to
			// the default sound.
			result = false;
		}			

		return result;
	}	
	
	
	/**
	 * Creates an activity launch intent (if possible) and notifies the system using
	 * the launch intent attached to a new notification.
	 * 
	 * @param intent The push notification intent to process (parsed from the push message received).
	 */
	private void processNotificationForLaunchIntent(PushNotificationIntent intent)
	{
		// Create an activity launch intent from the received the notification intent.
		
		Intent launchIntent = createLaunchIntent(intent);
		// Without a launchable activity no notification is posted at all.
		if (launchIntent == null)
			return;

		// Create a new notification for the received notification intent and the launch intent.

		Notification notification = createNotification(intent, createNotificationPendingIntent(intent, launchIntent));
		if (notification != null)
		{
		    NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    // The per-intent identifier keeps each push as a separate notification instead of
		    // replacing the previous one.
		    manager.notify(intent.getNotificationIdentifier(), notification);
		}
	}

	
	/**
	 * Plays the notification sound if specified in the notification intent.
	 * 
	 * @param intent The intent to process (parsed from the push message received).
	 */
	private void processNotificationSound(PushNotificationIntent intent)
	{
		String sound = intent.getSound();

		if ("default".equals(sound))
			playDefaultNotificationSound();
		else if (sound != null && !playNotificationSound(Uri.parse(String.format("android.resource://%s/raw/%s", getPackageName(), sound))))
			playDefaultNotificationSound();
	}
	

	/**
	 * Creates the intent for launching an activity in this application.
	 * 
	 * @param intent The intent to process (parsed from the push message received).
	 * @return Activity launch intent or <code>null</code>.
	 */
	protected Intent createLaunchIntent(PushNotificationIntent intent)
	{
		String packageName = getPackageName();
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);

		// The application may have no launchable activity.
		if (launchIntent == null)
			return null;

		// The action is replaced with the notification action so the launched activity can
		// recognize it, and the push extras are carried over.
		launchIntent.setAction(intent.getAction());
		
		if (intent.getExtras() != null)
			launchIntent.putExtras(intent.getExtras());
		
		return launchIntent;
	}
	
	
	/**
	 * Creates a notification based on the push notification and the activity launch intent.
	 * 
	 * @param intent The intent to process (parsed from the push message received).
	 * @param pendingIntent Pending intent for starting the launch intent.
	 */
	@SuppressWarnings("deprecation")
	protected Notification createNotification(PushNotificationIntent intent, PendingIntent pendingIntent)
	{		
		String message = intent.getMessage();
		Notification notification = null;
		
		// Messages without a "message" extra get no notification, and the caller then posts
		// nothing.
		if (message != null)
		{
			int iconResource = getApplicationInfo().icon;
			String messageTitle = getString(getApplicationInfo().labelRes);
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				notification = new Notification(iconResource, message, System.currentTimeMillis());
				notification.contentIntent = pendingIntent;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			}
			else
			{
				Notification.Builder notificationBuilder = new Notification.Builder(this);
				notification = notificationBuilder.setContentTitle(messageTitle).setContentText(message)
						.setContentIntent(pendingIntent).setSmallIcon(iconResource).setAutoCancel(true).getNotification();
			}
		}
		
		return notification;
	}	
	
	
	/**
	 * Creates the pending intent that will start the launch intent.
	 * 
	 * @param intent The intent to process (parsed from the push message received).
	 * @param launchIntent Activity launch intent (see {@link #createLaunchIntent}).
	 */
	protected PendingIntent createNotificationPendingIntent(PushNotificationIntent intent, Intent launchIntent)
	{
		int identifier = intent.getNotificationIdentifier();

		// Using the identifier as request code keeps pending intents of different pushes apart,
		// since differing extras alone do not distinguish them.
		return PendingIntent.getActivity(this, identifier, launchIntent, 0);		
	}
	
	
	/**
	 * Handles the received message.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String messageType = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this).getMessageType(intent);
		
		sLogger.debug("onHandleIntent");		

		if (!extras.isEmpty())  // has effect of unparcelling Bundle
		{ 
			if ("send_error".equals(messageType)) 
			{
				onReceivedError(intent);
			} 
			else if ("deleted_messages".equals(messageType)) 
			{
				onReceivedDeleted(intent);
			} 
			else if ("gcm".equals(messageType)) 
			{
				onReceivedMessage(intent);
			}
			else
			{
				sLogger.warn("unhandled message type: {}", messageType);
			}
		}
		
		// Runs for every intent, including empty or unhandled ones, to release the wake lock taken
		// by PushBroadcastReceiver.
		PushBroadcastReceiver.completeWakefulIntent(intent);
	}
	

	/**
	 * Handles deletion of messages on the server.
	 * 
	 * @param intent The received data intent.
	 */
	protected void onReceivedDeleted(Intent intent)
	{
		Bundle extras = intent.getExtras();
		sLogger.info("received deleted message: {}", extras);
	}
	

	/**
	 * Handles a received error message.
	 * 
	 * @param intent The received data intent.
	 */
	protected void onReceivedError(Intent intent)
	{
		Bundle extras = intent.getExtras();
		sLogger.error("received error: {}", extras);
	}
	
		
	/**
	 * Handles a received data message.
	 * 
	 * @param intent The received data intent.
	 */
	protected void onReceivedMessage(Intent intent)
	{
		// The receiving check comes before nIntent is built, so ignored messages do not advance
		// the stored identifier.
		PushNotificationIntent nIntent = null;
		
		// Verify that receiving push notifications is enabled (if not, ignore the push message).
		
		if (!PushNotificationManager.getInstance().isReceiving())
		{
			sLogger.error("received message ignored because receiving is disabled");
			return;
		}
	
		// Create the notification intent from the received intent.
	
		nIntent = new PushNotificationIntent(this, intent);
		
		// Verify that the received message is not a 'recently seen' duplicate of a previous message.
		
		String pushId = nIntent.getId();
		
		// Messages without an "id" extra are never treated as duplicates.
		if (pushId != null)
		{
			// The lock makes the contains check, the eviction and the add one step; the deque is
			// thread-safe only per call.
			synchronized (sRecentMessageIds)
			{
				if (sRecentMessageIds.contains(pushId))
				{
					sLogger.error("received message ignored because it was received more than once");
					return;
				}
				
				// When the maximum number of remembered message ids is reached, remove the oldest message id.
				
				if (sRecentMessageIds.size() == sRecentMessageLimit)
					sRecentMessageIds.removeFirst();

				// Add this message id to the list of recently received ids.
										
				sRecentMessageIds.addLast(pushId);
			}
		}

		// Show the notification, play its sound and broadcast the intent locally.
		
		processNotificationForLaunchIntent(nIntent);									
		processNotificationSound(nIntent);		
				
		LocalBroadcastManager.getInstance(this).sendBroadcast(nIntent);
	}
}
