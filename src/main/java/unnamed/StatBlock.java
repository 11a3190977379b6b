/*
 * Holds thirteen public int stats and a 3-by-5 int grid, and fills them by parsing an opcode
 * stream read from an Archive. Each of the three load methods gets its bytes from
 * Archive.loadData, using an entry chosen from PriorityLevel.HIGH. It wraps those bytes in a
 * Packet and reads one-byte opcodes until it meets a zero. All three parse the same format. They
 * differ only in the constant arguments they pass, and loadState adds checks on skip and wraps its
 * errors. Each stat is stored as the value read multiplied by a fixed constant.
 */
package unnamed;

public class StatBlock {

    final int columns;

    static final int DEFAULT_COLUMNS = 5;

    /**
     * DEFAULT_ROWS is static, so it is already set when this instance field is initialized, even
     * though it is declared further down.
     */
    final int rows = DEFAULT_ROWS;

    public int defense;

    public final int[][] grid;

    public int health;

    public int attack;

    public int magic;

    public int stamina;

    public int luck;

    static final int DEFAULT_ROWS = 3;

    public int agility;

    public int intelligence;

    public int wisdom;

    public int charisma;

    public int speed;

    public int gold;

    public int experience;

    /**
     * The grid starts as DEFAULT_ROWS by DEFAULT_COLUMNS: 3 by 5, 15 cells, all zero. Every stat
     * starts at a fixed preset. A load overwrites only the fields whose opcodes appear in the
     * data, so the others keep these presets.
     */
    public StatBlock() {
        columns = DEFAULT_COLUMNS;
        grid = new int[DEFAULT_ROWS][DEFAULT_COLUMNS];
        health = 1341066909;
        attack = -490970771;
        defense = 1234583629;
        speed = 613231765;
        luck = 1903416019;
        magic = -1994980579;
        agility = 1871315217;
        intelligence = 1305955669;
        wisdom = -1371129297;
        charisma = -1405701505;
        stamina = -533723561;
        gold = 2041856481;
        experience = 2075654969;
    }

