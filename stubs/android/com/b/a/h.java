// Stand-in for the comScore SDK's static comScore class (not served here), under the name its
// callers use. It sends nothing; it records what it is sent in events, so tests can read them.
package com.b.a;

import android.content.Context;

import com.b.g.q;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class h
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
         this.publisherSecret = h.publisherSecret;
         this.customerC2 = h.customerC2;
         this.labels = new HashMap<String, String>(labels);
      }
   }

   public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

   private static String publisherSecret;
   private static String customerC2;

   /** setAppContext; nothing is sent, so the context is not needed */
   public static void a(Context context)
   {
   }

   /** allowOfflineTransmission; nothing is sent */
   public static void b(q mode)
   {
   }

   /** allowLiveTransmission; nothing is sent */
   public static void a(q mode)
   {
   }

   /** a boolean setting (true in every call); nothing depends on it here */
   public static void a(boolean value)
   {
   }

   /** setPublisherSecret */
   public static void b(String secret)
   {
      publisherSecret = secret;
   }

   /** getCustomerC2 */
   public static String a()
   {
      return customerC2;
   }

   /** setCustomerC2 */
   public static void a(String c2)
   {
      customerC2 = c2;
   }

   /** view */
   public static void b(HashMap<String, String> labels)
   {
      events.add(new Event("view", labels));
   }

   /** start */
   public static void a(HashMap<String, String> labels)
   {
      events.add(new Event("start", labels));
   }

   /** hidden */
   public static void c(HashMap<String, String> labels)
   {
      events.add(new Event("hidden", labels));
   }
}
