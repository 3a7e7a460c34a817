/*
 * Holds the game's fixed tables (font glyph widths, panel frame cells, fish kinds per place and
 * weight ranges) and the player's catch records. The records are kept in record store "UFPOK" as
 * record 1 of 180 bytes: for each of the 15 kinds, a count, a total weight and a best weight, each
 * a 4-byte int. loadFishRecord followed by initRecords reads the save into the three arrays,
 * addCatch updates them and rewrites the whole record, and initGame or resetProgress start again
 * from zeros. loadSection fills section and sectionFish with a random set of fish for one place,
 * which the fishing scene copies. The advice flag lives in record 3 of "GameEffect".
 */
package unnamed;

public class AssetStore {

    /** Characters and glyph widths of the header font (image 2) and the body font (image 3) **/
    public static final char [] headerChars = (" !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~").toCharArray();
    /**
     * Indexed in step with headerChars, one width per character: 95 entries for the 95 characters
     * from space to '~'.
     */
    public static final byte [] headerWidths = {
        4, 3, 5, 7, 7, 5, 6, 3, 4, 4, 6, 7, 5, 6, 4, 6, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 4, 5, 5, 6, 5, 5,
        7, 6, 6, 6, 6, 6, 6, 6, 6, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 6, 6, 6, 6, 7, 6, 5, 6, 5, 5, 6,
        4, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 6, 5, 7, 6, 6, 6, 6, 6, 5, 6, 6, 5, 7, 6, 6, 6, 6, 3, 6, 6};
    /**
     * The body font shares the header's character set; its widths differ only in the first entry,
     * the space, which is 3 instead of 4.
     */
    public static final char [] bodyChars = headerChars;
    public static final byte [] bodyWidths = {
        3, 3, 5, 7, 7, 5, 6, 3, 4, 4, 6, 7, 5, 6, 4, 6, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 4, 5, 5, 6, 5, 5,
        7, 6, 6, 6, 6, 6, 6, 6, 6, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 6, 6, 6, 6, 7, 6, 5, 6, 5, 5, 6,
        4, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 6, 5, 7, 6, 6, 6, 6, 6, 5, 6, 6, 5, 7, 6, 6, 6, 6, 3, 6, 6};

    /** The nine cells {x, y, w, h} of each panel frame in image 19 **/
    public static final byte [][] frameStyleDark = {{0, 0, 3, 3}, {3, 0, 1, 3}, {4, 0, 3, 3},
        {0, 3, 3, 1}, {3, 3, 1, 1}, {4, 3, 3, 1}, {0, 4, 3, 3}, {3, 4, 1, 3}, {4, 4, 3, 3}};
    /**
     * Like the dark style, the cells run row by row from top-left to bottom-right. The middle
     * style's top row is 4 pixels high and its bottom row 2, against 3 and 3 in the others, and
     * each style starts 7 pixels right of the previous one.
     */
    public static final byte [][] frameStyleMid = {{7, 0, 3, 4}, {10, 0, 1, 4}, {11, 0, 3, 4},
        {7, 4, 3, 1}, {10, 4, 1, 1}, {11, 4, 3, 1}, {7, 5, 3, 2}, {10, 5, 1, 2}, {11, 5, 3, 2}};
    public static final byte [][] frameStyleLight = {{14, 0, 3, 3}, {17, 0, 1, 3}, {18, 0, 3, 3},
        {14, 3, 3, 1}, {17, 3, 1, 1}, {18, 3, 3, 1}, {14, 4, 3, 3}, {17, 4, 1, 3}, {18, 4, 3, 3}};

    /** The logo screen moves on after attractFrames*2 ticks **/
    public static final int attractFrames = 25;

    /** The kinds of fish living at each fishing place **/
    private static final byte [][] sectionKinds = {{7, 12, 0, 3, 1, 6}, {7, 11, 9, 8, 5, 14},
        {6, 10, 0, 2, 7}, {12, 3, 4, 13, 1, 5}};
    /** Lightest and heaviest weight of each kind, in ounces **/
    private static final short [][] weightRanges = {{16, 48}, {64, 240}, {64, 200}, {24, 63},
        {96, 480}, {64, 160}, {4, 15}, {2, 14}, {16, 56}, {20, 60}, {16, 50}, {16, 60},
        {1, 8}, {64, 128}, {64, 144}};

    /** The fish of the prepared place, each {kind, weight, x, y} **/
    public int [][] sectionFish;
    /**
     * The place index that sectionFish was made for, set by loadSection.
     */
    public byte section;

    /**
     * Mirrors byte 0 of record 3 in "GameEffect": any nonzero value means advice is shown.
     */
    private boolean adviceEnabled;