    /**
     * When skip equals -1906292819, this throws IllegalStateException at the terminating zero
     * opcode or on entering the grid block. Other skip values do not change what is parsed.
     */
    public void loadState(Archive archive, int skip) {
        try {
            // The archive entry is chosen by HIGH's stored value times a fixed constant. The same
            // expression appears in all three loaders, so they all read the same entry.
            byte[] data = Archive.loadData(archive, -523235161 * PriorityLevel.HIGH.value, 421238328);
            Packet packet = new Packet(data);

            // This outer loop only restarts opcode reading after opcode 2's stat block. Parsing
            // ends only through the return at opcode 0 or through an exception thrown while
            // reading.
            while (true) {
                int opcode;
                do {
                    // Opcodes are single unsigned bytes from 0 to 255, and 0 ends the stream.
                    opcode = packet.readUnsignedByte(-346779531);
                    if (opcode == 0) {
                        if (skip == -1906292819) throw new IllegalStateException();
                        return;
                    }

                    // A case that breaks and a case that continues both go to the do-while test.
                    // That test loops again for every opcode except 2. So opcodes 1, 3, 5 and 6,
                    // and unknown opcodes, all return to read the next opcode, and only opcode 2
                    // leaves the inner loop.
                    switch (opcode) {
                        case 1:
                            // Opcode 1 carries one int, which is read and discarded so the next
                            // opcode starts in the right place.
                            packet.readInt(-758448158);
                            break;
                        case 2:
                            // opcode 2 is read after this loop
                            break;
                        // Unknown opcodes consume no payload, so any bytes that follow them are
                        // read as further opcodes.
                        default:
                            continue;
                        case 3:
                            // Opcode 3 fills the grid row by row with 15 ints. For example, the
                            // sixth int read lands in grid[1][0], and the last one in grid[2][4].
                            int row = 0;

                            while (row < grid.length) {
                                if (skip == -1906292819) throw new IllegalStateException();

                                for (int column = 0; column < grid[row].length; ++column) {
                                    if (skip == -1906292819) return;
                                    grid[row][column] = packet.readInt(-758448158);
                                }

                                ++row;
                            }
                            continue;
                        case 5:
                            // Opcode 5 reads gold and then experience with readEncoded, using
                            // ConfigSet.DEFAULT's backend. Each is stored times its own constant.
                            gold = packet.readEncoded(ConfigSet.DEFAULT.backend, 1519469817) * -2041856481;
                            experience = packet.readEncoded(ConfigSet.DEFAULT.backend, 1599350587) * -2075654969;
                            continue;
                        case 6:
                            // Opcode 6 reads eleven shorts in this fixed order: health, attack,
                            // defense, speed, luck, magic, agility, intelligence, wisdom,
                            // charisma, stamina. Each is multiplied by its own constant.
                            health = Packet.readShort(packet, -324749371) * -1341066909;
                            attack = Packet.readShort(packet, -324749371) * 490970771;
                            defense = Packet.readShort(packet, -324749371) * -1234583629;
                            speed = Packet.readShort(packet, -324749371) * -613231765;
                            luck = Packet.readShort(packet, -324749371) * -1903416019;
                            magic = Packet.readShort(packet, -324749371) * 1994980579;
                            agility = Packet.readShort(packet, -324749371) * -1871315217;
                            intelligence = Packet.readShort(packet, -324749371) * -1305955669;
                            wisdom = Packet.readShort(packet, -324749371) * 1371129297;
                            charisma = Packet.readShort(packet, -324749371) * 1405701505;
                            stamina = Packet.readShort(packet, -324749371) * 533723561;
                            // A twelfth short follows and is discarded. This is the only payload
                            // difference from opcode 2's block, which reads eleven shorts.
                            Packet.readShort(packet, -324749371);
                    }
                } while (opcode != 2);

                // Reached only after opcode 2. It reads the same eleven stat shorts as opcode 6
                // but no twelfth, and then the outer loop resumes reading opcodes.
                health = Packet.readShort(packet, -324749371) * -1341066909;
                attack = Packet.readShort(packet, -324749371) * 490970771;
                defense = Packet.readShort(packet, -324749371) * -1234583629;
                speed = Packet.readShort(packet, -324749371) * -613231765;
                luck = Packet.readShort(packet, -324749371) * -1903416019;
                magic = Packet.readShort(packet, -324749371) * 1994980579;
                agility = Packet.readShort(packet, -324749371) * -1871315217;
                intelligence = Packet.readShort(packet, -324749371) * -1305955669;
                wisdom = Packet.readShort(packet, -324749371) * 1371129297;
                charisma = Packet.readShort(packet, -324749371) * 1405701505;
                stamina = Packet.readShort(packet, -324749371) * 533723561;
            }
        } catch (RuntimeException e) {
            // Any runtime failure, including the IllegalStateException from the skip checks, is
            // rethrown through ErrorWrapper.wrap with a fixed label.
            throw ErrorWrapper.wrap(e, "aam.az(" + ')');
        }
    }

    /**
     * Parses the same opcode format as loadState, with no skip checks and no error wrapping.
     * Exceptions from Archive or Packet reach the caller unwrapped.
     */
    public void loadLegacyState(Archive archive) {
        byte[] data = Archive.loadData(archive, -523235161 * PriorityLevel.HIGH.value, -1979103039);
        Packet packet = new Packet(data);

        while (true) {
            int opcode;
            do {
                opcode = packet.readUnsignedByte(-346779531);
                // A zero opcode is the only normal way out of both loops.
                if (opcode == 0) {
                    return;
                }

                switch (opcode) {
                    case 1:
                        // The discarded int keeps the following opcode aligned, as in loadState.
                        packet.readInt(-758448158);
                        break;
                    case 2:
                        // opcode 2 is read after this loop
                        break;
                    // Unknown opcodes read no payload, so their data bytes would be taken as
                    // opcodes.
                    default:
                        continue;
                    case 3:
                        int row = 0;

                        while (row < grid.length) {
                            for (int column = 0; column < grid[row].length; ++column) {
                                // Reads 15 ints in row-major order, filling every cell of the
                                // 3-by-5 grid.
                                grid[row][column] = packet.readInt(-758448158);
                            }

                            ++row;
                        }
                        continue;
                    case 5:
                        gold = packet.readEncoded(ConfigSet.DEFAULT.backend, 1700611882) * -2041856481;
                        experience = packet.readEncoded(ConfigSet.DEFAULT.backend, 2039498273) * -2075654969;
                        continue;
                    case 6:
                        health = Packet.readShort(packet, -324749371) * -1341066909;
                        attack = Packet.readShort(packet, -324749371) * 490970771;
                        defense = Packet.readShort(packet, -324749371) * -1234583629;
                        speed = Packet.readShort(packet, -324749371) * -613231765;
                        luck = Packet.readShort(packet, -324749371) * -1903416019;
                        magic = Packet.readShort(packet, -324749371) * 1994980579;
                        agility = Packet.readShort(packet, -324749371) * -1871315217;
                        intelligence = Packet.readShort(packet, -324749371) * -1305955669;
                        wisdom = Packet.readShort(packet, -324749371) * 1371129297;
                        charisma = Packet.readShort(packet, -324749371) * 1405701505;
                        stamina = Packet.readShort(packet, -324749371) * 533723561;
                        // Opcode 6's twelfth short is skipped, while opcode 2's block below reads
                        // only eleven.
                        Packet.readShort(packet, -324749371);
                }
            } while (opcode != 2);

            // Opcode 2's stat block. After it the outer loop goes back to reading opcodes.
            health = Packet.readShort(packet, -324749371) * -1341066909;
            attack = Packet.readShort(packet, -324749371) * 490970771;
            defense = Packet.readShort(packet, -324749371) * -1234583629;
            speed = Packet.readShort(packet, -324749371) * -613231765;
            luck = Packet.readShort(packet, -324749371) * -1903416019;
            magic = Packet.readShort(packet, -324749371) * 1994980579;
            agility = Packet.readShort(packet, -324749371) * -1871315217;
            intelligence = Packet.readShort(packet, -324749371) * -1305955669;
            wisdom = Packet.readShort(packet, -324749371) * 1371129297;
            charisma = Packet.readShort(packet, -324749371) * 1405701505;
            stamina = Packet.readShort(packet, -324749371) * 533723561;
        }
    }

