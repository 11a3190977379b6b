/*
 * Lays out a tree of interface components: each component is sized, positioned inside the area it
 * gets from its parent, has its scroll offsets clamped, and then has its contents laid out in
 * turn. layoutInterface starts a pass at the top level of a loaded layer, and the layoutChildren
 * loops pick the components that belong to one parent id and slot. The layoutContents methods give
 * a component's inner area to three sources of children: a range of the flat array, the
 * component's own children array, and a group found through the manager's temp table. The
 * alignToParent methods resize and reposition a single component against its parent's size.
 * Several methods come in copies that compute the same result and differ only in their trailing
 * constant arguments. Each field is read by multiplying it by one fixed constant and written with
 * another, so new code touching a field must reuse the constants already paired with it here.
 */
package unnamed;

public class ActorLayout {
    static Scene scene;
    static final int ALIGN_START = 0;
    static final int ALIGN_CENTER = 1;
    static final int ALIGN_RELATIVE = 3;
    static final int ALIGN_RELATIVE_CENTER = 4;
    static final int DEFAULT_MODE = 0;

    public static final void layoutInterface(int layer, int width, int height, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Nothing is laid out when the manager cannot load the layer, so manager.layouts[layer] is
        // only read after a successful load.
        if (!manager.loadInterface(layer, 86941044)) {
            return;
        }

        // The whole layer array is passed with an inclusive end of length - 1, and -1 for both
        // parent id and slot, so only components that sit at the top level of the layer are
        // matched.
        SceneRenderer.layoutChildren(manager.layouts[layer], 0, manager.layouts[layer].length - 1, -1, -1, width, height, forced, manager, scheduler, 89529466);
    }

    // Computes the component's position from its horizontal and vertical alignment modes.
    static void alignComponent(ComponentLayout component, int parentWidth, int parentHeight) {
        // Each axis is handled by its own chain on the alignment mode. Mode 0 copies the width
        // field straight into layoutX. Mode 1 centres the leftover space and adds width as an
        // offset. Mode 2 measures from the far edge. Modes 3 to 5 do the same as 0 to 2, except
        // that width is a fraction of the parent scaled by 16384 (the >> 14). Any value outside 0
        // to 4 falls through to the last branch.
        if (component.alignX * 404669979 == 0) {
            component.layoutX = component.width * 1865716123;
        } else if (1 == component.alignX * 404669979) {
            // Example: parentWidth 500, posX 100 and width 10 give (500 - 100) / 2 + 10 = 210.
            // Integer division truncates toward zero, so an odd leftover such as 401 loses its
            // half pixel.
            component.layoutX = ((parentWidth - 1115597881 * component.posX) / 2 + 975005911 * component.width) * 2084925661;
        } else if (component.alignX * 404669979 == 2) {
            // With parentWidth 500, posX 100 and width 10, this gives 500 - 100 - 10 = 390, so
            // width works as a gap from the right edge.
            component.layoutX = (parentWidth - component.posX * 1115597881 - component.width * 975005911) * 2084925661;
        } else if (404669979 * component.alignX == 3) {
            // The product is shifted right by 14, so width 8192 with parentWidth 500 gives 500 *
            // 8192 >> 14 = 250. A large parentWidth times width can overflow int before the shift.
            component.layoutX = 2084925661 * (parentWidth * (component.width * 975005911) >> 14);
        } else if (4 == component.alignX * 404669979) {
            // Centred plus a proportional offset: with parentWidth 500, posX 100 and width 8192,
            // this is (400) / 2 + 250 = 450.
            component.layoutX = 2084925661 * ((parentWidth - 1115597881 * component.posX) / 2 + (component.width * 975005911 * parentWidth >> 14));
        } else {
            // Right-anchored with a proportional gap: with parentWidth 500, posX 100 and width
            // 8192, this is 500 - 100 - 250 = 150.
            component.layoutX = (parentWidth - component.posX * 1115597881 - (parentWidth * (component.width * 975005911) >> 14)) * 2084925661;
        }
        // The vertical chain mirrors the horizontal one, using parentHeight, posY and height in
        // place of the x values.
        if (0 == component.alignY * 923944517) {
            component.layoutY = -160021231 * component.height;
        } else if (923944517 * component.alignY == 1) {
            component.layoutY = ((parentHeight - 293773697 * component.posY) / 2 + component.height * -265516179) * -217131595;
        } else if (2 == component.alignY * 923944517) {
            component.layoutY = (parentHeight - 293773697 * component.posY - -265516179 * component.height) * -217131595;
        } else if (3 == component.alignY * 923944517) {
            // Example: parentHeight 300 with height 4096 gives 300 * 4096 >> 14 = 75.
            component.layoutY = (parentHeight * (-265516179 * component.height) >> 14) * -217131595;
        } else if (4 == component.alignY * 923944517) {
            component.layoutY = -217131595 * ((parentHeight * (component.height * -265516179) >> 14) + (parentHeight - component.posY * 293773697) / 2);
        } else {
            component.layoutY = (parentHeight - component.posY * 293773697 - (parentHeight * (-265516179 * component.height) >> 14)) * -217131595;
        }

    }

