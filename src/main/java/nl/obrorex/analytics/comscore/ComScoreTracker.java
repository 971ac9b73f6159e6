/*
 * Sends comScore events after validating the config and setting its publisher secret. Labels are
 * built from the event name, then the config's base labels, then the per-event params, and later
 * entries replace earlier ones. Each value then has its [tag] markers resolved through an
 * ActionTagResolver that wraps the caller's resolver. The event goes out with the config's
 * customer C2 set, and the previous C2 is restored afterwards. The comScore calls are static, so
 * secret, C2 and transmission settings are shared by every tracker in the process.
 */
package nl.obrorex.analytics.comscore;

import android.content.Context;

import org.slf4j.LoggerFactory;

import com.comscore.analytics.comScore;
import com.comscore.utils.TransmissionMode;

import java.util.HashMap;
import java.util.Map;

import nl.obrorex.analytics.config.AnalyticsConfig;
import nl.obrorex.analytics.event.EventBuilder;
import nl.obrorex.analytics.event.EventBuilderImpl;
import nl.obrorex.analytics.event.EventType;
import nl.obrorex.analytics.tag.ActionTagResolver;
import nl.obrorex.analytics.tag.TagReplacer;
import nl.obrorex.analytics.tag.TagResolver;

public class ComScoreTracker
{
   private static final org.slf4j.Logger logger = LoggerFactory.getLogger(ComScoreTracker.class);

   /**
    * Must be set before init(), which takes its application context.
    */
   protected Context context;
   private final com.b.f.a_2 analytics = new com.b.f.a_2();

   /**
    * On a duplicate key the second map wins: merging {name=home} with {name=menu} gives name=menu.
    * The capacity is sized for both maps plus one.
    */
   private static HashMap<String, String> mergeMaps(Map<String, String> map1, Map<String, String> map2)
   {
      final HashMap<String, String> holder =
            new HashMap<String, String>(map1.size() + map2.size() + 1);

      holder.putAll(map1);
      holder.putAll(map2);
      return holder;
   }

   /**
    * Keys are kept and each value goes through TagReplacer, so "[platform]-app" with an
    * ActionTagResolver becomes "android-app". An empty map gives an empty result.
    */
   public static HashMap<String, String> resolveTags(Map<String, String> parameters, TagResolver resolver)
   {
      HashMap<String, String> result = new HashMap<String, String>(parameters.size());
      for (Map.Entry<String, String> entry : parameters.entrySet())
      {
         String value = TagReplacer.replaceTags(entry.getValue(), resolver);
         result.put(entry.getKey(), value);
      }
      return result;
   }

   /**
    * Only null is rejected, so an empty secret or an empty label map passes.
    */
   private void validateConfig(AnalyticsConfig config)
   {
      if (config.getPublisherSecret() == null)
      {
         throw new RuntimeException("publisher secret must be set");
      }
      if (config.getLabels() == null)
      {
         throw new RuntimeException("labels cannot be null");
      }
   }

   /**
    * The builder keeps this tracker, so send() goes through this object's track, including a
    * subclass override.
    */
   public EventBuilder createBuilder(final AnalyticsConfig config, final EventType type)
   {
      return new EventBuilderImpl(this, config, type);
   }

   /**
    * Applies process-wide: offline transmission uses the default mode and live transmission is
    * disabled.
    */
   protected void init()
   {
      comScore.setAppContext(context.getApplicationContext());
      comScore.allowOfflineTransmission(TransmissionMode.DEFAULT);
      comScore.allowLiveTransmission(TransmissionMode.DISABLED);
      comScore.a(true);
   }

   public void track(AnalyticsConfig config, EventType type, String name, Map<String, String> params,
                     TagResolver externalResolver)
   {
      validateConfig(config);

      final String secret = config.getPublisherSecret();
      comScore.setPublisherSecret(secret);

      // The name label goes in first, so a "name" key in the config labels or params overrides the
      // name argument.
      final HashMap<String, String> labels = new HashMap<String, String>(1);
      labels.put("name", name);
      final HashMap<String, String> merged = mergeMaps(mergeMaps(labels, config.getLabels()), params);

      // "[action]" becomes the event name and "[platform]" becomes "android". Other tags go to
      // externalResolver, and any tag left unresolved is written as "[null]".
      final TagResolver resolver = new ActionTagResolver(name, externalResolver);
      final HashMap<String, String> resolved = resolveTags(merged, resolver);

      // The C2 is global comScore state, so it is saved here and put back at the end, and the
      // config's value applies only to this event.
      final String currentC2 = comScore.getCustomerC2();

      comScore.setCustomerC2(config.getCustomerC2());
      switch (type)
      {
         case VIEW:
            comScore.view(resolved);
            break;

         case START:
            comScore.start(resolved);
            break;

         case HIDDEN:
            comScore.hidden(resolved);
            break;
      }
      comScore.setCustomerC2(currentC2);  // restore original customer ID

      // Logs the name after overrides and tag replacement, so it can differ from the name
      // argument.
      final String eventName = resolved.get("name");
      if (eventName != null)
      {
         logger.debug("comScore event: {} name={}", type, eventName);
      }
      else
      {
         logger.debug("comScore event: {}", type);
      }
   }
}
