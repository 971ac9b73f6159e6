package nl.obrorex.codex;

import nl.obrorex.polertiek.R;

/**
 * Resource ids the codex classes use, gathered here so the library code names no app R directly.
 * The nested class String hides java.lang.String in this file.
 */
public final class Resources
{
   public static final class Layout
   {
      public static final int fragment_web_view = R.layout.fragment_web_view;
   }

   public static final class String
   {
      public static final int webview_fragment_loading = R.string.webview_fragment_loading;
   }

   public static final class Id
   {
      public static final int webview = R.id.webview;
   }
}
