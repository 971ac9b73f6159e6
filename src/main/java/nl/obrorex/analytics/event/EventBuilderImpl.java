/*
 * Collects an event name and parameters for one tracker, config and event type, then passes them
 * to the tracker's track when send is called. The setters return this so calls can be chained, and
 * each send call tracks the event again.
 */
package nl.obrorex.analytics.event;

import java.util.HashMap;
import java.util.Map;

import nl.obrorex.analytics.comscore.ComScoreTracker;
import nl.obrorex.analytics.config.AnalyticsConfig;
import nl.obrorex.analytics.tag.TagResolver;

public class EventBuilderImpl implements EventBuilder
{
   private String eventName;
   private final Map<String, String> params = new HashMap<String, String>();
   private TagResolver tagResolver;
   private final ComScoreTracker tracker;
   private final AnalyticsConfig config;
   private final EventType type;

   public EventBuilderImpl(ComScoreTracker tracker, AnalyticsConfig config, EventType type)
   {
      this.tracker = tracker;
      this.config = config;
      this.type = type;
   }

   @Override
   public EventBuilder setEventName(String value)
   {
      eventName = value;
      return this;
   }

   @Override
   public EventBuilder addParam(String name, String value)
   {
      // Adding a second value under the same name replaces the first.
      params.put(name, value);
      return this;
   }

   @Override
   public void send()
   {
      // Passes this builder's own params map to track.
      tracker.track(config, type, eventName, params, tagResolver);
   }
}
