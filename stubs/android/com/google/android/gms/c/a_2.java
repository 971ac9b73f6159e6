// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (not served here), under the name its
// callers use. A GCM message arrives as an intent with action com.google.android.c2dm.intent.RECEIVE
// and string extras (message, id, sound).
package com.google.android.gms.c;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class a_2
{
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private a_2(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/** getInstance */
	public static a_2 a(Context context)
	{
		return new a_2(context);
	}

	/** register: the registration id is derived from the sender ids and the package name. */
	public String a(String... senderIds) throws IOException
	{
		String key = Arrays.toString(senderIds) + "@" + context.getPackageName();
		return "stub-gcm-" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
	}

	/** getMessageType: its "message_type" extra, or "gcm" for a plain message; null for other intents. */
	public String a(Intent intent)
	{
		if (!ACTION_RECEIVE.equals(intent.getAction()))
			return null;

		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
