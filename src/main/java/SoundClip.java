import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One MIDI clip played through MMAPI. A phone that cannot play it leaves player null, and every
 * call then does nothing, so the game goes on without sound.
 */
final class SoundClip {
   /**
    * While false, play does nothing. GameCanvas sets it from the music and sfx settings.
    */
   public boolean enabled = true;
   Player player;

   public SoundClip(String resource) {
      try {
         InputStream stream = this.getClass().getResourceAsStream(resource);
         this.player = Manager.createPlayer(stream, "audio/midi");
         this.player.realize();
         // Realizing and prefetching up front makes the first start quicker. Any failure in these
         // steps leaves player null.
         this.player.prefetch();
      } catch (Exception e) {
         this.player = null;
      }
   }

   public final void play() {
      // enabled is checked only here. stop and rewind still work on a disabled clip, so it can be
      // silenced.
      if (this.enabled && this.player != null) {
         try {
            // Errors from the phone's player are ignored, so a sound never stops the game.
            this.player.start();
         } catch (Exception e) {
         }
      }
   }

   public final void stop() {
      if (this.player != null) {
         try {
            this.player.stop();
         } catch (Exception e) {
         }
      }
   }

   public final void rewind() {
      if (this.player != null) {
         try {
            this.player.setMediaTime(0L);
         } catch (Exception e) {
         }
      }
   }

   public final void setLoopCount(int count) {
      if (this.player != null) {
         try {
            this.player.setLoopCount(count);
         } catch (Exception e) {
         }
      }
   }
}
