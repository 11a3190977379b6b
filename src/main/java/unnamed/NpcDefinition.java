/*
 * Decodes one NPC definition from an opcode stream, exposes it through NPCComposition, and builds
 * its body and chat-head models from model ids. Definitions are normally obtained through
 * getNpcById, which checks a shared ObjectCache before decoding data from configArchive. The
 * constructor reads every opcode into locals and assigns each final field once at the end. A
 * definition with a configs table acts as a switch: the current varbit or varp value picks an
 * entry, and model, chat-head and visibility queries go to the definition that entry names. Model
 * building first composes ModelData from ids, which a PlayerSet can override, and applies recolour
 * and retexture pairs; the result is then lit and cached in a second shared cache before sequence
 * frames and scaling are applied.
 */
package unnamed;

import java.awt.event.WindowEvent;

import net.runelite.api.IterableHashTable;
import net.runelite.api.NPCComposition;

/**
 * Only name and params are non-final; every other instance field is fixed by the constructor. A
 * new field therefore needs a local default before the decode loop and an assignment after it.
 * Several methods repeat the same logic under different names. Methods that take a check argument
 * compare it against the one value their own branches accept and throw IllegalStateException
 * otherwise.
 */
public class NpcDefinition extends DefinitionBase implements NPCComposition, ParamHolder {
    /**
     * Decoded from opcode 100's neighbour, opcode 101, as a signed byte times five and stored
     * through a write multiplier. The model builders read it back with their own multiplier and
     * add 850 before lighting.
     */
    final int contrast;
    /**
     * Source of encoded definitions; getNpcById and getNpcByIdAlt read group 9, file id, from it,
     * so it has to be assigned before the first lookup.
     */
    public static Archive configArchive;
    /**
     * Every model builder checks readiness of each model id in this archive and loads it from file
     * 0.
     */
    public static Archive modelArchive;
    /**
     * Opcode whose payload is the tile size as one unsigned byte.
     */
    static final int OPCODE_SIZE = 12;
    /**
     * Source textures from opcode 41. This array runs parallel to texturesToReplaceWith and to any
     * override texture array, so those must be at least this long.
     */
    final short[] texturesToReplace;
    /**
     * Highest of the main action opcodes 30 to 34 that the decode loop hands to the action list.
     */
    static final int OPCODE_OPS_END = 34;
    /**
     * Signed byte from opcode 100, stored through a write multiplier; lighting reads it back and
     * adds 64.
     */
    final int ambient;
    /**
     * Last of the six stat opcodes 74 to 79, which fill stats[0] to stats[5] in that order.
     */
    static final int OPCODE_STATS_END = 79;
    /**
     * Opcode carrying a slot bit mask, then a group id and a signed short index for each set bit.
     */
    static final int OPCODE_HEAD_ICONS = 102;
    /**
     * Lit base models shared by all definitions, keyed by NPC id combined with the override hash;
     * clearCaches and resetCaches empty it.
     */
    static ObjectCache NpcDefinition_cachedModels;
    /**
     * First of the opcodes 251 to 253, which go to the action decoder along with 30 to 34.
     */
    static final int OPCODE_SUB_OPS_START = 251;
    /**
     * Varp whose value selects a configs entry. It is -1 when absent and is consulted only when
     * varbitId is -1.
     */
    final int varpIndex;
    /**
     * False only when opcode 147 appears in the stream.
     */
    public final boolean clickable;
    /**
     * Stored through a write multiplier. getId and the model cache keys read it back with the
     * matching read multiplier, so read it through getId rather than using the raw field.
     */
    public final int id;
    /**
     * Starts as TextDefaults.nullName and is replaced by opcode 2.
     */
    String name;
    /**
     * Tile size from opcode 12, default 1; the default footprint is derived from it.
     */
    public final int size;
    /**
     * Body model ids from opcode 61. When this is null, the body builders return null.
     */
    final int[] models;
    public final int crawlLeftAnim;
    /**
     * Decoded definitions keyed by id; both id lookups consult it before decoding.
     */
    static ObjectCache NpcDefinition_cached = new ObjectCache(64);
    public final int idleRotateLeftAnim;
    public final int idleRotateRightAnim;
    /**
     * Set by opcode 14 alone, or by opcode 17 together with the three directional walks; whichever
     * comes later in the stream wins.
     */
    public final int walkAnim;
    public final int walkBackAnim;
    public final int walkLeftAnim;
    public final int walkRightAnim;
    /**
     * Set by opcode 114 alone, or by opcode 115 together with the three directional runs; the
     * later opcode wins.
     */
    public final int runAnim;
    public final int runBackAnim;
    public final int runLeftAnim;
    public final int runRightAnim;
    static final int OPCODE_TRANSFORMS_WITH_DEFAULT = 118;
    /**
     * Chat-head model ids from opcode 62, composed by the chat-head builders with the same
     * recolours as the body.
     */
    final int[] chatheadModels;
    /**
     * Cleared by the payload-less opcode 93.
     */
    public final boolean minimapVisible;
    public final int crawlRightAnim;
    /**
     * Set only by opcode 130, which has no payload.
     */
    public final boolean specialFlag;
    /**
     * Source colours from opcode 40. Each builder replaces colorsToReplace[i] with entry i of the
     * replacement array, so colorsToReplaceWith and any override colour array must be at least
     * this long.
     */
    final short[] colorsToReplace;
    public final short[] colorsToReplaceWith;
    static final int OPCODE_STAT_FOUR = 77;
    public final short[] texturesToReplaceWith;
    /**
     * Filled in place during decoding by opcodes 30 to 34 and 251 to 253; getActions flattens its
     * entry texts.
     */
    final ActionList ops;
    public final int standAnim;
    /**
     * Explicit value from opcode 126, otherwise 0.4 of size times 128, truncated. It is stored
     * through a write multiplier.
     */
    final int footprintSize;
    /**
     * Horizontal scale, where 128 means unscaled; the builders pass it for both the x and z axes.
     */
    final int widthScale;
    /**
     * Vertical scale, where 128 means unscaled; opcode 98 sets it.
     */
    final int heightScale;
    /**
     * -1 when opcode 95 is absent.
     */
    public final int combatLevel;
    public final int crawlAnim;
    /**
     * Transform table from opcode 106 or 118, and null otherwise. It holds one entry per state
     * value, followed by a default entry in the last slot, so its length is at least 2. A -1 entry
     * means no NPC for that state.
     */
    public final int[] configs;
    /**
     * Unsigned short from opcode 103, default 32.
     */
    public final int turnSpeed;
    /**
     * Varbit whose value selects a configs entry. It is -1 when absent and takes priority over
     * varpIndex.
     */
    final int varbitId;
    /**
     * Six values from opcodes 74 to 79, each defaulting to 1.
     */
    final int[] stats;
    public final boolean interactible;
    public final boolean canTurn;
    /**
     * Per-slot icon index from opcode 102, set to -1 where the mask bit is clear; it has the same
     * length as headIconGroups.
     */
    final short[] headIconIndexes;
    public final boolean showOnTop;
    /**
     * Unsigned short from opcode 124, default -1.
     */
    public final int heightOffset;
    /**
     * The head-icon mask is a single unsigned byte, so opcode 102 can describe at most this many
     * slots.
     */
    public static final int SLOT_COUNT = 8;
    public final boolean follower;
    /**
     * Per-slot icon group from opcode 102, set to -1 for absent slots; null when the opcode never
     * appears.
     */
    final int[] headIconGroups;
    public final int crawlBackAnim;
    /**
     * After the constructor this is never null: an empty ParamMap(1) stands in when opcode 249 is
     * absent. Only setParams can replace it later.
     */
    @SerializedField(index = 16)
    ParamMap params;
    /**
     * Set by the payload-less opcode 145.
     */
    final boolean lowPriority;
    /**
     * Unsigned short from opcode 146; it defaults to 39188 when that opcode is absent.
     */
    final int renderPriority;
    static final int OPCODE_OP_FOUR = 33;
    /**
     * Filled by opcodes 148 to 152. The morph checks treat a read-back baseId other than -1 as
     * morph data.
     */
    public final ModelInfo morphBase;
    /**
     * Its ids array is set only by opcode 152; a non-null array counts as morph data.
     */
    public final AnimInfo morphExtra;
    /**
     * Stays travelWalk unless opcode 99 or 111 appears; the later one wins.
     */
    public final MovementType movementType;
    static final int RESERVED_VALUE = 57;

    static {
        // Created alongside the definition cache so both exist before any lookup or model build.
        NpcDefinition_cachedModels = new ObjectCache(50);
    }