    static void alignComponentAlt(ComponentLayout component, int parentWidth, int parentHeight) {
        // Gives the same result as alignComponent for every mode. Only the operand order in the
        // last vertical branch differs, so a change to one method's formulas must be repeated in
        // the other.
        if (component.alignX * 404669979 == 0) {
            component.layoutX = component.width * 1865716123;
        } else if (1 == component.alignX * 404669979) {
            component.layoutX = ((parentWidth - 1115597881 * component.posX) / 2 + 975005911 * component.width) * 2084925661;
        } else if (component.alignX * 404669979 == 2) {
            component.layoutX = (parentWidth - component.posX * 1115597881 - component.width * 975005911) * 2084925661;
        } else if (404669979 * component.alignX == 3) {
            component.layoutX = 2084925661 * (parentWidth * (component.width * 975005911) >> 14);
        } else if (4 == component.alignX * 404669979) {
            component.layoutX = 2084925661 * ((parentWidth - 1115597881 * component.posX) / 2 + (component.width * 975005911 * parentWidth >> 14));
        } else {
            component.layoutX = (parentWidth - component.posX * 1115597881 - (parentWidth * (component.width * 975005911) >> 14)) * 2084925661;
        }
        if (0 == component.alignY * 923944517) {
            component.layoutY = -160021231 * component.height;
        } else if (923944517 * component.alignY == 1) {
            component.layoutY = ((parentHeight - 293773697 * component.posY) / 2 + component.height * -265516179) * -217131595;
        } else if (2 == component.alignY * 923944517) {
            component.layoutY = (parentHeight - 293773697 * component.posY - -265516179 * component.height) * -217131595;
        } else if (3 == component.alignY * 923944517) {
            component.layoutY = (parentHeight * (-265516179 * component.height) >> 14) * -217131595;
        } else if (4 == component.alignY * 923944517) {
            component.layoutY = -217131595 * ((parentHeight * (component.height * -265516179) >> 14) + (parentHeight - component.posY * 293773697) / 2);
        } else {
            component.layoutY = (parentHeight - component.posY * 293773697 - (parentHeight * (component.height * -265516179) >> 14)) * -217131595;
        }

    }

    /**
     * The result depends only on the paints collection of the tile.
     */
    public static boolean hasSceneTiles(Tile2 tile) {
        if (tile == null) {
            tile.getSceneTilePaint();
        }

        // Returns true only when paints exists and holds at least one entry. A null collection and
        // an empty one both count as no tiles.
        return tile.paints != null && !tile.paints.isEmpty();
    }

    public static void layoutContents(ComponentLayout[] components, ComponentLayout component, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // The inner area uses the clip size when it is nonzero and falls back to the component's
        // posX/posY values. For example, clipX 0 with posX 200 gives width 200, while clipX 600
        // gives 600.
        int width = 0 != -842862191 * component.clipX ? component.clipX * -842862191 : component.posX * 1115597881;
        int height = 0 != component.clipY * -714521463 ? component.clipY * -714521463 : 293773697 * component.posY;
        // Children stored in the flat array are matched by this component's key and its
        // overlayIndex as the parent slot, and are searched only within the inclusive firstChild
        // to lastChild range.
        SceneRenderer.layoutChildren(components, -1210177335 * component.firstChild, component.lastChild * 379541057, component.key * -1163656551, 63131743 * component.overlayIndex, width, height, forced, manager, scheduler, -1268064996);
        if (component.children != null) {
            // Children in the component's own array are all searched, with slot -1, under the same
            // key and inner size.
            SceneRenderer.layoutChildren(component.children, 0, component.children.length - 1, component.key * -1163656551, -1, width, height, forced, manager, scheduler, 2009634398);
        }

        // The temp-table lookup runs only when overlayIndex is -1. A key with no entry in the
        // table simply lays out nothing more.
        if (-1 == component.overlayIndex * 63131743) {
            ObjectInfo info = (ObjectInfo)LruTable.get(manager.tempTable, component.key * -1163656551);
            if (null != info) {
                // The group is laid out with the inner width and height computed above, not with
                // the component's outer size.
                Effect.layoutGroup(2023647411 * info.effectId, width, height, forced, manager, scheduler, (short)217);
            }
        }
    }

