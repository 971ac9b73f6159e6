package nl.obrorex.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * A very simple broadcast receiver that makes sure a wake lock is obtained before processing the intent.
 */
public class PushBroadcastReceiver extends WakefulBroadcastReceiver
{
	final private Class<? extends IntentService> mServiceClass;
	
	
	/**
	 * Constructor.
	 */
	public PushBroadcastReceiver()
	{
		// The no-argument constructor lets the system instantiate the receiver; it targets
		// PushIntentService.
		this(PushIntentService.class);
	}
	
	
	/**
	 * Constructor.
	 * 
	 * @param serviceClass Class object of the service class.
	 */
	public PushBroadcastReceiver(Class<? extends IntentService> serviceClass)
	{
		mServiceClass = serviceClass;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Redirects this same intent, extras included, to the service class in this package.
		intent.setComponent(new ComponentName(context.getPackageName(), mServiceClass.getName()));
		// The wake lock is held until the service calls completeWakefulIntent.
		startWakefulService(context, intent);

		setResultCode(Activity.RESULT_OK);
	}

}
