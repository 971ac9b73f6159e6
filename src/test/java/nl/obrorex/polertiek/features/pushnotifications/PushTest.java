/*
 * Exercises the GCM push path end to end under Robolectric. Messages are hand-built RECEIVE
 * intents: receive() sends each to PushNotificationsReceiver, then builds and runs the
 * IntentService the receiver started. Every message is therefore fully handled before the test
 * goes on. Assertions read the shadow notification manager, local broadcasts, the intents carried
 * by notifications, and the device registrations the test server recorded.
 */
package nl.obrorex.polertiek.features.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.PolertiekApplication;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.video.VideoFragment;
import nl.obrorex.services.PushNotificationIntent;
import nl.obrorex.services.PushNotificationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

public class PushTest extends AppTestCase {

    /**
     * Counts and exposes the notifications posted to the system notification manager. It is built
     * per test instance, so each test starts from its own view of it.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));

    /** At start the GCM id is stored and the device registered as ACTIVE, type GCM, tag "polertiek". */
    @Test
    public void startRegistersTheDevice() throws Exception {
        // The wait below compares this id with the one the push manager stored, so it must be the
        // id the app itself obtained at start.
        String id = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context()).register(context().getString(R.string.gcm_project_id));
        // Registration happens asynchronously, so the wait re-queries the server until the form
        // exists and reports ACTIVE.
        idleUntil(() -> id.equals(PushNotificationManager.getInstance().getDeviceId())
                && registration(id) != null && "ACTIVE".equals(registration(id).get("state")));

        assertEquals("GCM", registration(id).get("type"));
        assertEquals("polertiek", registration(id).get("tags"));
    }

    /** A GCM message posts a pink notification with its text that opens MainActivity with its extras. */
    @Test
    public void messagePostsANotificationThatOpensTheApp() {
        List<Intent> local = new ArrayList<>();
        // Collects the app's local broadcasts for its notification action, which also signal that
        // the message has been handled.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter(PushNotificationIntent.getNotificationAction(context())));
        String id = UUID.randomUUID().toString();
        // The sound extra is passed but not asserted; the video URL must reach the notification's
        // open intent.
        receive(message(id, "Kijk de nieuwe video").putExtra("sound", "geluid_bel").putExtra("video_url", "http://127.0.0.1/media/video_uitleg.mp4"));
        idleUntil(() -> local.size() == 1);

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Kijk de nieuwe video", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_polertiek, notification.getSmallIcon().getResId());
        assertEquals(context().getColor(R.color.pink100), notification.color);
        // The notification's pending intent is unwrapped to check that it targets MainActivity and
        // copies the message id and video URL.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));
        assertEquals("http://127.0.0.1/media/video_uitleg.mp4", open.getStringExtra("video_url"));
        assertEquals(id, local.get(0).getStringExtra("id"));
    }

    /** With the app running, a tap on the older of two notifications plays that message's video. */
    @Test
    public void tapOnAnOlderNotificationPlaysItsVideoInTheRunningApp() throws Exception {
        startApp(null);
        receive(message("bericht-1", "Stemmen").putExtra("video_url", "http://127.0.0.1/media/video_stemmen.mp4"));
        receive(message("bericht-6", "Uitleg").putExtra("video_url", "http://127.0.0.1/media/video_uitleg.mp4"));
        // "Stemmen" is the older of the two notifications, and sending its content intent
        // simulates a tap on it.
        notifications.getAllNotifications().stream()
                .filter(notification -> "Stemmen".equals(notification.extras.getString(Notification.EXTRA_TEXT)))
                .findFirst().get().contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // SINGLE_TOP lets the tap reach the already running activity, which newIntent then
        // delivers to it.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        controller.newIntent(tap);
        // Playback is matched by the data source the media player was given for that message's
        // URL.
        idleUntil(() -> played.contains(DataSource.toDataSource("http://127.0.0.1/media/video_stemmen.mp4")));

        assertTrue(fragment(VideoFragment.class).isVisible());
    }

    /** A seen id, a message while push is switched off and one without text post nothing. */
    @Test
    public void repeatedSwitchedOffOrEmptyMessagesPostNothing() {
        String id = UUID.randomUUID().toString();
        // The same id sent twice, a message without text, and a message after push is switched off
        // are all dropped. Only "Eerste" posts.
        receive(message(id, "Eerste"));
        receive(message(id, "Nog eens"));
        receive(message(UUID.randomUUID().toString(), null));
        ((PolertiekApplication) context()).pushNotificationStateChanged(false);
        receive(message(UUID.randomUUID().toString(), "Uit"));
        assertEquals(1, notifications.size());
    }

    private static Intent message(String id, String text) {
        // A null text still puts a "message" extra, holding null.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("message", text);
    }

    private static void receive(Intent gcm) {
        // The explicit component sends the broadcast only to the app's receiver. The 50 ms idle
        // lets it run and start its service.
        context().sendBroadcast(gcm.setComponent(new ComponentName(context(), PushNotificationsReceiver.class)));
        idleFor(50);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Running the started intent by hand handles the message synchronously, inside this call.
        Robolectric.buildIntentService(PolertiekPushNotificationService.class, started).create().handleIntent();
    }

    private static Map<String, String> registration(String id) {
        // Returns the first recorded registration form with this id, or null while the server has
        // none.
        return server.registrations().stream().filter(form -> id.equals(form.get("id"))).findFirst().orElse(null);
    }
}