    public static void alignToParent(ComponentLayout component, int width, int height, WidgetManager manager, TaskScheduler scheduler) {
        // A parentId of -1 means no parent is looked up. A lookup that returns null also falls
        // through to the caller's width and height.
        ComponentLayout parent = -1502647899 * component.parentId == -1 ? null : manager.getComponent(component.parentId * -1502647899, 653784551 * component.parentSlot, (byte)-5);
        int parentHeight;
        int parentWidth;
        if (null == parent) {
            parentWidth = width;
            parentHeight = height;
        } else {
            // The parent's posX/posY values serve as the parent's size here, the same values
            // layoutContents uses when the clip size is zero.
            parentWidth = 1115597881 * parent.posX;
            parentHeight = 293773697 * parent.posY;
        }

        // Resizing comes before alignment because the alignment formulas read the width and height
        // that resizing leaves behind. forced is always false on this path.
        EntityRenderer.resizeComponent(component, parentWidth, parentHeight, false, manager, scheduler, (short)22083);
        LabelWidget.applyAlignment(component, parentWidth, parentHeight, (short)-9936);
    }

    public static void layoutContentsAlt(ComponentLayout[] components, ComponentLayout component, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Same steps and order as layoutContents: compute the inner area, lay out the flat range,
        // then the own children, then the temp-table group.
        int width = 0 != -842862191 * component.clipX ? component.clipX * -842862191 : component.posX * 1115597881;
        int height = 0 != component.clipY * -714521463 ? component.clipY * -714521463 : 293773697 * component.posY;
        SceneRenderer.layoutChildren(components, -1210177335 * component.firstChild, component.lastChild * 379541057, component.key * -1163656551, 63131743 * component.overlayIndex, width, height, forced, manager, scheduler, 1459022313);
        if (component.children != null) {
            SceneRenderer.layoutChildren(component.children, 0, component.children.length - 1, component.key * -1163656551, -1, width, height, forced, manager, scheduler, 1079330564);
        }

        if (-1 == component.overlayIndex * 63131743) {
            ObjectInfo info = (ObjectInfo)LruTable.get(manager.tempTable, component.key * -1163656551);
            if (null != info) {
                Effect.layoutGroup(2023647411 * info.effectId, width, height, forced, manager, scheduler, (short)217);
            }
        }

    }

    public static void layoutContentsOther(ComponentLayout[] components, ComponentLayout component, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Another copy of layoutContents. Any change to the lookup or the area rule has to be kept
        // in step with the other copies.
        int width = 0 != -842862191 * component.clipX ? component.clipX * -842862191 : component.posX * 1115597881;
        int height = 0 != component.clipY * -714521463 ? component.clipY * -714521463 : 293773697 * component.posY;
        SceneRenderer.layoutChildren(components, -1210177335 * component.firstChild, component.lastChild * 379541057, component.key * -1163656551, 63131743 * component.overlayIndex, width, height, forced, manager, scheduler, -308417689);
        if (component.children != null) {
            SceneRenderer.layoutChildren(component.children, 0, component.children.length - 1, component.key * -1163656551, -1, width, height, forced, manager, scheduler, 352853704);
        }

        if (-1 == component.overlayIndex * 63131743) {
            ObjectInfo info = (ObjectInfo)LruTable.get(manager.tempTable, component.key * -1163656551);
            if (null != info) {
                Effect.layoutGroup(2023647411 * info.effectId, width, height, forced, manager, scheduler, (short)217);
            }
        }

    }

    public static void alignToParentAlt(ComponentLayout component, int width, int height, WidgetManager manager, TaskScheduler scheduler) {
        // Same parent fallback as alignToParent. Only the constant arguments passed to the calls
        // differ.
        ComponentLayout parent = -1502647899 * component.parentId == -1 ? null : manager.getComponent(component.parentId * -1502647899, 653784551 * component.parentSlot, (byte)-4);
        int parentHeight;
        int parentWidth;
        if (null == parent) {
            parentWidth = width;
            parentHeight = height;
        } else {
            parentWidth = 1115597881 * parent.posX;
            parentHeight = 293773697 * parent.posY;
        }

        EntityRenderer.resizeComponent(component, parentWidth, parentHeight, false, manager, scheduler, (short)1248);
        LabelWidget.applyAlignment(component, parentWidth, parentHeight, (short)-5554);
    }

