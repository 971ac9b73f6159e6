// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (not served here). A GCM message
// arrives as an intent with action com.google.android.c2dm.intent.RECEIVE and string extras
// (message, id, sound).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private GoogleCloudMessaging(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	/** The registration id is derived from the sender ids and the package name. */
	public String register(String... senderIds) throws IOException
	{
		String key = Arrays.toString(senderIds) + "@" + context.getPackageName();
		return "stub-gcm-" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
	}

	/** Its "message_type" extra, or "gcm" for a plain message; null for other intents. */
	public String getMessageType(Intent intent)
	{
		if (!ACTION_RECEIVE.equals(intent.getAction()))
			return null;

		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
