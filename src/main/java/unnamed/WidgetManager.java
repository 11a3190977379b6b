/*
 * Reads per-widget flag and attribute words, walks ancestor widgets, picks option and target text,
 * and tracks a single active widget alongside a WidgetLayout and WidgetConfig. Flag and attribute
 * reads first probe nodeTable with the widget's id and index through NodeHashTable.lookup and
 * NodeLookup.find, and fall back to the widget's own encoded flags when no node matches. The
 * static getFlagsFor also ORs in bit 0x200000 when client.flagOverride is set. Ancestor searches
 * turn the flag word into a step count with IntUtil.depthOf and follow parent ids through
 * getWidget. Each reset restores seed, replaces tempTable and drops activeWidget before resetting
 * and then clearing the layout.
 */
package unnamed;

public class WidgetManager extends BaseComponent {

	/**
	 * The attribute bit at position index decides whether the option exists, and actionListener
	 * lets it through even when that bit is clear. Example: attributes 0b101 with index 2 gives (5
	 * >> 2) & 1 = 1, so actions[2] is returned if it has non-whitespace text. An index past the
	 * array end, a null entry or blank text all give null.
	 */
	public String getOptionText(Widget2 widget, int index) {
		boolean hasOption = (getAttributes(this, widget, (short) 255) >> index & 1) != 0;
		if (!hasOption && null == widget.actionListener)
			return null;
		if (null != widget.actions && widget.actions.length > index && null != widget.actions[index])
			if (!widget.actions[index].trim().isEmpty())
				return widget.actions[index];
		return null;
	}
	public int count;
	public Widget2 lastWidget;
	public int salt;
	public int seed;
	/**
	 * Eight-slot table that every reset replaces with a fresh one; getCachedFlags and
	 * removeTempNodes read it.
	 */
	public NodeHashTable tempTable;
	/**
	 * The one widget treated as active. setActiveWidget and setFocus set it, clearActiveWidget and
	 * the resets clear it, and isActive, isFocused, isSelected, isPressed and isHovered compare
	 * against it by identity.
	 */
	Widget2 activeWidget;
	public boolean dirty;
	/**
	 * A 512-slot table of WidgetNode entries keyed by widget id. Flag and attribute readers
	 * consult it before the widget's own fields, and removeNodes unlinks entries from it. Only the
	 * constructor creates it, so its entries survive every reset.
	 */
	public NodeHashTable nodeTable;
	final WidgetLayout layout;
	final WidgetConfig config;

	/**
	 * Hands the five contexts to BaseComponent and then fills the fields. seed and tempTable start
	 * with the same values that the reset methods later restore.
	 */
	public WidgetManager(ComponentContext first, ComponentContext second, ComponentContext third, ComponentContext fourth, ComponentContext fifth) {
		super(first, second, third, fourth, fifth);
			seed = -1130371137;
			nodeTable = new NodeHashTable(512);
			tempTable = new NodeHashTable(8);
			lastWidget = null;
			count = 0;
			salt = -1264941915;
			activeWidget = null;
			layout = new WidgetLayout();
			config = new WidgetConfig();
			dirty = false;
	}

	public static WidgetConfig getConfigOf(WidgetManager holder, int index) {
		// a null holder is dereferenced on purpose and fails with a NullPointerException
		if (holder == null) {
			return holder.getConfigAt(index);
		}
		try {
			return holder.config;
		} catch (final RuntimeException runtimeexception) {
			// Any RuntimeException goes to Errors.wrap with a tag string and the result is
			// rethrown. The same pattern repeats through the class, each method with its own tag.
			throw Errors.wrap(runtimeexception, "vv.ar(" + ')');
		}
	}

	public Widget2 getRootWidget() {
		return layout.getRoot(-974097448);
	}

	/**
	 * Climbs depth parents, where depth is IntUtil.depthOf applied to the widget's flag word; a
	 * depth of zero gives null. Each step derives a parent id from encodedParentId and resolves it
	 * with getWidget, so a missing link anywhere on the chain returns null rather than a partial
	 * ancestor. Example: depth 2 goes widget to parent to grandparent and returns the grandparent.
	 */
	public static Widget2 findAncestor(WidgetManager manager, Widget2 widget) {
		if (manager == null) {
			manager.getConfig();
		}
		int depth = getFlagsFor(manager, widget, (byte) 0);
		depth = IntUtil.depthOf(depth, (short) 256);
		if (depth == 0) {
			return null;
		}
		for (int i = 0; i < depth; i++) {
			int parentId = widget.encodedParentId * 458555883;
			widget = manager.getWidget(parentId, (byte) 51);
			if (null == widget) {
				return null;
			}
		}
		return widget;
	}

