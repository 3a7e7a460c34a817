/*
 * Runs every menu-style screen of the game as one Scene, choosing its behaviour by
 * game.getState(). setupScreen fills options, the soft key labels left and right, and the panel
 * box x, y, w, h for the current state. The key, tick and render methods all switch on that same
 * state number. Key presses go through onKeyPressed to per-state handlers that move select or call
 * onSelect and onBack, which change settings, load or reset saved progress through AssetStore and
 * switch scenes through Navigator. setupScreen has to run before the first render or key of a
 * state, and the first render after it only draws a loading label.
 */
package unnamed;

import data.GameData;

public class MenuScreen implements Scene {

    /** Game References **/
    private Navigator  game;
    private AssetStore assetStore;
    /**The following instances are used to draw strings with
     specified font**/
    private BitmapFont  headerFont = new BitmapFont((short) 2, AssetStore.headerChars,
                                                (byte) 10, AssetStore.headerWidths);
    private BitmapFont  bodyFont = new BitmapFont((short) 3, AssetStore.bodyChars,
                                                (byte) 8, AssetStore.bodyWidths);
    /** Frame Counter for Title Animation **/
    private int counter = 0;
    /** Menu State Data **/
    private String[] options;
    /**
     * In the list states 1, 2 and 5 this is the highlighted item. In the text states 3, 4, 7 and 9
     * it is the first visible row, which the scroll keys keep between 0 and options.length -
     * itemsShow.
     */
    private int select;
    /** Left Button Text **/
    private String left;
    /** Right Button Text **/
    private String right;
    /** The Current Help Page **/
    private short helpPage = 0;
    /** Data for Scrollbar **/
    private boolean downReleased = false;
    private boolean upReleased = false;
    private boolean up = false;
    private boolean down = false;
    private int upTicks = 0;
    private int downTicks = 0;
    /** Set once the background panel of the trophy room has been drawn **/
    private boolean needRepaint=false;
    private boolean spriteDrawn=false;
    /**
     * Corner table chosen by the last drawPanelCorners call, shared by all instances because it is
     * static. Rows 0, 2, 6 and 8 are read as the top left, top right, bottom left and bottom right
     * corners. Columns 0 and 1 are used as the negated source offset in image 19, and columns 2
     * and 3 as width and height.
     */
    private static byte[][] miniFrame;
    private boolean sellSelected=false;
    /**
     * Per-fish totals copied from AssetStore when state 9 is set up, one entry for each index 0 to
     * 14. renderTrophyRoom splits fishWeight and fishBest into a part divided by 16 and a
     * remainder modulo 16, each shown with its own unit label.
     */
    private int[] fishWeight;
    private int[] fishBest;
    private int[] fishCount;
    /**
     * Selected fish in the trophy room. The trophy keys wrap it within 0 to 14, matching the 15
     * entries of the arrays above.
     */
    private byte fishIndex;
    /** Counts down from 30; drives blinking text and the eye animation **/
    private byte fishEyeFrame;
    /**
     * Water animation counter, wrapped into 0 to 3599. renderBackground shifts the strip by
     * waterFramesCount / 6 % 4. Because 3600 is a multiple of 24 the wrap causes no jump: 3599
     * gives 599 % 4 = 3, and the next value 0 gives 0, the same step as at any other multiple of
     * 24.
     */
    private int waterFramesCount;
    
    /**
     * Set by setupScreen and cleared by the next render, which then only draws the loading label
     * and returns.
     */
    private boolean firstLoad;
    /**
     * Static, so it survives scene changes. The state 8 setup sets it to false when the record
     * store UFPOK exists and to true when it does not. The new game item in onSelect goes to the
     * confirmation state 10 only while it is false.
     */
    private static boolean recordsExist;
    
    /** Frame Panel Dimensions Data **/
    private int w = 167;
    private int h = 69;
    private int x = (176 - w) / 2;
    private int y = 208 - h;
    
    /** Text Rows Shown in Scrollbar **/
    private int itemsShow;
    
    private boolean sliding= false;
    
    /**
     * Selected section, kept in 0 to 3 by handleSectionKeys. It picks the title, text and picture
     * strip drawn by renderSectionScreen, and the section that is loaded on select.
     */
    private byte sectionIndex;
    /**
     * Static flag that the shown code only reads, in onBack for state 2, where it decides between
     * scene 1 and scene 6.
     */
    public static boolean titleShown;

    /**
     * Computed once when the instance is built. It is the whole hours since the epoch modulo 24,
     * so a value from 0 to 23 in UTC rather than local time, and it does not change while this
     * instance lives.
     */
    long hour= System.currentTimeMillis() / 3600000L % 24L;

    public static final int[][] BAR_REGIONS = {{0, 0, 6, 86}, {6, 0, 6, 86}, {12, 0, 6, 86}};
    
    /**
     * Only stores the two references; setupScreen has to be called before the instance is drawn or
     * gets keys.
     */
    public MenuScreen(Navigator game, AssetStore assetStore) {
        this.game = game;
        this.assetStore = assetStore;

    }
    