    /**
     * Any attempt to construct the class throws Error, so it is used only through its static
     * members.
     */
    ActorLayout() throws Throwable {
        throw new Error();
    }

    static void layoutChildren(ComponentLayout[] components, int start, int end, int parentId, int parentSlot, int width, int height, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // start and end are both inclusive indices into components. An end at or beyond the array
        // length throws ArrayIndexOutOfBoundsException, and start > end does nothing.
        for(int index = start; index <= end; ++index) {
            ComponentLayout component = components[index];
            // Null slots are skipped, and a component is handled only when both its parent id and
            // its parent slot match. This lets one array hold the children of many parents.
            if (null != component && parentId == component.parentId * -1502647899 && component.parentSlot * 653784551 == parentSlot) {
                EntityRenderer.resizeComponent(component, width, height, forced, manager, scheduler, (short)14528);
                LabelWidget.applyAlignment(component, width, height, (short)332);
                // The scroll range is 0 to clip size minus the posX value. Example: clipX 300,
                // posX 200 and scrollX 150 give a clamp to 100.
                if (-34809441 * component.scrollX > -842862191 * component.clipX - component.posX * 1115597881) {
                    component.scrollX = component.clipX * -1437415729 - component.posX * 2134006567;
                }

                // The lower bound is checked after the upper one. If the clip is smaller than
                // posX, for example clipX 100 with posX 200, the upper clamp gives -100 and this
                // step raises it to 0.
                if (-34809441 * component.scrollX < 0) {
                    component.scrollX = 0;
                }

                // The vertical scroll is clamped in the same two steps against clipY minus posY.
                if (-41424189 * component.scrollY > -714521463 * component.clipY - 293773697 * component.posY) {
                    component.scrollY = component.clipY * -1471306045 - component.posY * 577918571;
                }

                if (component.scrollY * -41424189 < 0) {
                    component.scrollY = 0;
                }

                // Only components whose drawFlag reads as 0 have their contents laid out. Any
                // other value leaves their children untouched in this pass.
                if (0 == component.drawFlag * -1510882375) {
                    AnimationHelper.layoutContents(components, component, forced, manager, scheduler, 1912113233);
                }
            }
        }

    }

    static void layoutChildrenAlt(ComponentLayout[] components, int start, int end, int parentId, int parentSlot, int width, int height, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Same loop as layoutChildren, with identical matching, clamping and recursion.
        for(int index = start; index <= end; ++index) {
            ComponentLayout component = components[index];
            if (null != component && parentId == component.parentId * -1502647899 && component.parentSlot * 653784551 == parentSlot) {
                EntityRenderer.resizeComponent(component, width, height, forced, manager, scheduler, (short)26034);
                LabelWidget.applyAlignment(component, width, height, (short)22934);
                if (-34809441 * component.scrollX > -842862191 * component.clipX - component.posX * 1115597881) {
                    component.scrollX = component.clipX * -1437415729 - component.posX * 2134006567;
                }

                if (-34809441 * component.scrollX < 0) {
                    component.scrollX = 0;
                }

                if (-41424189 * component.scrollY > -714521463 * component.clipY - 293773697 * component.posY) {
                    component.scrollY = component.clipY * -1471306045 - component.posY * 577918571;
                }

                if (component.scrollY * -41424189 < 0) {
                    component.scrollY = 0;
                }

                if (0 == component.drawFlag * -1510882375) {
                    AnimationHelper.layoutContents(components, component, forced, manager, scheduler, 1811398035);
                }
            }
        }

    }

    public static final void layoutInterfaceAlt(int layer, int width, int height, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Same as layoutInterface. A layer that fails to load is skipped without touching the
        // layouts array.
        if (!manager.loadInterface(layer, 385344700)) {
            return;
        }

        SceneRenderer.layoutChildren(manager.layouts[layer], 0, manager.layouts[layer].length - 1, -1, -1, width, height, forced, manager, scheduler, -1462097090);
    }

