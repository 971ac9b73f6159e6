/*
 * Resolves the fixed tags "action", to the value given at construction, and "platform", to
 * "android". Any other name goes to the fallback, or gives null when there is no fallback.
 */
package nl.obrorex.analytics.tag;

public class ActionTagResolver implements TagResolver
{
   private final String actionValue;
   private final TagResolver fallback;

   public ActionTagResolver(String actionValue, TagResolver fallback)
   {
      this.actionValue = actionValue;
      this.fallback = fallback;
   }

   @Override
   public String resolve(String name)
   {
      if ("action".equals(name))
      {
         return actionValue;
      }
      else if ("platform".equals(name))
      {
         return "android";
      }
      else if (fallback != null)
      {
         return fallback.resolve(name);
      }
      return null;
   }
}
