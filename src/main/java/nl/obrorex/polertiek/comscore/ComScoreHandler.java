package nl.obrorex.polertiek.comscore;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

import nl.obrorex.analytics.comscore.ComScoreSingletonTracker;
import nl.obrorex.analytics.config.AnalyticsConfig;
import nl.obrorex.analytics.event.EventType;
import nl.obrorex.polertiek.R;

/**
 * Sends page events as comScore VIEW events. The publisher secret and customer C2 come from string
 * resources; the pager pages are named by the comscore_page_events array.
 */
public class ComScoreHandler {

    private final ComScoreSingletonTracker mTracker;
    private final AnalyticsConfig mConfig;
    private final String[] mPageEvents;

    public ComScoreHandler(Activity activity) {
        mTracker = ComScoreSingletonTracker.getInstance(activity);
        final String publisherSecret = activity.getString(R.string.comscore_publisher_secret);
        final String customerC2 = activity.getString(R.string.comscore_customer_c2);
        mConfig = new AnalyticsConfig() {
            @Override
            public String getPublisherSecret() {
                return publisherSecret;
            }

            @Override
            public String getCustomerC2() {
                return customerC2;
            }

            @Override
            public Map<String, String> getLabels() {
                return Collections.emptyMap();
            }
        };
        mPageEvents = activity.getResources().getStringArray(R.array.comscore_page_events);
    }

    public void sendEvent(String eventName) {
        mTracker.createBuilder(mConfig, EventType.VIEW).setEventName(eventName).send();
    }

    /**
     * page is a main pager position, 0 to 4.
     */
    public void sendEvent(int page) {
        sendEvent(mPageEvents[page]);
    }
}
