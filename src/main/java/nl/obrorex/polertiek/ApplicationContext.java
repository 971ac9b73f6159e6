/*
 * Holds one process-wide Context in a static field; set must be called before get, which throws
 * while the field is still null.
 */
package nl.obrorex.polertiek;

import android.content.Context;

public final class ApplicationContext {
	private static Context context = null;

	private ApplicationContext() {}

	public static Context get() {
		if (context == null) {
			throw new RuntimeException("ApplicationContext not set");
		} else {
			return context;
		}
	}

	public static void set(Context applicationContext) {
		context = applicationContext;
	}
}