    /**
     * Sets up the items, buttons and panel dimensions for the current state.
     */
    public void setupScreen() {
        firstLoad=true;
        game.getViewport().reset();
        // This y uses the h left by the previous state, because h is reset to 69 only on the next
        // line. Every case except 8 and default sets y again.
        y = 208 - h - headerFont.getLineHeight();
        h=69;
        // Default row count from the default height; the cases that draw a scrolling list replace
        // it.
        itemsShow = h / (headerFont.getLineHeight() + 1);
        // Restarting the countdown at 30 makes the blinking prompt of state 8 visible from its
        // first drawn frame.
        this.fishEyeFrame = 30;
        // By default, the highlighted item is the first
        select = 0;
        
        this.needRepaint=false;
        this.spriteDrawn=false;
        
        switch(game.getState()){
          
            case 1: // title menu
                x = 22; y = 156; w = 132; h = 25;
                
                // Lock mode 1 adds an extra first item, whose selection sets lock mode 2 and
                // switches to scene 6. Only the other branch starts sound 0.
                if(game.getLockMode()==1){
                    options = new String[] {
                        "BEPHYTbCR",
                        "HOBAR UFPA", "ZAFPYZUTb",
                        "KOMHATA TPOmEEB",
                        "YCTAHOBKU", "UHCTPYKNUU",
                        "OS UFPE"
                    };
                    
                } else { 
                    options =  new String[] {
                        "HOBAR UFPA", "ZAFPYZUTb",
                        "KOMHATA TPOmEEB",
                        "YCTAHOBKU", "UHCTPYKNUU",
                        "OS UFPE"
                    };
                    SoundManager.playSound(0, true);
                }
                
                left= "BblSPATb";
                right= "BblXOD";
                break;
            
            case 2: case 3: case 4: // settings, instructions, about
                left = null;
                right = "HAZAD";
                
                if (game.getState() == 3) {

                    String temp= 
                    "JPABULA:\n" + "\n" +
                    "DLR HAIALA BblSUPETE MECTO DLR PblSALKU. \n"+
                    "\n"+
                    "IUCLO U PAZHOBUDHOCTb PblS MEHRETCR, BZABUCUMOCTU OT BPEMEHU U \r\r\n" +
                    "TEMJEPATYPbl. \n"+
                    "\n"+
                    "KAK TOLbKO BCTALU HA RKOPb, HEZASYDbTE ZAuTU B MAFAZUH, TAM MOGhHO BblSPATb HYGhHYQo BAM JPUMAHKY. \n"+
                    "\n"+
                    "PAZHblu NBET HA PADAPE, OZHAIAET PAZHblu BEC PblSbl. SOLEE TRGhELAR PblSA - KPACHblu NBET, LEFKAR - GhELTblu NBET, A JUCKAPUKU - ZELEHblM NBETOM. ZAJAMHU, IEM TRGhELEE PblSA, TEM SOLbWE DEHEF JOLYIUWb.";
                    
                    // Wrapped against this.w before the box below is set, so the wrap width comes
                    // from the previous state's w. loadHelpPage later wraps the same text at w -
                    // 12.
                    options = headerFont.wrapText(temp.toCharArray(), this.w - 16);
                    
                    
                } else if (game.getState() == 4) {
                    String temp= "CUMYLRTOP PblSALKU\n" +
                    "BEPCUR 1.0.2.\n"+
                    "JPOFPAMMA KOMJAHUU mAHMOSAuL.\n"+
                    "\n" +
                    "JEPEBOD HA PYCCKUu:\n"+
                    "SOuKO TUMOmEu\n"+
                    "\n"+
                    "[c] mAHMOSAuL 2005.\nBCE JPABA ZAwUwEHbl.";
                    options = headerFont.wrapText(temp.toCharArray(), this.w - 16);
                } else { 
                    // The settings labels mirror the current flags and must stay at indexes 0, 1
                    // and 2, because onSelect rewrites options[0], options[1] and options[2] in
                    // place when they are toggled.
                    options= new String[] { 
                        SoundManager.isSoundEnabled()?"ZBYK BKL":"ZBYK BblKL", 
                        SoundManager.isVibrationEnabled()?"BUSPANUR BKL":"BUSPANUR BblKL",
                        assetStore.isAdviceEnabled() ? "COBETbl BKL": "COBETbl BblKL"
                    };
                    left = "BblSPATb";
                    right = "JODTBEPDUTb"; 
                }
                // Shared box for states 2, 3 and 4, with w = 176 - 2 * 18 = 140. With a line
                // height of 9, for example, itemsShow would be (136 - 6) / 10 = 13 rows.
                x = 18; y = 30; 
                w=176-x*2; h = 136;
                itemsShow = (h-6) / (headerFont.getLineHeight() + 1);
                // The instructions page gives up one row at the bottom, where renderInstructions
                // draws the page counter and its arrows.
                if (game.getState() == 3){
                    itemsShow--;
                }
                break;
                
                
            // The pause menu has the three settings items plus a fourth that sets lock mode 0 and
            // returns to scene 1. The toggles in onSelect work here the same way as in state 2.
            case 5: // pause menu
                    options= new String[] { 
                        SoundManager.isSoundEnabled()?"ZBYK BKL":"ZBYK BblKL", 
                        SoundManager.isVibrationEnabled()?"BUSPANUR BKL":"BUSPANUR BblKL",
                        assetStore.isAdviceEnabled() ? "COBETbl BKL": "COBETbl BblKL","B HAIALO"
                    };
                
                left = "BblSPATb";
                right= "BEPHYTbCR";
                x = 18; y = 30; 
                w=176-x*2; h = 136;
                itemsShow = (h-6) / (headerFont.getLineHeight() + 1);
                break;
          
                
            case 7: // section select
                this.sectionIndex=0;
                // renderSectionScreen rewraps the current section's text on every frame at w - 10,
                // so this first wrap only gives the key handlers a valid options array.
                options = headerFont.wrapText(GameData.sectionTexts[this.sectionIndex].toCharArray(), w-14); 
                left= "BblSPATb";
                right= "HAZAD";
                x = 13; y = 124;
                w = 150; h=46;
                itemsShow = (h-6) / (bodyFont.getLineHeight() + 1);
                // Section 0 is loaded to match sectionIndex 0; onSelect loads the chosen section
                // again before leaving.
                assetStore.loadSection((byte) 0);
                break;
                
            case 8: // press any key screen
                left=null; 
                right=null;
                
                options = new String[] {"HAGhMU KHOJKY"};
             
                // The break inside the if keeps the store-exists path from also running initGame,
                // so exactly one of the two setups runs.
                if(RecordUtil.storeExists("UFPOK")){
                    System.out.println("b4 load fish");
                    assetStore.loadFishRecord();
                    System.out.println("loadFishRecord");
                    assetStore.initRecords(); 
                    System.out.println("finished ");
                    recordsExist=false;
                    break;
                }
                System.out.println("initializing");
                recordsExist=true;
                assetStore.initGame(); 
                System.out.println("init finished");
                break;
                
                
            case 9: // trophy room
                options=null;
                left=null; right="HAZAD";
                   
                // Fresh arrays are filled on every entry, so the trophy room shows the totals as
                // they are at setup time.
                fishWeight= new int[15];
                fishBest= new int[15];
                fishCount= new int[15];
                
                x = 18; y = 104; 
                w = 140; h=64;
                // One row fewer than fits; for example, (64 - 4) / 10 - 1 = 5 with a body line
                // height of 9.
                itemsShow = (h - 4)/ (bodyFont.getLineHeight()+1) -1 ;
                    
                for(byte i=0; i<15 ; i++){
                    fishWeight[i]=assetStore.getWeight(i);
                    fishBest[i]=assetStore.getBest(i);
                    fishCount[i]=assetStore.getCount(i);
                }
                
                break;
            
            case 10: // overwrite warning
                x = 10; y = 138; h = 52; w = 156;
                // Kerning 1 is set before wrapping, the same kerning drawItemsSmall sets when it
                // draws these rows in render.
                headerFont.setKerning(1);
                options = headerFont.wrapText("COXPAHEHblu PEKOPD SYDET YDALEH. Bbl YBEPEHbl?".toCharArray(), w - 10);
                left= "JODTBEPDUTb";
                right= "OTMEHA";
                System.out.println("BXOD JODTBEPGhDEH");
                break;
                    
            // Only y and h change here. x, w and options stay as the previous state left them,
            // since render draws a fixed question for this state.
            case 11: // sound prompt
                y=138;
                h=34;
                    
                left= "DA";
                right= "HET";
                break;

            default:
                break;
        }
    }
    
    public void pause() {}
    
    public void exit() {}
    
