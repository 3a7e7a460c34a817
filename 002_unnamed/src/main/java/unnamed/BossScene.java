/*
 * Runs the fishing game at one place: the player steers a boat, casts, waits for a fish near the
 * bait to bite, then keeps a reel mark near the line until the fish is landed or the line breaks.
 * setupScreen shows a loading screen, starts a game from the fish AssetStore prepared (lock mode
 * 3) or keeps the current one. tick advances the phase state machine using the key that
 * onKeyPressed and onKeyReleased track. render draws the water, boat, header, gauge or message and
 * the rotating advice. A landed fish goes to AssetStore.addCatch, which saves it.
 */
package unnamed;

import data.GameData;

public class BossScene implements Scene {

    /** The {x, y, w, h} of each fish's picture in image 20 **/
    public static final int[][] fishRegions = {
        {0, 0, 60, 20}, {0, 20, 52, 16}, {0, 36, 96, 26}, {0, 62, 70, 22},
        {0, 84, 44, 14}, {0, 98, 84, 24}, {0, 122, 110, 28}, {0, 150, 64, 20},
        {0, 170, 120, 30}, {0, 200, 56, 18}, {0, 218, 76, 22}, {0, 240, 90, 24},
        {0, 264, 48, 16}, {0, 280, 100, 26}, {0, 306, 80, 24}
    };

    /** Phases of the scene **/
    private static final byte LOADING = 0, NAVIGATE = 1, WAIT = 2, BITE = 3,
        CATCH = 4, BROKEN = 5;
    /** The reel gauge: the mark runs from -GAUGE to GAUGE, the line is 0 **/
    private static final int GAUGE = 64, ZONE = 16, LAND_TICKS = 50;
    /** Radar colours by weight in ounces: heavy from 10 mT, light from 3 mT **/
    private static final int HEAVY = 160, LIGHT = 48;

    /** The keys of each phase, as the instructions write them **/
    private static final String[][] advice = {
        null,
        {"4/BLEBO: BLEBO", "6/BJPABO: BJPABO", "2/BBEPX: BJEPED", "8/BHUZ: BHUZ",
            "5/OFOHb: HAIATb PblSALKY", "7: PADAP BKL/BblKL", "0: HA JPEDblDYwYQo CTPAHUNY"},
        {"4/BLEBO: JLblTb HALEBO", "6/BJPABO: JLblTb HAJPABO",
            "8/BHUZ: JLblTb HAZAD", "0: HA JPEDblDYwYQo CTPAHUNY"},
        {"2/BBEPX: JODHRTb KATYWKY DO LUHUU",
            "8/BHUZ: OJYCTUTb KATYWKY DO LUHUU"},
        {"HAGhMU KHOJKY"}, {"HAGhMU KHOJKY"}
    };

    private Navigator game;
    private AssetStore assets;
    private BitmapFont headerFont = new BitmapFont((short) 2, AssetStore.headerChars,
                                                (byte) 10, AssetStore.headerWidths);

    private byte phase;
    private int counter;
    /** The fish of this game: rows {kind, weight, x, y} **/
    private int[][] fish;
    /**
     * The number of live rows in fish; after removeTarget the rows from fishCount on are null.
     */
    private int fishCount;
    private byte section;
    private int boatX, boatY;
    /**
     * The bait's x; its y is always boatY, both in findTarget and when drawn.
     */
    private int baitX;
    private boolean radar;
    /** The fish near the bait (-1: none) and the ticks until it bites **/
    private int target = -1;
    private int biteTimer;
    /** The reel's mark on the gauge, the fish's pull and the ticks at the line **/
    private int reel, pull, landed;
    /**
     * Kept after removeTarget so that renderMessage can still show the landed fish.
     */
    private int caughtKind, caughtWeight;
    /**
     * The key last pressed and not yet released, or 0; each tick moves the boat or the reel by it.
     */
    private int heldKey;

    public BossScene(Navigator game, AssetStore assets) {
        this.game = game;
        this.assets = assets;
    }

    /**
     * Boots the game, starts a new game at the prepared place or comes
     * back to the kept one.
     */
    public void setupScreen() {
        heldKey = 0;
        // With lock mode 0 before MenuScreen.titleShown is set, only the loading screen is shown,
        // and tick then moves on to scene 11.
        if (game.getLockMode() == 0 && !MenuScreen.titleShown) {
            phase = LOADING;
            return;
        }
        // Mode 3 copies each prepared row, so later removals leave AssetStore.sectionFish
        // untouched. Any other mode keeps the boat, the fish and the radar as they were.
        if (game.getLockMode() == 3) {
            section = assets.section;
            fishCount = assets.sectionFish.length;
            fish = new int[fishCount][];
            for (int i = 0; i < fishCount; i++) {
                fish[i] = new int[4];
                System.arraycopy(assets.sectionFish[i], 0, fish[i], 0, 4);
            }
            boatX = 88;
            boatY = 112;
            phase = NAVIGATE;
        }
        // Clearing the mode means a later setupScreen keeps this game once the title has been
        // shown.
        game.setLockMode((byte) 0);
    }

