/*
 * Loads the given sound resources into one SoundPool and plays them by resource id. Each play
 * scales the requested volumes by a shared Volume factor, multiplies the rate by a master rate and
 * adds a priority offset. PlayRequest holds per-play settings with defaults of full volume,
 * priority 0, rate 1 and no loop, and plays through the outer player.
 */
package nl.obrorex.codex.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

import nl.obrorex.codex.player.volume.FixedVolume;
import nl.obrorex.codex.player.volume.Volume;

/**
 * Plays a set of sound resources to a SoundPool.
 */
public class SoundPlayer
{
   private final SoundPool soundPool;
   /**
    * Maps each resource id to the sound id that SoundPool.load returned; only these resources can
    * be played.
    */
   private final Map<Integer, Integer> soundIds;
   private Volume volume = new FixedVolume(1f);
   private int priorityOffset = 0;
   private float masterRate = 1f;

   public SoundPlayer(Context context, int streams, int... soundResourceIds)
   {
      // streams caps how many sounds can play at once.
      soundPool = new SoundPool(streams, AudioManager.STREAM_MUSIC, 0);
      soundIds = new HashMap<Integer, Integer>(soundResourceIds.length);
      for (int soundResourceId : soundResourceIds)
      {
         int soundId = soundPool.load(context, soundResourceId, 1);
         soundIds.put(soundResourceId, soundId);
      }
   }

   private int getSoundId(int resourceId)
   {
      Integer soundId = soundIds.get(resourceId);
      if (soundId == null)
      {
         throw new IllegalArgumentException("used a soundResourceId that was not registered with this SoundPool");
      }
      return soundId;
   }

   /**
    * Returns resourceId when the sound started and null otherwise; a null resourceId throws
    * NullPointerException when it is unboxed.
    */
   public Integer play(Integer resourceId)
   {
      return newRequest(resourceId).play();
   }

   public boolean playSound(int soundResourceId, float leftVolume, float rightVolume, int priority, int loop,
      float rate)
   {
      int soundId = getSoundId(soundResourceId);
      float vLeft = leftVolume * volume.getVolume();
      float vRight = rightVolume * volume.getVolume();
      float playRate = masterRate * rate;
      // Scaled volumes of zero or below skip the SoundPool call and return false; for example,
      // left 0.5 with a factor of 0.8 plays at 0.4. Otherwise the result is true only when
      // SoundPool.play returns a nonzero stream id.
      return vLeft > 0 && vRight > 0 && soundPool.play(soundId, vLeft, vRight, priorityOffset + priority, loop, playRate) != 0;
   }

   public PlayRequest newRequest(Integer resourceId)
   {
      return new PlayRequest(resourceId);
   }

   public class PlayRequest
   {
      private final int resourceId;
      private float leftVolume = 1f;
      private float rightVolume = 1f;
      private int priority = 0;
      private float rate = 1f;
      private int loop = 0;

      public PlayRequest(int resourceId)
      {
         this.resourceId = resourceId;
      }

      public Integer play()
      {
         return playSound(resourceId, leftVolume, rightVolume, priority, loop, rate) ? resourceId : null;
      }
   }
}
