package unnamed;

/**
 * Static seek and skip routines over a cursor's sample block. They return a bit set built from the
 * FLAG constants. FLAG_WRAP_OR_END is FLAG_WRAPPED | FLAG_EXHAUSTED.
 */
public class BufferSeeker {
  static final int MASK_UNUSED = 34;
  public static final int FLAG_WRAPPED = 1;
  static final int FLAG_SEGMENT_CROSSED = 4;
  public static final int FLAG_NO_BLOCK = 8;
  static final int FLAG_WRAP_OR_END = 3;
  public static final int FLAG_EXHAUSTED = 2;
  
  /**
   * Advances the cursor by delta and returns the flags that describe what happened. Elapsed time
   * is updated before the delegation check, so delegated seeks advance it too.
   */
  public static int seekWithinBlock(SampleCursor cursor, int delta,BlockListener listener) {
    int flags = 0;
    // With no block, elapsed is reset to 0 and 0 is returned. FLAG_NO_BLOCK is not set on this
    // path.
    if(!cursor.hasBlock(374233424)) {
      cursor.setElapsed(0,253144314);
      return flags;
    }
    SampleBlock block = cursor.getBlock((byte) 72);
    // FLAG_NO_BLOCK is set when the scaled loop offset is -1, not when the block is missing.
    if(-1 == block.loopOffset * 1665914959)
      flags |= FLAG_NO_BLOCK;
    
    if(block.resetsElapsed((byte) 40))
      cursor.setElapsed(0,725966552);
    else
      cursor.setElapsed(cursor.getElapsed((byte) 54) + delta,-25048779);
    // Delegated blocks return here. Position, index and loop count are left to SeekHelper.
    if(SampleBlock.isDelegated(block, (byte) 0))
      return flags | SeekHelper.seek(cursor, delta, listener,1923378449);
    



    
    // position within block to seek to
    int position;
    
    // flags for report
    int localFlags = 0;
    
    // wrap the delta into one loop cycle
    SampleBlock currentBlock = cursor.getBlock((byte) 116);
    // Wrapping needs both a positive loop offset and a positive cycle length. For example, cycle
    // length 100 and delta 250 leave 50.
    if(1665914959 * currentBlock.loopOffset > 0 && -826664243 * currentBlock.cycleLength > 0)
      delta %= -826664243 * currentBlock.cycleLength;
    
    
    int sampleBlockIndex = cursor.getIndex(1846822057);
    position = cursor.getPosition(696323460);
    int loopCount = cursor.getLoopCount(22636646);
    
    
    // A stored index past the last entry restarts from entry 0 at position 0.
    if (sampleBlockIndex >= currentBlock.entries.length) {
      sampleBlockIndex = 0;
      position = 0;
    }
    
    
    // advance from the current position
    position += delta;
    
    // The comparison is strict, so a position equal to the block length stays in that block. Only
    // forward movement crosses blocks, so a negative sum stays in the current block.
    while (position > currentBlock.lengths[sampleBlockIndex]) {
      
      // chunk over this block
      position -= currentBlock.lengths[sampleBlockIndex];
      // The report just below can carry an index equal to entries.length before the wrap check
      // adjusts it.
      sampleBlockIndex++;
      
      // flag bumped to next block
      localFlags |= FLAG_SEGMENT_CROSSED;
      
      // report the new index unless exhausted
      if(0 == (localFlags & FLAG_EXHAUSTED) && null != listener )
        listener.onIndexChanged(currentBlock, sampleBlockIndex, -63743416);

      // past the last entry: count a loop, step back by the loop offset
      // and flag the wrap
      if (sampleBlockIndex >= currentBlock.entries.length) {
        loopCount++;
        localFlags |= FLAG_WRAPPED;
        // With 5 entries and a loop offset of 2, index 5 becomes 3. An offset of -1 pushes the
        // index to 6, which the bounds check resets to 0 as exhausted.
        sampleBlockIndex -= currentBlock.loopOffset * 1665914959;

        // FLAG_EXHAUSTED stays set for the rest of the call. The loop keeps consuming position but
        // sends no further reports.
        if(loopCount >= 2035920365 * currentBlock.maxLoops)
          localFlags |= FLAG_EXHAUSTED;   
        
        // index is not in bounds, reset to 0
        if (sampleBlockIndex < 0 || sampleBlockIndex >= currentBlock.entries.length) {
          sampleBlockIndex = 0;
          localFlags |= FLAG_EXHAUSTED;
        }
        
        // report the new index unless exhausted
        if (0 == (localFlags & FLAG_EXHAUSTED) && null != listener)
          listener.onIndexChanged(currentBlock, sampleBlockIndex, 142519476);
      }
    }
    
    // Index, position and loop count are written together once the loop ends.
    cursor.setState(sampleBlockIndex, position, loopCount, 1956245255);
    
    // compile shared flags with any internal flags captured from operation
    flags |= localFlags;
    
    return flags;
  }
  
