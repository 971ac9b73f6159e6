/*
 * Finds the next [name] tag at or after a position and returns a span over the name without its
 * brackets, or null when there is none.
 */
package nl.obrorex.analytics.tag;

public class BracketTagLocator implements TagLocator
{
   private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(BracketTagLocator.class);

   @Override
   public TagSpan findTag(String input, int fromPosition)
   {
      TagSpan tagSpan = null;
      final int tagStart = input.indexOf('[', fromPosition);
      if (tagStart != -1) // found the start of a potential tag
      {
         final int tagEnd = input.indexOf(']', tagStart);
         if (tagEnd == -1)
         {
            logger.info("no end bracket for event \"{}\" at index {}", input, tagStart);
         }
         else
         {
            // For "a[b]c" searched from 0, tagStart is 1 and tagEnd is 3, so the span runs from 2
            // to 3 and covers "b". An empty "[]" or an unclosed "[" gives null and is only logged,
            // even when a valid tag follows later in the string.
            final int realStart = tagStart + 1;
            final int len = tagEnd - tagStart - 1;
            if (len == 0)
            {
               logger.info("empty tag for event \"{}\" at index {}", input, tagStart);
            }
            else
            {
               tagSpan = new TagSpan(realStart, tagEnd);
            }
         }
      }
      return tagSpan;
   }
}
