/*
 * Declares a contract of drawing calls, state setters and callbacks that take Widget2 or Task
 * objects. Implementations must supply every abstract method, since none has a default body. The
 * one static helper works only on the ValueHolder passed to it, and the interface fixes no call
 * order.
 */
package unnamed;

public interface CanvasRenderer {
   /**
    * Stores the product of holder.sourceValue and a fixed multiplier in holder.targetValue, so the
    * value is not copied unchanged. If the fields are ints, the multiplication wraps on overflow.
    * It is called through the interface name, not on an implementation.
    */
   static void copySourceValue(ValueHolder holder) {
      holder.targetValue = holder.sourceValue * -803606047;
   }

   void drawTextBox(int x, int y, int width, int height, String text, int color);

   void drawSprite(int x, int y, int width, int height, int spriteId);

   void drawBadge(int x, int y, int width, int height, String text);

   void drawTooltip(int x, int y, int width, int height, String text);

   void drawHint(int x, int y, int width, int height, String text);

   void drawCaption(int x, int y, int width, int height, String text);

   /**
    * The only text call that takes a style byte alongside two strings.
    */
   void drawLabel(int x, int y, int width, int height, String text, String secondaryText, byte style);

   void drawImageLabel(int x, int y, int width, int height, String text, String secondaryText);

   void drawIconLabel(int x, int y, int width, int height, String text, String secondaryText);

   /**
    * Unlike clearRect and drawRect, this takes only a position and a color, with no width or
    * height.
    */
   void fillRect(int x, int y, int color);

   void clearRect(int x, int y, int width, int height);

   void drawRect(int x, int y, int width, int height);

   void updateRegion(int x, int y, byte flags);

   void clearAll();

   void flushBuffer();

   void setMode(byte mode);

   void setFlags(byte flags);

   void setViewport(int width, int height);

   void setScrollOffset(int x, int y);

   void setCursorPosition(int x, int y);

   void setSelection(int start, int end);

   void setHover(int x, int y);

   void setPressed(int x, int y);

   void onEntryPicked(Widget2 widget);

   void onEntryUpdated(Widget2 widget);

   void onEntryDropped(Widget2 widget);

   void onEntryFocused(Widget2 widget);

   void setEntryStatus(Widget2 widget, byte status);

   void setEntryFlags(Widget2 widget, byte flags);

   void setEntryIndex(Widget2 widget, int index);

   void onEntryAdded(Widget2 widget);

   void onEntryRemoved(Widget2 widget);

   void onEntryHidden(Widget2 widget);

   void swapEntries(Widget2 first, Widget2 second, int index);

   void mergeEntries(Widget2 target, Widget2 source);

   void copyEntry(Widget2 target, Widget2 source);

   void onEffectStart(Task task);

   void onEffectTick(Task task);

   void onEffectPaused(Task task);

   void onEffectStopped(Task task);

   void onEffectEnd(Task task);

   void setTickRate(int tickRate);

   /**
    * Pairs with removeModifier, which takes the same Task and modifier arguments.
    */
   void applyModifier(Task task, int modifier);

   void removeModifier(Task task, int modifier);

   void commitChanges();

   void resetState();

   void disposeResources();

   void onPacketSent(Widget2 widget);

   void onPacketQueued(Widget2 widget);

   /**
    * Takes no arguments, like hideOverlay, because the interface has no fields and any overlay
    * state lives in the implementation.
    */
   void showOverlay();

   void hideOverlay();
}
