/*
 * A single-line text widget: the label given at construction is returned unchanged by getText,
 * getLabel and getContent, and both the minimum and maximum line counts are fixed at 1. A static
 * helper, applyAlignment, positions a ComponentLayout inside a parent's width and height. It picks
 * one formula per axis from the component's alignment values and notifies the component after each
 * axis is set. RuntimeExceptions in the line-count, content and alignment methods are rewrapped
 * through ErrorWrapper with a short tag.
 */
package unnamed;

public class LabelWidget extends Widget2
{
  public static String getTitle(TitledItem item)
  {
    return item.title;
  }
  
  String label;
  final UiManager2 uiManager;
  
  LabelWidget(UiManager2 uiManager, String idName, String label) {
    super(uiManager, idName);
    // The manager is passed to the superclass and also kept in this class's own final field.
    this.uiManager = uiManager;
    
    this.label = label;
  }
  
  @Override
  public int getMinLines() { return 1; }

  
  static final int MAX_LENGTH = 1024;

  
  @Override
  public String getText() { return label; }

  
  @Override
  public String getLabel() { return label; }

  
  @Override
  public int getMaxLines(int dummy)
  {
    try {
      return 1;
    }
    catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "mp.az(" + ')');
    } 
  }

  
  @Override
  public String getContent(int dummy)
  {
    try {
      return this.label;
    }
    catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "mp.as(" + ')');
    } 
  }

  
  // Places the component inside the given parent width and height according to its x and y alignment.
  static void applyAlignment(ComponentLayout component, int parentWidth, int parentHeight, short v) {
    try {
      // Alignment 0 places x at the raw x offset from the parent's left edge. Alignment 1 centres
      // the component at (parentWidth - width) / 2 and then adds the raw offset. Alignment 2
      // measures the raw offset in from the right edge.
      if (0 == component.xAlignment * 404669979) {
        // A v of 2048 makes this branch throw IllegalStateException instead of setting x.
        if (v == 2048) {
          throw new IllegalStateException();
        }
        
        component.x = component.rawX * 1865716123;
        component.onXChanged(-1);
      }
      else if (1 == component.xAlignment * 404669979) {
        if (v == 2048) {
          throw new IllegalStateException();
        }
        
        component.x = ((parentWidth - 1115597881 * component.width) / 2 + 975005911 * component.rawX) * 2084925661;
        component.onXChanged(-1);
      }
      else if (component.xAlignment * 404669979 == 2) {
        if (v == 2048) {
          throw new IllegalStateException();
        }
        
        component.x = (parentWidth - component.width * 1115597881 - component.rawX * 975005911) * 2084925661;
        component.onXChanged(-1);
      }
      else if (404669979 * component.xAlignment == 3) {
        component.x = 2084925661 * (parentWidth * (component.rawX * 975005911) >> 14);
        component.onXChanged(-1);
      }
      else if (4 == component.xAlignment * 404669979) {
        if (v == 2048) {
          throw new IllegalStateException();
        }
        
        // Mode 4 centres the component and then shifts it by the proportional offset.
        component.x = 2084925661 * ((parentWidth - 1115597881 * component.width) / 2 + (component.rawX * 975005911 * parentWidth >> 14));
        component.onXChanged(-1);
      }
      else {
        component.x = (parentWidth - component.width * 1115597881 - (parentWidth * (component.rawX * 975005911) >> 14)) * 2084925661;
        component.onXChanged(-1);
      } 
      
      // The y axis uses the same six cases against the parent height. Here a v of 2048 returns
      // before y is set, while the other guarded y branches throw IllegalStateException.
      if (0 == component.yAlignment * 923944517) {
        if (v == 2048) {
          return;
        }
        
        component.y = -160021231 * component.rawY;
        component.onYChanged(-1);
      }
      else if (923944517 * component.yAlignment == 1) {
        component.y = ((parentHeight - 293773697 * component.height) / 2 + component.rawY * -265516179) * -217131595;
        component.onYChanged(-1);
      }
      else if (2 == component.yAlignment * 923944517) {
        if (v == 2048) {
          throw new IllegalStateException();
        }
        
        component.y = (parentHeight - 293773697 * component.height - -265516179 * component.rawY) * -217131595;
        component.onYChanged(-1);
      }
      else if (3 == component.yAlignment * 923944517) {
        component.y = (parentHeight * (-265516179 * component.rawY) >> 14) * -217131595;
        component.onYChanged(-1);
      }
      else if (4 == component.yAlignment * 923944517) {
        if (v == 2048) {
          throw new IllegalStateException();
        }
        
        component.y = -217131595 * ((parentHeight * (component.rawY * -265516179) >> 14) + (parentHeight - component.height * 293773697) / 2);
        component.onYChanged(-1);
      }
      else {
        component.y = (parentHeight - component.height * 293773697 - (parentHeight * (-265516179 * component.rawY) >> 14)) * -217131595;
        component.onYChanged(-1);
      } 
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "mp.az(" + ')');
    } 
  }
}
