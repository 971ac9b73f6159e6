package nl.obrorex.analytics.tag;

public class TagReplacer
{
   /**
    * replaces tags in a single string with the result of the resolver
    * @param input string containing [tag] markers
    * @param resolver tags it resolves to null are replaced with "[null]"
    */
   public static String replaceTags(String input, TagResolver resolver)
   {
      // input must be non-null, since input.length() is read below.
      final TagLocator locator = new BracketTagLocator();
      final StringBuilder output = new StringBuilder(input.length());

      int stringStart = 0;
      do
      {
         final TagSpan tagSpan = locator.findTag(input, stringStart);
         if (tagSpan != null)
         {
            if (tagSpan.getStart() > stringStart)
            {
               // getStart() - 1 is the '[' index, so the bracket is left out of the copied text.
               output.append(input.substring(stringStart, tagSpan.getStart() - 1));
            }

            // Example: for "ab[x]c" this copies "ab", resolves "x", then copies "c" on the next
            // pass.
            String tagValue = resolver.resolve(input.substring(tagSpan.getStart(), tagSpan.getEnd()));
            if (tagValue != null)
            {
               output.append(tagValue);
            }
            else
            {
               output.append("[null]");
            }
            // Skip past ']' to continue after the tag.
            stringStart = tagSpan.getEnd() + 1;
         }
         else // no tags anymore, append the rest
         {
            // An empty or unclosed tag also ends up here. Everything from stringStart on is copied
            // as is, including any later tags.
            output.append(input.substring(stringStart, input.length()));
            stringStart = input.length();
         }

      } while (stringStart < input.length()); // while not at end of input yet

      return output.toString();
   }
}
