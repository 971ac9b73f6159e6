/*
 * Checks that a VIEW event built by the comScore tracker from a config and per-call params reaches
 * the recorded comScore events with the config's publisher secret and C2, and with merged labels
 * whose bracketed tags are replaced. It also checks that the C2 set globally beforehand is still
 * in place after the send.
 */
package nl.obrorex.analytics.comscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.comscore.analytics.comScore;

import java.util.HashMap;
import java.util.Map;

import nl.obrorex.analytics.config.AnalyticsConfig;
import nl.obrorex.analytics.event.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComScoreTrackerTest {

    /** name < config labels < params, [tags] replaced, the event reaches comScore under its C2. */
    @Test
    public void sendsMergedLabelsWithTagsReplaced() throws Exception {
        final Map<String, String> labels = new HashMap<>();
        labels.put("name", "page.[action]");
        labels.put("site", "polertiek-[platform]");
        labels.put("kind", "config");
        AnalyticsConfig config = new AnalyticsConfig() {
            public String getPublisherSecret() { return "secret"; }
            public String getCustomerC2() { return "c2-app"; }
            public Map<String, String> getLabels() { return labels; }
        };
        // events is a static list, so it is emptied first to keep get(0) on this test's event. The
        // global C2 is set so the last assertion can show that the tracker leaves it unchanged.
        comScore.events.clear();
        comScore.setCustomerC2("c2-before");

        ComScoreSingletonTracker.getInstance(RuntimeEnvironment.getApplication())
                .createBuilder(config, EventType.VIEW)
                .setEventName("home").addParam("kind", "param").addParam("ref", "[unknown]").send();

        // The event can arrive after send() returns, so the list is polled every 20 ms for up to
        // 5000 ms before the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (comScore.events.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no comScore event");
            Thread.sleep(20);
        }
        comScore.Event event = comScore.events.get(0);
        assertEquals("view", event.type);
        assertEquals("secret", event.publisherSecret);
        assertEquals("c2-app", event.customerC2);
        // Traced: "page.[action]" becomes "page.home" with the event name, "[platform]" becomes
        // "android", the param value of "kind" wins over the config's, and the unrecognised
        // "[unknown]" becomes "[null]".
        Map<String, String> expected = new HashMap<>();
        expected.put("name", "page.home");
        expected.put("site", "polertiek-android");
        expected.put("kind", "param");
        expected.put("ref", "[null]");
        assertEquals(expected, event.labels);
        assertEquals("c2-before", comScore.getCustomerC2());
    }
}
