package nl.obrorex.codex.player.volume;

/**
 * Provides a volume factor.
 */
public interface Volume
{
   /**
    * @return the volume factor
    */
   float getVolume();
}