    /**
     * The save bytes last read or written; an empty array makes every counter read as 0.
     */
    private byte [] saveData = new byte[0];
    /**
     * Indexed by fish kind, 0 to 14, in the same order as weightRanges.
     */
    private int [] fishCount = new int[15];
    private int [] fishWeight = new int[15];
    private int [] fishBest = new int[15];

    public AssetStore() {
        // When the first byte is 0xFF a record holding 1 is added; 0xFF is nonzero, so advice then
        // starts enabled.
        byte [] advice = RecordUtil.readRecord("GameEffect", 3);
        if (advice[0] == (byte) 0xFF)
            RecordUtil.addRecord("GameEffect", new byte [] {1});
        adviceEnabled = advice[0] != (byte) 0;
    }

    public boolean isAdviceEnabled() {
        return adviceEnabled;
    }

    public void setAdviceEnabled(boolean enabled) {
        // The record is written first, so the flag that the next constructor reads matches this
        // field.
        RecordUtil.setRecord("GameEffect", 3, new byte [] {(byte) (enabled ? 1 : 0)});
        adviceEnabled = enabled;
    }

    public int getCount(int i) {
        return fishCount[i];
    }

    public int getWeight(int i) {
        return fishWeight[i];
    }

    public int getBest(int i) {
        return fishBest[i];
    }

    public void initGame() {
        // Dropping the loaded bytes makes initRecords zero every counter; nothing is written until
        // saveRecords runs.
        saveData = new byte[0];
        initRecords();
    }

    public void loadFishRecord() {
        // This only reads the bytes; initRecords must follow to fill the counters.
        saveData = RecordUtil.readRecord("UFPOK", 1);
    }

    public void initRecords() {
        for (int i = 0; i < 15; ++i) {
            // Kind i takes bytes i*12 to i*12+11. For example, kind 3's total weight starts at
            // byte 40.
            fishCount[i] = readInt(i * 12);
            fishWeight[i] = readInt(i * 12 + 4);
            fishBest[i] = readInt(i * 12 + 8);
        }
    }

    private int readInt(int pos) {
        // A save shorter than the offset plus four, including an empty one, gives 0 for that int.
        if (pos + 4 > saveData.length)
            return 0;
        return RecordUtil.bytesToInt(saveData[pos], saveData[pos + 1], 
            saveData[pos + 2], saveData[pos + 3]);
    }

    public void resetProgress() {
        initGame();
        saveRecords();
    }

    public void addCatch(int kind, int weight) {
        fishCount[kind]++;
        fishWeight[kind] += weight;
        // The best weight only rises; a tie keeps the stored value.
        if (weight > fishBest[kind])
            fishBest[kind] = weight;
        saveRecords();
    }

    private void saveRecords() {
        // Always 15 × 12 = 180 bytes, the size the tests expect for an emptied save.
        saveData = new byte[15 * 12];
        for (int i = 0; i < 15; ++i) {
            System.arraycopy(RecordUtil.intToBytes(fishCount[i]), 0, saveData, i * 12, 4);
            System.arraycopy(RecordUtil.intToBytes(fishWeight[i]), 0, saveData, i * 12 + 4, 4);
            System.arraycopy(RecordUtil.intToBytes(fishBest[i]), 0, saveData, i * 12 + 8, 4);
        }
        RecordUtil.createStore("UFPOK");
        // When setRecord reports failure, the same bytes are added as a new record instead.
        if (!RecordUtil.setRecord("UFPOK", 1, saveData))
            RecordUtil.addRecord("UFPOK", saveData);
    }

    public void loadSection(byte s) {
        byte [] kinds = sectionKinds[s];
        // 6 plus GameEngine.randomInt(5) fish; the tests see 6 to 10. Kinds cycle through the
        // place's list in order: place 2 has five kinds, so seven fish get kinds 6, 10, 0, 2, 7,
        // 6, 10.
        sectionFish = new int[6 + GameEngine.randomInt(5)][];
        for (int i = 0; i < sectionFish.length; ++i) {
            int kind = kinds[i % kinds.length];
            short [] range = weightRanges[kind];
            // The weight lies in the kind's inclusive range; kind 3 gives 24 plus randomInt(40),
            // at most 63. The x starts at 10 and y at 50, below the header, where the water begins
            // at y 40.
            sectionFish[i] = new int [] {kind, 
                range[0] + GameEngine.randomInt(range[1] - range[0] + 1), 
                10 + GameEngine.randomInt(156), 50 + GameEngine.randomInt(136)};
        }
        section = s;
    }

    /**
     * Cycles 0 to 3, advancing every 500 ms by the wall clock rather than by ticks.
     */
    public int getAnimPhase() {
        return (int) (System.currentTimeMillis() / 500 % 4);
    }

}
