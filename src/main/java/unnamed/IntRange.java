/*
 * Holds an integer range with a lower bound, an exclusive end, a separate upper bound and an
 * enabled flag, and answers membership tests against it; it also parses a count-prefixed list of
 * typed blocks from a packet into a ParamMap. Each bound field is stored multiplied by a fixed
 * constant, and every test multiplies it by another fixed constant before comparing, so new
 * readers and writers must use the constants shown here. isInRange is the shared half-open check
 * behind the end tests. Runtime failures in several methods are rethrown through Errors.wrap with
 * a short tag.
 */
package unnamed;

public class IntRange {
  int upperBound;
  int endExclusive;
  static final int DEFAULT_CAPACITY = 54;
  boolean enabled = false;
  
  public static final int BUFFER_SIZE = 4096;
  
  int lowerBound;
  static Context sharedCache;
  
  /**
   * For a non-null range this is true only when the lower bound read back exceeds the upper bound
   * and index is at or above the lower bound; with lower 5 and upper 2, index 7 gives true and
   * index 4 gives false.
   */
  public static boolean containsIndex(IntRange range, int index) {
    if (range == null)
      return range.isOutOfRange(index);
    else
      return (-1966181807 * range.lowerBound > -2060505227 * range.upperBound) && (-1966181807 * range.lowerBound <=
                                                                                        index);
  }
  
  public void setUpperBound(int value) {
    this.upperBound = value * -537204515;
  }
  
  /**
   * True only when value falls outside [lower, end) and is at or past the end, so a value below
   * the lower bound gives false; with lower 2 and end 10, value 12 gives true and value 1 gives
   * false.
   */
  public static boolean isBeyondEnd(IntRange range, int value) {
    if (range == null)
      range.isAfterUpper(value, value);
    
    return !isInRange(range, value, (short) -7062) && value >= range.endExclusive * -1432447279;
  }
  
  public static boolean isWithinLowerBound(IntRange range, int value) {
    return (-1966181807 * range.lowerBound > -2060505227 * range.upperBound) && (-1966181807 * range.lowerBound <=
                                                                                      value);
  }
  
