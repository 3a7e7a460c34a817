/*
 * Holds the game's fixed text as static arrays. fishNames, fishKinds, biteTimes, fishPlaces and
 * fishBaits each have 15 entries, and sectionTitles and sectionTexts each have 4 entries in the
 * same order. compositeNames and fishBaits are not written out; they are built from pieces of
 * fishNames and baitNames when the class initialises.
 */
package data;

public class GameData {
    public static final int[] sequenceIds = {};
    public static final int[] offsetTable = {};
    public static final byte[] rawBlob = {};
    /**
     * compositeNames reads indexes up to 13 from this array. It must stay declared above
     * compositeNames because static fields are initialised in textual order, and a later array
     * would still be null when read.
     */
    public static final String[] fishNames = {"OKYHb", "wYKA", "KAPJ", "LEw", "COM", "CYDAK", "KAPACb", "JLOTBA", "mOPELb", "RZb", "LUHb", "FOLABLb", "EPW", "HALUM", "GhEPEX"};
    public static final String[] fishKinds = {"XUwHAR PblSA", "XUwHAR PblSA", "MUPHAR PblSA", "MUPHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA", "MUPHAR PblSA", "MUPHAR PblSA", "XUwHAR PblSA", "MUPHAR PblSA", "MUPHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA"};
    public static final String[] biteTimes = {"DHEM", "YTPOM U BEIEPOM", "HOIbQo U YTPOM", "HOIbQo", "HOIbQo", "BEIEPOM U HOIbQo", "YTPOM", "DHEM", "YTPOM U BEIEPOM", "YTPOM", "YTPOM U BEIEPOM", "DHEM", "BECb DEHb", "HOIbQo", "YTPOM"};
    public static final String[] fishPlaces = {"OZEPO, JPYD", "OZEPO, ZALUB", "JPYD", "OZEPO, ZALUB", "ZALUB", "PEKA, ZALUB", "OZEPO, JPYD", "OZEPO, PEKA, JPYD", "PEKA", "PEKA", "JPYD", "PEKA", "OZEPO, ZALUB", "ZALUB", "PEKA"};
    public static final byte[][] frameData = {};
    public static final byte[][] soundData = {};
    /**
     * Every piece ends with a comma and a space. Any concatenation in fishBaits therefore reads as
     * a list that ends with a trailing ", ". baitNames must stay declared above fishBaits for the
     * same initialisation-order reason as fishNames.
     */
    public static final String[] baitNames = {"IEPBb, ", "XLES, ", "GhUBEN, ", "TECTO, ", "MOTblLb, ", "OJAPblW, ", "BblJOLZOK, ", "SLECHA, ", "BOSLEP, ", "LUIUHKA, ", "PAIOK, ", "KYZHEIUK, "};
    public static final int[] levelOffsets = {};
    /**
     * Each entry joins fishNames entries by index. For example, entry 1 is fishNames[5] followed
     * by fishNames[7]. The "" between the pieces adds nothing to the result.
     */
    public static final String[] compositeNames = {fishNames[8] + "" + fishNames[7] + "" + fishNames[3], fishNames[5] + "" + fishNames[7], fishNames[1] + "" + fishNames[4] + "" + fishNames[6], fishNames[2] + "" + fishNames[6] + "" + fishNames[7], fishNames[0] + "" + fishNames[7] + "" + fishNames[2], fishNames[0] + "" + fishNames[7] + "" + fishNames[4], fishNames[4] + "" + fishNames[7] + "" + fishNames[1] + "" + fishNames[11], fishNames[1] + "" + fishNames[4] + "" + fishNames[7] + "" + fishNames[11], fishNames[5] + "" + fishNames[7] + "" + fishNames[11], fishNames[8] + "" + fishNames[10] + "" + fishNames[12], fishNames[7] + "" + fishNames[12] + "" + fishNames[13], fishNames[5] + "" + fishNames[5] + "" + fishNames[11]};
    public static final byte[][] imageData = {};
    /**
     * Entry 1 is baitNames[0] followed by baitNames[2]. Entries 12 and 13 are built from the same
     * four pieces, so they hold equal text.
     */
    public static final String[] fishBaits = {baitNames[0] + "" + baitNames[5] + "" + baitNames[2] + "" + baitNames[4], baitNames[0] + "" + baitNames[2], baitNames[3] + "" + baitNames[4], baitNames[0], baitNames[2] + "" + baitNames[6] + "" + baitNames[7], baitNames[2] + "" + baitNames[8], baitNames[2] + "" + baitNames[3], baitNames[0] + "" + baitNames[5], baitNames[0], baitNames[5] + "" + baitNames[7], baitNames[6] + "" + baitNames[9], baitNames[2] + "" + baitNames[8] + "" + baitNames[11], baitNames[0] + "" + baitNames[4] + "" + baitNames[9] + "" + baitNames[10], baitNames[0] + "" + baitNames[4] + "" + baitNames[9] + "" + baitNames[10], baitNames[6] + "" + baitNames[7]};
    public static final String[] textLines = {"", "", "", ""};
    /**
     * Entry i of sectionTexts goes with entry i of sectionTitles below.
     */
    public static final String[] sectionTexts = {"TUXOE LECHOE OZEPO. ZDECb KLQoQoT JLOTBA, EPW, OKYHb, LEw, wYKA U KAPACb.", "SblCTPAR PEKA. ZDECb KLQoQoT JLOTBA, FOLABLb, RZb, mOPELb, CYDAK U GhEPEX.", "CTAPblu JPYD. ZDECb KLQoQoT KAPACb, LUHb, OKYHb, KAPJ U JLOTBA.", "FLYSOKUu ZALUB. ZDECb KLQoQoT EPW, LEw, COM, HALUM, wYKA U CYDAK."};
    public static final String[] sectionTitles = {"OZEPO", "PEKA", "JPYD", "ZALUB"};
    public static final byte[][] mapData = {};
}
