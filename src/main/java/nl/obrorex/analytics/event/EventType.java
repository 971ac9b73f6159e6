/*
 * Kinds of comScore event; each is sent as view, start or hidden.
 */
package nl.obrorex.analytics.event;

public enum EventType
{
   START, VIEW, HIDDEN
}
