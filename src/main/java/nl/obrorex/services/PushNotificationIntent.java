package nl.obrorex.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Push payload rewrapped as an intent whose identifier serves as both the notification id and the
 * pending-intent request code.
 */
public class PushNotificationIntent extends Intent
{
	/**
	 * Constructor.
	 * 
	 * @param context The receiver context.
	 * @param intent Source intent.
	 */
	public PushNotificationIntent(Context context, Intent intent)
	{
		putExtras(intent.getExtras());
		// The action is the package name plus ".NOTIFICATION", e.g.
		// "com.example.app.NOTIFICATION".
		setAction(getNotificationAction(context));
		// Each construction advances the stored counter, so build one only for messages that go on
		// to be shown.
		setIdentifier(nextIdentifier(context));
	}
	

	/**
	 * Gets the identifying action for notification intents.
	 * 
	 * @param context The context.
	 * @return String with the intent action.
	 */
	public static String getNotificationAction(Context context)
	{
		return String.format("%s.NOTIFICATION", context.getPackageName());
	}

	
	/**
	 * Generates the next unique identifier and stores it.
	 * 
	 * @param context The context.
	 * @return A new unique identifier.
	 */
	private int nextIdentifier(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("PushNotificationIntent", Context.MODE_PRIVATE);
		// Nothing stored reads as 0, so the first call returns 1; a stored 4 gives 5. commit()
		// writes synchronously before returning.
		int result = prefs.getInt("identifier", 0) + 1;

		// Replace the stored unique identifier with this new one.

		prefs.edit().putInt("identifier", result).commit();

		return result;
	}
	
	
	/**
	 * Gets the id of this push message.
	 * 
	 * @return The id.
	 */
	public String getId()
	{
		return getStringExtra("id");
	}
	

	/**
	 * Sets the unique identifier for this intent.
	 * 
	 * @param identifier The identifier.
	 */
	public void setIdentifier(Integer identifier)
	{
		// Null is stored as 0, the same value getNotificationIdentifier returns when none was set.
		putExtra("identifier", identifier != null ? identifier.intValue() : 0);
	}

	
	/**
	 * Gets the name of the intended sound file, if specified.
	 * 
	 * @return String with the name of the raw resource.
	 */
	public String getSound()
	{
		return getStringExtra("sound");
	}
	
	
	/**
	 * Gets the message to be displayed to the user.
	 * 
	 * @return String with the plain text message content.
	 */
	public String getMessage()
	{
		return getStringExtra("message");
	}
	

	/**
	 * Gets the unique identifier for this intent.
	 * 
	 * @return The identifier, or 0 if none was set.
	 */
	public int getNotificationIdentifier()
	{
		return getIntExtra("identifier", 0);
	}
}
