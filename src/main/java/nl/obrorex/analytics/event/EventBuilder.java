/*
 * Fluent builder that collects an event name and parameters, then sends them.
 */
package nl.obrorex.analytics.event;

public interface EventBuilder
{
   EventBuilder setEventName(String value);

   EventBuilder addParam(String name, String value);

   void send();
}