    public void exit() {
        heldKey = 0;
    }

    public void pause() {
        heldKey = 0;
    }

    public void resume() {}

    public void tick() {
        counter++;
        switch (phase) {
            case LOADING:
                // counter is incremented before this test, so the switch happens on the second
                // tick.
                if (counter > 1) {
                    game.changeScene((byte) 11);
                }
                break;
            case NAVIGATE:
                // A held direction moves the boat 2 pixels a tick, on top of the 4 pixels the
                // press itself moved it.
                moveBoat(keyDx(heldKey) * 2, keyDy(heldKey) * 2);
                break;
            case WAIT:
                // The timer only counts down while a fish is targeted; with no fish near the bait,
                // the wait lasts until the bait is moved.
                if (target >= 0 && --biteTimer <= 0) {
                    phase = BITE;
                    reel = 0;
                    landed = 0;
                    // The pull grows with weight: under 160 ounces it is 1, from 160 to 319 it is
                    // 2, and from 320 on it is 3.
                    pull = Math.min(1 + fish[target][1] / HEAVY, 3);
                    SoundManager.vibrate();
                }
                break;
            case BITE:
                // the fish pulls the mark further off the line
                if (reel > 0 || reel == 0 && GameEngine.randomInt(2) == 0) {
                    // At exactly 0 the direction is a coin flip; after that the fish keeps pushing
                    // the mark the way it already leans.
                    reel += pull;
                } else {
                    reel -= pull;
                }
                // A held down key adds 4 a tick and a held up key subtracts 4, so down moves the
                // mark lower on the gauge.
                reel += keyDy(heldKey) * 4;
                // landed counts every tick spent inside ±16 and is never reset, so time in the
                // zone adds up across visits.
                if (reel >= -ZONE && reel <= ZONE) {
                    landed++;
                }
                // Landing is tested first, so a tick that reaches 50 wins even if the mark is also
                // past the gauge. Left alone with pull 1, reel runs 1, 2 and so on, giving 16 zone
                // ticks before it passes 64 on tick 65, so no fish is landed without the keys.
                if (landed >= LAND_TICKS) {
                    caughtKind = fish[target][0];
                    caughtWeight = fish[target][1];
                    assets.addCatch(caughtKind, caughtWeight);
                    removeTarget();
                    phase = CATCH;
                } else if (reel < -GAUGE || reel > GAUGE) {
                    removeTarget();
                    phase = BROKEN;
                }
                break;
            default:
                break;
        }
    }

    public void onKeyReleased(int keyCode) {
        // Only the key still recorded as held clears it; releasing an older key after a newer
        // press leaves the newer one.
        if (keyCode == heldKey) {
            heldKey = 0;
        }
    }

    public void onKeyPressed(int keyCode) {
        // While loading, every key is ignored, soft keys included.
        if (phase == LOADING) {
            return;
        }
        // These two codes leave the game with lock mode 1, so coming back resumes it: -6 opens
        // scene 1 and -7 opens scene 5.
        if (keyCode == -6 || keyCode == -7) {
            game.setLockMode((byte) 1);
            game.changeScene((byte) (keyCode == -6 ? 1 : 5));
            return;
        }
        // Stored before the phase switch so tick repeats the move while the key stays down; the
        // message phases clear it again.
        heldKey = keyCode;
        switch (phase) {
            case NAVIGATE:
                // 55, 48 and 53 are the codes of '7', '0' and '5'; -5 also casts.
                if (keyCode == 55) {
                    radar = !radar;
                } else if (keyCode == 48) {
                    game.changeScene((byte) 7);
                } else if (keyCode == -5 || keyCode == 53) {
                    // The bait starts under the boat. target is cleared first, so findTarget
                    // restarts the bite timer whenever a fish is in reach.
                    phase = WAIT;
                    baitX = boatX;
                    target = -1;
                    findTarget();
                } else {
                    moveBoat(keyDx(keyCode) * 4, keyDy(keyCode) * 4);
                }
                break;
            case WAIT:
                if (keyCode == 48) {
                    phase = NAVIGATE;
                } else if (keyCode == -2 || keyCode == 56) {
                    // draw the bait back towards the boat
                    if (baitX > boatX) {
                        // The bait stops at the boat: from 4 pixels to the right of it, one press
                        // lands exactly on boatX instead of 2 pixels past it.
                        baitX = Math.max(boatX, baitX - 6);
                    } else {
                        baitX = Math.min(boatX, baitX + 6);
                    }
                    findTarget();
                } else if (keyDx(keyCode) != 0) {
                    // Clamped to 4..172; from 10, a left press gives 4.
                    baitX = Math.max(4, Math.min(172, baitX + keyDx(keyCode) * 6));
                    findTarget();
                }
                break;
            case BITE:
                // A press jumps the mark 8 at once; while the key is held, tick then adds 4 a
                // tick.
                reel += keyDy(keyCode) * 8;
                break;
            default:
                // the message of a catch or a broken line: back to the boat
                heldKey = 0;
                phase = NAVIGATE;
                break;
        }
    }

