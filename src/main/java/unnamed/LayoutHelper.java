/*
 * Helpers for laying out components and for testing a packet against a layer. tryJoinGroup checks
 * a packet against group members, enabled scene objects and overlapping packets of the active
 * group. createLayout builds a dynamic ComponentLayout sized relative to its parent, and
 * readNegatedByte reads a byte backwards from a Packet. An instance holds a UiManager2, a
 * LayoutOwner and a four-element float array that starts as zeros. Runtime failures in
 * tryJoinGroup and createLayout are rewrapped through ErrorWrapper with a tag.
 */
package unnamed;

public class LayoutHelper
{
  public float[] coords;
  
  static final int DEFAULT_PADDING = 5;
  
  public static final int DEFAULT_SIZE = 46;
  
  // Checks the group members, the enabled scene objects and the overlapping packets of the layer against the packet.
  static boolean tryJoinGroup(Packet2 packet, ParamHolder2 layer, int v) {
    try {
      // The first member for which GroupRules.canJoin succeeds ends the search with true. Each
      // member is fetched from the layer's player table by id and cast to Player2 before the
      // check.
      for (int i = 0; i < -2087374717 * client.groupMembers.count; i++) {
        // Any v of 88068473 or more throws IllegalStateException here and at each similar check
        // below.
        if (v >= 88068473) {
          throw new IllegalStateException();
        }
        
        if (GroupRules.canJoin(packet, (Player2)TableLookup.find(layer.playerTable, client.groupMembers.ids[i]), -1555620546)) {
          if (v >= 88068473) {
            throw new IllegalStateException();
          }
          
          return true;
        } 
      } 
      
      for (int i = 0; i < layer.objectIds.size((byte)10); i++) {
        if (v >= 88068473) {
          throw new IllegalStateException();
        }
        
        SceneObject obj = (SceneObject)TableLookup.find(layer.objectTable, layer.objectIds.get(i, 2081965195));
        
        // Ids whose table lookup yields null are skipped. Objects whose definition config is not
        // enabled never reach the join check.
        if (null != obj) {
          if (v >= 88068473) {
            throw new IllegalStateException();
          }
          
          if (obj.definition.getConfig(936289412).isEnabled((byte)0)) {
            if (v >= 88068473) {
              throw new IllegalStateException();
            }
            
            if (GroupRules.canJoin(packet, obj, -1555620546)) {
              return true;
            }
          } 
        } 
      } 
      
      // The packet's own region comes from RectPool and is released on both exits: the overlap
      // return and the final false path both call Rect.release on it.
      Rect region = RectPool.obtain(packet.tile, packet.model.getSize(-1468800021), -734679843);
      
      for (int i = 0; i < layer.packetIds.size((byte)10); i++) {
        Packet2 otherPacket = (Packet2)layer.packetMap.get(layer.packetIds.get(i, 1881451855));
        
        if (null != otherPacket) {
          if (v >= 88068473) {
            throw new IllegalStateException();
          }
          
          // The packet itself is excluded, and only packets whose owner's group id equals the
          // client's active group id are compared.
          if (packet != otherPacket) {
            if (v >= 88068473) {
              throw new IllegalStateException();
            }
            
            if (1612595797 * client.activeGroupId == otherPacket.owner.group.id) {
              Rect otherRegion = RectPool.obtain(otherPacket.tile, otherPacket.model.getSize(1210286274), 181881556);
              
              // On the first overlap both rectangles go back to the pool before returning true.
              // Otherwise the other rectangle is released at once, so each loop pass returns what
              // it took.
              if (region.intersects(otherRegion, -1807797079)) {
                if (v >= 88068473) {
                  throw new IllegalStateException();
                }
                
                Rect.release(region, (byte)-71);
                Rect.release(otherRegion, (byte)-72);
                
                return true;
              } 
              
              Rect.release(otherRegion, (byte)-116);
            } 
          } 
        } 
      } 
      
      Rect.release(region, (byte)-100);
      
      return false;
    }
    catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "mn.cc(" + ')');
    } 
  }

  
  // Steps the offset back by one byte and reads it as 128 minus the value.
  public static int readNegatedByte(Packet packet) { return 128 - packet.payload[702114061 * (packet.offset -= 1095856699) - 1] & 0xFF; }

  
  // The four values scale the parent's width and height into the raw x, y, width and height.
  static ComponentLayout createLayout(int id, ComponentLayout parent, int index, int xAlignment, int yAlignment, int widthMode, int heightMode, float[] values, byte dummy) {
    // Only parent.uid, width and height are read, so parent must be non-null, and values needs at
    // least four entries.
    try {
      ComponentLayout component = new ComponentLayout();
      
      component.id = 685068937 * id;
      component.parentUid = 498391781 * parent.uid;
      component.childIndex = index * -1612510305;
      // Layouts built here are always marked dynamic. Their child index, alignments and size modes
      // come straight from the arguments.
      component.isDynamic = true;
      component.xAlignment = xAlignment * 1632281619;
      component.yAlignment = yAlignment * 454876301;
      component.widthMode = widthMode * -1430539503;
      component.heightMode = heightMode * -565540095;
      // Each raw value is the fraction times the parent dimension, truncated toward zero by the
      // int cast. For example, 0.25 of a parent width of 402 gives 100.5, stored as 100.
      component.rawX = (int)(values[0] * (1115597881 * parent.width)) * -1076753689;
      component.rawY = (int)(values[1] * (293773697 * parent.height)) * 1989424741;
      component.rawWidth = (int)(values[2] * (1115597881 * parent.width)) * 1034606045;
      component.rawHeight = (int)(values[3] * (293773697 * parent.height)) * -259501473;
      
      return component;
    }
    catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "mn.az(" + ')');
    } 
  }
  
  final UiManager2 uiManager;
  
  public LayoutOwner owner;
  
  public static Archive sharedStore;
  
  LayoutHelper(UiManager2 uiManager)
  {
    this.uiManager = uiManager;
    
    // Each new helper starts with four zero coordinates. coords is public, so callers may replace
    // it or edit its entries.
    coords = new float[] { 0.0F, 0.0F, 0.0F, 0.0F };
  }
}
