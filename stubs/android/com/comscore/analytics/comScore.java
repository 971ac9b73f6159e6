// Stand-in for the comScore SDK's static comScore class (not served here). It sends nothing; it
// records what it is sent in events, so tests can read them.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.utils.TransmissionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class comScore
{
   /** One recorded view, start or hidden call. */
   public static class Event
   {
      public final String type;
      public final String publisherSecret;
      public final String customerC2;
      public final HashMap<String, String> labels;

      Event(String type, HashMap<String, String> labels)
      {
         this.type = type;
         this.publisherSecret = comScore.publisherSecret;
         this.customerC2 = comScore.customerC2;
         this.labels = new HashMap<String, String>(labels);
      }
   }

   public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

   private static String publisherSecret;
   private static String customerC2;

   /** Nothing is sent, so the context is not needed. */
   public static void setAppContext(Context context)
   {
   }

   /** Nothing is sent. */
   public static void allowOfflineTransmission(TransmissionMode mode)
   {
   }

   /** Nothing is sent. */
   public static void allowLiveTransmission(TransmissionMode mode)
   {
   }

   /** a boolean setting (true in every call); nothing depends on it here */
   public static void a(boolean value)
   {
   }

   public static void setPublisherSecret(String secret)
   {
      publisherSecret = secret;
   }

   public static String getCustomerC2()
   {
      return customerC2;
   }

   public static void setCustomerC2(String c2)
   {
      customerC2 = c2;
   }

   public static void view(HashMap<String, String> labels)
   {
      events.add(new Event("view", labels));
   }

   public static void start(HashMap<String, String> labels)
   {
      events.add(new Event("start", labels));
   }

   public static void hidden(HashMap<String, String> labels)
   {
      events.add(new Event("hidden", labels));
   }
}
