package nl.obrorex.analytics.config;

import java.util.Map;

/**
 * ComScoreTracker.track throws if the publisher secret or the labels are null.
 */
public interface AnalyticsConfig
{
   /**
    * publisher_secret in comScore
    */
   String getPublisherSecret();

   /**
    * customer_c2 in comScore
    */
   String getCustomerC2();

   /**
    * base labels
    */
   Map<String, String> getLabels();
}