    /**
     * Maps the negative codes and the digits 52 ('4') and 54 ('6') to -1 and 1; any other key
     * gives 0.
     */
    private static int keyDx(int keyCode) {
        switch (keyCode) {
            case -3: case 52: return -1;
            case -4: case 54: return 1;
            default: return 0;
        }
    }

    /**
     * 50 ('2') is up (-1) and 56 ('8') is down (+1), so y grows downwards as on screen.
     */
    private static int keyDy(int keyCode) {
        switch (keyCode) {
            case -1: case 50: return -1;
            case -2: case 56: return 1;
            default: return 0;
        }
    }

    private void moveBoat(int dx, int dy) {
        // Keeps the boat over the water, with x from 10 to 166 and y from 46 to 190; the water
        // itself starts at y 40.
        boatX = Math.max(10, Math.min(166, boatX + dx));
        boatY = Math.max(46, Math.min(190, boatY + dy));
    }

    /**
     * Picks the fish nearest to the bait; a new one bites after a random while.
     */
    private void findTarget() {
        int best = -1;
        // Starting at 17 accepts only fish whose larger axis distance is at most 16. A fish at
        // (100, 120), with the bait at x 90 and the boat at y 112, is at max(10, 8) = 10. On a tie
        // the lower index stays.
        int bestDist = 17;
        for (int i = 0; i < fishCount; i++) {
            int dist = Math.max(Math.abs(fish[i][2] - baitX), Math.abs(fish[i][3] - boatY));
            if (dist < bestDist) {
                best = i;
                bestDist = dist;
            }
        }
        // The timer of 25 plus randomInt(50) ticks restarts only when the chosen fish changes, so
        // moving the bait near the same fish keeps the countdown.
        if (best != target) {
            target = best;
            biteTimer = 25 + GameEngine.randomInt(50);
        }
    }

    private void removeTarget() {
        // Swap-removal: the last live fish takes the target's slot, so the order of fish changes.
        fish[target] = fish[--fishCount];
        fish[fishCount] = null;
        target = -1;
        heldKey = 0;
    }

    /** The weight as the trophy room writes it: pounds 'mT' and ounces 'YH' **/
    private static String weightText(int weight) {
        StringBuffer text = new StringBuffer("BEC:");
        // 40 gives "BEC: 2 mT 8 YH", 32 gives "BEC: 2 mT", 5 gives "BEC: 5 YH" and 0 gives "BEC: 0
        // mT".
        if (weight / 16 > 0 || weight == 0) {
            text.append(' ').append(weight / 16).append(" mT");
        }
        if (weight % 16 > 0) {
            text.append(' ').append(weight % 16).append(" YH");
        }
        return text.toString();
    }

