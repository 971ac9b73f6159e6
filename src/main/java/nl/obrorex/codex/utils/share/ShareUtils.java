package nl.obrorex.codex.utils.share;

import android.content.Context;
import android.content.Intent;

/**
 * Hands text over to other apps.
 */
public class ShareUtils
{
   /**
    * Opens a chooser for a plain-text ACTION_SEND with the subject and text.
    */
   public static void share(Context context, String subject, String text)
   {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, text);
      context.startActivity(Intent.createChooser(intent, subject));
   }
}
