package data;

public class GameData {
    public static final int[] sequenceIds = {};
    public static final int[] offsetTable = {};
    public static final byte[] rawBlob = {};
    public static final String[] tileLabels = {"OKYHb", "wYKA", "KAPJ", "LEw", "COM", "CYDAK", "KAPACb", "JLOTBA", "mOPELb", "RZb", "LUHb", "FOLABLb", "EPW", "HALUM", "GhEPEX"};
    public static final String[] iconNames = {"XUwHAR PblSA", "XUwHAR PblSA", "MUPHAR PblSA", "MUPHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA", "MUPHAR PblSA", "MUPHAR PblSA", "XUwHAR PblSA", "MUPHAR PblSA", "MUPHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA", "XUwHAR PblSA"};
    public static final String[] menuLabels = {"DHEM", "YTPOM U BEIEPOM", "HOIbQo U YTPOM", "HOIbQo", "HOIbQo", "BEIEPOM U HOIbQo", "YTPOM", "DHEM", "YTPOM U BEIEPOM", "YTPOM", "YTPOM U BEIEPOM", "DHEM", "BECb DEHb", "HOIbQo", "YTPOM"};
    public static final String[] hintTexts = {"OZEPO, JPYD", "OZEPO, ZALUB", "JPYD", "OZEPO, ZALUB", "ZALUB", "PEKA, ZALUB", "OZEPO, JPYD", "OZEPO, PEKA, JPYD", "PEKA", "PEKA", "JPYD", "PEKA", "OZEPO, ZALUB", "ZALUB", "PEKA"};
    public static final byte[][] frameData = {};
    public static final byte[][] soundData = {};
    public static final String[] fragmentNames = {"IEPBb, ", "XLES, ", "GhUBEN, ", "TECTO, ", "MOTblLb, ", "OJAPblW, ", "BblJOLZOK, ", "SLECHA, ", "BOSLEP, ", "LUIUHKA, ", "PAIOK, ", "KYZHEIUK, "};
    public static final int[] levelOffsets = {};
    public static final String[] compositeNames = {tileLabels[8] + "" + tileLabels[7] + "" + tileLabels[3], tileLabels[5] + "" + tileLabels[7], tileLabels[1] + "" + tileLabels[4] + "" + tileLabels[6], tileLabels[2] + "" + tileLabels[6] + "" + tileLabels[7], tileLabels[0] + "" + tileLabels[7] + "" + tileLabels[2], tileLabels[0] + "" + tileLabels[7] + "" + tileLabels[4], tileLabels[4] + "" + tileLabels[7] + "" + tileLabels[1] + "" + tileLabels[11], tileLabels[1] + "" + tileLabels[4] + "" + tileLabels[7] + "" + tileLabels[11], tileLabels[5] + "" + tileLabels[7] + "" + tileLabels[11], tileLabels[8] + "" + tileLabels[10] + "" + tileLabels[12], tileLabels[7] + "" + tileLabels[12] + "" + tileLabels[13], tileLabels[5] + "" + tileLabels[5] + "" + tileLabels[11]};
    public static final byte[][] imageData = {};
    public static final String[] combinedLabels = {fragmentNames[0] + "" + fragmentNames[5] + "" + fragmentNames[2] + "" + fragmentNames[4], fragmentNames[0] + "" + fragmentNames[2], fragmentNames[3] + "" + fragmentNames[4], fragmentNames[0], fragmentNames[2] + "" + fragmentNames[6] + "" + fragmentNames[7], fragmentNames[2] + "" + fragmentNames[8], fragmentNames[2] + "" + fragmentNames[3], fragmentNames[0] + "" + fragmentNames[5], fragmentNames[0], fragmentNames[5] + "" + fragmentNames[7], fragmentNames[6] + "" + fragmentNames[9], fragmentNames[2] + "" + fragmentNames[8] + "" + fragmentNames[11], fragmentNames[0] + "" + fragmentNames[4] + "" + fragmentNames[9] + "" + fragmentNames[10], fragmentNames[0] + "" + fragmentNames[4] + "" + fragmentNames[9] + "" + fragmentNames[10], fragmentNames[6] + "" + fragmentNames[7]};
    public static final String[] textLines = {"", "", "", ""};
    public static final String[] buttonLabels = {"TUXOE LECHOE OZEPO. ZDECb KLQoQoT JLOTBA, EPW, OKYHb, LEw, wYKA U KAPACb.", "SblCTPAR PEKA. ZDECb KLQoQoT JLOTBA, FOLABLb, RZb, mOPELb, CYDAK U GhEPEX.", "CTAPblu JPYD. ZDECb KLQoQoT KAPACb, LUHb, OKYHb, KAPJ U JLOTBA.", "FLYSOKUu ZALUB. ZDECb KLQoQoT EPW, LEw, COM, HALUM, wYKA U CYDAK."};
    public static final String[] sectionTitles = {"OZEPO", "PEKA", "JPYD", "ZALUB"};
    public static final byte[][] mapData = {};
}
