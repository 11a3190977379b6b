/*
 * Holds a 4-level 13 by 13 grid of 26-bit tile values and a list of packed region keys, filled
 * either by decoding a stream or by listing every region around a position. The stream decoders
 * set loaded, read a region count, then read one presence bit per cell, followed by 26 value bits
 * when that bit is 1, and store -1 for absent cells; a second pass turns each present value into a
 * region key and keeps only its first occurrence. The neighbourhood fillers clear loaded and list
 * the key of every region in a rectangle around a position. Static helpers pack and split values
 * as high bits plus a low byte, and isVisible tests a tile against a Canvas using a per-cycle
 * cache.
 */
package unnamed;

import java.util.Arrays;

public class MapRegion
{

   /**
    * Indexed as [level][x][z]; each cell holds either a 26-bit value read from the stream or -1
    * for an absent cell. The array is fixed at 4 by 13 by 13, so decoders must not be given larger
    * sizes.
    */
   final int[][][] tiles;

   /**
    * Packed ids of the regions that this map region covers
    */
   int[] packedIds;

   /**
    * True after a stream decode, false after a neighbourhood fill.
    */
   boolean loaded = false;

   static final int MAX_SIZE = 38;

   // ====== Initialization Methods ======

   public static void readTiles(MapRegion region, PacketBuffer stream, int maxHeight, int maxWidth, int maxLength)
   {
      if (region == null)
      {
         region.getTile(maxHeight, maxHeight, maxHeight);
      }

      // Set before any reading, so the flag stays true even if decoding later throws.
      region.loaded = true;
      // The key count is read before bit access begins and fixes the size of packedIds, so the
      // stream must give at least as many slots as there are distinct keys.
      int regionCount = stream.readCount(-85887301);
      // Every readBits call below must fall between startBitAccess and endBitAccess.
      stream.startBitAccess((byte) 51);

      for (int i = 0; i < maxHeight; i++)
      {
         for (int j = 0; j < maxWidth; j++)
         {
            for (int k = 0; k < maxLength; k++)
            {
               // One presence bit per cell; only a 1 is followed by a 26-bit value, so cells are
               // consumed in level, x, z order and the writer must use the same order.
               if (1 == stream.readBits(1, -935446910))
               {
                  region.tiles[i][j][k] = stream.readBits(26, -508447026);
               }
               else
               {
                  // -1 marks an absent cell and is skipped by the key pass below.
                  region.tiles[i][j][k] = -1;
               }
            }
         }
      }

      // Ends bit access before the array is built, since the key pass reads only the grid, not the
      // stream.
      stream.endBitAccess(-2101878870);
      region.packedIds = new int[regionCount];
      // Unused trailing slots stay -1 when fewer distinct keys are found than the stream count
      // announced.
      Arrays.fill(region.packedIds, -1);
      int resultIdx = 0;

      for (int h = 0; h < maxHeight; ++h)
      {
         for (int x = 0; x < maxWidth; ++x)
         {
            for (int z = 0; z < maxLength; ++z)
            {
               int value = region.tiles[h][x][z];

               // Each present value is turned into a region key from its x and z parts, each
               // converted with Widget.toRegionCoord.
               if (-1 != value)
               {
                  int xLoc     = TileData.extractX(value, -2088305504);
                  int zLoc     = TileCoords.extractZ(value, -2082202631);
                  int packedId = RegionKeys.pack(Widget.toRegionCoord(xLoc, (byte) 90), Widget.toRegionCoord(zLoc, (byte) -30), (byte) 122);

                  // Linear scan over keys stored so far; a match sets packedId to -1 so it is
                  // skipped, keeping the first-seen order. Several cells in one region therefore
                  // add a single key.
                  for (int i = 0; i < resultIdx; ++i)
                  {
                     if (region.packedIds[i] == packedId)
                     {
                        packedId = -1;
                        break;
                     }
                  }

                  if (packedId != -1)
                  {
                     // Throws ArrayIndexOutOfBoundsException if the distinct keys outnumber the
                     // stream count.
                     region.packedIds[resultIdx++] = packedId;
                  }
               }
            }
         }
      }

   }

   /**
    * Reads tiles[idx][h][x], so the arguments are level, x and z despite their names.
    */
   public int getTile(int idx, int h, int x)
   {
      return tiles[idx][h][x];
   }

