/*
 * Volume whose factor is the constant given at construction, such as 1f.
 */
package nl.obrorex.codex.player.volume;

public class FixedVolume implements Volume
{
   private final float volume;

   public FixedVolume(float volume)
   {
      this.volume = volume;
   }

   @Override
   public float getVolume()
   {
      return volume;
   }
}