    /**
     * Without a transform table, this reports whether the definition itself carries morph data.
     * With one, it looks up every non -1 entry, including the default slot, and reports whether
     * any of those definitions carries morph data; this can decode other definitions through
     * NpcDefinitionLookup. Example: configs {12, -1, 30} checks 12 and then 30 and skips the -1.
     */
    public boolean hasMorphDefinition() {
        if (this.configs == null) {
            return -1 != morphBase.baseId * -1727985133 || morphExtra.ids != null;
        }
        int[] transforms = this.configs;
        for (int index = 0; index < transforms.length; index++) {
            int transform = transforms[index];
            if (-1 != transform) {
                NpcDefinition npcType = NpcDefinitionLookup.get(transform, -1200041233);
                if (-1 != -1727985133 * npcType.morphBase.baseId) {
                    return true;
                }
                if (null != npcType.morphExtra.ids) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isFollower() {
        return this.follower;
    }

    /**
     * Passes -97, which satisfies every check in isVisibleInConfig, because those throw only for
     * values of 1 or more.
     */
    public boolean isVisible() {
        return this.isVisibleInConfig((byte) -97);
    }

    /**
     * A null packet, or one whose array is null, skips decoding entirely and leaves every field at
     * the defaults below. All decoded values are gathered in locals so that each final field is
     * assigned exactly once after the stream ends.
     */
    NpcDefinition(Packet packet, int id) {
        this.id = id * 827844159;
        String name = TextDefaults.nullName;
        int size = 1;
        int[] models = null;
        int[] chatheads = null;
        int stand = -1;
        int idleRotateLeft = -1;
        int idleRotateRight = -1;
        int walk = -1;
        int walkBack = -1;
        int walkLeft = -1;
        int walkRight = -1;
        int run = -1;
        int runBack = -1;
        int runLeft = -1;
        int runRight = -1;
        int crawl = -1;
        int crawlBack = -1;
        int crawlLeft = -1;
        int crawlRight = -1;
        boolean flagged = false;
        short[] recolorFrom = null;
        short[] recolorTo = null;
        short[] retextureFrom = null;
        short[] retextureTo = null;
        // Created before decoding because the action opcodes decode straight into it.
        ActionList actions = createOpsStatic(this, -835605451);
        boolean onMinimap = true;
        int level = -1;
        int scaleWidth = 128;
        int scaleHeight = 128;
        byte ambientValue = 0;
        int contrastValue = 0;
        int turnSpeedValue = 32;
        int[] transforms = null;
        int varbit = -1;
        int varp = -1;
        boolean canInteract = true;
        boolean turns = true;
        boolean isFollowing = false;
        boolean onTop = false;
        int heightValue = -1;
        ParamMap paramMap = null;
        int[] statValues = {1, 1, 1, 1, 1, 1};
        int[] iconGroups = null;
        short[] iconIndexes = null;
        int footprint = -1;
        boolean deprioritized = false;
        int priority = 39188;
        boolean isClickable = true;
        // Mutable holders that opcodes 148 to 152 fill in place; afterwards they become morphBase
        // and morphExtra.
        ModelInfo modelInfo = new ModelInfo();
        AnimInfo animInfo = new AnimInfo();
        MovementType movement = MovementType.travelWalk;
        // Reads opcodes until opcode 0 ends the definition
        if (packet != null && null != packet.array) {
            // Every handled opcode continues the loop; only opcode 0 leaves the switch and reaches
            // the break after it. Unknown opcodes are skipped without consuming any payload. An
            // opcode that carries data therefore needs its own case, or its bytes will be read as
            // further opcodes.
            while (true) {
                int opcode = packet.readUnsignedByte(-346779531);
                switch (opcode) {
                    // Leaves the switch only; the break after the switch then ends the loop.
                    case 0:
                        break;
                    case 2:
                        name = packet.readString(1381224448);
                        continue;
                    case OPCODE_SIZE:
                        size = packet.readUnsignedByte(-346779531);
                        continue;
                    case 13:
                        stand = packet.readUnsignedShort(-11551235);
                        continue;
                    case 14:
                        walk = packet.readUnsignedShort(674915822);
                        continue;
                    case 15:
                        idleRotateLeft = packet.readUnsignedShort(975161411);
                        continue;
                    case 16:
                        idleRotateRight = packet.readUnsignedShort(-1694115320);
                        continue;
                    case 17:
                        // Opcode 17 overwrites any walk set earlier by opcode 14 and adds the
                        // back, left and right walks in that order.
                        walk = packet.readUnsignedShort(-525059563);
                        walkBack = packet.readUnsignedShort(1819068317);
                        walkLeft = packet.readUnsignedShort(-106680584);
                        walkRight = packet.readUnsignedShort(1105178497);
                        continue;
                    case 18:
                        {
                            // The unsigned short is read and discarded only to keep the stream
                            // aligned for the next opcode.
                            packet.readUnsignedShort(-1614430796);
                            continue;
                        }
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 251:
                    case 252:
                    case 253:
                        {
                            // The ranges are passed so the action list can tell the 30 to 34 group
                            // from the 251 to 253 group; the action list reads the payload itself.
                            actions.decode(packet, opcode, 30, 34, 251, 252, 253, 1161561653);
                            continue;
                        }
                    case 40:
                        {
                            // A count byte is followed by count pairs of unsigned shorts. The cast
                            // to short keeps the 16 bits, so values above 32767 are stored as
                            // negative shorts.
                            int count = packet.readUnsignedByte(-346779531);
                            recolorFrom = new short[count];
                            recolorTo = new short[count];
                            for (int index = 0; index < count; index++) {
                                recolorFrom[index] = (short) packet.readUnsignedShort(-2087008104);
                                recolorTo[index] = (short) packet.readUnsignedShort(1175337329);
                            }
                            continue;
                        }
                    case 41:
                        {
                            int count = packet.readUnsignedByte(-346779531);
                            retextureFrom = new short[count];
                            retextureTo = new short[count];
                            for (int index = 0; index < count; index++) {
                                retextureFrom[index] = (short) packet.readUnsignedShort(1006054699);
                                retextureTo[index] = (short) packet.readUnsignedShort(-2139171520);
                            }
                            continue;
                        }
                    case 61:
                        {
                            int count = packet.readUnsignedByte(-346779531);
                            models = new int[count];
                            for (int index = 0; index < count; index++) {
                                // The number of bytes per id depends on IdFormat.current, so
                                // decoding depends on that setting being correct for the data.
                                models[index] = packet.readId(IdFormat.current.width, 1716326015);
                            }
                            continue;
                        }
                    case 62:
                        {
                            int count = packet.readUnsignedByte(-346779531);
                            chatheads = new int[count];
                            for (int index = 0; index < count; index++) {
                                chatheads[index] = packet.readId(IdFormat.current.width, 1518099007);
                            }
                            continue;
                        }
                    case 74:
                        // Each stat opcode overwrites one fixed slot, so stats that are absent
                        // keep their default of 1.
                        statValues[0] = packet.readUnsignedShort(-1821699879);
                        continue;
                    case 75:
                        statValues[1] = packet.readUnsignedShort(-2120146721);
                        continue;
                    case 76:
                        statValues[2] = packet.readUnsignedShort(-1124357946);
                        continue;
                    case 77:
                        statValues[3] = packet.readUnsignedShort(-1693678342);
                        continue;
                    case 78:
                        statValues[4] = packet.readUnsignedShort(336447020);
                        continue;
                    case 79:
                        statValues[5] = packet.readUnsignedShort(-1926068077);
                        continue;
                    case 93:
                        onMinimap = false;
                        continue;
                    case 95:
                        level = packet.readUnsignedShort(24265317);
                        continue;
                    case 97:
                        scaleWidth = packet.readUnsignedShort(188656600);
                        continue;
                    case 98:
                        scaleHeight = packet.readUnsignedShort(237873694);
                        continue;
                    case 99:
                        movement = MovementType.travelAlternate;
                        continue;
                    case 100:
                        // Signed byte, so ambient ranges from -128 to 127 before lighting adds 64.
                        ambientValue = packet.readByte((byte) 17);
                        continue;
                    case 101:
                        // Signed byte times 5, giving -640 to 635. Example: a byte of 10 stores
                        // 50, and lighting later passes 900.
                        contrastValue = packet.readByte((byte) 17) * 5;
                        continue;
                    case OPCODE_HEAD_ICONS:
                        {
                            // Bit n of the mask being set means slot n has an icon.
                            int mask = packet.readUnsignedByte(-346779531);
                            int slotCount = 0;
                            // Counts up to the highest set bit, not the number of set bits, so
                            // clear bits below it still get slots. Example: mask 0b101 gives three
                            // slots, where slots 0 and 2 read data and slot 1 is filled with -1.
                            for (int remaining = mask; 0 != remaining; remaining >>= 1) {
                                slotCount++;
                            }
                            iconGroups = new int[slotCount];
                            iconIndexes = new short[slotCount];
                            for (int slot = 0; slot < slotCount; slot++) {
                                if ((mask & 1 << slot) == 0) {
                                    iconGroups[slot] = -1;
                                    iconIndexes[slot] = -1;
                                } else {
                                    // Each present slot reads its group id through
                                    // Packet.readGroupId and then its signed short index, in that
                                    // order.
                                    iconGroups[slot] = Packet.readGroupId(packet, -324749371);
                                    iconIndexes[slot] = (short) packet.readShort(-730728427);
                                }
                            }
                            continue;
                        }
                    case 103:
                        turnSpeedValue = packet.readUnsignedShort(134377154);
                        continue;
                    case 106:
                    case OPCODE_TRANSFORMS_WITH_DEFAULT:
                        {
                            // 65535 is the unsigned short form of -1, so it becomes -1, meaning no
                            // varbit; the varp and transform entries below follow the same rule.
                            varbit = packet.readUnsignedShort(-360424813);
                            if (varbit == 65535) {
                                varbit = -1;
                            }
                            varp = packet.readUnsignedShort(-635983963);
                            if (65535 == varp) {
                                varp = -1;
                            }
                            int defaultTransform = -1;
                            // Only opcode 118 carries an explicit default transform; opcode 106
                            // leaves the default slot at -1.
                            if (OPCODE_TRANSFORMS_WITH_DEFAULT == opcode) {
                                defaultTransform = packet.readUnsignedShort(543231650);
                                if (defaultTransform == 65535) {
                                    defaultTransform = -1;
                                }
                            }
                            int count = packet.readUnsignedByte(-346779531);
                            // Leaves room for count + 1 state entries plus the default slot.
                            // Example: count 2 gives length 4, the loop fills indexes 0 to 2, and
                            // index 3 gets the default.
                            transforms = new int[2 + count];
                            // The bound is inclusive, so count + 1 entries are read.
                            for (int index = 0; index <= count; index++) {
                                transforms[index] = packet.readUnsignedShort(531671492);
                                if (transforms[index] == 65535) {
                                    transforms[index] = -1;
                                }
                            }
                            // The last slot always holds the default. resolveConfigTransform falls
                            // back to it when the state value is negative or too large.
                            transforms[1 + count] = defaultTransform;
                            continue;
                        }
                    case 107:
                        canInteract = false;
                        continue;
                    case 109:
                        turns = false;
                        continue;
                    case 111:
                        movement = MovementType.travelSecondary;
                        continue;
                    case 114:
                        run = packet.readUnsignedShort(-171247890);
                        continue;
                    case 115:
                        run = packet.readUnsignedShort(576052994);
                        runBack = packet.readUnsignedShort(-1631180024);
                        runLeft = packet.readUnsignedShort(-1498861295);
                        runRight = packet.readUnsignedShort(-1932561699);
                        continue;
                    case 116:
                        crawl = packet.readUnsignedShort(388202665);
                        continue;
                    case 117:
                        crawl = packet.readUnsignedShort(344265763);
                        crawlBack = packet.readUnsignedShort(-792186032);
                        crawlLeft = packet.readUnsignedShort(624450092);
                        crawlRight = packet.readUnsignedShort(-684860613);
                        continue;
                    case 122:
                        isFollowing = true;
                        continue;
                    case 123:
                        onTop = true;
                        continue;
                    case 124:
                        heightValue = packet.readUnsignedShort(-242714651);
                        continue;
                    case 126:
                        footprint = packet.readUnsignedShort(1481172224);
                        continue;
                    case 130:
                        flagged = true;
                        continue;
                    case 145:
                        deprioritized = true;
                        continue;
                    case 146:
                        priority = packet.readUnsignedShort(-1210526976);
                        continue;
                    case 147:
                        isClickable = false;
                        continue;
                    case 148:
                        // Opcode 148 sets the base id and two byte values of the morph model info,
                        // each through its own write multiplier.
                        modelInfo.baseId = packet.readUnsignedShort(1934168574) * -418754533;
                        modelInfo.firstValue = packet.readUnsignedByte(-346779531) * 39261697;
                        modelInfo.secondValue = packet.readUnsignedByte(-346779531) * -286691225;
                        continue;
                    case 149:
                        {
                            EffectTable effects = modelInfo.effects;
                            int typeIndex = packet.readUnsignedByte(-346779531);
                            // The type byte indexes EffectType.VALUES; a byte past its end throws
                            // ArrayIndexOutOfBoundsException and aborts decoding.
                            effects.add(EffectType.VALUES[typeIndex], -179178084);
                            continue;
                        }
                    case 150:
                        {
                            int firstTypeIndex = packet.readUnsignedByte(-346779531);
                            EffectType firstType = EffectType.VALUES[firstTypeIndex];
                            // Amounts are unsigned shorts scaled by 20; for example, 5 becomes
                            // 100. The first pair goes through EffectTable.assign and the second
                            // through put on the same table.
                            int firstAmount = packet.readUnsignedShort(-466516573) * 20;
                            EffectTable.assign(modelInfo.effects, firstType, firstAmount, (byte) 111);
                            int secondTypeIndex = packet.readUnsignedByte(-346779531);
                            EffectType secondType = EffectType.VALUES[secondTypeIndex];
                            int secondAmount = packet.readUnsignedShort(776673976) * 20;
                            modelInfo.effects.put(secondType, secondAmount, -388881497);
                            continue;
                        }
                    case 151:
                        // The mode is chosen by byte index among the values ModeRegistry.all
                        // returns.
                        modelInfo.mode = (ModeType) IndexLookup.byIndex(ModeRegistry.all(-966579297), packet.readUnsignedByte(-346779531), -2046684356);
                        continue;
                    case 152:
                        {
                            animInfo.firstValue = packet.readUnsignedShort(-1356571755) * -1412665981;
                            animInfo.secondValue = packet.readUnsignedShort(-2076965834) * -736985931;
                            // These two bytes overwrite the ones opcode 148 sets, so whichever of
                            // the two opcodes comes later wins.
                            modelInfo.firstValue = packet.readUnsignedByte(-346779531) * 39261697;
                            modelInfo.secondValue = packet.readUnsignedByte(-346779531) * -286691225;
                            int count = packet.readUnsignedByte(-346779531);
                            animInfo.ids = new int[count];
                            for (int index = 0; index < count; index++) {
                                animInfo.ids[index] = packet.readUnsignedShort(1445422137);
                            }
                            continue;
                        }
                    case 249:
                        // The map built so far, null on the first block, is passed back in and
                        // replaced by what the decoder returns, so several 249 blocks chain
                        // through it.
                        paramMap = ParamDecoder.decode(packet, paramMap, 1978086108);
                        continue;
                    default:
                        continue;
                }
                // Reached only from case 0; every other case continues.
                break;
            }
        }
        // The default footprint is 40 percent of the size in 128-unit tiles, truncated: size 1
        // gives 51 and size 2 gives 102.
        if (-1 == footprint) {
            footprint = (int) (0.4F * (size * 128));
        }
        this.name = name;
        // From here, each numeric field is stored through a write multiplier, and its readers
        // apply a matching read multiplier, so the two constants for a field must change together.
        this.size = size * -949031185;
        this.models = models;
        this.chatheadModels = chatheads;
        this.standAnim = 1220125627 * stand;
        this.idleRotateLeftAnim = 674030075 * idleRotateLeft;
        this.idleRotateRightAnim = 1213713169 * idleRotateRight;
        this.walkAnim = walk * -804691593;
        this.walkBackAnim = walkBack * -2105781777;
        this.walkLeftAnim = -1432063099 * walkLeft;
        this.walkRightAnim = 852782415 * walkRight;
        this.runAnim = -1755050233 * run;
        this.runBackAnim = -67317255 * runBack;
        this.runLeftAnim = runLeft * 1677703629;
        this.runRightAnim = -1133315765 * runRight;
        this.crawlAnim = crawl * 698705141;
        this.crawlBackAnim = 684682811 * crawlBack;
        this.crawlLeftAnim = crawlLeft * -2023412849;
        this.crawlRightAnim = -991336805 * crawlRight;
        this.specialFlag = flagged;
        this.colorsToReplace = recolorFrom;
        this.colorsToReplaceWith = recolorTo;
        this.texturesToReplace = retextureFrom;
        this.texturesToReplaceWith = retextureTo;
        this.ops = actions;
        this.minimapVisible = onMinimap;
        this.combatLevel = level * 2135414653;
        this.widthScale = scaleWidth * -1731973987;
        this.heightScale = scaleHeight * 1397641381;
        this.ambient = ambientValue * -852812645;
        this.contrast = contrastValue * -757704127;
        this.turnSpeed = turnSpeedValue * -1360446703;
        this.configs = transforms;
        this.varbitId = -373079405 * varbit;
        this.varpIndex = varp * 718644969;
        this.interactible = canInteract;
        this.canTurn = turns;
        this.follower = isFollowing;
        this.showOnTop = onTop;
        this.heightOffset = heightValue * -1483773759;
        // Guarantees params is non-null for the param lookups that follow construction.
        if (paramMap == null) {
            this.params = new ParamMap(1);
        } else {
            this.params = paramMap;
        }
        this.stats = statValues;
        this.headIconGroups = iconGroups;
        this.headIconIndexes = iconIndexes;
        this.footprintSize = footprint * -390173693;
        this.lowPriority = deprioritized;
        this.renderPriority = priority * 928365823;
        this.clickable = isClickable;
        this.morphBase = modelInfo;
        this.morphExtra = animInfo;
        this.movementType = movement;
    }

    /**
     * Reads key from params through StringParams and passes defaultValue along; check is not used.
     */
    public String getStringParam(int key, String defaultValue, int check) {
        try {
            return StringParams.get(params, key, defaultValue, (byte) 27);
        } catch (RuntimeException e) {
            // Runtime failures are rethrown through ErrorWrapper.wrap with a label naming this
            // method; the other wrapped methods follow the same pattern.
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.aj(").append(')').toString());
        }
    }

    /**
     * Builds unlit ModelData from modelIds, or from overrides.models when the override set has
     * them. It returns null when there are no ids, or when any id other than -1 is not ready in
     * modelArchive; in that case nothing is loaded. check must be 795096365, since a different
     * value throws IllegalStateException on nearly every path.
     */
    ModelData buildComposedModel(int[] modelIds, PlayerSet overrides, int check) {
        try {
            int[] ids = modelIds;
            if (null != overrides) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                if (null != overrides.models) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    ids = overrides.models;
                }
            }
            if (null == ids) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                return null;
            }
            // Every id is checked before any is loaded, so a partly available model is never
            // assembled. The loop does not stop at the first missing id.
            int missing = 0;
            for (int index = 0; index < ids.length; index++) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                if (-1 != ids[index]) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    if (!modelArchive.isFileReady(ids[index], 0, (byte) 12)) {
                        if (check != 795096365) {
                            throw new IllegalStateException();
                        }
                        missing = 1;
                    }
                }
            }
            if (missing != 0) {
                return null;
            }
            ModelData[] parts = new ModelData[ids.length];
            for (int index = 0; index < ids.length; index++) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                parts[index] = ModelData.load(modelArchive, ids[index], 0);
            }
            ModelData model;
            // A single part is used as is, unless it loaded as null; then it is combined like a
            // multi-part model.
            if (parts.length == 1) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                model = parts[0];
                if (model == null) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    model = new ModelData(parts, parts.length);
                }
            } else {
                model = new ModelData(parts, parts.length);
            }
            // Override colours replace the targets only; the sources still come from this
            // definition, so the override array is indexed by position in colorsToReplace.
            if (colorsToReplace != null) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                short[] replacementColors = this.colorsToReplaceWith;
                if (null != overrides) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    if (overrides.colors != null) {
                        if (check != 795096365) {
                            throw new IllegalStateException();
                        }
                        replacementColors = overrides.colors;
                    }
                }
                for (int index = 0; index < colorsToReplace.length; index++) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    model.recolor(colorsToReplace[index], replacementColors[index]);
                }
            }
            if (texturesToReplace != null) {
                if (check != 795096365) {
                    throw new IllegalStateException();
                }
                short[] replacementTextures = this.texturesToReplaceWith;
                // Texture overrides follow the same rule as colours: only the targets are
                // replaced, and the override array must be at least as long as texturesToReplace.
                if (overrides != null && null != overrides.textures) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    replacementTextures = overrides.textures;
                }
                for (int index = 0; index < texturesToReplace.length; index++) {
                    if (check != 795096365) {
                        throw new IllegalStateException();
                    }
                    model.retexture(texturesToReplace[index], replacementTextures[index]);
                }
            }
            return model;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ax(").append(')').toString());
        }
    }

    /**
     * Returns the decoded name, or TextDefaults.nullName when opcode 2 was absent; check is
     * ignored.
     */
    public String getCachedName(byte check) {
        try {
            return name;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ak(").append(')').toString());
        }
    }

    /**
     * Returns -1 when there is no table or the index is at or past its end; a negative index still
     * throws ArrayIndexOutOfBoundsException.
     */
    public short getHeadIconIndexAt(int index) {
        if (headIconIndexes != null && index < headIconIndexes.length) {
            return headIconIndexes[index];
        }
        return -1;
    }

    /**
     * Picks the configs entry selected by the varbit, or else by the varp, and returns the
     * definition that entry names, or null for -1. A negative or too-large state value falls back
     * to the last slot. Example with configs {5, -1, 7, 9}: state 0 gives 5, state 1 gives null,
     * state 2 gives 7, and state 3, state 10, or no varbit or varp gives 9. configs must be
     * non-null, and check must be 652890385.
     */
    public final NpcDefinition resolveConfigTransform(int check) {
        try {
            int index = -1;
            if (-1 != -771216485 * varbitId) {
                if (check != 652890385) {
                    throw new IllegalStateException();
                }
                index = Varbits.getValue(varbitId * -771216485, -752703544);
            } else if (123179353 * varpIndex != -1) {
                if (check != 652890385) {
                    throw new IllegalStateException();
                }
                index = Varps.values[123179353 * varpIndex];
            }
            int transformId;
            if (index >= 0) {
                if (check != 652890385) {
                    throw new IllegalStateException();
                }
                // The last slot is the default, so the direct range stops one short of it; a state
                // equal to configs.length - 1 lands on the default either way.
                if (index < configs.length - 1) {
                    transformId = configs[index];
                } else {
                    transformId = configs[configs.length - 1];
                }
            } else {
                transformId = configs[configs.length - 1];
            }
            if (transformId != -1) {
                if (check != 652890385) {
                    throw new IllegalStateException();
                }
                return NpcDefinitionLookup.get(transformId, 990349769);
            }
            return null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ac(").append(')').toString());
        }
    }

    /**
     * Reads a long param through LongParams, passing defaultValue along.
     */
    public long getLongParam(int key, long defaultValue) {
        try {
            return LongParams.get(params, key, defaultValue);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.al(").append(')').toString());
        }
    }

    /**
     * For a transforming NPC, this follows the current transform and builds that definition's chat
     * head, recursing again if the target also transforms. Otherwise it composes chatheadModels
     * with the overrides. When the transform entry is -1 it returns null, and on that path check
     * must be above 3.
     */
    public final ModelData getChatheadModel(PlayerSet overrides, byte check) {
        try {
            if (null != configs) {
                NpcDefinition transformed = resolveConfigTransform(652890385);
                if (transformed == null) {
                    if (check <= 3) {
                        throw new IllegalStateException();
                    }
                    return null;
                }
                return transformed.getChatheadModel(overrides, (byte) 8);
            }
            return buildComposedModel(chatheadModels, overrides, 795096365);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.as(").append(')').toString());
        }
    }

    /**
     * Returns the internal array itself, so the caller shares it with this definition.
     */
    public int[] getIconsArray(byte check) {
        try {
            return headIconGroups;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.aq(").append(')').toString());
        }
    }

    @Override
    public int getId() {
        // Applies the read multiplier that matches the constructor's write of id.
        return id * 283969983;
    }

    /**
     * Returns -1 when there is no table. When the index is past the end of the table, check must
     * be below 1, or IllegalStateException is thrown.
     */
    public int getIconAt(int index, byte check) {
        try {
            if (null != headIconGroups) {
                if (index < headIconGroups.length) {
                    return headIconGroups[index];
                }
                if (check >= 1) {
                    throw new IllegalStateException();
                }
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ad(").append(')').toString());
        }
    }

    public short[] getHeadIconIndexesArray(int check) {
        try {
            return headIconIndexes;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ap(").append(')').toString());
        }
    }

    /**
     * Performs the same composition as buildComposedModel for the given definition, but without a
     * check argument.
     */
    public static ModelData buildModelStatic(NpcDefinition definition, int[] modelIds, PlayerSet overrides) {
        // Fails with a NullPointerException when no definition is given
        if (definition == null) {
            definition.getSize();
        }
        int[] ids = modelIds;
        if (null != overrides && null != overrides.models) {
            ids = overrides.models;
        }
        if (null == ids) {
            return null;
        }
        int missing = 0;
        for (int index = 0; index < ids.length; index++) {
            if (-1 != ids[index] && !modelArchive.isFileReady(ids[index], 0, (byte) 23)) {
                missing = 1;
            }
        }
        if (missing != 0) {
            return null;
        }
        ModelData[] parts = new ModelData[ids.length];
        for (int index = 0; index < ids.length; index++) {
            parts[index] = ModelData.load(modelArchive, ids[index], 0);
        }
        ModelData model;
        if (parts.length == 1) {
            model = parts[0];
            if (model == null) {
                model = new ModelData(parts, parts.length);
            }
        } else {
            model = new ModelData(parts, parts.length);
        }
        if (definition.colorsToReplace != null) {
            short[] replacementColors = definition.colorsToReplaceWith;
            if (null != overrides && overrides.colors != null) {
                replacementColors = overrides.colors;
            }
            for (int index = 0; index < definition.colorsToReplace.length; index++) {
                model.recolor(definition.colorsToReplace[index], replacementColors[index]);
            }
        }
        if (definition.texturesToReplace != null) {
            short[] replacementTextures = definition.texturesToReplaceWith;
            if (overrides != null && null != overrides.textures) {
                replacementTextures = overrides.textures;
            }
            for (int index = 0; index < definition.texturesToReplace.length; index++) {
                model.retexture(definition.texturesToReplace[index], replacementTextures[index]);
            }
        }
        return model;
    }

    public short[] getHeadIconIndexesAlt2() {
        return headIconIndexes;
    }

    /**
     * One of several accessors that return the same action list under different names.
     */
    public ActionSource getOpsSource() {
        return ops;
    }

    /**
     * True when opcode 145 appeared; check is ignored.
     */
    public boolean isLowPriority(int check) {
        try {
            return lowPriority;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ar(").append(')').toString());
        }
    }

    /**
     * Reads renderPriority back through its read multiplier; the decoded default is 39188.
     */
    public int getRenderPriority(int check) {
        try {
            return -1776205057 * renderPriority;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.aw(").append(')').toString());
        }
    }

    /**
     * The constructor calls this before any field is assigned, to get the empty action list that
     * decoding fills.
     */
    public static ActionList createOpsStatic(NpcDefinition definition, int check) {
        if (definition == null) {
            definition.createOpsOther(check);
        }
        try {
            return new ActionList();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.af(").append(')').toString());
        }
    }

    public int getRenderPriorityAlt() {
        return -1776205057 * renderPriority;
    }

    public ActionSource opsSource() {
        return ops;
    }

    public ActionSource getActionSource() {
        return ops;
    }

    /**
     * Repeats the composition of buildComposedModel without the check argument.
     */
    ModelData buildModelFromConfigThird(int[] modelIds, PlayerSet overrides) {
        int[] ids = modelIds;
        if (null != overrides && null != overrides.models) {
            ids = overrides.models;
        }
        if (null == ids) {
            return null;
        }
        int missing = 0;
        for (int index = 0; index < ids.length; index++) {
            if (-1 != ids[index] && !modelArchive.isFileReady(ids[index], 0, (byte) 84)) {
                missing = 1;
            }
        }
        if (missing != 0) {
            return null;
        }
        ModelData[] parts = new ModelData[ids.length];
        for (int index = 0; index < ids.length; index++) {
            parts[index] = ModelData.load(modelArchive, ids[index], 0);
        }
        ModelData model;
        if (parts.length == 1) {
            model = parts[0];
            if (model == null) {
                model = new ModelData(parts, parts.length);
            }
        } else {
            model = new ModelData(parts, parts.length);
        }
        if (colorsToReplace != null) {
            short[] replacementColors = this.colorsToReplaceWith;
            if (null != overrides && overrides.colors != null) {
                replacementColors = overrides.colors;
            }
            for (int index = 0; index < colorsToReplace.length; index++) {
                model.recolor(colorsToReplace[index], replacementColors[index]);
            }
        }
        if (texturesToReplace != null) {
            short[] replacementTextures = this.texturesToReplaceWith;
            if (overrides != null && null != overrides.textures) {
                replacementTextures = overrides.textures;
            }
            for (int index = 0; index < texturesToReplace.length; index++) {
                model.retexture(texturesToReplace[index], replacementTextures[index]);
            }
        }
        return model;
    }

    @Override
    public boolean isInteractible() {
        return this.interactible;
    }

    public ActionSource actionSource() {
        return ops;
    }

    ActionList createOps() {
        return new ActionList();
    }

    /**
     * Returns -1 when the definition has no group table or index is at or past its end.
     */
    public static int getHeadIconGroupAtStatic(NpcDefinition definition, int index) {
        if (null != definition.headIconGroups && index < definition.headIconGroups.length) {
            return definition.headIconGroups[index];
        }
        return -1;
    }

    /**
     * Returns the cached definition for id, or else decodes group 9, file id, from configArchive
     * and caches it. Later lookups get the same instance while it stays cached, so changes through
     * setParams are visible to every holder.
     */
    public static NpcDefinition getNpcById(int id) {
        NpcDefinition cached = (NpcDefinition) ObjectCache.lookup(NpcDefinition_cached, id);
        if (cached != null) {
            return cached;
        }
        byte[] definitionData = configArchive.getFile(9, id, -1420278537);
        NpcDefinition definition = new NpcDefinition(new Packet(definitionData), id);
        NpcDefinition_cached.put(definition, id);
        return definition;
    }

    @Override
    public ActionList getOps() {
        return ops;
    }

    /**
     * Performs the same cached lookup and decode as getNpcById.
     */
    public static NpcDefinition getNpcByIdAlt(int id) {
        NpcDefinition cached = (NpcDefinition) ObjectCache.lookup(NpcDefinition_cached, id);
        if (cached != null) {
            return cached;
        }
        byte[] definitionData = configArchive.getFile(9, id, -1740563463);
        NpcDefinition definition = new NpcDefinition(new Packet(definitionData), id);
        NpcDefinition_cached.put(definition, id);
        return definition;
    }

    /**
     * Empties both shared caches. Afterwards, the next lookup decodes again and the next model
     * request is rebuilt and relit.
     */
    public static void clearCaches() {
        NpcDefinition_cached.clear();
        NpcDefinition_cachedModels.clear();
    }

    /**
     * Does the same as clearCaches.
     */
    public static void resetCaches() {
        NpcDefinition_cached.clear();
        NpcDefinition_cachedModels.clear();
    }

    /**
     * Static form of getChatheadModel for the given definition, using the accepted check values.
     */
    public static ModelData getChatheadModelStatic(NpcDefinition definition, PlayerSet overrides) {
        if (null != definition.configs) {
            NpcDefinition transformed = definition.resolveConfigTransform(652890385);
            if (transformed == null) {
                return null;
            }
            return transformed.getChatheadModel(overrides, (byte) 84);
        }
        return definition.buildComposedModel(definition.chatheadModels, overrides, 795096365);
    }

    /**
     * Builds the posed body model. A transforming NPC defers to its current transform through
     * buildModelWithTransformStatic. Otherwise, the lit base model comes from the shared cache, or
     * is composed, lit and stored there; then the frames are applied and non-default scales
     * resized. It returns null when the transform entry is -1 or when any model is not ready.
     */
    public final Model buildAnimatedModel(Sequence primary, int primaryFrame, Sequence secondary, int secondaryFrame, PlayerSet overrides) {
        if (null != configs) {
            NpcDefinition transformed = resolveConfigTransform(652890385);
            if (transformed == null) {
                return null;
            }
            return buildModelWithTransformStatic(transformed, primary, primaryFrame, secondary, secondaryFrame, overrides, -1192552610);
        }
        // Without overrides the key is the id alone. With overrides, their scaled hash is shifted
        // left 16 bits and ORed in, so each override set gets its own cache entry.
        long key = id * 283969983;
        if (overrides != null) {
            key |= -4980301671096129853L * overrides.hash << 16;
        }
        Model cachedModel = (Model) ObjectCache.lookup(NpcDefinition_cachedModels, key);
        if (cachedModel == null) {
            ModelData modelData = buildComposedModel(models, overrides, 795096365);
            if (null == modelData) {
                return null;
            }
            // Lighting uses ambient plus 64 and contrast plus 850, with a fixed direction of (-30,
            // -50, -30). With default ambient and contrast of 0, the arguments are 64 and 850.
            cachedModel = modelData.light(423192979 * ambient + 64, 850 + 2098640321 * contrast, -30, -50, -30);
            NpcDefinition_cachedModels.put(cachedModel, key);
        }
        Model model;
        // Two sequences are blended, a single sequence is applied alone, and with none the cached
        // model goes through duplicate(true); resize then acts on the result.
        if (null != primary && null != secondary) {
            model = primary.applyBlended(cachedModel, primaryFrame, secondary, secondaryFrame, -1195884941);
        } else if (primary != null) {
            model = primary.apply(cachedModel, primaryFrame, (byte) 0);
        } else if (secondary != null) {
            model = secondary.apply(cachedModel, secondaryFrame, (byte) 0);
        } else {
            model = cachedModel.duplicate(true);
        }
        // Resizes only when either scale differs from 128, and passes widthScale for both x and z.
        // Example: widthScale 160 with heightScale 128 resizes by (160, 128, 160).
        if (128 != widthScale * 781957557 || 611915565 * heightScale != 128) {
            model.resize(781957557 * widthScale, heightScale * 611915565, 781957557 * widthScale);
        }
        return model;
    }

    /**
     * Returns true without a table. Its direct range includes the last slot, but that slot is the
     * default anyway, so it agrees with resolveConfigTransform on which entry is chosen.
     */
    public static boolean isVisibleStatic(NpcDefinition definition) {
        if (definition.configs == null) {
            return true;
        }
        int index = -1;
        if (definition.varbitId * -771216485 != -1) {
            index = Varbits.getValue(-771216485 * definition.varbitId, -1473414039);
        } else if (-1 != 123179353 * definition.varpIndex) {
            index = Varps.values[123179353 * definition.varpIndex];
        }
        if (index >= 0 && index < definition.configs.length) {
            return definition.configs[index] != -1;
        }
        return -1 != definition.configs[definition.configs.length - 1];
    }

    /**
     * NPCComposition's transform; it passes the check value resolveConfigTransform accepts, and
     * configs must be non-null.
     */
    @Override
    public NpcDefinition transform() {
        return this.resolveConfigTransform(652890385);
    }

    /**
     * Returns -1 when there is no table. When the index is past the end, check must be negative,
     * or IllegalStateException is thrown.
     */
    public static short getHeadIconIndexAtStatic(NpcDefinition definition, int index, byte check) {
        if (definition == null) {
            definition.getHeadIconIndexAt(index, check);
        }
        try {
            if (definition.headIconIndexes != null) {
                if (index < definition.headIconIndexes.length) {
                    return definition.headIconIndexes[index];
                }
                if (check >= 0) {
                    throw new IllegalStateException();
                }
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.au(").append(')').toString());
        }
    }

    @Override
    public short[] getColorToReplace() {
        return colorsToReplace;
    }

    /**
     * Static chat-head builder, equivalent to getChatheadModelStatic.
     */
    public static ModelData getChatheadModelAlt(NpcDefinition definition, PlayerSet overrides) {
        if (null != definition.configs) {
            NpcDefinition transformed = definition.resolveConfigTransform(652890385);
            if (transformed == null) {
                return null;
            }
            return transformed.getChatheadModel(overrides, (byte) 123);
        }
        return definition.buildComposedModel(definition.chatheadModels, overrides, 795096365);
    }

    /**
     * Follows the same steps and cache as buildAnimatedModel.
     */
    public final Model buildModelWithTransformOther(Sequence primary, int primaryFrame, Sequence secondary, int secondaryFrame, PlayerSet overrides) {
        if (null != configs) {
            NpcDefinition transform = this.resolveConfigTransform(652890385);
            if (transform == null) {
                return null;
            }
            return buildModelWithTransformStatic(transform, primary, primaryFrame, secondary, secondaryFrame, overrides, -828731087);
        }
        long key = id * 283969983;
        if (overrides != null) {
            key |= -4980301671096129853L * overrides.hash << 16;
        }
        Model cachedModel = (Model) ObjectCache.lookup(NpcDefinition_cachedModels, key);
        if (cachedModel == null) {
            ModelData modelData = buildComposedModel(models, overrides, 795096365);
            if (null == modelData) {
                return null;
            }
            cachedModel = modelData.light(423192979 * ambient + 64, 850 + 2098640321 * contrast, -30, -50, -30);
            NpcDefinition_cachedModels.put(cachedModel, key);
        }
        Model model;
        if (null != primary && null != secondary) {
            model = primary.applyBlended(cachedModel, primaryFrame, secondary, secondaryFrame, -1737939264);
        } else if (primary != null) {
            model = primary.apply(cachedModel, primaryFrame, (byte) 0);
        } else if (secondary != null) {
            model = secondary.apply(cachedModel, secondaryFrame, (byte) 0);
        } else {
            model = cachedModel.duplicate(true);
        }
        if (128 != widthScale * 781957557 || 611915565 * heightScale != 128) {
            model.resize(781957557 * widthScale, heightScale * 611915565, 781957557 * widthScale);
        }
        return model;
    }

    /**
     * Reads a long param through LongParams without wrapping failures.
     */
    public long getLongParamAlt(int key, long defaultValue) {
        return LongParams.get(params, key, defaultValue);
    }

    public static void handleWindowClosing(GameShell shell, WindowEvent event) {
        if (shell == null) {
            shell.handleWindowEvent(event);
            return;
        }
        // A non-null shell is destroyed, whatever the event.
        shell.destroy();
    }

    /**
     * Repeats the composition of buildComposedModel without the check argument.
     */
    ModelData buildModelFromConfig(int[] modelIds, PlayerSet overrides) {
        int[] ids = modelIds;
        if (null != overrides && null != overrides.models) {
            ids = overrides.models;
        }
        if (null == ids) {
            return null;
        }
        int missing = 0;
        for (int index = 0; index < ids.length; index++) {
            if (-1 != ids[index] && !modelArchive.isFileReady(ids[index], 0, (byte) -21)) {
                missing = 1;
            }
        }
        if (missing != 0) {
            return null;
        }
        ModelData[] parts = new ModelData[ids.length];
        for (int index = 0; index < ids.length; index++) {
            parts[index] = ModelData.load(modelArchive, ids[index], 0);
        }
        ModelData model;
        if (parts.length == 1) {
            model = parts[0];
            if (model == null) {
                model = new ModelData(parts, parts.length);
            }
        } else {
            model = new ModelData(parts, parts.length);
        }
        if (colorsToReplace != null) {
            short[] replacementColors = this.colorsToReplaceWith;
            if (null != overrides && overrides.colors != null) {
                replacementColors = overrides.colors;
            }
            for (int index = 0; index < colorsToReplace.length; index++) {
                model.recolor(colorsToReplace[index], replacementColors[index]);
            }
        }
        if (texturesToReplace != null) {
            short[] replacementTextures = this.texturesToReplaceWith;
            if (overrides != null && null != overrides.textures) {
                replacementTextures = overrides.textures;
            }
            for (int index = 0; index < texturesToReplace.length; index++) {
                model.retexture(texturesToReplace[index], replacementTextures[index]);
            }
        }
        return model;
    }

    /**
     * Repeats the composition of buildComposedModel without the check argument.
     */
    ModelData buildModelFromConfigAlt(int[] modelIds, PlayerSet overrides) {
        int[] ids = modelIds;
        if (null != overrides && null != overrides.models) {
            ids = overrides.models;
        }
        if (null == ids) {
            return null;
        }
        int missing = 0;
        for (int index = 0; index < ids.length; index++) {
            if (-1 != ids[index] && !modelArchive.isFileReady(ids[index], 0, (byte) 60)) {
                missing = 1;
            }
        }
        if (missing != 0) {
            return null;
        }
        ModelData[] parts = new ModelData[ids.length];
        for (int index = 0; index < ids.length; index++) {
            parts[index] = ModelData.load(modelArchive, ids[index], 0);
        }
        ModelData model;
        if (parts.length == 1) {
            model = parts[0];
            if (model == null) {
                model = new ModelData(parts, parts.length);
            }
        } else {
            model = new ModelData(parts, parts.length);
        }
        if (colorsToReplace != null) {
            short[] replacementColors = this.colorsToReplaceWith;
            if (null != overrides && overrides.colors != null) {
                replacementColors = overrides.colors;
            }
            for (int index = 0; index < colorsToReplace.length; index++) {
                model.recolor(colorsToReplace[index], replacementColors[index]);
            }
        }
        if (texturesToReplace != null) {
            short[] replacementTextures = this.texturesToReplaceWith;
            if (overrides != null && null != overrides.textures) {
                replacementTextures = overrides.textures;
            }
            for (int index = 0; index < texturesToReplace.length; index++) {
                model.retexture(texturesToReplace[index], replacementTextures[index]);
            }
        }
        return model;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Repeats the composition of buildComposedModel without the check argument.
     */
    ModelData buildModelFromIds(int[] modelIds, PlayerSet overrides) {
        int[] ids = modelIds;
        if (null != overrides && null != overrides.models) {
            ids = overrides.models;
        }
        if (null == ids) {
            return null;
        }
        int missing = 0;
        for (int index = 0; index < ids.length; index++) {
            if (-1 != ids[index] && !modelArchive.isFileReady(ids[index], 0, (byte) -73)) {
                missing = 1;
            }
        }
        if (missing != 0) {
            return null;
        }
        ModelData[] parts = new ModelData[ids.length];
        for (int index = 0; index < ids.length; index++) {
            parts[index] = ModelData.load(modelArchive, ids[index], 0);
        }
        ModelData model;
        if (parts.length == 1) {
            model = parts[0];
            if (model == null) {
                model = new ModelData(parts, parts.length);
            }
        } else {
            model = new ModelData(parts, parts.length);
        }
        if (colorsToReplace != null) {
            short[] replacementColors = this.colorsToReplaceWith;
            if (null != overrides && overrides.colors != null) {
                replacementColors = overrides.colors;
            }
            for (int index = 0; index < colorsToReplace.length; index++) {
                model.recolor(colorsToReplace[index], replacementColors[index]);
            }
        }
        if (texturesToReplace != null) {
            short[] replacementTextures = this.texturesToReplaceWith;
            if (overrides != null && null != overrides.textures) {
                replacementTextures = overrides.textures;
            }
            for (int index = 0; index < texturesToReplace.length; index++) {
                model.retexture(texturesToReplace[index], replacementTextures[index]);
            }
        }
        return model;
    }

    public short getHeadIconIndexAtAlt(int index) {
        if (headIconIndexes != null && index < headIconIndexes.length) {
            return headIconIndexes[index];
        }
        return -1;
    }

    @Override
    public int[] getModels() {
        return this.models;
    }

    /**
     * Reads footprintSize back through its read multiplier; check is ignored.
     */
    public int getFootprintSizeRaw(int check) {
        try {
            return footprintSize * -1509122389;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ai(").append(')').toString());
        }
    }

    public ActionSource getActionSource(int check) {
        try {
            return ops;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.az(").append(')').toString());
        }
    }

    /**
     * Follows the same steps and cache as buildAnimatedModel.
     */
    public final Model buildModelWithTransform(Sequence primary, int primaryFrame, Sequence secondary, int secondaryFrame, PlayerSet overrides) {
        if (null != configs) {
            NpcDefinition transform = this.resolveConfigTransform(652890385);
            if (transform == null) {
                return null;
            }
            return buildModelWithTransformStatic(transform, primary, primaryFrame, secondary, secondaryFrame, overrides, -848657705);
        }
        long key = id * 283969983;
        if (overrides != null) {
            key |= -4980301671096129853L * overrides.hash << 16;
        }
        Model cachedModel = (Model) ObjectCache.lookup(NpcDefinition_cachedModels, key);
        if (cachedModel == null) {
            ModelData modelData = buildComposedModel(models, overrides, 795096365);
            if (null == modelData) {
                return null;
            }
            cachedModel = modelData.light(423192979 * ambient + 64, 850 + 2098640321 * contrast, -30, -50, -30);
            NpcDefinition_cachedModels.put(cachedModel, key);
        }
        Model model;
        if (null != primary && null != secondary) {
            model = primary.applyBlended(cachedModel, primaryFrame, secondary, secondaryFrame, 1490505301);
        } else if (primary != null) {
            model = primary.apply(cachedModel, primaryFrame, (byte) 0);
        } else if (secondary != null) {
            model = secondary.apply(cachedModel, secondaryFrame, (byte) 0);
        } else {
            model = cachedModel.duplicate(true);
        }
        if (128 != widthScale * 781957557 || 611915565 * heightScale != 128) {
            model.resize(781957557 * widthScale, heightScale * 611915565, 781957557 * widthScale);
        }
        return model;
    }

    /**
     * Checked static form of hasMorphDefinition for the given definition. check must be negative:
     * because configs, when present, has at least two entries, a non-negative value fails on every
     * path before a result is returned.
     */
    public static boolean hasMorphDefinitionStatic(NpcDefinition definition, byte check) {
        if (definition == null) {
            return definition.hasMorphDefinitionChecked(check);
        }
        try {
            if (definition.configs == null) {
                if (check >= 0) {
                    throw new IllegalStateException();
                }
                if (-1 == definition.morphBase.baseId * -1727985133) {
                    if (check >= 0) {
                        throw new IllegalStateException();
                    }
                    if (definition.morphExtra.ids == null) {
                        return false;
                    }
                }
                return true;
            }
            int[] transforms = definition.configs;
            for (int index = 0; index < transforms.length; index++) {
                if (check >= 0) {
                    throw new IllegalStateException();
                }
                int transformId = transforms[index];
                if (-1 != transformId) {
                    if (check >= 0) {
                        throw new IllegalStateException();
                    }
                    NpcDefinition transformed = NpcDefinitionLookup.get(transformId, 1854770430);
                    if (-1 == -1727985133 * transformed.morphBase.baseId) {
                        if (check >= 0) {
                            throw new IllegalStateException();
                        }
                        if (null == transformed.morphExtra.ids) {
                            continue;
                        }
                        if (check >= 0) {
                            throw new IllegalStateException();
                        }
                    }
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.av(").append(')').toString());
        }
    }

    public long getLongParamOther(int key, long defaultValue) {
        return LongParams.get(params, key, defaultValue);
    }

    /**
     * Returns the explicit footprint from opcode 126, or the derived default, such as 51 for a
     * size-1 NPC.
     */
    @Override
    public int getFootprintSize() {
        return footprintSize * -1509122389;
    }

    /**
     * Gives the same result as isVisibleStatic for this instance.
     */
    public boolean isVisibleAlt() {
        if (this.configs == null) {
            return true;
        }
        int index = -1;
        if (this.varbitId * -771216485 != -1) {
            index = Varbits.getValue(-771216485 * this.varbitId, -1610705117);
        } else if (-1 != 123179353 * this.varpIndex) {
            index = Varps.values[123179353 * this.varpIndex];
        }
        if (index >= 0 && index < this.configs.length) {
            return this.configs[index] != -1;
        }
        return -1 != this.configs[this.configs.length - 1];
    }

    @Override
    public int[] getChatheadModels() {
        return this.chatheadModels;
    }

    /**
     * Reports whether the current state selects an entry other than -1, and is true when there is
     * no transform table. check must be below 1, or most paths throw IllegalStateException.
     */
    public boolean isVisibleInConfig(byte check) {
        try {
            if (configs == null) {
                if (check >= 1) {
                    throw new IllegalStateException();
                }
                return true;
            }
            int index = -1;
            if (varbitId * -771216485 != -1) {
                if (check >= 1) {
                    throw new IllegalStateException();
                }
                index = Varbits.getValue(-771216485 * varbitId, -2115024723);
            } else if (-1 != 123179353 * varpIndex) {
                if (check >= 1) {
                    throw new IllegalStateException();
                }
                index = Varps.values[123179353 * varpIndex];
            }
            if (index >= 0) {
                if (check >= 1) {
                    throw new IllegalStateException();
                }
                // Unlike resolveConfigTransform, this range includes the last slot; the answer is
                // the same because that slot is the default.
                if (index < configs.length) {
                    boolean visible;
                    if (configs[index] != -1) {
                        if (check >= 1) {
                            throw new IllegalStateException();
                        }
                        visible = true;
                    } else {
                        visible = false;
                    }
                    return visible;
                }
                if (check >= 1) {
                    throw new IllegalStateException();
                }
            }
            boolean visible;
            if (-1 != configs[configs.length - 1]) {
                if (check >= 1) {
                    throw new IllegalStateException();
                }
                visible = true;
            } else {
                visible = false;
            }
            return visible;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.aa(").append(')').toString());
        }
    }

    /**
     * True only when opcode 102 produced both tables; they are created together, so both are set
     * or both are null.
     */
    public boolean hasIconsAndIndexes() {
        return this.headIconGroups != null && null != this.headIconIndexes;
    }

    @Override
    public IterableHashTable getParams() {
        return this.params;
    }

    public boolean hasHeadIconData() {
        return headIconGroups != null && null != headIconIndexes;
    }

    public int[] getHeadIconGroups() {
        return headIconGroups;
    }

    @Override
    public int getHeightScale() {
        return heightScale * 611915565;
    }

    public int getHeadIconGroupAtAlt(int index) {
        if (null != headIconGroups && index < headIconGroups.length) {
            return headIconGroups[index];
        }
        return -1;
    }

    public int getHeadIconGroupAt(int index) {
        if (null != headIconGroups && index < headIconGroups.length) {
            return headIconGroups[index];
        }
        return -1;
    }

    @Override
    public boolean isMinimapVisible() {
        return this.minimapVisible;
    }

    public short[] getHeadIconIndexesOther() {
        return this.headIconIndexes;
    }

    public short[] getHeadIconIndexesAlt() {
        return this.headIconIndexes;
    }

    @Override
    public short[] getColorToReplaceWith() {
        return this.colorsToReplaceWith;
    }

    public short[] getHeadIconIndexes() {
        return headIconIndexes;
    }

    /**
     * Reads size back through its read multiplier, giving the tile size from opcode 12.
     */
    @Override
    public int getSize() {
        return this.size * -1216348145;
    }

    public String getStringParamOther(int key, String defaultValue) {
        return StringParams.get(params, key, defaultValue, (byte) 119);
    }

    public boolean isLowPriority() {
        return lowPriority;
    }

    public int getRenderPriorityThird() {
        return -1776205057 * this.renderPriority;
    }

    /**
     * The array length equals the number of entries, and null entries leave null slots, so callers
     * must handle null strings. Example: entries Talk-to, null, Trade give {"Talk-to", null,
     * "Trade"}.
     */
    @Override
    public String[] getActions() {
        String[] actions = new String[ops.entries.size()];
        for (int i = 0; i < ops.entries.size(); i++) {
            ActionEntry entry = (ActionEntry) ops.entries.get(i);
            if (entry != null) {
                actions[i] = entry.text;
            }
        }
        return actions;
    }

    public int getRenderPriority() {
        return -1776205057 * renderPriority;
    }

    @Override
    public int[] getStats() {
        return this.stats;
    }

    public String getNameAlt() {
        return this.name;
    }

    /**
     * Reads an int param for the given definition through IntParams, passing defaultValue along;
     * check is ignored.
     */
    public static int getIntParamStatic(NpcDefinition definition, int key, int defaultValue, int check) {
        if (definition == null) {
            definition.getIntParam(key, key, key);
        }
        try {
            return IntParams.get(definition.params, key, defaultValue, 416109443);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ao(").append(')').toString());
        }
    }

    /**
     * Gives the same result as hasMorphDefinition.
     */
    public boolean hasMorphDefinitionAlt() {
        if (this.configs == null) {
            return -1 != morphBase.baseId * -1727985133 || morphExtra.ids != null;
        }
        int[] transforms = this.configs;
        for (int index = 0; index < transforms.length; index++) {
            int transform = transforms[index];
            if (-1 != transform) {
                NpcDefinition npcType = NpcDefinitionLookup.get(transform, 1133371951);
                if (-1 != -1727985133 * npcType.morphBase.baseId) {
                    return true;
                }
                if (null != npcType.morphExtra.ids) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasMorphDefinitionAltTwo() {
        if (configs == null) {
            return -1 != morphBase.baseId * -1727985133 || morphExtra.ids != null;
        }
        int[] transforms = configs;
        for (int index = 0; index < transforms.length; index++) {
            int transform = transforms[index];
            if (-1 != transform) {
                NpcDefinition npcType = NpcDefinitionLookup.get(transform, -1601329360);
                if (-1 != -1727985133 * npcType.morphBase.baseId) {
                    return true;
                }
                if (null != npcType.morphExtra.ids) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasMorphDefinitionFallback() {
        if (this.configs == null) {
            return -1 != morphBase.baseId * -1727985133 || morphExtra.ids != null;
        }
        int[] transforms = this.configs;
        for (int index = 0; index < transforms.length; index++) {
            int transform = transforms[index];
            if (-1 != transform) {
                NpcDefinition npcType = NpcDefinitionLookup.get(transform, -377396942);
                if (-1 != -1727985133 * npcType.morphBase.baseId) {
                    return true;
                }
                if (null != npcType.morphExtra.ids) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static chat-head builder, equivalent to getChatheadModelStatic.
     */
    public static ModelData getChatheadModelOther(NpcDefinition definition, PlayerSet overrides) {
        if (definition == null) {
            definition.isMinimapVisible();
        }
        if (null != definition.configs) {
            NpcDefinition transformed = definition.resolveConfigTransform(652890385);
            if (transformed == null) {
                return null;
            }
            return transformed.getChatheadModel(overrides, (byte) 99);
        }
        return definition.buildComposedModel(definition.chatheadModels, overrides, 795096365);
    }

    /**
     * Checked static form of the body model builder. check must be below -160372750, and the
     * recursive call for a transform passes -520150610, which qualifies. The labelled block lets
     * the blended case skip the single-sequence branches.
     */
    public static Model buildModelWithTransformStatic(NpcDefinition definition, Sequence primary, int primaryFrame, Sequence secondary, int secondaryFrame, PlayerSet overrides, int check) {
        if (definition == null) {
            return definition.buildModelWithTransformChecked(primary, primaryFrame, primary, primaryFrame, overrides, primaryFrame);
        }
        try {
            if (null != definition.configs) {
                NpcDefinition transformed = definition.resolveConfigTransform(652890385);
                if (transformed == null) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    return null;
                }
                return buildModelWithTransformStatic(transformed, primary, primaryFrame, secondary, secondaryFrame, overrides, -520150610);
            }
            long key = definition.id * 283969983;
            if (overrides != null) {
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
                key |= -4980301671096129853L * overrides.hash << 16;
            }
            Model cachedModel = (Model) ObjectCache.lookup(NpcDefinition_cachedModels, key);
            if (cachedModel == null) {
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
                ModelData modelData = definition.buildComposedModel(definition.models, overrides, 795096365);
                if (null == modelData) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    return null;
                }
                cachedModel = modelData.light(423192979 * definition.ambient + 64, 850 + 2098640321 * definition.contrast, -30, -50, -30);
                NpcDefinition_cachedModels.put(cachedModel, key);
            }
            Model model;
            l1: {
                if (null != primary) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    if (null != secondary) {
                        if (check >= -160372750) {
                            throw new IllegalStateException();
                        }
                        model = primary.applyBlended(cachedModel, primaryFrame, secondary, secondaryFrame, -1239761340);
                        break l1;
                    }
                }
                if (primary != null) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    model = primary.apply(cachedModel, primaryFrame, (byte) 0);
                } else if (secondary != null) {
                    model = secondary.apply(cachedModel, secondaryFrame, (byte) 0);
                } else {
                    model = cachedModel.duplicate(true);
                }
            }
            // Returns early when both scales are 128; any other combination falls through to the
            // resize.
            if (128 == definition.widthScale * 781957557) {
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
                if (611915565 * definition.heightScale == 128) {
                    return model;
                }
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
            }
            model.resize(781957557 * definition.widthScale, definition.heightScale * 611915565, 781957557 * definition.widthScale);
            return model;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ag(").append(')').toString());
        }
    }

    public static ModelData getChatheadModelThird(NpcDefinition definition, PlayerSet overrides) {
        if (definition == null) {
            definition.hasMorphDefinitionFallback();
        }
        if (null != definition.configs) {
            NpcDefinition transformed = definition.resolveConfigTransform(652890385);
            if (transformed == null) {
                return null;
            }
            return transformed.getChatheadModel(overrides, (byte) 108);
        }
        return definition.buildComposedModel(definition.chatheadModels, overrides, 795096365);
    }

    /**
     * Replaces the whole param map; unlike the constructor, this accepts whatever is passed.
     */
    @Override
    public void setParams(ParamMap params) {
        this.params = params;
    }

    @Override
    public int[] getConfigs() {
        return this.configs;
    }

    ActionList createOpsOther(int check) {
        try {
            return new ActionList();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.af(").append(')').toString());
        }
    }

    public boolean isDeprioritized(int check) {
        try {
            return lowPriority;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ar(").append(')').toString());
        }
    }

    /**
     * Instance form of hasMorphDefinitionStatic, with the same requirement of a negative check.
     */
    public boolean hasMorphDefinitionChecked(byte check) {
        try {
            if (this.configs == null) {
                if (check >= 0) {
                    throw new IllegalStateException();
                }
                if (-1 == morphBase.baseId * -1727985133) {
                    if (check >= 0) {
                        throw new IllegalStateException();
                    }
                    if (morphExtra.ids == null) {
                        return false;
                    }
                }
                return true;
            }
            int[] transforms = this.configs;
            for (int index = 0; index < transforms.length; index++) {
                if (check >= 0) {
                    throw new IllegalStateException();
                }
                int transformId = transforms[index];
                if (-1 != transformId) {
                    if (check >= 0) {
                        throw new IllegalStateException();
                    }
                    NpcDefinition transformed = NpcDefinitionLookup.get(transformId, 1854770430);
                    if (-1 == -1727985133 * transformed.morphBase.baseId) {
                        if (check >= 0) {
                            throw new IllegalStateException();
                        }
                        if (null == transformed.morphExtra.ids) {
                            continue;
                        }
                        if (check >= 0) {
                            throw new IllegalStateException();
                        }
                    }
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.av(").append(')').toString());
        }
    }

    /**
     * Follows the same flow as buildModelWithTransformStatic for this instance, but goes through
     * bake, store, copy and rescale rather than light, put, duplicate and resize.
     */
    public final Model buildModelWithTransformChecked(Sequence primary, int primaryFrame, Sequence secondary, int secondaryFrame, PlayerSet overrides, int check) {
        try {
            if (null != configs) {
                NpcDefinition transformed = resolveConfigTransform(652890385);
                if (transformed == null) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    return null;
                }
                return buildModelWithTransformStatic(transformed, primary, primaryFrame, secondary, secondaryFrame, overrides, -520150610);
            }
            long key = id * 283969983;
            if (overrides != null) {
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
                key |= -4980301671096129853L * overrides.hash << 16;
            }
            Model cachedModel = (Model) ObjectCache.lookup(NpcDefinition_cachedModels, key);
            if (cachedModel == null) {
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
                ModelData modelData = buildComposedModel(models, overrides, 795096365);
                if (null == modelData) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    return null;
                }
                cachedModel = modelData.bake(423192979 * ambient + 64, 850 + 2098640321 * contrast, -30, -50, -30);
                NpcDefinition_cachedModels.store(cachedModel, key);
            }
            Model model;
            l1: {
                if (null != primary) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    if (null != secondary) {
                        if (check >= -160372750) {
                            throw new IllegalStateException();
                        }
                        model = primary.applyBlended(cachedModel, primaryFrame, secondary, secondaryFrame, -1239761340);
                        break l1;
                    }
                }
                if (primary != null) {
                    if (check >= -160372750) {
                        throw new IllegalStateException();
                    }
                    model = primary.apply(cachedModel, primaryFrame, (byte) 0);
                } else if (secondary != null) {
                    model = secondary.apply(cachedModel, secondaryFrame, (byte) 0);
                } else {
                    model = cachedModel.copy(true);
                }
            }
            if (128 == widthScale * 781957557) {
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
                if (611915565 * heightScale == 128) {
                    return model;
                }
                if (check >= -160372750) {
                    throw new IllegalStateException();
                }
            }
            model.rescale(781957557 * widthScale, heightScale * 611915565, 781957557 * widthScale);
            return model;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ag(").append(')').toString());
        }
    }

    /**
     * Returns -1 when there is no table. When the index is past the end, check must be negative,
     * or IllegalStateException is thrown.
     */
    public short getHeadIconIndexAt(int index, byte check) {
        try {
            if (headIconIndexes != null) {
                if (index < headIconIndexes.length) {
                    return headIconIndexes[index];
                }
                if (check >= 0) {
                    throw new IllegalStateException();
                }
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.au(").append(')').toString());
        }
    }

    /**
     * Reads a string param for the given definition through StringParams, passing defaultValue
     * along.
     */
    public static String getStringParamOf(NpcDefinition definition, int key, String defaultValue) {
        return StringParams.get(definition.params, key, defaultValue, (byte) 109);
    }

    public int[] getChatheadModelsRaw() {
        return this.chatheadModels;
    }

    public int getHeightScaleRaw() {
        return heightScale * 611915565;
    }

    @Override
    public int getCombatLevel() {
        // Returns the combat level read back through its multiplier; it is -1 when opcode 95 was
        // absent.
        return this.combatLevel * 1781570005;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * When both icon tables exist, check must be -267153217, or IllegalStateException is thrown;
     * otherwise it returns false.
     */
    public static boolean hasHeadIconDataStatic(NpcDefinition definition, int check) {
        if (definition == null) {
            definition.isDeprioritized(check);
        }
        try {
            boolean present;
            if (definition.headIconGroups != null && null != definition.headIconIndexes) {
                if (check != -267153217) {
                    throw new IllegalStateException();
                }
                present = true;
            } else {
                present = false;
            }
            return present;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ay(").append(')').toString());
        }
    }

    public static String getStringParamStatic(NpcDefinition definition, int key, String defaultValue) {
        if (definition == null) {
            definition.getWidthScale();
        }
        return StringParams.get(definition.params, key, defaultValue, (byte) 93);
    }

    @Override
    public int getWidthScale() {
        return widthScale * 781957557;
    }

    /**
     * Unchecked equivalent of resolveConfigTransform for the given definition, using the same
     * fallback to the last slot; configs must be non-null.
     */
    public static NpcDefinition getTransformStatic(NpcDefinition definition) {
        if (definition == null) {
            ((NPCComposition) definition).getOps();
        }
        int index = -1;
        if (-1 != -771216485 * definition.varbitId) {
            index = Varbits.getValue(definition.varbitId * -771216485, -1355372185);
        } else if (123179353 * definition.varpIndex != -1) {
            index = Varps.values[123179353 * definition.varpIndex];
        }
        int transformId;
        if (index >= 0 && index < definition.configs.length - 1) {
            transformId = definition.configs[index];
        } else {
            transformId = definition.configs[definition.configs.length - 1];
        }
        if (transformId != -1) {
            return NpcDefinitionLookup.get(transformId, 977579935);
        }
        return null;
    }

    /**
     * Reads an int param through IntParams, passing defaultValue along; check is ignored.
     */
    public int getIntParam(int key, int defaultValue, int check) {
        try {
            return IntParams.get(params, key, defaultValue, 416109443);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("pl.ao(").append(')').toString());
        }
    }
}