    public void render(Viewport gb) {
        // Every drawing step below expects the full 176 x 208 screen as the clip.
        gb.setClip(0, 0, 176, 208);
        if (phase == LOADING) {
            gb.setColor(0xFFFFFF);
            gb.fillRect(0, 0, 176, 208);
            headerFont.drawAligned(gb, 88, 208 - headerFont.getLineHeight(), "ZAFPYZKA",
                (byte) 1);
            return;
        }
        // the water with its ripples
        gb.setColor(0x2E6FA0);
        gb.fillRect(0, 40, 176, 168);
        gb.setColor(0x6FA8D0);
        for (int i = 0; i < 13; i++) {
            int x = (i * 37 + counter / 3) % 182 - 6;
            gb.drawLine(x, 48 + i * 12, x + 5, 48 + i * 12);
        }
        if (radar) {
            for (int i = 0; i < fishCount; i++) {
                // Red from 160 ounces, yellow from 48, green below that.
                gb.setColor(fish[i][1] >= HEAVY ? 0xE02020
                    : fish[i][1] >= LIGHT ? 0xF0E020 : 0x30C030);
                gb.fillRect(fish[i][2] - 2, fish[i][3] - 2, 5, 5);
            }
        }
        // the boat
        gb.setColor(0x5A3A1A);
        gb.fillRect(boatX - 9, boatY - 4, 18, 8);
        gb.fillRect(boatX - 12, boatY - 2, 3, 4);
        gb.setColor(0xA0703A);
        gb.fillRect(boatX - 7, boatY - 2, 14, 4);
        if (phase == WAIT || phase == BITE) {
            // While waiting, the line ends at the bait on the boat's row; on a bite it ends at the
            // hooked fish that target still points to.
            int toX = phase == WAIT ? baitX : fish[target][2];
            int toY = phase == WAIT ? boatY : fish[target][3];
            gb.setColor(0xF9FDE7);
            gb.drawLine(boatX, boatY, toX, toY);
            gb.setColor(counter / 8 % 2 == 0 ? 0xE02020 : 0xFFFFFF);
            gb.fillRect(toX - 1, toY - 1, 3, 3);
        }
        // the header: the place and the phase
        MenuScreen.drawPanel(gb, 0, 0, 0, 176, 40);
        gb.setClip(0, 0, 176, 208);
        headerFont.drawAligned(gb, 88, 6, GameData.sectionTitles[section], (byte) 1);
        // The waiting and biting notices take precedence over the radar notice; other phases show
        // no second line.
        String status = phase == WAIT ? "GhDEM KLEBA" : phase == BITE ? "KLQoET!"
            : radar ? "PADAP BKL" : null;
        if (status != null) {
            headerFont.drawAligned(gb, 88, 20, status, (byte) 1);
        }
        if (phase == BITE) {
            renderGauge(gb);
        } else if (phase == CATCH || phase == BROKEN) {
            renderMessage(gb);
        }
        if (assets.isAdviceEnabled()) {
            // Each phase's tips rotate every 50 ticks. LOADING's row is null but is never read,
            // because render returns earlier in that phase. Only two wrapped lines fit the
            // 24-pixel panel.
            String[] lines = headerFont.wrapText(
                advice[phase][counter / 50 % advice[phase].length].toCharArray(), 166);
            MenuScreen.drawPanel(gb, 3, 0, 184, 176, 24);
            gb.setClip(0, 0, 176, 208);
            for (int i = 0; i < lines.length && i < 2; i++) {
                headerFont.drawAligned(gb, 88, 187 + i * 10, lines[i], (byte) 1);
            }
        }
    }

    /**
     * Draws the reel gauge: the line, the zone around it, the mark and how
     * long it has been held there.
     */
    private void renderGauge(Viewport gb) {
        MenuScreen.drawPanel(gb, 0, 136, 42, 36, 140);
        gb.setClip(0, 0, 176, 208);
        gb.setColor(0x1F231A);
        // The gauge spans y 48 to 176 around the line at 112, and the zone spans 96 to 128. The
        // 4-pixel mark is drawn at 110 + reel, so it is centred on 112 + reel.
        gb.fillRect(152, 112 - GAUGE, 14, GAUGE * 2);
        gb.setColor(0x3F8F3F);
        gb.fillRect(152, 112 - ZONE, 14, ZONE * 2);
        gb.setColor(0xE02020);
        gb.drawLine(150, 112, 167, 112);
        gb.setColor(0xF9FDE7);
        gb.fillRect(149, 110 + reel, 20, 4);
        gb.setColor(0x1F231A);
        gb.fillRect(142, 112 - GAUGE, 4, GAUGE * 2);
        gb.setColor(0xF0E020);
        // Progress fills from the bottom in proportion to landed: 25 of the 50 ticks fill 64 of
        // the 128 pixels.
        int done = landed * GAUGE * 2 / LAND_TICKS;
        gb.fillRect(142, 112 + GAUGE - done, 4, done);
    }

    /**
     * Draws the caught fish with its name and weight, or the broken line.
     */
    private void renderMessage(Viewport gb) {
        MenuScreen.drawPanel(gb, 0, 18, 52, 140, 100);
        gb.setClip(0, 0, 176, 208);
        if (phase == CATCH) {
            int[] r = fishRegions[caughtKind];
            // drawRegion clips to the centred w x h box at y 60 and shifts image 20 so the fish's
            // region lands inside it; kind 0, 60 pixels wide, is drawn at x 58.
            gb.drawRegion(20, (176 - r[2]) / 2, 60, r[2], r[3], -r[0], -r[1]);
            // drawRegion left the clip at the fish's box, so it is widened again before the text.
            gb.setClip(0, 0, 176, 208);
            headerFont.drawAligned(gb, 88, 96, GameData.fishNames[caughtKind], (byte) 1);
            headerFont.drawAligned(gb, 88, 110, weightText(caughtWeight), (byte) 1);
        } else {
            headerFont.drawAligned(gb, 88, 80, "LECKA OSOPBALACb!", (byte) 1);
            headerFont.drawAligned(gb, 88, 96, "PblSA YWLA", (byte) 1);
        }
        // The prompt blinks, shown for 10 ticks and then hidden for 10.
        if (counter / 10 % 2 == 0) {
            headerFont.drawAligned(gb, 88, 130, "HAGhMU KHOJKY", (byte) 1);
        }
    }
}
