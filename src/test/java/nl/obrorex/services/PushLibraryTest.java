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
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    /** J21: tags validated and joined; the registration form posted with Basic auth. */
    @Test
    public void registersDeviceWithFormAndBasicAuth() throws Exception {
        RestClient client = new RestClient();
        assertEquals("a;d_1", client.joinTags(Arrays.asList("a", "b-c", "", "d_1", new String(new char[33]).replace('\0', 'x'))));

        List<String[]> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new java.util.Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            requests.add(new String[]{exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body});
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // RestClient keeps only protocol and host (port 80), so the JVM's proxy hook routes it here.
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Arrays.asList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            manager.initialize(app, "123456789012", "polertiek-stub", "stub-push-key", new URL("http://127.0.0.1"));
            manager.setTags("polertiek");
            try {
                manager.setTags("polertiek", "not-valid");
                fail("invalid tag accepted");
            } catch (IllegalArgumentException expected) {
            }
            waitFor(() -> manager.getDeviceId() != null && requests.size() >= 1);
            app.getSharedPreferences("PushNotificationManager", Context.MODE_PRIVATE).edit().putString("device_alias", "tester").commit();
            manager.setReceiving(false);
            manager.updateRegistration();
            waitFor(() -> requests.size() >= 2);
        } finally {
            ProxySelector.setDefault(original);
            server.stop(0);
        }

        String[] last = requests.get(requests.size() - 1);
        assertEquals("POST /api/notifications/registration", last[0]);
        assertEquals("Basic " + Base64.getEncoder().encodeToString("polertiek-stub:stub-push-key".getBytes(StandardCharsets.UTF_8)), last[1]);
        Map<String, String> form = parseForm(last[2]);
        assertEquals(manager.getDeviceId(), form.get("id"));
        assertEquals("GCM", form.get("type"));
        assertEquals("INACTIVE", form.get("state"));
        assertEquals("polertiek", form.get("tags"));
        assertEquals("tester", form.get("alias"));
    }

    /** J22: a message notifies once per id among the last eight; none without "message" or when off. */
    @Test
    public void notifiesUnlessSeenRecentlyOrWithoutMessage() throws Exception {
        manager.initialize(app, "123456789012", "u", "p", new URL("http://127.0.0.1"));
        PushIntentService service = Robolectric.buildIntentService(PushIntentService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String prefix = UUID.randomUUID() + "-";
        int[] expected = {1, 2, 3, 4, 5, 6, 7, 8, 8, 9, 10, 10};
        String[] ids = {"1", "2", "3", "4", "5", "6", "7", "8", "1", "9", "1", "9"};
        for (int i = 0; i < ids.length; i++) {
            service.onHandleIntent(message(prefix + ids[i], "Hallo " + i));
            assertEquals("after id " + ids[i], expected[i], shadowOf(notifications).size());
        }
        assertNotNull(shadowOf(notifications).getAllNotifications().get(0).contentIntent);

        service.onHandleIntent(message(prefix + "no-message", null));
        manager.setReceiving(false);
        service.onHandleIntent(message(prefix + "off", "Hallo"));
        assertEquals(10, shadowOf(notifications).size());
        assertFalse(manager.isReceiving());
    }

    private static Intent message(String id, String text) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("message", text);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
