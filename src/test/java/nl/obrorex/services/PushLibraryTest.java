/*
 * Tests tag validation in RestClient and PushNotificationManager, and how PushIntentService turns
 * incoming messages into notifications counted on Robolectric's NotificationManager. The manager
 * comes from getInstance and is initialized in each test before use.
 */
package nl.obrorex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import nl.obrorex.services.http.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushLibraryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PushNotificationManager manager = PushNotificationManager.getInstance();

    /** Tags: invalid ones are dropped when joined, and refused when set. */
    @Test
    public void invalidTagsAreDroppedOrRefused() throws Exception {
        // Of a, b-c, an empty tag, d_1 and a 33-character tag, only a and d_1 survive, joined by a
        // semicolon; a hyphen, emptiness and 33 characters each make a tag invalid here.
        assertEquals("a;d_1", new RestClient().joinTags(Arrays.asList("a", "b-c", "", "d_1", new String(new char[33]).replace('\0', 'x'))));
        manager.initialize(app, "123456789012", "u", "p", new URL("http://127.0.0.1"));
        try {
            // setTags refuses the whole call when one tag is invalid, even with a valid tag beside
            // it.
            manager.setTags("polertiek", "not-valid");
            fail("invalid tag accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A message notifies once per id among the last eight; none without "message" or when off. */
    @Test
    public void notifiesUnlessSeenRecentlyOrWithoutMessage() throws Exception {
        manager.initialize(app, "123456789012", "u", "p", new URL("http://127.0.0.1"));
        PushIntentService service = Robolectric.buildIntentService(PushIntentService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random prefix keeps these ids from matching ids handled earlier in the process.
        String prefix = UUID.randomUUID() + "-";
        // Ids 1 to 8 notify; the repeated 1 is among the last eight and adds nothing; 9 gives 9.
        // The next 1 notifies again, making 10, since the window now holds 2 to 9, so the repeated
        // 1 took no new place in it; the final 9 is recent and adds nothing.
        int[] expected = {1, 2, 3, 4, 5, 6, 7, 8, 8, 9, 10, 10};
        String[] ids = {"1", "2", "3", "4", "5", "6", "7", "8", "1", "9", "1", "9"};
        for (int i = 0; i < ids.length; i++) {
            service.onHandleIntent(message(prefix + ids[i], "Hallo " + i));
            assertEquals("after id " + ids[i], expected[i], shadowOf(notifications).size());
        }
        assertNotNull(shadowOf(notifications).getAllNotifications().get(0).contentIntent);

        // Neither a message without text nor one arriving after receiving is switched off adds a
        // notification, so the count stays 10.
        service.onHandleIntent(message(prefix + "no-message", null));
        manager.setReceiving(false);
        service.onHandleIntent(message(prefix + "off", "Hallo"));
        assertEquals(10, shadowOf(notifications).size());
        assertFalse(manager.isReceiving());
    }

    private static Intent message(String id, String text) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("message", text);
    }
}
