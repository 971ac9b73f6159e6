package nl.obrorex.analytics.tag;

/**
 * Position of a tag's text in its input: start is the index just after '[', end the index of ']'
 * (exclusive).
 */
public class TagSpan
{
   private final int start;
   private final int end;

   public TagSpan(int start, int end)
   {
      this.start = start;
      this.end = end;
   }

   public int getStart()
   {
      return start;
   }

   public int getEnd()
   {
      return end;
   }
}