    /**
     * Same parser as loadLegacyState. Only the constant arguments given to loadData and
     * readEncoded differ, so the data and format are the same.
     */
    public void loadCurrentState(Archive archive) {
        byte[] data = Archive.loadData(archive, -523235161 * PriorityLevel.HIGH.value, 1369586842);
        Packet packet = new Packet(data);

        while (true) {
            int opcode;
            do {
                opcode = packet.readUnsignedByte(-346779531);
                if (opcode == 0) {
                    return;
                }

                switch (opcode) {
                    case 1:
                        packet.readInt(-758448158);
                        break;
                    case 2:
                        // opcode 2 is read after this loop
                        break;
                    default:
                        continue;
                    case 3:
                        int row = 0;

                        while (row < grid.length) {
                            for (int column = 0; column < grid[row].length; ++column) {
                                grid[row][column] = packet.readInt(-758448158);
                            }

                            ++row;
                        }
                        continue;
                    case 5:
                        // Gold and experience come from readEncoded, unlike the other stats, which
                        // are read as shorts.
                        gold = packet.readEncoded(ConfigSet.DEFAULT.backend, 2094660938) * -2041856481;
                        experience = packet.readEncoded(ConfigSet.DEFAULT.backend, 1676526752) * -2075654969;
                        continue;
                    case 6:
                        health = Packet.readShort(packet, -324749371) * -1341066909;
                        attack = Packet.readShort(packet, -324749371) * 490970771;
                        defense = Packet.readShort(packet, -324749371) * -1234583629;
                        speed = Packet.readShort(packet, -324749371) * -613231765;
                        luck = Packet.readShort(packet, -324749371) * -1903416019;
                        magic = Packet.readShort(packet, -324749371) * 1994980579;
                        agility = Packet.readShort(packet, -324749371) * -1871315217;
                        intelligence = Packet.readShort(packet, -324749371) * -1305955669;
                        wisdom = Packet.readShort(packet, -324749371) * 1371129297;
                        charisma = Packet.readShort(packet, -324749371) * 1405701505;
                        stamina = Packet.readShort(packet, -324749371) * 533723561;
                        Packet.readShort(packet, -324749371);
                }
            } while (opcode != 2);

            // Eleven shorts, with no trailing twelfth as opcode 6 has, so the two blocks are not
            // interchangeable.
            health = Packet.readShort(packet, -324749371) * -1341066909;
            attack = Packet.readShort(packet, -324749371) * 490970771;
            defense = Packet.readShort(packet, -324749371) * -1234583629;
            speed = Packet.readShort(packet, -324749371) * -613231765;
            luck = Packet.readShort(packet, -324749371) * -1903416019;
            magic = Packet.readShort(packet, -324749371) * 1994980579;
            agility = Packet.readShort(packet, -324749371) * -1871315217;
            intelligence = Packet.readShort(packet, -324749371) * -1305955669;
            wisdom = Packet.readShort(packet, -324749371) * 1371129297;
            charisma = Packet.readShort(packet, -324749371) * 1405701505;
            stamina = Packet.readShort(packet, -324749371) * 533723561;
        }
    }

}