  /**
   * Throws so the class cannot be instantiated.
   */
  BufferSeeker() throws Throwable {
    throw new Error();
  }
  
  /**
   * Same steps as seekWithinBlock, with its own call arguments.
   */
  public static int seekWithinBlockAlt(SampleCursor cursor, int delta, BlockListener listener) {
    int flags = 0;
    
    
    if (!cursor.hasBlock(374233424)) {
      cursor.setElapsed(0,548649845);
      return flags;
    }
    SampleBlock block = cursor.getBlock((byte) 103);
    if(-1 == block.loopOffset * 1665914959)
      flags |= FLAG_NO_BLOCK;
    
    if(block.resetsElapsed((byte) -22))
      cursor.setElapsed(0,1801985248);
    else
      cursor.setElapsed(cursor.getElapsed((byte) 27) + delta,1142600234);
    if(SampleBlock.isDelegated(block, (byte) 0))
      return flags | SeekHelper.seek(cursor, delta, listener,1627099000);
    



    
    // position within block to seek to
    int position;
    
    // flags for report
    int localFlags = 0;
    
    // wrap the delta into one loop cycle
    SampleBlock currentBlock = cursor.getBlock((byte) 41);
    if(1665914959 * currentBlock.loopOffset > 0 && -826664243 * currentBlock.cycleLength > 0)
      delta %= -826664243 * currentBlock.cycleLength;
    
    
    int sampleBlockIndex = cursor.getIndex(1823690830);
    position = cursor.getPosition(587855772);
    int loopCount = cursor.getLoopCount(22636646);
    
    
    if (sampleBlockIndex >= currentBlock.entries.length) {
      sampleBlockIndex = 0;
      position = 0;
    }
    
    
    // advance from the current position
    position += delta;
    
    while (position > currentBlock.lengths[sampleBlockIndex]) {
      
      // chunk over this block
      position -= currentBlock.lengths[sampleBlockIndex];
      sampleBlockIndex++;
      
      // flag bumped to next block
      localFlags |= FLAG_SEGMENT_CROSSED;
      
      // report the new index unless exhausted
      if(0 == (localFlags & FLAG_EXHAUSTED) && null != listener )
        listener.onIndexChanged(currentBlock, sampleBlockIndex, 1920250572);

      // past the last entry: count a loop, step back by the loop offset
      // and flag the wrap
      if (sampleBlockIndex >= currentBlock.entries.length) {
        loopCount++;
        localFlags |= FLAG_WRAPPED;
        sampleBlockIndex -= currentBlock.loopOffset * 1665914959;

        if(loopCount >= 2035920365 * currentBlock.maxLoops)
          localFlags |= FLAG_EXHAUSTED;   
        
        // index is not in bounds, reset to 0
        if (sampleBlockIndex < 0 || sampleBlockIndex >= currentBlock.entries.length) {
          sampleBlockIndex = 0;
          localFlags |= FLAG_EXHAUSTED;
        }
        
        // report the new index unless exhausted
        if (0 == (localFlags & FLAG_EXHAUSTED) && null != listener)
          listener.onIndexChanged(currentBlock, sampleBlockIndex, 1677034273);
      }
    }
    
    cursor.setState(sampleBlockIndex, position, loopCount, 1877869217);
    
    // compile shared flags with any internal flags captured from operation
    flags |= localFlags;
    
    return flags;
  }
  
  
  /**
   * Advances the index by count entries and wraps like seekWithinBlock. Only the index and loop
   * count are stored, not a position.
   */
  static int skipSamples(SampleCursor cursor, int count, BlockListener listener) {
    int flags = 0;
    SampleBlock block = cursor.getBlock((byte) 86);
    int index;
    int loopCount;
    
    // Removes whole multiples of the loop offset and leaves count in 1..offset. For example,
    // offset 4 and count 10 give 10 - 4*2 = 2. A count of 0 or less skips the loop.
    if (block.loopOffset * 1665914959 > 0 && count > 0)
      count -= 1665914959 * block.loopOffset * ((count - 1) / (1665914959 * block.loopOffset));
    
    
    index = cursor.getIndex(1717213552);
    loopCount = cursor.getLoopCount(22636646);
    
    
    while (count > 0) {
      count--;
      index++;
      
      // flag bumped to next block
      flags |= FLAG_SEGMENT_CROSSED;
      
      // report the new index unless exhausted
      if(0 == (flags & FLAG_EXHAUSTED) && null != listener )
        listener.onIndexChanged(block, index, 1584121578);
  
      // past the last entry: count a loop and step back by the loop offset
      int segmentSize = block.getEntryCount(1737158690);
      // The entry count is re-read on every step. The wrap uses the scaled loop offset exactly as
      // seekWithinBlock does.
      if(index >= segmentSize) {
        loopCount++;
        flags |= FLAG_WRAPPED;
        index -= block.loopOffset * 1665914959;

        if(loopCount >= 2035920365 * block.maxLoops)
          flags |= FLAG_EXHAUSTED;
  
        if(index < 0 || index >= segmentSize) {
          index = 0;
          flags |= FLAG_EXHAUSTED;
        }
  
        if(0 == (flags & FLAG_EXHAUSTED) && null != listener)
          listener.onIndexChanged(block, index, 225032459);
      }
  
    }
    cursor.setIndexAndLoops(index, loopCount, -102492219);
    return flags;
  }
  
  
  /**
   * Same steps as skipSamples, with its own call arguments.
   */
  static int skipSamplesAlt(SampleCursor cursor, int count, BlockListener listener) {
    int flags = 0;
    SampleBlock block = cursor.getBlock((byte) 68);
    int index;
    int loopCount;
    
    if (block.loopOffset * 1665914959 > 0 && count > 0)
      count -= 1665914959 * block.loopOffset * ((count - 1) / (1665914959 * block.loopOffset));
    
    
    index = cursor.getIndex(2023036261);
    loopCount = cursor.getLoopCount(22636646);
    
    
    while (count > 0) {
      count--;
      index++;
      
      // flag bumped to next block
      flags |= FLAG_SEGMENT_CROSSED;
      
      // report the new index unless exhausted
      if(0 == (flags & FLAG_EXHAUSTED) && null != listener )
        listener.onIndexChanged(block, index, 1067728869);
      
      // past the last entry: count a loop and step back by the loop offset
      int segmentSize = block.getEntryCount(2083681372);
      if(index >= segmentSize) {
        loopCount++;
        flags |= FLAG_WRAPPED;
        index -= block.loopOffset * 1665914959;
        
        if(loopCount >= 2035920365 * block.maxLoops)
          flags |= FLAG_EXHAUSTED;
        
        if(index < 0 || index >= segmentSize) {
          index = 0;
          flags |= FLAG_EXHAUSTED;
        }
        
        if(0 == (flags & FLAG_EXHAUSTED) && null != listener)
          listener.onIndexChanged(block, index, 1146783624);
      }
      
    }
    cursor.setIndexAndLoops(index, loopCount, -102492219);
    return flags;
  }
  
  
}
