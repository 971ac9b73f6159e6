/*
 * Finds the span of the next tag from a start position.
 */
package nl.obrorex.analytics.tag;

public interface TagLocator
{
   TagSpan findTag(String input, int fromPosition);
}