    /**
     * Advances the animation counters and handles held scroll keys
     * on the instructions page.
     */
    public void tick() {
        // Runs in every state, before the per-state work.
        this.waterFramesCount++;
        if(this.waterFramesCount>=3600){
            this.waterFramesCount-=3600;
        }
        this.fishEyeFrame--;
        if(this.fishEyeFrame<0){
            this.fishEyeFrame=30;
        }
        switch (game.getState()) {
            case 0:
                counter++;
                if (counter>AssetStore.attractFrames*2){
                    game.changeScene((byte) 8);
                }
                break;
            case 3:
                // Moves while the key is held, or once after a quick press that was released
                // before any tick moved it.
                if (down && (!downReleased || (downReleased && downTicks == 0))) {
                    downTicks++;
                    // The bound options.length - itemsShow keeps the last page full. With 20 rows
                    // and itemsShow 13, select stops at 7, showing rows 7 to 19.
                    if (select < options.length - itemsShow) select++;
                }
                if (up && (!upReleased || (upReleased && upTicks == 0))) {
                    upTicks++;
                    if (select > 0) select--;
                }
                // A release of either key ends both directions, so the next press starts counting
                // from zero again.
                if (upReleased || downReleased) {
                    upTicks = downTicks = 0; 
                    upReleased = up = downReleased = down = false; 
                }    
                counter++;
                break;
            case 8:
                counter++;
                // Cycles 0 to 50; the state 8 blink uses fishEyeFrame instead.
                if(counter>50)
                    counter=0;
                break;
            case 9:
                // Second decrement in the same tick, which doubles the eye animation speed in the
                // trophy room.
                fishEyeFrame--;
                if(this.fishEyeFrame<0){
                    this.fishEyeFrame=30;
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Loads the text of the current instructions page.
     */
    private void loadHelpPage() {
        // Four pages, 0 to 3, matching the wrap of helpPage in onKeyPressed. Each is wrapped at w
        // - 12 against the box set for state 3.
        switch (helpPage) {
            case 0: 
                
                String temp=
                "JPABULA:\n" + "\n" +
                "DLR HAIALA BblSUPETE MECTO DLR PblSALKU. \n"+
                "\n"+
                "IUCLO U PAZHOBUDHOCTb PblS MEHRETCR, BZABUCUMOCTU OT BPEMEHU U \r\r\n" +
                "TEMJEPATYPbl. \n"+
                "\n"+
                "KAK TOLbKO BCTALU HA RKOPb, HEZASYDbTE ZAuTU B MAFAZUH, TAM MOGhHO BblSPATb HYGhHYQo BAM JPUMAHKY. \n"+
                "\n"+
                "PAZHblu NBET HA PADAPE, OZHAIAET PAZHblu BEC PblSbl. SOLEE TRGhELAR PblSA - KPACHblu NBET, LEFKAR - GhELTblu NBET, A JUCKAPUKU - ZELEHblM NBETOM. ZAJAMHU, IEM TRGhELEE PblSA, TEM SOLbWE DEHEF JOLYIUWb.";
                
                options = headerFont.wrapText(temp.
                toCharArray(), w - 12);
                break;
            case 1: 
                String temp1=
                "KHOJKU:\n" + "\n" +
                "LEBAR COmT-KHOJKA:\n" + "B HAIALO\n" + 
                "JPABAR COmT-KHOJKA:\n" + "JAYZA\n" +
                "0:\n" + "HA JPEDblDYwYQo CTPAHUNY\n" +
                "7:\n" + "PADAP BKL/BblKL \n" + "\n" +
                "HABUFANUOHHblu VKPAH: \n" +
                "4/BLEBO:\n" + "BLEBO\n"+
                "6/BJPABO:\n"+"BJPABO\n"+
                "2/BBEPX:\n"+"BJEPED\n"+
                "8/BHUZ:\n"+"BHUZ\n"+
                "5/OFOHb:\n"+"HAIATb PblSALKY\n"+
                "0:\n"+"HA JPEDblDYwYQo CTPAHUNY\n"+
                "\n";
                
                options = headerFont.wrapText(temp1.
                toCharArray(), w - 12);
                break;
            case 2:
                
                String temp2=
                "KHOJKU:\n" + "\n" +
                "PblSALKA (GhDATb):\n" + "4/BLEBO:\n" + "JLblTb HALEBO\n" + 
                "6/BJPABO:\n" + "JLblTb HAJPABO\n" + 
                "8/BHUZ:\n" + "JLblTbJLblTb HAZAD\n" + 
                "0:\n" + "HA JPEDblDYwYQo CTPAHUNY/ B MAFAZUH JPUMAHOK\n" + "\n" +
                "PblSALKA (PblSA KLQoHYLA):\n" +
                "2/BBEPX:\n" + "JODHRTb KATYWKY DO LUHUU\n" + 
                "8/BHUZ:\n" +  "OJYCTUTb KATYWKY DO \r\r\nLUHUU\n";
                
                options = headerFont.wrapText(temp2.
                toCharArray(), w - 12);
                break;
                
            case 3:
                options = headerFont.wrapText((
                "CEK - CEKYHDA\n" +
                "mT - mYHT\n" +
                "YH - YHNUR\n" +
                "CM - CAHTUMETP\n") 
                
                .toCharArray(), w - 12);
                break;
            default:
                break;
        }
    }
    
    /**
     * Marks the scroll keys as released.
     */
    public void onKeyReleased(int keyCode) {
        // Both key groups set both released flags, so releasing either key ends scrolling in both
        // directions at the next tick.
        switch (keyCode) {
            case -2: case 56:
                downReleased = true;
                upReleased = true;
                break;
            case -1: case 50:
                downReleased = true;
                upReleased = true;
                break;
            default:
                break;
        }
    }

    /**
     * Records held scroll keys and dispatches the key to the current state.
     */
    public void onKeyPressed(int keyCode) {

        // Direction flags are recorded in every state, but only tick in state 3 reads them. State
        // 3 does not move select here, so its scrolling happens only through tick.
        switch (keyCode) {
            case -2: case 56:
                up = false;
                down = true; 
                break;
            case -1: case 50:
                down = false;
                up = true; 
                break;
            default:
                break;
        }
        switch (game.getState()) {
            // Any key leaves state 0 for scene 8, and in state 8 any key goes on to scene 1.
            case 0:
                game.changeScene((byte) 8); break;
            case 1:
                handleTitleKeys(keyCode);
                break;
            case 2: case 5:
                switch (keyCode) {
                    case -7:
                        onBack(); break;
                    case -6: case -5: case 53:
                        onSelect(); break;
                    case -2: case 56:
                        // List states bound select by options.length - 1 so that every item can be
                        // highlighted. The text states below bound it by options.length -
                        // itemsShow instead.
                        if (select < options.length - 1) select++; 
                        break;
                    case -1: case 50:
                        if (select > 0) select--; break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (keyCode) {
                    case -7:
                        onBack(); break;
                    case -4: case 54:
                        // Page keys wrap through pages 0 to 3, restart at the top row and reload
                        // the text.
                        if (helpPage < 3) helpPage++; 
                            else helpPage = 0; 
                        select = 0; loadHelpPage(); break;
                    case -3: case 52:
                        if (helpPage > 0) helpPage--; 
                            else helpPage = 3; 
                        select = 0; loadHelpPage(); break;
                    case 53: 
                        onSelect();
                        break;
                    default:
                        break;
                } 
                break;
            case 4: case 6:
                switch (keyCode) {
                    case -7:
                        onBack(); break;
                    case -6: case -5: case 53:
                        onSelect(); break;
                    case -2: case 56:
                        // If the text is shorter than itemsShow the bound is negative, so select
                        // stays at 0.
                        if (select < options.length - itemsShow) select++; 
                        break;
                    case -1: case 50:
                        if (select > 0) select--; break;
                    default:
                        break;
                }
                break;
            case 7:
                handleSectionKeys(keyCode);
                break;
            case 8:
                game.changeScene((byte) 1); break;
            case 9:
                handleTrophyKeys(keyCode);
                break;
            case 10:
                // The confirmation reacts only to the soft key codes -6 and -7; 53 and -5 do
                // nothing here.
                if (keyCode == -6) {
                    onSelect();
                    break;
                }
                if (keyCode == -7) {
                    onBack();
                }
                break;
            case 11:
                switch(keyCode){
                    case -7: onBack(); break;
                    case -6: case -5: case 53: 
                        onSelect(); break;
                    default:
                        break;
                } break;
            default:
                break;
        }
    }

    /**
     * Key handling of the section select screen.
     */
    private void handleSectionKeys(int keyCode) {
        // Section keys wrap sectionIndex within 0 to 3 and restart at the top row. The next render
        // wraps the new section's text.
        switch (keyCode) { 
            case -7: onBack(); break;
            case -6: case -5: case 53:
                onSelect();
                break;
            case -4: case 54: 
                sectionIndex++;
                select= 0;
                if(sectionIndex>=4){sectionIndex -= 4;} 
                break;
            case -3: case 52:
                sectionIndex--; 
                select= 0;
                if(sectionIndex<0){sectionIndex += 4;}
                break;
            case -2: case 56:
                if (select < options.length - itemsShow) select++; 
                break;
            case -1: case 50:
                if (select > 0) select--; break;
            default:
                break;
        }
    }

    /**
     * Key handling of the trophy room.
     */
    private void handleTrophyKeys(int keyCode) {
        switch (keyCode) {
            // Goes straight to scene 1 without onBack, so this key plays no sound 2.
            case -7: game.changeScene((byte) 1); break;
            case -4: case 54:
                select=0; 
                fishIndex++;
                // fishIndex is a byte; it wraps from 14 to 0 going forward and from 0 to 14 going
                // back.
                if(fishIndex>14){fishIndex=0;}
                needRepaint=false;
                break;
            case -3: case 52:
                select=0; 
                fishIndex--;  
                if(fishIndex<0){fishIndex=14;}
                needRepaint=false; 
                break;
            case -2: case 56:
                // options here is the list built by the last renderTrophyRoom.
                if (select < options.length - itemsShow) select++; 
                needRepaint=false; 
                break;
            case -1: case 50:
                if (select > 0) select--; 
                needRepaint=false; 
                break;
            default:
                break;
        }
    }
    
    /**
     * Key handling of the title menu, where left and right scroll the items.
     */
    private void handleTitleKeys(int keyCode) {
        // Title items form a carousel. Keys -4/54 and -3/52 move select between 0 and
        // options.length - 1 without wrapping, and render shows only the selected item between two
        // arrows.
        switch (keyCode) {
            case -7:onBack();break;
            case -6: case -5: case 53:
                onSelect();break;
            case -4: case 54:       
                if (select < options.length-1) select++;  
                needRepaint=false; 
                break;
            case -3: case 52:
                if (select > 0) select--; 
                needRepaint=false; 
                break;
            default:
                break;
        }
    }
    
    /**
     * Handles the back key for the current state.
     */
    public void onBack() {
       // State 11 skips the click sound, since its back key turns sound off.
       if (game.getState()!=11)
            SoundManager.playSound(2, false); 
        switch (game.getState()) {
            
            case 1:
                game.stop();
                break;
            
            case 2: 
                // With titleShown false, back from the settings sets lock mode 2 and goes to scene
                // 6 instead of the title menu.
                if(!titleShown){
                    game.setLockMode((byte) 2);
                    game.changeScene((byte) 6);
                } else {
                    game.changeScene((byte) 1);
                } break;
            case 3: case 4: case 9:
                game.changeScene((byte) 1); break;
                
            case 5:
                // Lock mode 1 switches to lock mode 2 and returns to scene 6; any other mode goes
                // to the title menu.
                if(game.getLockMode()==1){
                    game.setLockMode((byte) 2);
                    game.changeScene((byte) 6);
                } 
                else {
                    game.changeScene((byte) 1);
                } break;  
                    
            case 7:
                game.changeScene((byte) 1); break;
            case 10:
                game.changeScene((byte) 1); break;
            case 11: 
                // Declining turns sound off and moves to scene 0, the state whose tick counts
                // toward scene 8.
                SoundManager.setSoundEnabled(false);
                game.changeScene((byte) 0); 
                break;
            default:
                break;
        }
    }
    
    /**
     * Handles selection of the highlighted item for the current state.
     */
    public void onSelect() {
        // Played before the state switch in every state, including state 11, where sound is turned
        // on only below.
        SoundManager.playSound(2, false);
        switch (game.getState()) {
            case 1: {
                // Actions are found by exact text match against the labels set in setupScreen, so
                // the two must stay identical.
                String selected= options[select];
                
                if (selected.equals("BEPHYTbCR")){
                    game.setLockMode((byte) 2);
                    game.changeScene((byte) 6);   
                    
                } else if(selected.equals("HOBAR UFPA")){
                    // When recordsExist is false, meaning the store was found at state 8, this
                    // leads to the overwrite confirmation in state 10. Otherwise progress is reset
                    // at once and the flag is cleared, so the next new game asks for confirmation.
                    if(!recordsExist){
                       game.changeScene((byte) 10);
                    } else {
                        recordsExist=false;
                        assetStore.resetProgress();
                        game.changeScene((byte) 7);
                    }
                    
                } else if(selected.equals("ZAFPYZUTb")){
                    // With a stored record the saved progress is loaded, otherwise progress is
                    // reset; both paths go to section select in scene 7.
                    if(RecordUtil.storeExists("UFPOK")){
                        assetStore.loadFishRecord();
                        assetStore.initRecords();
                        game.changeScene((byte) 7);
                    } else{
                        assetStore.resetProgress();
                        game.changeScene((byte) 7);
                    }
                    
                } else if(selected.equals("KOMHATA TPOmEEB")){
                    game.changeScene((byte) 9); 
                    
                } else if(selected.equals("YCTAHOBKU")){
                    game.changeScene((byte) 2); 
                    
                } else if(selected.equals("UHCTPYKNUU")){
                    game.changeScene((byte) 3); 
                    
                } else if(selected.equals("OS UFPE")){
                    game.changeScene((byte) 4); 
                
                }
                break;
            }
            case 2: case 5: {
                String selected = options[select];
               
                // Each toggle swaps the label at its fixed index and updates the flag, so the list
                // shows the change without another setupScreen call.
                if (selected.equals("ZBYK BKL")) {
                    options[0] = "ZBYK BblKL";
                    SoundManager.setSoundEnabled(false);
                   
                } else if (selected.equals("ZBYK BblKL")) {
                    options[0] = "ZBYK BKL";
                    SoundManager.setSoundEnabled(true);
                   
                } else if (selected.equals("BUSPANUR BKL")) {
                    options[1] = "BUSPANUR BblKL";
                    SoundManager.setVibrationEnabled(false);
                  
                } else if (selected.equals("BUSPANUR BblKL")) {
                    options[1] = "BUSPANUR BKL";
                    SoundManager.setVibrationEnabled(true);
                    // Vibrates once right after vibration is turned on.
                    SoundManager.vibrate();
                 
                } else if (selected.equals("COBETbl BKL")) {
                    options[2] = "COBETbl BblKL";
                    assetStore.setAdviceEnabled(false);
                
                } else if (selected.equals("COBETbl BblKL")) {
                    options[2] = "COBETbl BKL";
                    assetStore.setAdviceEnabled(true);
                } else if (selected.equals("B HAIALO")){
                    game.setLockMode((byte)0);
                    game.changeScene((byte) 1);
                }
                break;
            }
            // In states 3, 4 and 9, selecting simply returns to the title menu.
            case 3: case 4: case 9:
                game.changeScene((byte) 1);
                break;
            case 7: 
                // Loads the section currently shown, sets lock mode 3 and hands over to scene 6.
                assetStore.loadSection(sectionIndex);
                game.setLockMode((byte)3);
                game.changeScene((byte) 6);
                break;
            case 10:
                // Confirmation accepted: the same reset and move to scene 7 as the new game path
                // without a record store.
                assetStore.resetProgress();
                game.changeScene((byte) 7);
                break;    
            case 11:
                SoundManager.setSoundEnabled(true);
                game.changeScene((byte) 0);
                break;
            default:
                break;
        } 
    }
    
    /**
     * Draws the current state. The first frame after setup only shows
     * the loading text.
     */
    public void render(Viewport gb) {
             
        // Every state loses its first drawn frame after setupScreen. Only states 1, 2, 3, 4, 7 and
        // 9 show the loading label in that frame; the rest draw nothing new.
        if (firstLoad) {
            switch (game.getState()) {
                case 1: case 2: case 3: case 4: case 7: case 9:
                    headerFont.drawAligned(gb,  88, 208 - headerFont.getLineHeight(), "ZAFPYZKA",
                            (byte) 1);
                    break;
                default:
                    break;
            }
            firstLoad = false; 
            return;
            
        }
            
        // Starts each drawn frame from kerning 0. Helpers called below may set it to 1, which then
        // also applies to later header text in the same frame, such as the soft key labels.
        headerFont.setKerning(0);

        switch (game.getState()) {
            case 1: case 2: case 3: case 4: case 5: case 7: case 8: case 9: case 10:
                renderBackground(gb);
                break;
            default:
                break;
        }
        switch (game.getState()) {
            
            case 0:
                //Fill the white bg color
                gb.setColor(0xFFFFFF);
                gb.fillRect(0, 0, 176, 208);
                // Image 0 is centred: (176 - width) / 2 across and (208 - height) / 2 down.
                gb.drawImage(0, (176 - gb.getImageWidth(0)) / 2, 
                    (208 - gb.getImageHeight(0)) / 2);
                break;
            case 1:
                gb.setClip(0, 0, 176, 208);
                
                drawPanel(gb, 0, x, y, w, h);
                
                // Arrows show only when there is an item before or after the current one; the
                // right arrow is the same 6 by 9 region, flipped.
                if(select>0){gb.drawRegion(8, x + 11, y + h/2-3, 6, 9, 0, -4);}
                if (select < options.length-1) {
                    gb.drawRegionFlipped(8, x + w - gb.getImageWidth(7) -3, 
                        y + h/2-3, 6, 9, 0, -4, 0);
                }
                
                headerFont.drawAligned(gb, 88, y + (h/2)-3, options[select], 
                    (byte) 1);
                gb.drawImage(1, (176 - gb.getImageWidth(1)) / 2, 20);
                break;
            case 2: case 4: case 5:
                // List rows start from y 69. The highlight bar and the rows both step by
                // lineHeight + 3, so the bar at menuPart + 4 + select * step sits two pixels above
                // row select at menuPart + 6 + select * step.
                int menuPart=69;
                
                drawPanel(gb,3,13,11,88+62,80+86); 
                drawPanel(gb, 2, 16, 13, 144, 13);
                
                //scrollbar border
                drawPanel(gb, 0, 18, 28, 140, 146);
                if (game.getState() == 4) {
                    
                    headerFont.drawAligned(gb, 88, 16, "OS UFPE", (byte) 1);
                    // The about text scrolls from select through drawItemsSmall starting at y 61,
                    // while the settings and pause lists below are drawn as fixed rows.
                    drawItemsSmall(gb, 19, 61, w - 6, h);
                    
                } else {
                    if(game.getState() == 2){
                       
                        headerFont.drawAligned(gb, 88, 16, "YCTAHOBKU", 
                                (byte) 1);
                 
                        drawPanel(gb, 3, 23, menuPart + 4 + select * 
                                (headerFont.getLineHeight() + 3), w - 10, 
                                headerFont.getLineHeight() + 3); 
                        // Rows are drawn from index 0, not from select, so these lists do not
                        // scroll and items past itemsShow are not drawn.
                        for (int i = 0; i < itemsShow && i < options.length; i++ ) {
                            headerFont.drawAligned(gb, 88, menuPart + 6 + 
                                (i * (headerFont.getLineHeight() + 3)), 
                                options[i], (byte) 1); 
                        }
                    } else { 
                        headerFont.drawAligned(gb, 88, 16, "JAYZA", (byte) 1);
                        
                        drawPanel(gb, 3, 23, menuPart + 4 + select * 
                                (headerFont.getLineHeight() + 3), w - 10, 
                                headerFont.getLineHeight() + 3);
                        
                        for (int i = 0; i < itemsShow && i < options.length; i++ ) {
                            headerFont.drawAligned(gb, 88, menuPart + 6 + 
                                (i * (headerFont.getLineHeight() + 3)), 
                                options[i], (byte) 1);                     
                        }
                    }
                }
                break;
            case 3:
                renderInstructions(gb);
                break;
            
            case 7:
                renderSectionScreen(gb);
                break;        
            case 8:
                renderBackground(gb);
                
                gb.setColor(0x010000);
                gb.setClip(0, 0, 176, 208);
                gb.drawImage(1, (176 - gb.getImageWidth(1)) / 2, 20);
                // blink the prompt
                if(fishEyeFrame>10){
                    headerFont.drawAligned(gb, 88, 156, options[select], 
                        (byte) 1);
                }
                break;
            case 9:
                // Any exception thrown while drawing the trophy room is dropped, leaving that
                // frame partly drawn; the next frame tries again.
                try { 
                    renderTrophyRoom(gb);
                } catch (Exception e){}
                break;
                
            case 10: 
                gb.setClip(0, 0, 176, 208);
                gb.drawImage(1, (176 - gb.getImageWidth(1)) / 2, 20);
                drawPanel(gb, 0, x, y, w, h);
                drawItemsSmall(gb, x+1, y+3, w-10, h);
                break;  
                
            case 11:
                gb.setClip(0, 0, 176, 208);
                gb.setColor(0xffffff);
                gb.fillRect(0,0,176,208);
                drawPanel(gb, 0, x, y, w, h);
                headerFont.drawAligned(gb, 88, y + h/2 - 6, "BKLQoIUTb ZBYK?", 
                    (byte) 1); 
                break;

            default:
                break;
        }   
        
        // Soft key labels sit on a type 3 panel 6 pixels wider than the text. The left one starts
        // at x 0, and the right one ends at 176, with its label aligned by mode 2 to x 173.
        if (left !=null){
            drawPanel(gb, 3, 0, 208 - 
                headerFont.getLineHeight() - 3, headerFont.measureText(left) + 6,
                headerFont.getLineHeight() + 2);
            headerFont.drawText(gb, 3, 208 - 
                headerFont.getLineHeight() - 1, left);
        }        
        if (right != null) {
            drawPanel(gb, 3, 176 - headerFont.measureText(right) - 6, 208 - 
                headerFont.getLineHeight() - 3, headerFont.measureText(right) + 6,
                headerFont.getLineHeight() + 2);
            headerFont.drawAligned(gb, 173, 208 - 
                headerFont.getLineHeight() - 1, right, (byte) 2);
        }
    }
    
    /**
     * Draws the instructions page with its page counter and scroll arrows.
     */
    private void renderInstructions(Viewport gb) {
        drawPanel(gb,3,13,11,88+62,80+86); 
        drawPanel(gb, 2, 16, 13, 144, 13);
        //scrollbar border
        drawPanel(gb, 0, 18, 28, 140, 146);
        
        headerFont.drawAligned(gb, 88, 16, "UHCTPYKNUU", (byte) 1); 
        
        // The instructions text starts at y 31 and scrolls from select; its width comes from the
        // box set for state 3.
        drawItemsSmall(gb, 19, 31, w - 6, h);
        
        // Page counter such as 2/4 for helpPage 1, drawn in the row that setupScreen took away
        // from itemsShow for state 3.
        headerFont.drawAligned(gb, 88, y + h-headerFont.getLineHeight()-2, 
            new StringBuffer().append(Integer.toString(helpPage+1)).
            append("/").append(Integer.toString(4)).toString(), (byte) 1); 
        gb.drawRegionFlipped(8, 102, y + h-headerFont.getLineHeight()-3, 6, 9, 0, -4, 0);  
        gb.drawRegion(8, 68, y + h-headerFont.getLineHeight()-3, 6, 9, 0, -4);
        // The down arrow shows while rows remain below the visible ones; the up arrow, the same
        // region flipped, shows while select is above 0.
        if (select + itemsShow < options.length) {
            gb.drawRegion(8, x + w - gb.getImageWidth(8) - 6, 
                y + h -headerFont.getLineHeight()-3, 7, 4, 0, 0);
            
        }
        if(select>0){gb.drawRegionFlipped(8, x + w - gb.getImageWidth(8) - 6, 
                        y + 5, 7, 4, 0, 0, 1);
        }
    }
    
    /**
     * Draws the trophy room entry of the selected fish: its image, name,
     * total weight, description and heaviest catch.
     */
    private void renderTrophyRoom(Viewport gb) {
        
        int fishImageY=43;
        String weightText = "";
        if(!needRepaint){
            drawPanel(gb,3,13,26,88+62,146);
        } 
        
        // Name tab sized to the measured name width plus 4 pixels.
        drawPanel(gb, 2, 13, 11, 
            headerFont.measureText(GameData.fishNames[fishIndex]) + 4, 
            headerFont.getLineHeight() + 4); 
        headerFont.setKerning(1);
        headerFont.drawText(gb, 18, 14, GameData.fishNames[fishIndex]); 
        
        drawPanel(gb, 1, 18, 34, 140, 69);
        
        // fishRegions rows give the source offset in columns 0 and 1 and the size in columns 2 and
        // 3. The picture is centred by (176 - width) / 2.
        gb.drawRegion(20, (176 - BossScene.fishRegions[fishIndex][2])/2, fishImageY, 
                BossScene.fishRegions[fishIndex][2], 
                BossScene.fishRegions[fishIndex][3], 
                -BossScene.fishRegions[fishIndex][0],
                    -BossScene.fishRegions[fishIndex][1]);
        // The two eye images mirror each other. With fishEyeFrame 30 the offset is 10, putting
        // them at 32 and 132, and they move outward to 22 and 142 as the frame counts down to 0.
        gb.drawRegion(7, 22 + fishEyeFrame/3, fishImageY + 6, 13, 13, 0, 0);
        gb.drawRegionFlipped(7, 142 - fishEyeFrame/3, fishImageY + 6, 13, 13, 0, 0, 0);
             
        headerFont.drawText(gb, 21+4, 17+60, "BCEFO");

        // weight in pounds and ounces
        if(this.fishWeight[fishIndex]/16>0 
        || this.fishWeight[fishIndex]/16==0 && this.fishWeight[fishIndex]%16==0){
            weightText=new StringBuffer()
                .append(weightText)
                .append(Integer.toString(this.fishWeight[fishIndex]/16))
                .append(" mT").toString();
        } if (this.fishWeight[fishIndex]%16>0){
            weightText = new StringBuffer()
                .append(weightText)
                .append(Integer.toString(this.fishWeight[fishIndex]%16))
                .append(" YH").toString();
        } if (headerFont.measureText(weightText)>72){
            weightText = new StringBuffer()
                .append(Integer.toString(this.fishWeight[fishIndex]/16))
                .append(" mT").toString();
        }
                
        headerFont.drawText(gb, 21+4, 77 + headerFont.getLineHeight(), weightText);
        
        gb.setColor(0xffffff);
        drawPanel(gb, 1, x, y, this.w, h);
      
        // The description is rebuilt and rewrapped at w - 15 on every frame, and the scroll keys
        // work on this list. It has the same length on every frame for one fish, so select stays
        // valid until fishIndex changes, and the keys then reset select to 0.
        String desc= "BCEFO JOuMAHO: "+fishCount[fishIndex]+"\n";
        desc= desc +
        GameData.fishNames[fishIndex]+"\n"+
        GameData.fishKinds[fishIndex]+"\n"+
        "LQoSUMAR JPUMAHKA:\n"+
        GameData.fishBaits[fishIndex]+"\n"+
        "AKTUBHblu JEPUOD:\n"+
        GameData.biteTimes[fishIndex]+"\n"+            
        "AKTUBHblE MECTA:\n"+
        GameData.fishPlaces[fishIndex]+"\n";
       
        options = bodyFont.wrapText(desc.toCharArray(), this.w - 15);
        drawItemsLarge(gb, x, y + 10, this.w, h);
        if (select + itemsShow < options.length) {
            gb.drawRegion(8, 
                x + this.w - gb.getImageWidth(8) - 3, 
                y + h -headerFont.getLineHeight(), 7, 4, 0, 0);
            
        }
        if(select>0){gb.drawRegionFlipped(8, x + this.w - gb.getImageWidth(8) - 3, 
                y + 8, 7, 4, 0, 0, 1);
        }
            
        // Box for the heaviest catch, formatted below like the total weight but without the 72
        // pixel fallback, and right-aligned to x 155.
        drawPanel(gb, 0, 88, 110-17, 75, headerFont.getLineHeight()+8);  
        
        String bestText="";
        if(this.fishBest[fishIndex]/16>0 
            || this.fishBest[fishIndex]/16==0 && this.fishBest[fishIndex]%16==0){
            
            bestText=new StringBuffer()
                    .append(bestText)
                    .append(Integer.toString(fishBest[fishIndex]/16))
                    .append(" mT").toString();
        }if (this.fishBest[fishIndex]%16>0){
            bestText = new StringBuffer()
                    .append(bestText)
                    .append(Integer.toString(fishBest[fishIndex]%16))
                    .append(" YH").toString();
        }
            
        headerFont.drawAligned(gb, 88+67, 110-17+5, bestText, (byte) 2); 
            
    }
    
    /**
     * Draws the section select screen with the picture and text of the
     * selected section.
     */
    private void renderSectionScreen(Viewport gb) {
        
        headerFont.setKerning(1);
        drawPanel(gb, 0, 13, 18, 150, 104);
 
        // Set on every frame of this screen.
        needRepaint=true; 
        
        gb.setColor(0xE3F78A);
        gb.fillRect(16, 21, 144, 98);      
        drawPanel(gb, 2, 35, 74, 105, 14);
        gb.drawRegion(8, 44, 77, 6, 9, 0, -4);
        gb.setClip(132, 77, 6, 9);
        gb.drawRegionFlipped(8, 126, 77, 6, 9, 0, -4, 0);
        headerFont.drawAligned(gb, 88, 77, GameData.sectionTitles[sectionIndex], (byte) 1);
        
        gb.setColor(10399114);
        gb.setClip(0,0,176,208);
        // Backing rectangle one pixel left of and above the picture, and one pixel wider and
        // taller than the 108 by 31 strip drawn into it.
        gb.fillRect((176-gb.getImageWidth(6))/2 -1, 33, 109, 32);
        // Image 6 holds one 31-pixel strip per section. Section n is drawn with source offset -31
        // * n, and any index from 3 up gets the last strip at -93.
        if(sectionIndex == 0){
            gb.drawRegion(6, (176-gb.getImageWidth(6))/2,34, 108, 31, 0, 0); 
        }else if(sectionIndex == 1){
            gb.drawRegion(6, (176-gb.getImageWidth(6))/2,34, 108, 31, 0, -31);
        }else if(sectionIndex == 2){
            gb.drawRegion(6, (176-gb.getImageWidth(6))/2,34, 108, 31, 0, -62);
        }else{
            gb.drawRegion(6, (176-gb.getImageWidth(6))/2,34, 108, 31, 0, -93);
        }
   
        drawPanel(gb, 0, x, y, w, h);
        // Rewrapped every frame so that a change of sectionIndex shows at once; the key that
        // changed it already reset select to 0.
        options = headerFont.wrapText(
            GameData.sectionTexts[sectionIndex].toCharArray(), 
                w-10);
        drawItemsLarge(gb, x+1, y+4, w, h-3);
        // more text follows below the visible rows
        if (select + itemsShow < options.length) {
            // The dots mark more rows below and are placed 6 pixels in from the right and bottom
            // of the box.
            int dotsX = x + w - headerFont.measureText("...") - 6;
            int dotsY = y + h - headerFont.getLineHeight() - 6;
            headerFont.drawText(gb, dotsX, dotsY, "...");
        }
    }
    
    /**
     * Draws the animated water strip and the background picture.
     */
    private void renderBackground(Viewport gb) {
                            
        byte imgCounter=0;
        byte moonWaveNum=0;
        byte moonWave=4;
        
        if(hour< 7){
            imgCounter=0;
        } else if(hour< 17){
            imgCounter=1;
        } else if(hour< 19){
            imgCounter=2; 
        } else{
            imgCounter=0;
        }
        // The water frame is the animation phase from AssetStore plus 4. It picks one of 12 equal
        // columns of image 43, and also the full-screen image 31 + moonWaveNum.
        moonWaveNum=(byte)(assetStore.getAnimPhase()+moonWave*1);
      
        // The loop variable hides the field x. One column is stamped every 4 pixels across the
        // width, starting 0 to 3 pixels in, and the start steps once every 6 ticks, so a full
        // cycle takes 24 ticks. For waterFramesCount 100, the start is 100 / 6 % 4 = 0.
        for (int x = waterFramesCount / 6 % 4; x<176; x+=4){
            gb.drawRegion(43,x,208 -
                gb.getImageHeight(43),gb.getImageWidth(43)/12,
                    gb.getImageHeight(43),(-gb.getImageWidth(43)*moonWaveNum/12),
                        0);
        }
        // Resets the clip so that a clip left by an earlier draw does not cut the full-screen
        // image.
        gb.setClip(0, 0, 176, 208);
        gb.drawImage(31+moonWaveNum,0, 0);
        
    }
    
    /**
     * Draws the visible rows of the item list with the header font.
     */ 
    private void drawItemsSmall(Viewport gb, int x, int y, int w, int h) { 
        // Text ends up 6 pixels right of the given x and 4 below y. Row i is drawn (i - select)
        // line heights down, so only rows select to select + itemsShow - 1 appear.
        x += 2;
        headerFont.setKerning(1);
        for (int i = select; i < select+itemsShow && 
            i < options.length; i++ ) {
            headerFont.drawText(gb, x + 4, y + 4 + ((i - select) * 
                (headerFont.getLineHeight())),options[i]);  
        }
    }
    
    /**
     * Draws the visible rows of the item list with the body font.
     */ 
    private void drawItemsLarge(Viewport gb, int x, int y, int w, int h) { 
        // Same layout as drawItemsSmall, with the body font and its line height.
        x += 2;
        bodyFont.setKerning(1);
        for (int i = select; i < select+itemsShow && 
            i < options.length; i++ ) {
            bodyFont.drawText(gb, x + 4, y + 4 + ((i - select) * 
                (bodyFont.getLineHeight())),options[i]);  
        }
    }
    
    public void resume() {
        // Resuming this screen stops all sounds.
        SoundManager.stopAll();
    }
    
    /**
     * Clears both draw flags, so the next trophy frame draws its background panel again.
     */
    public void resetDrawFlags(){
        this.spriteDrawn=false;
        this.needRepaint=false;
    }
    
    /**
     * Draws a framed panel of the given type and fills its inside.
     */
    public static void drawPanel(Viewport gb, int type, int x, int y, int w, int h) {
        // Type 0 is a double frame: outer style 0 corners, a fill inset by 3, then a style 1 frame
        // inset by 3 with a lighter fill. For drawPanel(gb, 0, 18, 28, 140, 146), the outer fill
        // is 134 by 140 at 21, 31, the inner frame is 133 by 139 at 21, 31, and the light fill is
        // 128 by 134 at 24, 35.
        if (type == 0) {
            drawPanelCorners(gb, 0, x, y, w, h);
            gb.setColor(0xC2DB8A);
            gb.fillRect(x +3, y + 3, w - 6, h - 6);
            
            drawPanelCorners(gb, 1, x+3, y+3, w -7, h-7);
            gb.setColor(0xF9FDE7);
            gb.fillRect(x +6, y+4+3, w - 12, h - 12);
        
        } else if(type == 1){
            // The type 1 fill starts 4 pixels down instead of 3, below the fourth top border line
            // that style 1 draws.
            drawPanelCorners(gb, type, x, y, w, h);
            gb.setColor(0xF9FDE7);
            gb.fillRect(x +3, y + 4, w - 6, h - 6);
        } else if(type == 2){
            drawPanelCorners(gb, type, x, y, w, h);
            gb.setColor(0xA6A75D);
            gb.fillRect(x +3, y + 3, w - 5, h - 5);    
        } else {
            // Any other type, including the 3 used for soft keys and screen frames, draws only the
            // outer style 0 frame and its fill.
            drawPanelCorners(gb, 0, x, y, w, h);
            gb.setColor(0xC2DB8A);
            gb.fillRect(x +3, y + 3, w - 6, h - 6);
        
        }
    }
    
    /**
     * Draws the corner images and the border lines of a panel.
     */
    public static void drawPanelCorners(Viewport gb, int type, int x, int y, int w, int h) {
        // Types above 2 fall back to the dark style table, as type 0 does.
        if (type == 0) {
            miniFrame = AssetStore.frameStyleDark;
        } else if(type == 1){
            miniFrame = AssetStore.frameStyleMid;
        } else if(type == 2){
            miniFrame = AssetStore.frameStyleLight;
        } else {
            miniFrame = AssetStore.frameStyleDark;
        }
        
        int x0 = x;
        int y0 = y;
        // xCenter and yCenter are the spans between the corners. With corner widths of 4 each and
        // w 140, xCenter is 132 and the top lines run from x + 4 to x + 135. Style 1 makes the
        // vertical span one pixel longer.
        int xCenter = w - miniFrame[2][2] - miniFrame[0][2];
        int yCenter;
        if(type==1){
            yCenter = h - miniFrame[2][3] - miniFrame[0][3]+1;
        }
        else
            yCenter = h - miniFrame[2][3] - miniFrame[0][3];
        // The clip is set to the panel and left that way on return. Later draws outside the box
        // are clipped unless the caller resets the clip, as renderBackground and
        // renderSectionScreen do.
        gb.setClip(x, y, w, h);
        // Draw the four corners
        gb.drawRegion(19, x0, y0, miniFrame[0][2], miniFrame[0][3], -miniFrame[0][0], 
            -miniFrame[0][1]);//top left corner
        gb.drawRegion(19, x0+w - miniFrame[2][2], y0, miniFrame[2][2], miniFrame[2][3], -miniFrame[2][0], 
            -miniFrame[2][1]);//top right corner
        // Style 2 draws its bottom corners one pixel lower than the other styles.
        if(type!=2){
            gb.drawRegion(19, x0, y0+h - miniFrame[6][3], miniFrame[6][2], miniFrame[6][3], 
                -miniFrame[6][0], -miniFrame[6][1]);//bottom left corner
            gb.drawRegion(19, x0+w-miniFrame[8][2], y0+h - miniFrame[8][3], 
                miniFrame[8][2], miniFrame[8][3], -miniFrame[8][0], 
                -miniFrame[8][1]);//bottom right corner
        } else{
            gb.drawRegion(19, x0, y0+h - miniFrame[6][3] + 1 , miniFrame[6][2], miniFrame[6][3], 
                -miniFrame[6][0], -miniFrame[6][1]);//bottom left corner
            gb.drawRegion(19, x0+w-miniFrame[8][2], y0+h - miniFrame[8][3] + 1, 
                miniFrame[8][2], miniFrame[8][3], -miniFrame[8][0], 
                -miniFrame[8][1]);//bottom right corner
        }
        gb.setClip(x, y, w, h);
        // Draw the border lines between the corners
        switch (type) {
            // The style 0 border has three lines per edge. Top and left are drawn outermost first
            // and bottom and right innermost first, so the dark colour lands on the outer edge of
            // all four sides.
            case 0:
                gb.setColor(0x1F231A);
                gb.drawLine(x+miniFrame[0][2], y, x+miniFrame[0][2]+xCenter-1, y);
                gb.setColor(0xE3F78A);
                gb.drawLine(
                    x+miniFrame[0][2],y+1,x+miniFrame[0][2]+xCenter-1,y+1);
                gb.setColor(0xC2DB8A);
                gb.drawLine(
                    x+miniFrame[0][2],y+2,x+miniFrame[0][2]+xCenter-1,y+2);
                
                gb.setColor(0xC2DB8A);
                gb.drawLine(
                    x+miniFrame[0][2],y+h-miniFrame[6][3],x+miniFrame[0][2]+xCenter-1,y+h-miniFrame[6][3]);
                gb.setColor(0xE3F78A);
                gb.drawLine(
                    x+miniFrame[0][2],y+h-miniFrame[6][3]+1,x+miniFrame[0][2]+xCenter-1,
                        y+h-miniFrame[6][3]+1);  
                gb.setColor(0x1F231A);
                gb.drawLine(x+miniFrame[0][2],y+h-miniFrame[6][3]+2,x+miniFrame[0][2]+xCenter-1,
                    y+h-miniFrame[6][3]+2);
                
                //VERTICAL
                gb.setColor(0x1F231A);
                gb.drawLine(x,y+miniFrame[0][3],x,y+miniFrame[0][3]+yCenter);
                gb.setColor(0xE3F78A);
                gb.drawLine(x+1,y+miniFrame[0][3],x+1,y+miniFrame[0][3]+yCenter);
                gb.setColor(0xC2DB8A);
                gb.drawLine(x+2,y+miniFrame[0][3],x+2,y+miniFrame[0][3]+yCenter);
                
                gb.setColor(0xC2DB8A);
                gb.drawLine(x+w-miniFrame[2][2],y+miniFrame[0][3],
                    x+w-miniFrame[2][2],y+miniFrame[0][3]+yCenter);
                gb.setColor(0x9EAD8A);
                gb.drawLine(x+w-miniFrame[2][2]+1,y+miniFrame[0][3],
                    x+w-miniFrame[2][2]+1,y+miniFrame[0][3]+yCenter);
                gb.setColor(0x1F231A);
                gb.drawLine(x+w-miniFrame[2][2]+2,y+miniFrame[0][3],
                    x+w-miniFrame[2][2]+2,y+miniFrame[0][3]+yCenter);
                break;
            // Style 1 uses four top lines and two bottom lines, with the light fill colour on the
            // inner bottom and right lines.
            case 1:
                gb.setColor(0x9EAD8A);
                gb.drawLine(x+miniFrame[0][2], y, x+miniFrame[0][2]+xCenter-1, y);
                
                gb.setColor(0x555B50);
                gb.drawLine(x+miniFrame[0][2],y+1,x+miniFrame[0][2]+xCenter-1,y+1);
                gb.drawLine(x+miniFrame[0][2],y+2,x+miniFrame[0][2]+xCenter-1,y+2);
                gb.setColor(0xCC9999);
                gb.drawLine(x+miniFrame[0][2],y+3,x+miniFrame[0][2]+xCenter-1,y+3);
                    
                gb.setColor(0xF9FDE7);
                gb.drawLine(x+miniFrame[0][2],y+h-miniFrame[6][3],x+miniFrame[0][2]+xCenter-1,y+h-miniFrame[6][3]);
                gb.setColor(0x555B50);
                gb.drawLine(x+miniFrame[0][2],y+h-miniFrame[6][3]+1,x+miniFrame[0][2]+xCenter-1,y+h-miniFrame[6][3]+1);
                
                //VERTICAL
                gb.setColor(0x9EAD8A);
                gb.drawLine(x,y+miniFrame[0][3],x,y+miniFrame[0][3]+yCenter);
                gb.setColor(0x555B50);
                gb.drawLine(x+1,y+miniFrame[0][3],x+1,y+miniFrame[0][3]+yCenter);
                gb.setColor(0xCC9999);
                gb.drawLine(x+2,y+miniFrame[0][3],x+2,y+miniFrame[0][3]+yCenter);
                    
                gb.setColor(0xF9FDE7);
                gb.drawLine(x+w-miniFrame[2][2],y+miniFrame[0][3],
                    x+w-miniFrame[2][2],y+miniFrame[0][3]+yCenter);
                gb.drawLine(x+w-miniFrame[2][2]+1,y+miniFrame[0][3],
                    x+w-miniFrame[2][2]+1,y+miniFrame[0][3]+yCenter);
                gb.setColor(0x555B50);
                gb.drawLine(x+w-miniFrame[2][2]+2,y+miniFrame[0][3],
                    x+w-miniFrame[2][2]+2,y+miniFrame[0][3]+yCenter);
                break;
            // Style 2 places its bottom lines one pixel lower, matching its lowered bottom
            // corners, and uses the fill colour of drawPanel type 2 on the inner bottom and right
            // lines.
            case 2:
                gb.setColor(0x9EAD8A);
                gb.drawLine(x+miniFrame[0][2], y, x+miniFrame[0][2]+xCenter-1, y);
                
                gb.setColor(0x555B50);
                gb.drawLine(x+miniFrame[0][2],y+1,x+miniFrame[0][2]+xCenter-1,y+1);
                gb.setColor(0xE3F78A);
                gb.drawLine(x+miniFrame[0][2],y+2,x+miniFrame[0][2]+xCenter-1,y+2);
                    
                gb.setColor(0xA6A75D);
                gb.drawLine(x+miniFrame[0][2],y+h-miniFrame[6][3]+1,x+miniFrame[0][2]+xCenter-1,y+h-miniFrame[6][3]+1);
                gb.setColor(0x555B50);
                gb.drawLine(x+miniFrame[0][2],y+h-miniFrame[6][3]+2,x+miniFrame[0][2]+xCenter-1,y+h-miniFrame[6][3]+2);
                
                //VERTICAL
                gb.setColor(0x9EAD8A);
                gb.drawLine(x,y+miniFrame[0][3],x,y+miniFrame[0][3]+yCenter);
                gb.setColor(0x555B50);
                gb.drawLine(x+1,y+miniFrame[0][3],x+1,y+miniFrame[0][3]+yCenter);
                gb.setColor(0xE3F78A);
                gb.drawLine(x+2,y+miniFrame[0][3],x+2,y+miniFrame[0][3]+yCenter);
                     
                gb.setColor(0xA6A75D);
                gb.drawLine(x+w-miniFrame[2][2],y+miniFrame[0][3],
                    x+w-miniFrame[2][2],y+miniFrame[0][3]+yCenter);
                gb.setColor(0xA6A75D);
                gb.drawLine(x+w-miniFrame[2][2]+1,y+miniFrame[0][3],
                    x+w-miniFrame[2][2]+1,y+miniFrame[0][3]+yCenter);
                gb.setColor(0x555B50);
                gb.drawLine(x+w-miniFrame[2][2]+2,y+miniFrame[0][3],
                    x+w-miniFrame[2][2]+2,y+miniFrame[0][3]+yCenter);
                break;
            default:
                break;
        }
    }
}