    static void layoutChildrenOther(ComponentLayout[] components, int start, int end, int parentId, int parentSlot, int width, int height, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Third copy of the child loop. The clamp order, upper bound first and then zero, has to
        // stay the same in every copy.
        for(int index = start; index <= end; ++index) {
            ComponentLayout component = components[index];
            if (null != component && parentId == component.parentId * -1502647899 && component.parentSlot * 653784551 == parentSlot) {
                EntityRenderer.resizeComponent(component, width, height, forced, manager, scheduler, (short)24265);
                LabelWidget.applyAlignment(component, width, height, (short)-3808);
                if (-34809441 * component.scrollX > -842862191 * component.clipX - component.posX * 1115597881) {
                    component.scrollX = component.clipX * -1437415729 - component.posX * 2134006567;
                }

                if (-34809441 * component.scrollX < 0) {
                    component.scrollX = 0;
                }

                if (-41424189 * component.scrollY > -714521463 * component.clipY - 293773697 * component.posY) {
                    component.scrollY = component.clipY * -1471306045 - component.posY * 577918571;
                }

                if (component.scrollY * -41424189 < 0) {
                    component.scrollY = 0;
                }

                if (0 == component.drawFlag * -1510882375) {
                    AnimationHelper.layoutContents(components, component, forced, manager, scheduler, -1053530060);
                }
            }
        }

    }

    public static short[] getIndices(MeshBuffers buffers) {
        // Returns the buffer's own array reference, so a caller that writes into it changes
        // buffers directly.
        return buffers.indices;
    }

    public static void alignToParentOther(ComponentLayout component, int width, int height, WidgetManager manager, TaskScheduler scheduler) {
        // Same as alignToParent apart from the byte argument given to getComponent and the short
        // arguments of the two calls.
        ComponentLayout parent = -1502647899 * component.parentId == -1 ? null : manager.getComponent(component.parentId * -1502647899, 653784551 * component.parentSlot, (byte)11);
        int parentHeight;
        int parentWidth;
        if (null == parent) {
            parentWidth = width;
            parentHeight = height;
        } else {
            parentWidth = 1115597881 * parent.posX;
            parentHeight = 293773697 * parent.posY;
        }

        EntityRenderer.resizeComponent(component, parentWidth, parentHeight, false, manager, scheduler, (short)13293);
        LabelWidget.applyAlignment(component, parentWidth, parentHeight, (short)12524);
    }

    public static void alignToParentThird(ComponentLayout component, int width, int height, WidgetManager manager, TaskScheduler scheduler) {
        // Resize-then-align against the parent's size, or against the given width and height when
        // there is no parent.
        ComponentLayout parent = -1502647899 * component.parentId == -1 ? null : manager.getComponent(component.parentId * -1502647899, 653784551 * component.parentSlot, (byte)-4);
        int parentWidth;
        int parentHeight;
        if (null == parent) {
            parentWidth = width;
            parentHeight = height;
        } else {
            parentWidth = 1115597881 * parent.posX;
            parentHeight = 293773697 * parent.posY;
        }

        EntityRenderer.resizeComponent(component, parentWidth, parentHeight, false, manager, scheduler, (short)12794);
        LabelWidget.applyAlignment(component, parentWidth, parentHeight, (short)-5490);
    }

    public static void layoutContentsThird(ComponentLayout[] components, ComponentLayout component, boolean forced, WidgetManager manager, TaskScheduler scheduler) {
        // Fourth copy of layoutContents. Falling back to the posX/posY values when clip is zero
        // keeps children inside the component's own size.
        int width = 0 != -842862191 * component.clipX ? component.clipX * -842862191 : component.posX * 1115597881;
        int height = 0 != component.clipY * -714521463 ? component.clipY * -714521463 : 293773697 * component.posY;
        SceneRenderer.layoutChildren(components, -1210177335 * component.firstChild, component.lastChild * 379541057, component.key * -1163656551, 63131743 * component.overlayIndex, width, height, forced, manager, scheduler, -284260935);
        if (component.children != null) {
            SceneRenderer.layoutChildren(component.children, 0, component.children.length - 1, component.key * -1163656551, -1, width, height, forced, manager, scheduler, -1617013585);
        }

        // The group lookup is skipped for any component with an overlayIndex other than -1.
        if (-1 == component.overlayIndex * 63131743) {
            ObjectInfo info = (ObjectInfo)LruTable.get(manager.tempTable, component.key * -1163656551);
            if (null != info) {
                Effect.layoutGroup(2023647411 * info.effectId, width, height, forced, manager, scheduler, (short)217);
            }
        }

    }
}
