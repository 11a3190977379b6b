/*
 * Decodes a packed byte array into per-key instrument data for 128 keys (sample ids, pitches,
 * volumes, tunings, tune offsets and shared envelopes), then turns the sample ids into cache
 * entries. The constructor reads zero-terminated run-length tables, envelope and curve headers,
 * then the values, in one fixed order, so every read depends on all earlier ones. loadSamples and
 * loadSamplesFrom walk the keys selected by a BitSet, fetch one entry per run of equal ids, store
 * finished entries in samples and zero their ids, and report whether anything is still loading.
 * loadPatch and loadPatchFromArchive read a file from an Archive and decode it, or return null
 * when there is no data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;

public class SynthPatch extends Block {
        /**
         * Drops the id table; any RuntimeException is rethrown through ErrorReporter.wrap with a
         * tag.
         */
        void clearIds(byte dummy) {
                try {
                        this.sampleIds = null;
                } catch (RuntimeException e) {
                        throw ErrorReporter.wrap(e, "nr.ae(" + ')');
                }
        }
   /**
    * Gets each entry that loadSamples fetched and found already loaded, in the order found, one
    * per change of id.
    */
   ArrayList loadedSamples = new ArrayList(8);
   static final int INITIAL_CAPACITY = 8;
   /**
    * Per-key sample id, 0 meaning no sample or already turned into an entry. For a nonzero id, bit
    * 0 of id - 1 picks the source and (id - 1) >> 2 is the index passed to it.
    */
   int[] sampleIds;
   int patchCount;
   /**
    * Keys in the same envelope run share one SynthEnvelope object.
    */
   SynthEnvelope[] envelopes;
   /**
    * Built from two delta-coded passes (low byte, then the byte above it) plus bit 1 of sampleId -
    * 1 moved into bit 15.
    */
   short[] pitches;
   byte[] volumes;
   byte[] tunings;
   byte[] tuneOffsets;
   CacheEntry[] samples;

   /**
    * Returns true for 1..127, 160..255 and any char listed in CharTables.extraChars, otherwise
    * false. For example 'A' returns at once, 200 returns true in the second test, 150 falls
    * through to the table scan, and 0 skips every branch and returns false.
    */
   public static boolean isPrintableChar(char c, int check) {
      try {
         if(c > 0) {
            if(check == -461268180) {
               throw new IllegalStateException();
            }

            if(c < 128) {
               return true;
            }

            if(check == -461268180) {
               throw new IllegalStateException();
            }
         }

         if(c >= 160) {
            if(check == -461268180) {
               throw new IllegalStateException();
            }

            if(c <= 255) {
               return true;
            }
         }

         if(c != 0) {
            if(check == -461268180) {
               throw new IllegalStateException();
            }

            char[] extra = CharTables.extraChars;

            for(int i = 0; i < extra.length; ++i) {
               if(check == -461268180) {
                  throw new IllegalStateException();
               }

               if(c == extra[i]) {
                  return true;
               }
            }
         }

         return false;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nr.af(" + ')');
      }
   }

   public static void release(SynthPatch patch) {
      if(patch == null) {
         patch.clear();
      }

      patch.sampleIds = null;
   }

   /**
    * Returns true only if no fetched entry was still loading. Example: sampleIds[3] = sampleIds[4]
    * = 5 and sampleIds[5] = 8 with keys {3,4,5}. Key 3 has id - 1 = 4, which is even, so the entry
    * comes from loadModel(1). Key 4 has the same id and reuses that entry. Key 5 has 7, which is
    * odd, so getRecord(1) supplies it.
    */
   boolean loadSamples(ArchiveCache records, BitSet keys, int check) {
      try {
         boolean complete = true;
         int lastId = 0;
         CacheEntry rec = new CacheEntry();
         int clearBit;

         // nextSetBit finds the start of a run of set bits and nextClearBit its exclusive end; the
         // next search starts at that end.
         for(int setBit = keys.nextSetBit(0); setBit != -1; setBit = keys.nextSetBit(clearBit)) {
            if(check <= 1566637176) {
               throw new IllegalStateException();
            }

            clearBit = keys.nextClearBit(setBit);

            for(int key = setBit; key < clearBit; ++key) {
               if(check <= 1566637176) {
                  throw new IllegalStateException();
               }

               if(keys.get(key)) {
                  if(check <= 1566637176) {
                     throw new IllegalStateException();
                  }

                  int id = this.sampleIds[key];
                  if(id != 0) {
                     if(check <= 1566637176) {
                        throw new IllegalStateException();
                     }

                     // lastId holds the id before the decrement, so consecutive keys with the same
                     // id share one fetch. The first nonzero id always differs from the starting
                     // value 0.
                     if(lastId != id) {
                        lastId = id;
                        --id;
                        if(0 == (id & 1)) {
                           rec = new CacheEntry(records.loadModel(id >> 2, (byte) 55));
                        } else {
                           rec = records.getRecord(id >> 2, (byte) 64);
                        }

                        // An entry that is still loading clears complete and is not recorded; the
                        // key keeps its id so a later call fetches it again.
                        if(rec.isLoading(918580135)) {
                           if(check <= 1566637176) {
                              throw new IllegalStateException();
                           }

                           complete = false;
                        } else {
                           this.loadedSamples.add(this.loadedSamples.size(), rec);
                        }
                     }

                     // Also applies to keys that reused the entry; a still-loading entry leaves
                     // them untouched.
                     if(!rec.isLoading(918580135)) {
                        this.samples[key] = rec;
                        this.sampleIds[key] = 0;
                     }
                  }
               }
            }
         }

         return complete;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nr.af(" + ')');
      }
   }

   /**
    * The stream order is: tune-offset runs and values, tuning runs and values, envelope runs,
    * envelope indices, envelope headers, curve headers, sample runs, pitches, sample ids, volumes,
    * then envelope and curve bodies and modulation settings.
    */
   SynthPatch(byte[] buf) {
      this.samples = new CacheEntry[128];
      this.pitches = new short[128];
      this.volumes = new byte[128];
      this.tunings = new byte[128];
      this.envelopes = new SynthEnvelope[128];
      this.tuneOffsets = new byte[128];
      this.sampleIds = new int[128];
      Packet buffer = new Packet(buf);
      int tuneOffsetRunCount = 0;

      // Counts the nonzero bytes ahead up to a zero byte, then reads exactly that many run
      // lengths.
      while(0 != buffer.data[tuneOffsetRunCount + buffer.offset * 702114061]) {
         ++tuneOffsetRunCount;
      }

      byte[] tuneOffsetRuns = new byte[tuneOffsetRunCount];

      for(int i = 0; i < tuneOffsetRunCount; ++i) {
         tuneOffsetRuns[i] = buffer.readByte((byte) 17);
      }

      buffer.offset -= 1095856699;
      // There is one more value than run lengths, because after the listed runs the last value
      // covers every remaining key.
      ++tuneOffsetRunCount;
      // The tune offset values follow the run lengths; remember where and skip them
      int tuneOffsetPos = buffer.offset * 702114061;
      buffer.offset += -1095856699 * tuneOffsetRunCount;
      int tuningRunCount = 0;

      while(0 != buffer.data[tuningRunCount + buffer.offset * 702114061]) {
         ++tuningRunCount;
      }

      byte[] tuningRuns = new byte[tuningRunCount];

      for(int i = 0; i < tuningRunCount; ++i) {
         tuningRuns[i] = buffer.readByte((byte) 17);
      }

      buffer.offset -= 1095856699;
      ++tuningRunCount;
      // Same layout as the tune-offset section; the tuning values are read later straight from
      // data at tuningPos.
      int tuningPos = buffer.offset * 702114061;
      buffer.offset += -1095856699 * tuningRunCount;
      int envelopeRunCount = 0;

      while(0 != buffer.data[envelopeRunCount + buffer.offset * 702114061]) {
         ++envelopeRunCount;
      }

      byte[] envelopeRuns = new byte[envelopeRunCount];

      for(int i = 0; i < envelopeRunCount; ++i) {
         envelopeRuns[i] = buffer.readByte((byte) 17);
      }

      buffer.offset -= 1095856699;
      ++envelopeRunCount;
      // Run 0 always uses envelope 0 and run 1 envelope 1. After that, a varint of 0 opens a new
      // envelope, and any other value refers back, with values at or below previous lowered by one
      // so that previous itself cannot be chosen again. Example: varints 0, 2, 2 give indices
      // 0,1,2,1,2 and 3 envelopes.
      byte[] envelopeIndices = new byte[envelopeRunCount];
      int envelopeCount;
      if(envelopeRunCount > 1) {
         envelopeIndices[1] = 1;
         int previous = 1;
         envelopeCount = 2;

         for(int i = 2; i < envelopeRunCount; ++i) {
            int index = buffer.readVarInt(-346779531);
            if(index == 0) {
               previous = envelopeCount++;
            } else {
               if(index <= previous) {
                  --index;
               }

               previous = index;
            }

            envelopeIndices[i] = (byte)previous;
         }
      } else {
         // envelopeRunCount is at least 1 here after the increment, so this gives a single
         // envelope.
         envelopeCount = envelopeRunCount;
      }

      SynthEnvelope[] envs = new SynthEnvelope[envelopeCount];

      // Each point array holds (position, level) byte pairs whose contents are read later.
      // releasePoints has an extra pair, and its first pair starts as position 0, level 64. A
      // count of 2 gives length 6, with levels read only at index 3 and positions at 2 and 4.
      for(int i = 0; i < envs.length; ++i) {
         SynthEnvelope env = envs[i] = new SynthEnvelope();
         int volumePointCount = buffer.readVarInt(-346779531);
         if(volumePointCount > 0) {
            env.volumePoints = new byte[volumePointCount * 2];
         }

         int releasePointCount = buffer.readVarInt(-346779531);
         if(releasePointCount > 0) {
            env.releasePoints = new byte[releasePointCount * 2 + 2];
            env.releasePoints[1] = 64;
         }
      }

      // These two curves map key positions to levels and are applied across all 128 keys further
      // down.
      int volumeCurveCount = buffer.readVarInt(-346779531);
      byte[] volumeCurve = volumeCurveCount > 0?new byte[volumeCurveCount * 2]:null;
      int tuningCurveCount = buffer.readVarInt(-346779531);
      byte[] tuningCurve = tuningCurveCount > 0?new byte[tuningCurveCount * 2]:null;
      int sampleRunCount = 0;

      while(0 != buffer.data[sampleRunCount + buffer.offset * 702114061]) {
         ++sampleRunCount;
      }

      byte[] sampleRuns = new byte[sampleRunCount];

      for(int i = 0; i < sampleRunCount; ++i) {
         sampleRuns[i] = buffer.readByte((byte) 17);
      }

      buffer.offset -= 1095856699;
      ++sampleRunCount;
      // Running sums: deltas 60, 0, 1 give 60, 60, 61 for the first three keys.
      int pitch = 0;

      for(int i = 0; i < 128; ++i) {
         pitch += buffer.readVarInt(-346779531);
         this.pitches[i] = (short)pitch;
      }

      int pitchHigh = 0;

      for(int i = 0; i < 128; ++i) {
         pitchHigh += buffer.readVarInt(-346779531);
         this.pitches[i] += pitchHigh << 8;
      }

      int remaining = 0;
      int runIndex = 0;
      int sampleId = 0;

      // A new id is read at the start of each run. Once the listed runs are used up, remaining
      // becomes -1, never reaches 0 again, and the last id fills the rest.
      for(int i = 0; i < 128; ++i) {
         if(0 == remaining) {
            if(runIndex < sampleRuns.length) {
               remaining = sampleRuns[runIndex++];
            } else {
               remaining = -1;
            }

            sampleId = buffer.readUnsignedShort(-2063817879);
         }

         // Moves bit 1 of sampleId - 1 into bit 15. For sampleId 0, -1 & 2 is 2, so that bit is
         // set too.
         this.pitches[i] = (short)(this.pitches[i] + ((sampleId - 1 & 2) << 14));
         this.sampleIds[i] = sampleId;
         --remaining;
      }

      remaining = 0;
      runIndex = 0;
      int tuneOffset = 0;

      // Runs here count only keys that have a sample; keys without one keep offset 0.
      for(int i = 0; i < 128; ++i) {
         if(0 != this.sampleIds[i]) {
            if(0 == remaining) {
               if(runIndex < tuneOffsetRuns.length) {
                  remaining = tuneOffsetRuns[runIndex++];
               } else {
                  remaining = -1;
               }

               tuneOffset = buffer.data[tuneOffsetPos++] - 1;
            }

            this.tuneOffsets[i] = (byte)tuneOffset;
            --remaining;
         }
      }

      remaining = 0;
      runIndex = 0;
      int tuning = 0;

      for(int i = 0; i < 128; ++i) {
         if(0 != this.sampleIds[i]) {
            if(remaining == 0) {
               if(runIndex < tuningRuns.length) {
                  remaining = tuningRuns[runIndex++];
               } else {
                  remaining = -1;
               }

               // The addition binds before the shift, so a byte of 0 gives 64 and -16 gives 0.
               tuning = buffer.data[tuningPos++] + 16 << 2;
            }

            this.tunings[i] = (byte)tuning;
            --remaining;
         }
      }

      remaining = 0;
      runIndex = 0;
      SynthEnvelope envelope = null;

      // The index is taken before runIndex advances, so run r uses envelopeIndices[r]; the open
      // final run uses the extra last slot.
      for(int i = 0; i < 128; ++i) {
         if(this.sampleIds[i] != 0) {
            if(0 == remaining) {
               envelope = envs[envelopeIndices[runIndex]];
               if(runIndex < envelopeRuns.length) {
                  remaining = envelopeRuns[runIndex++];
               } else {
                  remaining = -1;
               }
            }

            this.envelopes[i] = envelope;
            --remaining;
         }
      }

      remaining = 0;
      runIndex = 0;
      int volume = 0;

      // These runs follow the sample runs, but a new varint is read only when the key starting the
      // run has a positive id; otherwise the previous volume carries on.
      for(int i = 0; i < 128; ++i) {
         if(remaining == 0) {
            if(runIndex < sampleRuns.length) {
               remaining = sampleRuns[runIndex++];
            } else {
               remaining = -1;
            }

            if(this.sampleIds[i] > 0) {
               volume = buffer.readVarInt(-346779531) + 1;
            }
         }

         this.volumes[i] = (byte)volume;
         --remaining;
      }

      this.patchCount = (buffer.readVarInt(-346779531) + 1) * -1318668967;

      // Levels are read for volume points first, then for release points, while positions below
      // are read release first. The decoder depends on this order.
      for(int i = 0; i < envelopeCount; ++i) {
         SynthEnvelope env = envs[i];
         if(env.volumePoints != null) {
            for(int j = 1; j < env.volumePoints.length; j += 2) {
               env.volumePoints[j] = buffer.readByte((byte) 17);
            }
         }

         if(null != env.releasePoints) {
            for(int j = 3; j < env.releasePoints.length - 2; j += 2) {
               env.releasePoints[j] = buffer.readByte((byte) 17);
            }
         }
      }

      if(null != volumeCurve) {
         for(int i = 1; i < volumeCurve.length; i += 2) {
            volumeCurve[i] = buffer.readByte((byte) 17);
         }
      }

      if(tuningCurve != null) {
         for(int i = 1; i < tuningCurve.length; i += 2) {
            tuningCurve[i] = buffer.readByte((byte) 17);
         }
      }

      // Each position is the previous one plus 1 plus a varint, so positions strictly rise:
      // varints 0, 2 give 1, 4.
      for(int i = 0; i < envelopeCount; ++i) {
         SynthEnvelope env = envs[i];
         if(env.releasePoints != null) {
            int position = 0;

            for(int j = 2; j < env.releasePoints.length; j += 2) {
               position = 1 + position + buffer.readVarInt(-346779531);
               env.releasePoints[j] = (byte)position;
            }
         }
      }

      for(int i = 0; i < envelopeCount; ++i) {
         SynthEnvelope env = envs[i];
         if(null != env.volumePoints) {
            int position = 0;

            for(int j = 2; j < env.volumePoints.length; j += 2) {
               position = 1 + position + buffer.readVarInt(-346779531);
               env.volumePoints[j] = (byte)position;
            }
         }
      }

      // The first curve position is absolute and later ones are delta-coded. Levels scale volumes
      // by (v * level + 32) >> 6, so 64 leaves a volume as it is; v = 100 at level 32 gives 50.
      if(null != volumeCurve) {
         int position = buffer.readVarInt(-346779531);
         volumeCurve[0] = (byte)position;

         for(int i = 2; i < volumeCurve.length; i += 2) {
            position = 1 + position + buffer.readVarInt(-346779531);
            volumeCurve[i] = (byte)position;
         }

         byte start = volumeCurve[0];
         byte startLevel = volumeCurve[1];

         for(int i = 0; i < start; ++i) {
            this.volumes[i] = (byte)(this.volumes[i] * startLevel + 32 >> 6);
         }

         // Scale volumes by a level interpolated linearly between curve points
         for(int i = 2; i < volumeCurve.length; i += 2) {
            byte end = volumeCurve[i];
            byte endLevel = volumeCurve[i + 1];
            // Starts at startLevel * span + span / 2 so each division rounds. Example: points 10
            // and 14 with levels 64 and 32 give 258, 226, 194, 162, which divide to levels 64, 56,
            // 48, 40.
            int accumulator = startLevel * (end - start) + (end - start) / 2;

            for(int j = start; j < end; ++j) {
               int span = end - start;
               // Adding the sign bit and subtracting it again turns Java's truncating division
               // into floor division: -1 over a span of 4 gives -1, not 0.
               int sign = accumulator >>> 31;
               int level = (accumulator + sign) / span - sign;
               this.volumes[j] = (byte)(32 + this.volumes[j] * level >> 6);
               accumulator += endLevel - startLevel;
            }

            start = end;
            startLevel = endLevel;
         }

         // Keys at or above the last curve point use the last level.
         for(int i = start; i < 128; ++i) {
            this.volumes[i] = (byte)(32 + this.volumes[i] * startLevel >> 6);
         }
      }

      // Levels are doubled and added to the unsigned tuning, then clamped to 0..128; a tuning of
      // 100 with a raw level of 10 gives 120, and with 20 it gives 128.
      if(null != tuningCurve) {
         int position = buffer.readVarInt(-346779531);
         tuningCurve[0] = (byte)position;

         for(int i = 2; i < tuningCurve.length; i += 2) {
            position = 1 + position + buffer.readVarInt(-346779531);
            tuningCurve[i] = (byte)position;
         }

         byte start = tuningCurve[0];
         int startLevel = tuningCurve[1] << 1;

         for(int i = 0; i < start; ++i) {
            int value = startLevel + (this.tunings[i] & 255);
            if(value < 0) {
               value = 0;
            }

            if(value > 128) {
               value = 128;
            }

            this.tunings[i] = (byte)value;
         }

         // Offset tunings by a level interpolated linearly between curve points, clamped to 0..128
         for(int i = 2; i < tuningCurve.length; i += 2) {
            byte end = tuningCurve[i];
            int endLevel = tuningCurve[1 + i] << 1;
            int accumulator = (end - start) / 2 + startLevel * (end - start);

            for(int j = start; j < end; ++j) {
               int span = end - start;
               int sign = accumulator >>> 31;
               int value = (sign + accumulator) / span - sign + (this.tunings[j] & 255);
               if(value < 0) {
                  value = 0;
               }

               if(value > 128) {
                  value = 128;
               }

               this.tunings[j] = (byte)value;
               accumulator += endLevel - startLevel;
            }

            start = end;
            startLevel = endLevel;
         }

         for(int i = start; i < 128; ++i) {
            int value = (this.tunings[i] & 255) + startLevel;
            if(value < 0) {
               value = 0;
            }

            if(value > 128) {
               value = 128;
            }

            this.tunings[i] = (byte)value;
         }
      }

      // Vibrato and tremolo settings are read per envelope in separate passes. Each later value is
      // present only when the setting it depends on tests positive, so the same test has to hold
      // here for the stream to stay aligned.
      for(int i = 0; i < envelopeCount; ++i) {
         envs[i].vibratoDepth = buffer.readVarInt(-346779531) * -1264008049;
      }

      for(int i = 0; i < envelopeCount; ++i) {
         SynthEnvelope env = envs[i];
         if(null != env.volumePoints) {
            env.volumeStep = buffer.readVarInt(-346779531) * -875309257;
         }

         if(env.releasePoints != null) {
            env.releaseStep = buffer.readVarInt(-346779531) * 1090002817;
         }

         if(-939533713 * env.vibratoDepth > 0) {
            env.vibratoRate = buffer.readVarInt(-346779531) * -247497773;
         }
      }

      for(int i = 0; i < envelopeCount; ++i) {
         envs[i].tremoloDepth = buffer.readVarInt(-346779531) * -210418761;
      }

      for(int i = 0; i < envelopeCount; ++i) {
         SynthEnvelope env = envs[i];
         if(-771094009 * env.tremoloDepth > 0) {
            env.tremoloRate = buffer.readVarInt(-346779531) * -906938583;
         }
      }

      // A tremolo delay exists in the stream only for envelopes whose tremolo rate is positive.
      for(int i = 0; i < envelopeCount; ++i) {
         SynthEnvelope env = envs[i];
         if(env.tremoloRate * -1472637671 > 0) {
            env.tremoloDelay = buffer.readVarInt(-346779531) * -636622149;
         }
      }

   }

   public static void releaseIds(SynthPatch patch, byte dummy) {
      if(patch == null) {
         patch.clearIds(dummy);
      }

      try {
         patch.sampleIds = null;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nr.ae(" + ')');
      }
   }

   /**
    * Does the same walk as loadSamples but works on the given patch instead of this.
    */
   public static boolean loadSamplesFrom(SynthPatch patch, ArchiveCache records, BitSet keys) {
      if(patch == null) {
         patch.clear();
      }

      boolean complete = true;
      int lastId = 0;
      CacheEntry rec = new CacheEntry();
      int clearBit;

      for(int setBit = keys.nextSetBit(0); setBit != -1; setBit = keys.nextSetBit(clearBit)) {
         clearBit = keys.nextClearBit(setBit);

         for(int key = setBit; key < clearBit; ++key) {
            if(keys.get(key)) {
               int id = patch.sampleIds[key];
               if(id != 0) {
                  if(lastId != id) {
                     lastId = id;
                     --id;
                     if(0 == (id & 1)) {
                        rec = new CacheEntry(records.loadModel(id >> 2, (byte) 62));
                     } else {
                        rec = records.getRecord(id >> 2, (byte) 44);
                     }

                     if(rec.isLoading(918580135)) {
                        complete = false;
                     } else {
                        patch.loadedSamples.add(patch.loadedSamples.size(), rec);
                     }
                  }

                  if(!rec.isLoading(918580135)) {
                     patch.samples[key] = rec;
                     patch.sampleIds[key] = 0;
                  }
               }
            }
         }
      }

      return complete;
   }

   /**
    * Returns null when the archive gives no data for the id; otherwise decodes a new patch.
    */
   static SynthPatch loadPatch(Archive archive, int id) {
      byte[] data = Archive.readFile(archive, id, 1879018076);
      return null == data?null:new SynthPatch(data);
   }

   static SynthPatch loadPatchFromArchive(Archive archive, int id) {
      byte[] data = Archive.readFile(archive, id, 229663212);
      return null == data?null:new SynthPatch(data);
   }

   /**
    * loadSamples reads sampleIds, so after this only a call with an empty key set can still
    * succeed.
    */
   void reset() {
      this.sampleIds = null;
   }

   void clear() {
      this.sampleIds = null;
   }
}
