/*
 * Holds one voice's playback data: references to a patch, envelope, track and sequence, plus
 * timing and level counters. reset, clear, clearAll and resetAll each null those four references
 * and leave the numeric fields unchanged. resetPlayback works on shared static Playback state
 * rather than on an instance.
 */
package unnamed;

import net.runelite.api.Client;

public class SynthState extends Block {
    /**
     * Stops playback globally by clearing Playback.playing and moving Playback.position back to 0.
     */
    public static final void resetPlayback(int check) {
            try {
                    Playback.playing = false;
                    Playback.position = 0;
            } catch (RuntimeException e) {
                    throw ErrorReporter.wrap(e, "nt.al(" + ')');
            }
    }
   int startOffset;
   int length;
   int attackTime;
   int sampleRate;
   int position;
   int delay;
   SynthEnvelope envelope;
   int decayTime;
   int pitchLevel;
   ModelData track;
   int loopCount;
   int releaseTime;
   int phase;
   int remaining;
   SoundSequence sequence;
   int duration;
   int sustainLevel;
   int channels;
   SynthPatch patch;
   int tempo;
   int volumeLevel;
   static final int SAMPLE_SHIFT = 22;
   static final String PROFILE = "oldschool";
   public static final int SHORT_LIMIT = 32768;
   static final int MAX_BUFFER = 1048576;
   static int activeCount;

   public static void touchMapIcons(client client) {
           if(client == null) {
                   ((Client)client).getMapIcons();
           }
   }

   SynthState() {
   }

   /**
    * The counters keep their values, so any reuse of this state has to set them again.
    */
   void reset() {
      this.envelope = null;
      this.patch = null;
      this.track = null;
      this.sequence = null;
   }

   void clear() {
      this.envelope = null;
      this.patch = null;
      this.track = null;
      this.sequence = null;
   }

   /**
    * Any RuntimeException from the clearing is rethrown through ErrorReporter.wrap with a tag.
    */
   public static void resetAll(SynthState state, int check) {
      if(state == null) {
          state.clearAll(check);
      }

      try {
         state.envelope = null;
         state.patch = null;
         state.track = null;
         state.sequence = null;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nt.az(" + ')');
      }
   }

   void clearAll(int check) {
      try {
         this.envelope = null;
         this.patch = null;
         this.track = null;
         this.sequence = null;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nt.az(" + ')');
      }
   }
}
