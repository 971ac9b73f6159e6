/*
 * Keeps one lazily created tracker built from the application context and moves each track call
 * onto a BackgroundExecutor task, so callers return before the comScore event is sent. getInstance
 * creates and sets up the instance on its first call only. setup feeds the stored context into the
 * inherited init(), and track wraps the base track so its failures reach the default
 * uncaught-exception handler.
 */
package nl.obrorex.analytics.comscore;

import android.content.Context;

import java.util.Map;

import nl.obrorex.analytics.config.AnalyticsConfig;
import nl.obrorex.analytics.event.EventType;
import nl.obrorex.analytics.tag.TagResolver;

public final class ComScoreSingletonTracker extends ComScoreTracker
{
   /**
    * Created on the first getInstance call and reused afterwards, so the context passed to any
    * later call is ignored.
    */
   private static ComScoreSingletonTracker instance;
   private Context appContext;
   private ComScoreSingletonTracker(Context context)
   {
      this.appContext = context;
   }

   public static ComScoreSingletonTracker getInstance(Context context)
   {
      if (instance == null)
      {
         // The view-change notifier is swapped for null while the instance is built and set up,
         // and the previous notifier is put back right after.
         final org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);

         instance = new ComScoreSingletonTracker(context.getApplicationContext());
         instance.setup();
         org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }
      return instance;
   }

   private void setup()
   {
      // init() reads the inherited context field, so it has to be assigned first or init would
      // dereference null.
      context = appContext;
      init();
   }

   @Override
   public void track(final AnalyticsConfig config, final EventType type, final String name, final Map<String, String> params,
                      final TagResolver externalResolver)
   {
      org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "")
      {
         @Override
         public void execute()
         {
            try
            {
               // Any Throwable from the base track, including validateConfig's RuntimeException,
               // goes to the default uncaught-exception handler instead of propagating out of
               // execute().
               ComScoreSingletonTracker.super.track(config, type, name, params, externalResolver);
            } catch (final Throwable ex)
            {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
            }
         }
      });
   }
}