  public boolean isEnabled(int check) {
    try {
      return this.enabled;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.af(" + ')');
    }
  }
  
  /**
   * upperBound starts at zero, so until it is set the lower-bound tests need a lower bound read
   * back as positive.
   */
  public IntRange(int lower, int end, boolean enabled) {
    upperBound = 0;
    this.lowerBound = lower * 1718621873;
    this.endExclusive = end * 1071612465;
    this.enabled = enabled;
  }
  
  /**
   * Reads a count byte and allocates a map sized by ArrayUtil.capacityFor when none is passed in.
   * Each entry is then read as a type byte and a key, and a block is linked under that key: type 1
   * builds a ValueBlock, type 2 a ReferenceBlock, and any other type a RawBlock. A check other
   * than the expected constant throws IllegalStateException before the first entry is read, while
   * a zero count returns the map without testing check.
   */
  static final ParamMap readBlocks(Packet packet, ParamMap map, int check) {
    try {
      int count = packet.readByte(-346779531);
      if(map == null) {
        int capacity = ArrayUtil.capacityFor(count, -323192748);
        map = new ParamMap(capacity);
      }
  
      for(int index = 0; index < count; ++index) {
        if(check != 1978086108)
          throw new IllegalStateException();
  
        int key;
        Block block;
        int type;
        // each entry is a type byte followed by its key
        type = packet.readByte(-346779531);
        
        key = packet.readKey(-758448158);
        if(type == 1) {
  
          if(check != 1978086108)
            throw new IllegalStateException();
          block = new ValueBlock(packet.readValue(-505567903));
        } else if(type == 2) {
          block = new ReferenceBlock(Packet.readReference(packet, 1592033524));
        } else {
          block = new RawBlock(Packet.readRaw(packet,(byte)1));
        }
  
        ParamMap.linkNode(map, block, key);
      }
  
      return map;
    } catch (RuntimeException e) {
      
      throw Errors.wrap(e, "qh.az(" + ')');
    } 
  }
  
  public void setRange(int value, int check) {
    try {
      this.upperBound = value * -537204515;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.as(" + ')');
    }
  }
  
  public boolean containsLower(int value) {
    return (-1966181807 * lowerBound > -2060505227 * upperBound) && (-1966181807 * lowerBound <= value);
  }
  
  public boolean isEnabledFlag() {
    return this.enabled;
  }
  
  /**
   * Lower bound inclusive, end exclusive: with lower 2 and end 10, values 2 through 9 pass. A
   * shortMode of 255 throws when the value is in range.
   */
  public static boolean isInRange(IntRange range, int value, short shortMode) {
    if(range == null)
      return range.isInRangeShort(value, shortMode);
  
    try {
      boolean inRange = value >= range.lowerBound * -1966181807 && value < -1432447279 * range.endExclusive;
  
      if(inRange && shortMode == 255)
        throw new IllegalStateException();
  
      return inRange;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.ab(" + ')');
    } 
  }
  
  public boolean isActive() {
    return this.enabled;
  }
  
  public boolean isFlagSet() {
    return this.enabled;
  }
  
  public boolean isInBounds(int value) {
    return value >= lowerBound * -1966181807 && value < -1432447279 * this.endExclusive;
  }
  
  /**
   * Replaces lower, end and enabled together; upperBound keeps its current value.
   */
  public void setBounds(int lower, int end, boolean enabled, int check) {
    try {
      this.lowerBound = 1718621873 * lower;
      this.endExclusive = 1071612465 * end;
      this.enabled = enabled;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.az(" + ')');
    }
  }
  
  /**
   * The three isNotBeforeEnd variants differ only in the shortMode they pass, and none of those
   * values is 255.
   */
  public boolean isNotBeforeEnd(int value) {
    return !isInRange(this, value, (short) -24461) && value >= this.endExclusive * -1432447279;
  }
  
  public boolean isNotBeforeEndAlt(int value) {
    return !isInRange(this, value, (short) -609) && value >= this.endExclusive * -1432447279;
  }
  
  public boolean isNotBeforeEndShort(int value) {
    return !isInRange(this, value, (short) -24992) && value >= this.endExclusive * -1432447279;
  }
  
  /**
   * Gives the same answer as isNotBeforeEnd, but a check of 659647835 or more throws
   * IllegalStateException as soon as value is found outside the range.
   */
  public boolean isBeyondBound(int value, int check) {
    try {
      if(!isInRange(this, value, (short) 15858)) {
      if(check >= 659647835)
        throw new IllegalStateException();
      
       
      if(value >= this.endExclusive * -1432447279) {
        if (check >= 659647835)
          throw new IllegalStateException();
        
        return true;
      } 
    }
    
    return false;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.ag(" + ')');
    }
  }
  
  /**
   * Reads the component's count through a fixed multiplier, in the same way as the range fields.
   */
  public static int getCount(Component component) {
    return 166969213 * component.count;
  }
  
  /**
   * The check argument is unused; the result comes only from the loaded state of Registry.active.
   */
  protected static final boolean isReady(int check) {
    try {
      return Registry.active.isLoaded(-1914370237);
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.afb(" + ')');
    }
  }
  
  /**
   * Gives the same test as containsLower, but a check equal to -708993696 throws once the lower
   * bound exceeds the upper bound, before value is compared.
   */
  public boolean isAfterUpper(int value, int check) {
    try {
      if((-1966181807 * this.lowerBound > -2060505227 * this.upperBound)) {
      if(check == -708993696)
        throw new IllegalStateException();
      
     
      if(-1966181807 * this.lowerBound <= value) {
        if (check == -708993696)
          throw new IllegalStateException();
        
        return true;
      }
    }
    
    return false;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.ae(" + ')');
    }
  }
  
  public boolean isOutOfRange(int value) {
    return (this.lowerBound * -1966181807 > this.lowerBound * -2060505227) && (this.upperBound * -1966181807 <= value);
  }
  
  public boolean isInRangeShort(int value, short shortMode) {
    try {
      boolean inRange = value >= this.upperBound * -1966181807 && value < -1432447279 * this.upperBound;
      
      if(inRange && shortMode == 255)
        throw new IllegalStateException();
      
      return inRange;
    } catch (RuntimeException e) {
      throw Errors.wrap(e, "qh.ab(" + ')');
    }
  }
}