	public boolean isEnabled(Widget2 widget, byte dummy) {
		try {
			return widget.enabled;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.ak(" + ')');
		}
	}

	public static Widget2 getLayoutRoot(WidgetManager manager, byte dummy) {
		if (manager == null) {
			manager.getMainWidget(dummy);
		}
		try {
			return manager.layout.getRoot(-975656414);
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bp(" + ')');
		}
	}

	/**
	 * Returns true on the first of four checks that passes: isClickable, a nonzero flag word, a
	 * nonzero attribute word, or being the layout's selected widget. Short-circuit evaluation
	 * skips the table lookups once an earlier check is true.
	 */
	public static boolean isInteractive(WidgetManager manager, Widget2 widget) {
		if (manager == null) {
			manager.isEnabledFor(widget);
		}
		return widget.isClickable(-947902929) || getFlagsFor(manager, widget, (byte) 0) != 0
				|| (getAttributes(manager, widget, (short) 255) != 0 || widget == manager.layout.getSelected(-1484005868));
	}

	/**
	 * Reports whether no widget is active. When none is, dummy must be positive, otherwise an
	 * IllegalStateException is thrown and wrapped.
	 */
	public boolean hasNoActive(byte dummy) {
		try {
			boolean isNull;
			if (null == activeWidget) {
				if (dummy <= 0) throw new IllegalStateException();
				isNull = true;
			} else {
				isNull = false;
			}
			return isNull;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bt(" + ')');
		}
	}

	/**
	 * Returns targetName only when FlagUtil.targetFlags of the flag word is nonzero and the name
	 * has non-whitespace text; otherwise it returns null. dummy must stay below 30 on every path
	 * that checks it.
	 */
	public String getTitle(Widget2 widget, byte dummy) {
		try {
			int titleFlags = FlagUtil.targetFlags(getFlagsFor(this, widget, (byte) 0), -2129730757);
			if (titleFlags == 0) {
				if (dummy >= 30) throw new IllegalStateException();
				return null;
			}
			if (widget.targetName != null) {
				if (dummy >= 30) throw new IllegalStateException();
				if (!widget.targetName.trim().isEmpty()) return widget.targetName;
				if (dummy >= 30) throw new IllegalStateException();
			}
			return null;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.at(" + ')');
		}
	}

	/**
	 * Same parent walk as findAncestor, run on this manager.
	 */
	public Widget2 getParentByDepth(Widget2 widget) {
		int depth = getFlagsFor(this, widget, (byte) 0);
		depth = IntUtil.depthOf(depth, (short) 256);
		if (depth == 0) {
			return null;
		}
		for (int i = 0; i < depth; i++) {
			int parentId = widget.encodedParentId * -1502647899;
			widget = getWidget(parentId, (byte) 114);
			if (null == widget) {
				return null;
			}
		}
		return widget;
	}

	/**
	 * Same depth walk, but any dummy of 1 or more throws before a result comes back: on the
	 * zero-depth path, at the first loop step, or on a missing parent. The callers in this class
	 * pass negative values.
	 */
	public Widget2 findNested(Widget2 widget, byte dummy) {
		try {
			int depth = getFlagsFor(this, widget, (byte) 0);
			depth = IntUtil.depthOf(depth, (short) 256);
			if (depth == 0) {
				if (dummy >= 1) throw new IllegalStateException();
				return null;
			}
			for (int i = 0; i < depth; i++) {
				if (dummy >= 1) throw new IllegalStateException();
				int parentId = widget.encodedParentId * -1502647899;
				widget = getWidget(parentId, (byte) 43);
				if (null == widget) {
					if (dummy >= 1) throw new IllegalStateException();
					return null;
				}
			}
			return widget;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bn(" + ')');
		}
	}

	public boolean isLayoutBusy(int dummy) {
		try {
			return layout.isBusy(2030554553);
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.br(" + ')');
		}
	}

	/**
	 * The conditional yields activeWidget in both cases, so the result is simply whether that
	 * field is null.
	 */
	public static boolean hasNoActive(WidgetManager manager) {
		Widget2 active = null != manager.activeWidget ? manager.activeWidget : null;
		return null == active;
	}

	/**
	 * Refuses while the layout is busy or the widget is null. Otherwise it resolves an anchor
	 * through resolveNode, which gives the depth ancestor or else parentWidget. If an anchor
	 * exists, the widget, the anchor and x,y go to layout.attach and the method returns true.
	 * dummy must be above -213201407 on the checked paths.
	 */
	public boolean attachWidget(Widget2 widget, int x, int y, int dummy) {
		try {
			if (layout.isBusy(1398626350)) return false;
			if (null != widget) {
				if (dummy <= -213201407) throw new IllegalStateException();
				Widget2 node = resolveNode(this, widget, (byte) -16);
				if (node != null) {
					layout.attach(widget, resolveNode(this, widget, (byte) -79), x, y, (byte) -60);
					return true;
				}
				if (dummy <= -213201407) throw new IllegalStateException();
			}
			return false;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bm(" + ')');
		}
	}

	/**
	 * Delegates to the static getFlagsFor with this manager, so the result includes the override
	 * bit.
	 */
	public int getFlagsFor(Widget2 widget) {
		int flags = (this != null) ? getFlagsFor(this, widget, (byte) 0) : 0;
		return flags;
	}

	public void setActiveWidget(Widget2 widget, int dummy) {
		try {
			activeWidget = widget;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bg(" + ')');
		}
	}

	public void clearActiveWidget(byte dummy) {
		try {
			activeWidget = null;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bj(" + ')');
		}
	}

	/**
	 * Compares by identity. On a match, dummy must be below 100. Passing null reports true exactly
	 * when no widget is active.
	 */
	public boolean isActive(Widget2 widget, byte dummy) {
		try {
			boolean isActive;
			if (activeWidget == widget) {
				if (dummy >= 100) throw new IllegalStateException();
				isActive = true;
			} else {
				isActive = false;
			}
			return isActive;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bk(" + ')');
		}
	}

	/**
	 * Restores seed, installs a fresh eight-slot tempTable, drops the active widget, and then
	 * resets and clears the layout. nodeTable, count, salt and lastWidget keep their values.
	 */
	public void resetState() {
		seed = -1130371137;
		tempTable = new NodeHashTable(8);
		activeWidget = null;
		layout.reset(2129513656);
		layout.clear(-624973020);
	}

	/**
	 * Same steps as resetState, with a different argument to layout.reset.
	 */
	public void resetStateAlt() {
		seed = -1130371137;
		tempTable = new NodeHashTable(8);
		activeWidget = null;
		layout.reset(2137154234);
		layout.clear(-624973020);
	}

	public void setFocus(Widget2 widget) {
		activeWidget = widget;
	}

	public WidgetConfig getConfig() {
		return config;
	}

	/**
	 * Same four-step check as isInteractive, on this manager.
	 */
	public boolean isDisplayable(Widget2 widget) {
		return widget.isClickable(-947902929) || getFlagsFor(this, widget, (byte) 0) != 0
				|| (getAttributes(this, widget, (short) 255) != 0 || widget == layout.getSelected(-412972097));
	}

	public boolean isFocused(Widget2 widget) {
		boolean focused = activeWidget == widget;
		return focused;
	}

	/**
	 * Unlike the static getFlagsFor, this does not OR in the client.flagOverride bit, so the two
	 * results can differ while that flag is set.
	 */
	public static int getWidgetFlags(WidgetManager manager, Widget2 widget) {
		if (manager == null) {
			manager.getCachedFlags(widget);
		}
		// The lookup has two stages: NodeHashTable.lookup finds the entry for the widget's id, and
		// NodeLookup.find picks the node that matches the widget's index.
		WidgetNode cached = (WidgetNode) NodeHashTable.lookup(manager.nodeTable, -1163656551 * widget.encodedId);
		WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, 397306859);
		if (node != null)
			return node.getFlags((byte) 63);
		return widget.encodedFlags * 1595830249;
	}

	/**
	 * Runs the same cascade as isDisplayable one step at a time and stops at the first check that
	 * passes. A dummy of 6 throws on any path that goes past the isClickable test.
	 */
	public boolean isVisibleTo(Widget2 widget, byte dummy) {
		try {
			boolean visible = widget.isClickable(-947902929);
			if (!visible) {
				if (dummy == 6) throw new IllegalStateException();
				visible = (this != null) ? (getFlagsFor(this, widget, (byte) 0) != 0) : false;
			}
			if (!visible) {
				if (dummy == 6) throw new IllegalStateException();
				visible = getAttributes(this, widget, (short) 255) != 0;
			}
			if (!visible) {
				if (dummy == 6) throw new IllegalStateException();
				if (widget != layout.getSelected(-1276148624)) return false;
				if (dummy == 6) throw new IllegalStateException();
				visible = true;
			}
			return visible;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.aw(" + ')');
		}
	}

	/**
	 * Same rule as getTitle, without the dummy checks.
	 */
	public String getLabel(Widget2 widget) {
		int labelFlags = FlagUtil.targetFlags(getFlagsFor(this, widget, (byte) 0), -2092177232);
		if (labelFlags == 0)
			return null;
		if (null != widget.targetName && !widget.targetName.trim().isEmpty())
			return widget.targetName;
		return null;
	}

	/**
	 * Unlinks each node whose key has bits 16 to 31 equal to x. Example: key 0x30007 has upper
	 * field 3, so that node is removed when x is 3.
	 */
	public static void removeNodes(WidgetManager manager, int x, int y) {
		if (manager == null) {
			manager.removeTempNodes(x, x);
		}
		try {
			for (WidgetNode node = (WidgetNode) manager.nodeTable.first(); node != null; node = (WidgetNode) manager.nodeTable.next()) {
				if ((node.key >> 16 & 0xffffL) == x)
					node.unlink();
			}
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.an(" + ')');
		}
	}

	public void removeNodesFor(int key) {
		for (WidgetNode node = (WidgetNode) nodeTable.first(); node != null; node = (WidgetNode) nodeTable.next()) {
			if ((node.key >> 16 & 0xffffL) == key)
				node.unlink();
		}
	}

	/**
	 * Same lookup and fallback as getWidgetFlags.
	 */
	public static int getWidgetFlagsAlt(WidgetManager manager, Widget2 widget) {
		WidgetNode cached = (WidgetNode) NodeHashTable.lookup(manager.nodeTable, -1163656551 * widget.encodedId);
		WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, -322460111);
		if (node != null)
			return node.getFlags((byte) 14);
		return widget.encodedFlags * 1595830249;
	}

	public WidgetConfig getConfigRef() {
		return config;
	}

	public static Widget2 getTopWidget(WidgetManager manager, Widget2 widget) {
		if (manager == null) {
			manager.setFocus(widget);
		}
		int depth = getFlagsFor(manager, widget, (byte) 0);
		depth = IntUtil.depthOf(depth, (short) 256);
		if (depth == 0) {
			return null;
		}
		for (int i = 0; i < depth; i++) {
			int parentId = widget.encodedParentId * 285697408;
			widget = manager.getWidget(parentId, (byte) 121);
			if (null == widget) {
				return null;
			}
		}
		return widget;
	}

	/**
	 * Prefers the depth ancestor from findNested and falls back to widget.parentWidget when the
	 * walk gives null. The negative byte meets findNested's requirement.
	 */
	Widget2 findFallback(Widget2 widget) {
			Widget2 node = findNested(widget, (byte) -105);
			Widget2 resolved = null != node ? node : widget.parentWidget;
			return resolved;
	}

	public int getFlagsOf(Widget2 widget) {
		WidgetNode cached = (WidgetNode) NodeHashTable.lookup(nodeTable, -1163656551 * widget.encodedId);
		WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, -569178960);
		if (node != null)
			return node.getFlags((byte) 42);
		return widget.encodedFlags * 1595830249;
	}

	public WidgetConfig getConfigHolder() {
		return config;
	}

	/**
	 * When no node matches, the encoded word is shifted right one bit and masked to ten bits.
	 * Example: a word of 11 (0b1011) gives 5 (0b101).
	 */
	public int getAttributesOf(Widget2 widget) {
			WidgetNode cached = (WidgetNode) NodeHashTable.lookup(nodeTable, widget.encodedId * -1163656551);
			WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, 1687174860);
			if (node != null)
				return node.getAttributes(120041229);
			return widget.encodedFlags * 1595830249 >> 1 & 1023;
	}

	/**
	 * The node path requires dummy to be 255, which every caller in this class passes. The
	 * fallback uses the same shift-and-mask as getAttributesOf.
	 */
	public static int getAttributes(WidgetManager manager, Widget2 widget, short dummy) {
		if (manager == null) {
			return manager.computeAttr(widget, dummy);
		}
		try {
			WidgetNode cached = (WidgetNode) NodeHashTable.lookup(manager.nodeTable, widget.encodedId * -1163656551);
			WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, -414664663);
			if (node != null) {
				if (dummy != 255) throw new IllegalStateException();
				return node.getAttributes(120041229);
			}
			int attributes = widget.encodedFlags * 1595830249;
			attributes = attributes >> 1;
			return attributes & 1023;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.ah(" + ')');
		}
	}

	public int getAttributeValue(Widget2 widget) {
		WidgetNode cached = (WidgetNode) NodeHashTable.lookup(nodeTable, widget.encodedId * -1163656551);
		WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, -633324221);
		if (node != null)
			return node.getAttributes(120041229);
		int attrs = widget.encodedFlags * 1595830249;
		attrs = attrs >> 1;
		return attrs & 1023;
	}

	public void removeNodesForAlt(int key) {
		for (WidgetNode node = (WidgetNode) nodeTable.first(); node != null; node = (WidgetNode) nodeTable.next()) {
			if ((node.key >> 16 & 0xffffL) == key)
				node.unlink();
		}
	}

	public Widget2 findNearest(Widget2 widget) {
		int depth = getFlagsFor(this, widget, (byte) 0);
		depth = IntUtil.depthOf(depth, (short) 256);
		if (depth == 0) {
			return null;
		}
		for (int i = 0; i < depth; i++) {
			int parentId = widget.encodedParentId * -1502647899;
			widget = getWidget(parentId, (byte) 37);
			if (null == widget) {
				return null;
			}
		}
		return widget;
	}

	public int getFlagsOfAlt(Widget2 widget) {
		WidgetNode cached = (WidgetNode) NodeHashTable.lookup(nodeTable, -1163656551 * widget.encodedId);
		WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, 570299943);
		if (node != null)
			return node.getFlags((byte) 104);
		return widget.encodedFlags * 1595830249;
	}

	Widget2 findFallbackAlt(Widget2 widget) {
			Widget2 node = findNested(widget, (byte) -120);
			Widget2 resolved = null != node ? node : widget.parentWidget;
			return resolved;
	}

	public boolean isBusy() {
		return layout.isBusy(1574293478);
	}

	/**
	 * Bit 0x200000 is forced on while client.flagOverride is set. The flag word is then never
	 * zero, so the nonzero-flag test in isInteractive, isDisplayable, isVisibleTo and isEnabledFor
	 * passes for every widget that reaches it.
	 */
	public static int getFlagsFor(WidgetManager manager, Widget2 widget, byte dummy) {
		if (manager == null) {
			return manager.computeFlags(widget, dummy);
		}
		try {
			int flags;
			WidgetNode cached = (WidgetNode) NodeHashTable.lookup(manager.nodeTable, -1163656551 * widget.encodedId);
			WidgetNode node = NodeLookup.find(cached, widget.encodedIndex * 63131743, 2074995174);
			if (node != null) {
				flags = node.getFlags((byte) 37);
			} else {
				flags = widget.encodedFlags * 1595830249;
			}
			flags = (client.flagOverride) ? (flags | 0x200000) : flags;
			return flags;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.am(" + ')');
		}
	}

	public boolean isBusyAlt() {
		return layout.isBusy(1500138385);
	}

	public boolean hasNoActive() {
			Widget2 active = (this != null) ? this.activeWidget : null;
			return null == active;
	}

	public boolean hasNoActiveAlt() {
		Widget2 active = (this != null) ? this.activeWidget : null;
		return null == active;
	}

	/**
	 * Returns the depth ancestor or, failing that, parentWidget. dummy must be below 1 when the
	 * fallback is taken.
	 */
	public static Widget2 resolveNode(WidgetManager manager, Widget2 widget, byte dummy) {
		if (manager == null) {
			return manager.resolveNodeInstance(widget, dummy);
		}
		try {
			Widget2 resolved = manager.findNested(widget, (byte) -76);
			if (null == resolved) {
				if (dummy >= 1) throw new IllegalStateException();
				resolved = widget.parentWidget;
			}
			return resolved;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bx(" + ')');
		}
	}

	/**
	 * Same rule as getLabel, reached through a manager argument.
	 */
	public static String getLabelOf(WidgetManager manager, Widget2 widget) {
		if (manager == null) {
			manager.isHovered(widget);
		}
		int labelFlags = FlagUtil.targetFlags((manager != null) ? getFlagsFor(manager, widget, (byte) 0) : 0, -2115348171);
		if (labelFlags == 0) {
			return null;
		}
		return (null != widget.targetName && !widget.targetName.trim().isEmpty()) ? widget.targetName : null;
	}

	/**
	 * Returns the single final layout instance, so callers share its state with this manager.
	 */
	public WidgetLayout getLayout(byte dummy) {
		try {
			return layout;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bc(" + ')');
		}
	}

	public boolean isEnabled(Widget2 widget) {
		boolean enabled = (layout != null) ? widget.enabled : false;
		return enabled;
	}

	public boolean isSelected(Widget2 widget) {
		boolean selected = activeWidget == widget;
		return selected;
	}

	public boolean isPressed(Widget2 widget) {
		boolean pressed = (layout != null) ? (activeWidget == widget) : false;
		return pressed;
	}

	public boolean isHovered(Widget2 widget) {
		return activeWidget == widget;
	}

	public void resetAll(byte dummy) {
		try {
			seed = -1130371137;
			tempTable = new NodeHashTable(8);
			activeWidget = null;
			layout.reset(2130314559);
			layout.clear(-624973020);
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.ai(" + ')');
		}
	}

	public WidgetConfig getConfigAt(int index) {
		try {
			return config;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.ar(" + ')');
		}
	}

	/**
	 * Same lookup and fallback as getFlagsFor, but keyed by the widget's secondary id, index and
	 * flags. The override bit here follows client.flagOverrideAlt.
	 */
	public int computeFlags(Widget2 widget, byte dummy) {
		int flags;
		try {
			WidgetNode cached = (WidgetNode) NodeHashTable.lookup(nodeTable, -1163656551 * widget.secondaryId);
			WidgetNode node = NodeLookup.find(cached, widget.secondaryIndex * 63131743, 2074995174);
			if (node != null) {
				flags = node.getFlags((byte) 37);
			} else {
				flags = widget.secondaryFlags * 1595830249;
			}
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.am(" + ')');
		}
		flags = (client.flagOverrideAlt) ? (flags | 0x200000) : flags;
		return flags;
	}

	/**
	 * enabled starts as true, so the remaining checks run only when isClickableAlt is false. After
	 * that it tries flags, then attributes, then identity with the layout's selected widget.
	 */
	public boolean isEnabledFor(Widget2 widget) {
		boolean enabled = true;
		boolean visible = widget.isClickableAlt(-947902929);
		if (!visible) {
			int flags = (this != null) ? getFlagsFor(this, widget, (byte) 0) : 0;
			enabled = flags != 0;
		}
		if (!enabled) {
			int attrs = getAttributes(this, widget, (short) 255);
			enabled = attrs != 0;
		}
		if (!enabled) {
			Widget2 selected = layout.getSelected(-1484005868);
			return widget == selected;
		}
		return enabled;
	}

	Widget2 resolveNodeInstance(Widget2 widget, byte dummy) {
		try {
			Widget2 node = findNested(widget, (byte) -76);
			if (null == node) {
				if (dummy >= 1) throw new IllegalStateException();
				node = widget.parentWidget;
			}
			return node;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bx(" + ')');
		}
	}

	/**
	 * Same as getAttributes, but uses the widget's tertiary id, index and flags.
	 */
	public int computeAttr(Widget2 widget, short dummy) {
		try {
			WidgetNode cached = (WidgetNode) NodeHashTable.lookup(nodeTable, widget.tertiaryId * -1163656551);
			WidgetNode node = NodeLookup.find(cached, widget.tertiaryIndex * 63131743, -414664663);
			if (node != null) {
				if (dummy != 255) throw new IllegalStateException();
				return node.getAttributes(120041229);
			}
			int attribute = widget.tertiaryFlags * 1595830249;
			return (attribute >> 1) & 1023;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.ah(" + ')');
		}
	}

	/**
	 * Searches tempTable rather than nodeTable, keyed by cachedId and cachedIndex. With no match
	 * it derives the result from tertiaryId.
	 */
	public int getCachedFlags(Widget2 widget) {
		WidgetNode cached = (WidgetNode) NodeHashTable.lookup(tempTable, -1163656551 * widget.cachedId);
		WidgetNode node = NodeLookup.find(cached, widget.cachedIndex * 63131743, 570299943);
		if (node != null)
			return node.getFlags((byte) 104);
		return widget.tertiaryId * 1595830249;
	}

	/**
	 * Performs the same reset steps as resetAll on the given manager.
	 */
	public static void resetStatic(WidgetManager manager, byte dummy) {
		if (manager == null) {
			manager.resetAll(dummy);
			return;
		}
		try {
			manager.seed = -1130371137;
			manager.tempTable = new NodeHashTable(8);
			manager.activeWidget = null;
			manager.layout.reset(2130314559);
			manager.layout.clear(-624973020);
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.ai(" + ')');
		}
	}

	/**
	 * Same test as getOptionText, but actionFallback replaces actionListener when the attribute
	 * bit is clear. dummy must equal -1760527185 on every checked path, including whenever the bit
	 * is set.
	 */
	public String getOptionName(Widget2 widget, int index, int dummy) {
		try {
			boolean hasOption = (getAttributes(this, widget, (short) 255) >> index & 1) != 0;
			if (hasOption && dummy != -1760527185) throw new IllegalStateException();
			if (!hasOption && null == widget.actionFallback) {
				if (dummy != -1760527185) throw new IllegalStateException();
				return null;
			}
			if (null != widget.actions) {
				if (dummy != -1760527185) throw new IllegalStateException();
				if (widget.actions.length > index && null != widget.actions[index]) {
					if (dummy != -1760527185) throw new IllegalStateException();
					if (!widget.actions[index].trim().isEmpty()) {
						return widget.actions[index];
					}
					if (dummy != -1760527185) throw new IllegalStateException();
				}
			}
			return null;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.av(" + ')');
		}
	}

	/**
	 * Static form of the option lookup that uses actionListener, with the same dummy requirement
	 * as getOptionName.
	 */
	public static String getOptionTextOf(WidgetManager manager, Widget2 widget, int index, int dummy) {
		if (manager == null) {
			manager.getOptionName(widget, index, index);
		}
		try {
			boolean hasOption = (getAttributes(manager, widget, (short) 255) >> index & 1) != 0;
			if (hasOption && dummy != -1760527185) throw new IllegalStateException();
			if (!hasOption && null == widget.actionListener) {
				if (dummy != -1760527185) throw new IllegalStateException();
				return null;
			}
			if (null != widget.actions) {
				if (dummy != -1760527185) throw new IllegalStateException();
				if (widget.actions.length > index && null != widget.actions[index]) {
					if (dummy != -1760527185) throw new IllegalStateException();
					if (!widget.actions[index].trim().isEmpty()) {
						return widget.actions[index];
					}
					if (dummy != -1760527185) throw new IllegalStateException();
				}
			}
			return null;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.av(" + ')');
		}
	}

	/**
	 * Same key test as removeNodes, applied to tempTable and iterated with peekFirst and peekNext.
	 */
	public void removeTempNodes(int x, int y) {
		try {
			for (WidgetNode node = (WidgetNode) tempTable.peekFirst(); node != null; node = (WidgetNode) tempTable.peekNext()) {
				if ((node.key >> 16 & 0xffffL) == x)
					node.unlink();
			}
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.an(" + ')');
		}
	}

	public Widget2 getMainWidget(byte dummy) {
		try {
			Widget2 root = layout.getRoot(-975656414);
			return root;
		} catch (final RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, "vv.bp(" + ')');
		}
	}

}
