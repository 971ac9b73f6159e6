/*
 * Maps a tag name to its replacement text, or to null.
 */
package nl.obrorex.analytics.tag;

public interface TagResolver
{
   String resolve(String name);
}