   /**
    * Puts x0 in the bits above the low byte; for example packIndex(3, 5) is 3*256+5 = 773. It is
    * only reversible when z0 is in 0..255.
    */
   public static int packIndex(int x0, int z0)
   {
      return (x0 << 8) + z0;
   }

   /**
    * Counts every slot, including -1 padding left by a decode that found fewer keys than
    * announced.
    */
   public int getCount(int dummy)
   {
      try
      {
         return packedIds.length;
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.ag(" + ')');
      }
   }

   /**
    * Cells start at 0, not -1, until a decoder runs, and packedIds stays null until a decode or
    * fill sets it.
    */
   public MapRegion()
   {
      // 4 levels of 13 x 13 tiles
      tiles = new int[4][13][13];
   }

   public int getTileValue(int height, int x, int z, int dummy)
   {
      try
      {
         return tiles[height][x][z];
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.ax(" + ')');
      }
   }


   public void loadNearby(int playerX, int playerZ, int guard)
   {
      try
      {
         // we are no longer loaded
         loaded = false;

         // region bounds six tiles around the given position
         int regionX0 = Widget.toRegionCoord(playerX - 6, (byte) 9);
         int regionX1 = Widget.toRegionCoord(6 + playerX, (byte) -93);
         int regionZ0 = Widget.toRegionCoord(playerZ - 6, (byte) -19);
         int regionZ1 = Widget.toRegionCoord(playerZ + 6, (byte) -5);

         // One slot per region in the rectangle; for example, if the X bounds come out as 48 and
         // 49 and both Z bounds as 50, the array has (49-48+1)*(50-50+1) = 2 slots.
         packedIds = new int[(regionX1 - regionX0 + 1) * (regionZ1 - regionZ0 + 1)];
         int regionIdx = 0;

         for (int currX = regionX0; currX <= regionX1; ++currX)
         {
            if (guard == 762685179)
            {
               return;
            }

            for (int currZ = regionZ0; currZ <= regionZ1; ++currZ)
            {

               // Keys are stored X-major: every Z for the first X, then every Z for the next.
               packedIds[regionIdx] = RegionKeys.pack(currX, currZ, (byte) 17);

               ++regionIdx;
            }
         }

      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.ac(" + ')');
      }
   }

   /**
    * Decodes the full 4 by 13 by 13 grid.
    */
   public void loadDefault(PacketBuffer stream, int dummy)
   {
      try
      {
         loadFromStream(stream, 4, 13, 13, -1906825040);
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.aa(" + ')');
      }
   }

   /**
    * Always decodes 4 levels, passing its two sizes as width and height; each must be at most 13.
    */
   public void loadSized(PacketBuffer stream, int maxHeight, int maxLength, byte dummy)
   {
      try
      {
         loadFromStream(stream, 4, maxHeight, maxLength, 635592237);
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.ao(" + ')');
      }
   }

   /**
    * Follows the same bit-level decoding and first-occurrence key pass as readTiles, but over this
    * instance; levels, width and height must fit the 4 by 13 by 13 grid.
    */
   void loadFromStream(PacketBuffer stream, int levels, int width, int height, int guard)
   {
      try
      {
         this.loaded = true;
         int regionCount = stream.readCount(-1737903474);
         stream.startBitAccess((byte) 120);

         int ptIdx;
         int xIdx;
         int yIdx;

         for (ptIdx = 0; ptIdx < levels; ++ptIdx)
         {
            if (guard == -1926460509)
            {
               throw new IllegalStateException();
            }

            for (xIdx = 0; xIdx < width; ++xIdx)
            {
               if (guard == -1926460509)
               {
                  throw new IllegalStateException();
               }

               for (yIdx = 0; yIdx < height; ++yIdx)
               {
                  if (guard == -1926460509)
                  {
                     throw new IllegalStateException();
                  }

                  int value;

                  // A 1 bit means a 26-bit value follows; a 0 bit means the cell is absent and
                  // consumes nothing more.
                  if (1 == stream.readBits(1, -607133939))
                  {
                     if (guard == -1926460509)
                     {
                        throw new IllegalStateException();
                     }

                     value = stream.readBits(26, 2052400899);
                     this.tiles[ptIdx][xIdx][yIdx] = value;
                  }
                  else
                  {
                     value = -1;
                     this.tiles[ptIdx][xIdx][yIdx] = value;
                  }
               }
            }
         }

         stream.endBitAccess(-2145664019);
         // The array is sized from the count read before bit access, not from the number of
         // present cells.
         this.packedIds = new int[regionCount];
         Arrays.fill(this.packedIds, -1);
         // ptIdx is reused here as the count of distinct keys stored so far.
         ptIdx = 0;

         for (xIdx = 0; xIdx < levels; ++xIdx)
         {
            if (guard == -1926460509)
            {
               return;
            }

            for (yIdx = 0; yIdx < width; ++yIdx)
            {
               if (guard == -1926460509)
               {
                  return;
               }

               for (int z = 0; z < height; ++z)
               {
                  if (guard == -1926460509)
                  {
                     throw new IllegalStateException();
                  }

                  int point = this.tiles[xIdx][yIdx][z];

                  if (-1 != point)
                  {
                     int xLoc = TileData.extractX(point, -2088305504);
                     int zLoc = TileCoords.extractZ(point, -2097626076);
                     int packPos = RegionKeys.pack(Widget.toRegionCoord(xLoc, (byte) 54), Widget.toRegionCoord(zLoc, (byte) 0), (byte) 54);

                     // Only the filled prefix [0, ptIdx) is searched, so the -1 padding is never
                     // compared.
                     for (int prevIdx = 0; prevIdx < ptIdx; ++prevIdx)
                     {
                        if (guard == -1926460509)
                        {
                           throw new IllegalStateException();
                        }

                        if (this.packedIds[prevIdx] == packPos)
                        {
                           if (guard == -1926460509)
                           {
                              return;
                           }

                           packPos = -1;
                           break;
                        }
                     }

                     if (packPos != -1)
                     {
                        if (guard == -1926460509)
                        {
                           return;
                        }

                        // Writes past the end if the stream announced fewer keys than it actually
                        // holds.
                        this.packedIds[ptIdx++] = packPos;
                     }
                  }
               }
            }
         }

      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.al(" + ')');
      }
   }

   /**
    * For example packPosition(2, 10) = 512+10 = 522; getPackedHigh and getLowBits recover 2 and
    * 10.
    */
   public static int packPosition(int x, int y)
   {
      // convert to compressed id representation
      return (x << 8) + y;
   }

   /**
    * Arithmetic shift, so a negative packed value gives a negative high part.
    */
   public static int getPackedHigh(int pos)
   {
      return pos >> 8;
   }

   /**
    * Keeps bits 0 to 7; for example getLowBits(522) is 10.
    */
   public static int getLowBits(int pos)
   {
      return pos & 255;
   }

   /**
    * Same computation as getPackedHigh.
    */
   public static int getPackedShift(int val)
   {
      return val >> 8;
   }

   /**
    * Same computation as getPackedHigh.
    */
   public static int getPackedValue(int value)
   {
      return value >> 8;
   }

   /**
    * Same computation as getLowBits.
    */
   public static int getLowOctet(int i)
   {
      return i & 255;
   }

   /**
    * Same computation as getLowBits.
    */
   public static int getLowByteAlt(int value)
   {
      return value & 255;
   }

   /**
    * May return -1 for a padding slot after a stream decode.
    */
   public int getEntry(int index)
   {
      return packedIds[index];
   }

   /**
    * Same computation as getPackedHigh.
    */
   public static int getPackedWord(int pos)
   {
      return pos >> 8;
   }

   /**
    * Same 4 by 13 by 13 decode as loadDefault.
    */
   public void loadStandard(PacketBuffer stream)
   {
      loadFromStream(stream, 4, 13, 13, 829052598);
   }

   /**
    * Runtime exceptions such as an out-of-range index are rethrown wrapped by Errors.wrap.
    */
   public int getEntryAt(int index, byte dummy)
   {
      try
      {
         return packedIds[index];
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.as(" + ')');
      }
   }

   /**
    * Returns whether or not the tile at the given position is visible
    */
   public static boolean isVisible(Canvas canvas, int height, int x, int z)
   {

      if (canvas == null)
      {
         return canvas.isTileVisible(height, height, height);
      }

      // get the cached visibility flag
      int cachedFlag = canvas.visibilityCache[height][x][z];

      // already known as not visible in this cycle
      if (cachedFlag == -canvas.visibilityCycle)
      {
         return false;
      }

      // The cache stores the current cycle for visible tiles and its negation for hidden ones, so
      // advancing visibilityCycle invalidates every entry at once without clearing the array; any
      // other value forces a fresh test.
      if (cachedFlag == canvas.visibilityCycle)
      {
         return true;
      }

      // world coordinates of the tile's corner (a tile is 128 units wide)
      int baseX = x << 7;
      int baseZ = z << 7;

      // Heights are read at x+1 and z+1 as well, so x and z must be below the last index of the
      // heights array.
      int baseY = canvas.heights[height][x][z];
      // Tests the four corners inset by one unit, each at its own height; for example x=2, z=3
      // gives points (257, 385), (383, 385), (383, 511) and (257, 511). All four must be visible,
      // and evaluation stops at the first that fails.
      if (canvas.isPointVisible(baseX + 1, baseY, baseZ + 1)
            && (canvas.isPointVisible(baseX + 128 - 1, canvas.heights[height][x + 1][z], baseZ + 1)
            && (canvas.isPointVisible(baseX + 128 - 1, canvas.heights[height][x + 1][z + 1], baseZ + 128 - 1)
            && canvas.isPointVisible(baseX + 1, canvas.heights[height][x][z + 1], baseZ + 128 - 1))))
      {
         // Caches the result for this cycle so later calls in the same cycle return without the
         // point tests.
         canvas.visibilityCache[height][x][z] = canvas.visibilityCycle;

         return true;
      }
      else
      {
         canvas.visibilityCache[height][x][z] = -canvas.visibilityCycle;

         return false;
      }

   }

   /**
    * Same flag as wasLoaded and isReady.
    */
   public boolean isLoaded()
   {
      return loaded;
   }

   public int getSize()
   {
      return packedIds.length;
   }

   /**
    * Performs the same decode and first-occurrence key pass as readTiles.
    */
   public static void decodeTiles(MapRegion region, PacketBuffer stream, int maxHeight, int maxWidth, int maxLength)
   {
      if (region == null)
      {
         region.readTilesInstance(stream, maxHeight, maxHeight, maxHeight);

         return;
      }

      region.loaded = true;
      int regionCount = stream.readCount(-80072341);
      stream.startBitAccess((byte) 4);

      for (int i = 0; i < maxHeight; i++)
      {
         for (int j = 0; j < maxWidth; j++)
         {
            for (int k = 0; k < maxLength; k++)
            {
               if (1 == stream.readBits(1, -910046796))
               {
                  region.tiles[i][j][k] = stream.readBits(26, 654595080);
               }
               else
               {
                  region.tiles[i][j][k] = -1;
               }
            }
         }
      }

      stream.endBitAccess(-2037731173);
      // Resets earlier keys; slots beyond the distinct count stay -1.
      region.packedIds = new int[regionCount];
      Arrays.fill(region.packedIds, -1);
      int resultIdx = 0;

      for (int h = 0; h < maxHeight; ++h)
      {
         for (int x = 0; x < maxWidth; ++x)
         {
            for (int z = 0; z < maxLength; ++z)
            {
               int value = region.tiles[h][x][z];

               if (-1 != value)
               {
                  int xLoc = TileData.extractX(value, -2088305504);
                  int zLoc = TileCoords.extractZ(value, -2130649328);
                  int packedId = RegionKeys.pack(Widget.toRegionCoord(xLoc, (byte) 104), Widget.toRegionCoord(zLoc, (byte) -62), (byte) 21);

                  for (int i = 0; i < resultIdx; ++i)
                  {
                     if (region.packedIds[i] == packedId)
                     {
                        packedId = -1;
                        break;
                     }
                  }

                  if (packedId != -1)
                  {
                     region.packedIds[resultIdx++] = packedId;
                  }
               }
            }
         }
      }

   }

   /**
    * Counts padding slots too, like getSize and getCapacity.
    */
   public int getLength()
   {
      return packedIds.length;
   }

   /**
    * Throws NullPointerException if neither a decode nor a fill has run.
    */
   public int getCapacity()
   {
      return packedIds.length;
   }

   public boolean isReady(int dummy)
   {
      try
      {
         return loaded;
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.ab(" + ')');
      }
   }

   /**
    * Static form of fillNeighbourhood applied to region, with y used as the z position.
    */
   public static void fillAreaStatic(MapRegion region, int x, int y)
   {
      if (region == null)
      {
         region.getTileValue(x, x, x, x);
      }

      // Marks the keys as computed from a position rather than decoded.
      region.loaded = false;
      int immediateMargin = 6;

      int regionX0 = Widget.toRegionCoord(x - immediateMargin, (byte) -46);
      int regionX1 = Widget.toRegionCoord(immediateMargin + x, (byte) -87);
      int regionZ0 = Widget.toRegionCoord(y - immediateMargin, (byte) -36);
      int regionZ1 = Widget.toRegionCoord(y + immediateMargin, (byte) -34);
      // Replaces any earlier keys; every slot is filled, so no -1 padding remains.
      region.packedIds = new int[(regionX1 - regionX0 + 1) * (regionZ1 - regionZ0 + 1)];

      int cnt = 0;

      for (int worldX = regionX0; worldX <= regionX1; ++worldX)
      {
         for (int worldZ = regionZ0; worldZ <= regionZ1; ++worldZ)
         {
            // Keys run X-major, matching loadNearby.
            region.packedIds[cnt++] = RegionKeys.pack(worldX, worldZ, (byte) 109);
         }
      }
   }

   /**
    * Same lookup as getTile, with arguments in level, x, z order.
    */
   public int tileAt(int height, int x, int z)
   {
      return tiles[height][x][z];
   }

   /**
    * Instance form of readTiles with the same decoding and key pass.
    */
   void readTilesInstance(PacketBuffer stream, int maxHeight, int maxWidth, int maxLength)
   {
      loaded = true;
      int regionCount = stream.readCount(-1772956017);
      stream.startBitAccess((byte) 88);

      for (int i = 0; i < maxHeight; i++)
      {
         for (int j = 0; j < maxWidth; j++)
         {
            for (int k = 0; k < maxLength; k++)
            {
               if (1 == stream.readBits(1, 1958226558))
               {
                  tiles[i][j][k] = stream.readBits(26, 1859449697);
               }
               else
               {
                  tiles[i][j][k] = -1;
               }
            }
         }
      }

      stream.endBitAccess(-2124279271);
      packedIds = new int[regionCount];
      Arrays.fill(packedIds, -1);
      int resultIdx = 0;

      for (int h = 0; h < maxHeight; ++h)
      {
         for (int x = 0; x < maxWidth; ++x)
         {
            for (int z = 0; z < maxLength; ++z)
            {
               int value = tiles[h][x][z];

               if (-1 != value)
               {
                  int xLoc     = TileData.extractX(value, -2088305504);
                  int zLoc     = TileCoords.extractZ(value, -2067324039);
                  int packedId = RegionKeys.pack(Widget.toRegionCoord(xLoc, (byte) 65), Widget.toRegionCoord(zLoc, (byte) -64), (byte) 59);

                  for (int i = 0; i < resultIdx; ++i)
                  {
                     if (packedIds[i] == packedId)
                     {
                        packedId = -1;
                        break;
                     }
                  }

                  if (packedId != -1)
                  {
                     packedIds[resultIdx++] = packedId;
                  }
               }
            }
         }
      }

   }

   /**
    * Lists keys for the rectangle of regions from Widget.toRegionCoord of x-6 to x+6 and y-6 to
    * y+6, clearing loaded.
    */
   public void fillNeighbourhood(int x, int y)
   {
      loaded = false;
      int neighbourhoodMargin = 6;

      int regionX0 = Widget.toRegionCoord(x - neighbourhoodMargin, (byte) -30);
      int regionX1 = Widget.toRegionCoord(neighbourhoodMargin + x, (byte) 83);
      int regionZ0 = Widget.toRegionCoord(y - neighbourhoodMargin, (byte) 10);
      int regionZ1 = Widget.toRegionCoord(y + neighbourhoodMargin, (byte) -48);
      packedIds = new int[(regionX1 - regionX0 + 1) * (regionZ1 - regionZ0 + 1)];

      int cnt = 0;

      for (int worldX = regionX0; worldX <= regionX1; ++worldX)
      {
         for (int worldZ = regionZ0; worldZ <= regionZ1; ++worldZ)
         {
            packedIds[cnt++] = RegionKeys.pack(worldX, worldZ, (byte) 7);
         }
      }
   }

   /**
    * Same rectangle and X-major order as fillNeighbourhood.
    */
   public void fillSurrounding(int x, int y)
   {
      loaded = false;
      int neighbourhoodMargin = 6;

      int regionX0 = Widget.toRegionCoord(x - neighbourhoodMargin, (byte) -4);
      int regionX1 = Widget.toRegionCoord(neighbourhoodMargin + x, (byte) 59);
      int regionZ0 = Widget.toRegionCoord(y - neighbourhoodMargin, (byte) 35);
      int regionZ1 = Widget.toRegionCoord(y + neighbourhoodMargin, (byte) 3);
      packedIds = new int[(regionX1 - regionX0 + 1) * (regionZ1 - regionZ0 + 1)];

      int cnt = 0;

      for (int worldX = regionX0; worldX <= regionX1; ++worldX)
      {
         for (int worldZ = regionZ0; worldZ <= regionZ1; ++worldZ)
         {
            packedIds[cnt++] = RegionKeys.pack(worldX, worldZ, (byte) 29);
         }
      }
   }

   /**
    * Same rectangle and X-major order as fillNeighbourhood.
    */
   public void fillRegionAround(int x, int y)
   {
      loaded = false;
      int neighbourhoodMargin = 6;

      int regionX0 = Widget.toRegionCoord(x - neighbourhoodMargin, (byte) -52);
      int regionX1 = Widget.toRegionCoord(neighbourhoodMargin + x, (byte) -21);
      int regionZ0 = Widget.toRegionCoord(y - neighbourhoodMargin, (byte) 27);
      int regionZ1 = Widget.toRegionCoord(y + neighbourhoodMargin, (byte) -87);
      packedIds = new int[(regionX1 - regionX0 + 1) * (regionZ1 - regionZ0 + 1)];

      int cnt = 0;

      for (int worldX = regionX0; worldX <= regionX1; ++worldX)
      {
         for (int worldZ = regionZ0; worldZ <= regionZ1; ++worldZ)
         {
            packedIds[cnt++] = RegionKeys.pack(worldX, worldZ, (byte) 12);
         }
      }
   }

   /**
    * Instance decode identical to readTilesInstance.
    */
   void readTilesInPlace(PacketBuffer stream, int maxHeight, int maxWidth, int maxLength)
   {
      loaded = true;
      int regionCount = stream.readCount(-1055517426);
      stream.startBitAccess((byte) 87);

      for (int i = 0; i < maxHeight; i++)
      {
         for (int j = 0; j < maxWidth; j++)
         {
            for (int k = 0; k < maxLength; k++)
            {
               if (1 == stream.readBits(1, -866579681))
               {
                  tiles[i][j][k] = stream.readBits(26, 1948589036);
               }
               else
               {
                  tiles[i][j][k] = -1;
               }
            }
         }
      }

      stream.endBitAccess(-2001055688);
      packedIds = new int[regionCount];
      Arrays.fill(packedIds, -1);
      int resultIdx = 0;

      for (int h = 0; h < maxHeight; ++h)
      {
         for (int x = 0; x < maxWidth; ++x)
         {
            for (int z = 0; z < maxLength; ++z)
            {
               int value = tiles[h][x][z];

               if (-1 != value)
               {
                  int xLoc = TileData.extractX(value, -2088305504);
                  int zLoc = TileCoords.extractZ(value, -2090640557);
                  int packedId = RegionKeys.pack(Widget.toRegionCoord(xLoc, (byte) -13), Widget.toRegionCoord(zLoc, (byte) -23), (byte) 120);

                  for (int i = 0; i < resultIdx; ++i)
                  {
                     if (packedIds[i] == packedId)
                     {
                        packedId = -1;
                        break;
                     }
                  }

                  if (packedId != -1)
                  {
                     packedIds[resultIdx++] = packedId;
                  }
               }
            }
         }
      }
   }

   // ====== Misc Methods ======

   public static int getLowByte(int value)
   {
      // Same computation as getLowBits.
      return value & 255;
   }

   /**
    * Same flag as isLoaded.
    */
   public boolean wasLoaded()
   {
      return loaded;
   }

   /**
    * Clears both shared caches, Caches.primary first; a failure in the first skips the second and
    * is rethrown wrapped.
    */
   public static void clearCaches(int dummy)
   {
      try
      {
         Caches.primary.clear();
         Caches.secondary.clear();
      }
      catch (RuntimeException e)
      {
         throw Errors.wrap(e, "xk.af(" + ')');
      }
   }
}
