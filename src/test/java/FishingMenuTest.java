/*
 * JUnit tests of the menus, settings and saves, driving the MIDlet through Phone and reading
 * fields of the scene currently shown, such as options, select and the record arrays. Helpers wait
 * on a state or field change rather than sleeping, and toTitle and choose reach menu items by key
 * presses. landFish calls AssetStore.addCatch directly to create save data without fishing. Record
 * 1 of "UFPOK" (catches) and of "GameEffect" (settings) is checked, and p.restart shows that both
 * outlive the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The fishing game's menus, settings and save (002_unnamed) through the real MIDlet: the scene shown is the
 * Navigator's state (0 logo, 1 title, 2 settings, 3 instructions, 4 about, 6 fishing, 7 places, 8 press any key,
 * 9 trophy room, 10 overwrite warning, 11 sound prompt), read from the canvas on the phone's display.
 */
public class FishingMenuTest {
    private static final String SAVE = "UFPOK", SETTINGS = "GameEffect";
    private Phone p;

    @After
    public void tearDown() {
        if (p != null) {
            p.close();
        }
    }

    private Object engine() {
        return Phone.get(p.current(), "engine");
    }

    private int state() {
        return ((Number) Phone.get(engine(), "state")).intValue();
    }

    private Object scene() {
        // Whichever scene the current state shows, so field reads follow screen changes.
        return ((Object[]) Phone.get(engine(), "scenes"))[state()];
    }

    private void waitState(int s) {
        p.waitUntil("scene " + s, () -> state() == s, 5000);
    }

    private void expect(String what, Callable<Boolean> condition) {
        // Every field expectation polls for up to 3 s.
        p.waitUntil(what, condition, 3000);
    }

    /** Presses the key and waits until the scene's field shows its effect. */
    private void press(int key, String field, int value) {
        p.press(key);
        // Returns only once the field shows the value, so the next step sees the updated screen.
        expect(field + " " + value, () -> field(field) == value);
    }

    private void expectRecord(String store, byte[] bytes) {
        // Compares record 1 of the store; a missing record does not match, so the wait continues
        // until one appears.
        expect(store + " " + Arrays.toString(bytes), () -> Arrays.equals(bytes, p.record(store, 1)));
    }

    private String[] options() {
        return (String[]) Phone.get(scene(), "options");
    }

    private int field(String name) {
        return ((Number) Phone.get(scene(), name)).intValue();
    }

    private int[] array(String name) {
        return (int[]) Phone.get(scene(), name);
    }

    /** The text the current screen shows in its panel, one line after the other. */
    private String text() {
        String[] lines = options();
        // Lines are joined and whitespace runs collapsed, so the checks hold however the text
        // wraps; a null options gives "".
        return lines == null ? "" : String.join(" ", lines).replaceAll("\\s+", " ");
    }

    /** From the boot to the title: the sound prompt answered with the key, the logo and 'press any key' skipped. */
    private void toTitle(int soundAnswer) {
        waitState(11);
        // The answer key decides the sound setting, which is stored before the logo.
        p.press(soundAnswer);
        waitState(0);
        p.press(Phone.FIRE);
        waitState(8);
        p.press(Phone.FIRE);
        waitState(1);
    }

    /** Picks a title menu item: right until it is shown, then select. */
    private void choose(String item) {
        waitState(1);
        int index = Arrays.asList(options()).indexOf(item);
        assertTrue(item, index >= 0);
        // Assumes the highlight starts at item 0, and waits for each step.
        for (int i = 1; i <= index; i++) {
            press(Phone.RIGHT, "select", i);
        }
        // Confirms the highlighted item before selecting it.
        assertEquals(item, options()[field("select")]);
        p.press(Phone.FIRE);
    }

    /** A catch as the fishing scene hands it over to the game's store of records. */
    private void landFish(int kind, int ounces) throws Exception {
        // The fishing game's AssetStore, reached through the current scene's "assetStore" field;
        // addCatch also rewrites the save.
        Object store = Phone.get(scene(), "assetStore");
        store.getClass().getMethod("addCatch", int.class, int.class).invoke(store, kind, ounces);
    }

    private void openTrophyRoomAt(int fish) {
        choose("KOMHATA TPOmEEB");
        waitState(9);
        for (int i = 1; i <= fish; i++) {
            // The room opens at fish 0, so i RIGHTs select fish i.
            press(Phone.RIGHT, "fishIndex", i);
        }
        expect("the trophy room's text", () -> text().contains("BCEFO JOuMAHO"));
    }

    /** The fish's page: a line under its name and under each heading (bait, active time, places), none empty. */
    private void assertNoEmptyLine() {
        String[] lines = options();
        for (String line : lines) {
            // Any line that is empty after trimming fails.
            assertFalse("an empty line in " + Arrays.toString(lines), line.trim().isEmpty());
        }
    }

    @Test
    public void startAsksForSoundShowsTheLogoThenPressAnyKey() {
        p = Phone.start("unnamed.GameMidlet");
        waitState(11);
        p.press(Phone.SOFT_RIGHT);
        waitState(0);
        // SOFT_RIGHT at the prompt stores 0 as the settings record.
        expectRecord(SETTINGS, new byte[] {0});
        // Without a key, the logo advances to 'press any key' (8) by itself.
        p.waitUntil("the logo moves on by itself", () -> state() == 8, 5000);
        assertEquals("HAGhMU KHOJKY", options()[0]);
        // The save store has no record 1 until a game starts.
        assertNull("no save before the first game", p.record(SAVE, 1));
        p.press(Phone.FIRE);
        waitState(1);
    }

    @Test
    public void titleMenuBrowsesOpensAndQuits() {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        assertEquals(Arrays.asList("HOBAR UFPA", "ZAFPYZUTb", "KOMHATA TPOmEEB", "YCTAHOBKU", "UHCTPYKNUU",
                "OS UFPE"), Arrays.asList(options()));
        // LEFT on the first item stays at 0, and eight RIGHTs stop at the sixth: the title does
        // not wrap.
        press(Phone.LEFT, "select", 0);
        p.press(Phone.RIGHT, 8);
        expect("stops at the last item", () -> field("select") == 5);
        p.press(Phone.FIRE);
        waitState(4);
        // The last item opens the about screen (4).
        assertTrue(text().contains("BEPCUR 1.0.2."));
        p.press(Phone.SOFT_RIGHT);
        waitState(1);
        // SOFT_RIGHT on the title ends the MIDlet.
        p.press(Phone.SOFT_RIGHT);
        p.waitUntil("the MIDlet ends", () -> p.destroyed(), 3000);
    }

    @Test
    public void instructionsTurnFourPagesAndScrollWhileHeld() {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        choose("UHCTPYKNUU");
        waitState(3);
        assertTrue(options()[0].startsWith("JPABULA:"));
        // Pages wrap both ways: LEFT from page 0 gives 3, and RIGHT from 3 gives 0.
        press(Phone.LEFT, "helpPage", 3);
        assertTrue("from the first page back to the fourth", options()[0].startsWith("CEK - CEKYHDA"));
        press(Phone.RIGHT, "helpPage", 0);
        press(Phone.RIGHT, "helpPage", 1);
        assertTrue(options()[0].startsWith("KHOJKU:"));
        // Held for 600 ms, DOWN must scroll at least two lines; 300 ms after release, select must
        // stay put.
        p.hold(Phone.DOWN);
        p.sleep(600);
        p.release(Phone.DOWN);
        p.sleep(300);
        int scrolled = field("select");
        assertTrue("held down scrolls line after line: " + scrolled, scrolled >= 2);
        p.sleep(300);
        assertEquals("stops when released", scrolled, field("select"));
        p.press(Phone.SOFT_RIGHT);
        waitState(1);
    }

    @Test
    public void trophyRoomBrowsesTheFifteenFish() {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        openTrophyRoomAt(0);
        assertTrue(text().contains("BCEFO JOuMAHO: 0 OKYHb"));
        assertNoEmptyLine();
        // Fifteen fish that wrap: LEFT from 0 gives 14, and RIGHT from 14 gives 0.
        press(Phone.LEFT, "fishIndex", 14);
        expect("the last fish's name", () -> text().contains("BCEFO JOuMAHO: 0 GhEPEX"));
        assertNoEmptyLine();
        press(Phone.RIGHT, "fishIndex", 0);
        p.press(Phone.SOFT_RIGHT);
        waitState(1);
    }

    @Test
    public void placesBrowseAndStartFishingThere() {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        choose("HOBAR UFPA");
        waitState(7);
        expect("the lake's text", () -> text().contains("OZEPO."));
        // Four places, wrapping from 0 to 3 and back.
        press(Phone.LEFT, "sectionIndex", 3);
        press(Phone.RIGHT, "sectionIndex", 0);
        press(Phone.RIGHT, "sectionIndex", 1);
        expect("the river's text", () -> text().startsWith("SblCTPAR PEKA."));
        Object store = Phone.get(scene(), "assetStore");
        p.press(Phone.FIRE);
        waitState(6);
        // The store's section is the chosen place.
        assertEquals(1, ((Number) Phone.get(store, "section")).intValue());
        int[][] fish = (int[][]) Phone.get(store, "sectionFish");
        assertTrue(fish.length >= 6 && fish.length <= 10);
        // These are place 1's kinds in AssetStore.sectionKinds.
        List<Integer> river = Arrays.asList(7, 11, 9, 8, 5, 14);
        boolean[] classes = new boolean[3];
        for (int[] f : fish) {
            assertTrue("a river fish: " + f[0], river.contains(f[0]));
            // Matches loadSection: x is 10 plus up to 155, and y is 50 plus up to 135.
            assertTrue("in the water: " + f[2] + "," + f[3], f[2] >= 10 && f[2] <= 165 && f[3] >= 50 && f[3] <= 185);
            // Classes by ounces: under 16, under 64, and 64 and up.
            classes[f[1] < 16 ? 0 : f[1] < 64 ? 1 : 2] = true;
        }
        // All three classes always appear, because the first six fish take each river kind once.
        // Kind 7 weighs at most 14, kind 11 from 16 to 60, and kind 5 at least 64.
        assertArrayEquals("small fry, light and heavy fish", new boolean[] {true, true, true}, classes);
    }

    @Test
    public void recordsSurviveARestartAndLoadKeepsThem() throws Exception {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        choose("HOBAR UFPA");
        waitState(7);
        // Choosing a new game with no save writes 15 × 12 zero bytes.
        expectRecord(SAVE, new byte[180]);
        landFish(3, 40);
        landFish(3, 70);
        // Kind 3 gets 40 and 70 ounces, and kind 12 gets 5.
        landFish(12, 5);
        p.restart();
        toTitle(Phone.SOFT_LEFT);
        choose("ZAFPYZUTb");
        waitState(7);
        // SOFT_RIGHT leaves the places for the title.
        p.press(Phone.SOFT_RIGHT);
        openTrophyRoomAt(3);
        expect("the bream's records", () -> text().startsWith("BCEFO JOuMAHO: 2 LEw"));
        // 40 + 70 = 110 in total, with 70 as the best, read back from the save after the restart.
        assertEquals("total ounces", 110, array("fishWeight")[3]);
        assertEquals("heaviest", 70, array("fishBest")[3]);
        assertEquals(1, array("fishCount")[12]);
        assertEquals(0, array("fishCount")[0]);
    }

    @Test
    public void newGameOverASaveAsksFirstThenEmptiesTheRecords() throws Exception {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        choose("HOBAR UFPA");
        waitState(7);
        landFish(5, 100);
        // The save's bytes holding the single catch, compared again after cancelling.
        byte[] saved = p.record(SAVE, 1);
        p.restart();
        toTitle(Phone.SOFT_LEFT);
        choose("HOBAR UFPA");
        // With a save present, a new game first shows the warning (10).
        waitState(10);
        // SOFT_RIGHT cancels back to the title.
        p.press(Phone.SOFT_RIGHT);
        waitState(1);
        assertArrayEquals("cancelled: the save stays", saved, p.record(SAVE, 1));
        choose("HOBAR UFPA");
        waitState(10);
        // SOFT_LEFT accepts: the places open and the save becomes 180 zero bytes.
        p.press(Phone.SOFT_LEFT);
        waitState(7);
        expectRecord(SAVE, new byte[180]);
        p.press(Phone.SOFT_RIGHT);
        openTrophyRoomAt(5);
        assertEquals(0, array("fishCount")[5]);
        assertEquals(0, array("fishBest")[5]);
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        p = Phone.start("unnamed.GameMidlet");
        toTitle(Phone.SOFT_LEFT);
        choose("YCTAHOBKU");
        waitState(2);
        List<String> on = Arrays.asList("ZBYK BKL", "BUSPANUR BKL", "COBETbl BKL");
        assertEquals(on, Arrays.asList(options()));
        List<String> off = Arrays.asList("ZBYK BblKL", "BUSPANUR BblKL", "COBETbl BblKL");
        // FIRE turns the highlighted item off, and DOWN moves to the next of the three.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                press(Phone.DOWN, "select", i);
            }
            int item = i;
            p.press(Phone.FIRE);
            expect(off.get(i), () -> options()[item].equals(off.get(item)));
        }
        p.restart();
        waitState(11);
        // SoundManager is loaded through the MIDlet's class loader, so the check reads the
        // MIDlet's own static state.
        Class<?> sound = scene().getClass().getClassLoader().loadClass("unnamed.SoundManager");
        // The stored "off" is already read before the prompt is answered.
        assertFalse("sound read back before the prompt", (Boolean) sound.getMethod("isSoundEnabled").invoke(null));
        toTitle(Phone.SOFT_RIGHT);
        choose("YCTAHOBKU");
        waitState(2);
        // After the restart and the prompt, all three items still read "off".
        assertEquals(off, Arrays.asList(options()));
        p.press(Phone.SOFT_RIGHT);
        waitState(1);
    }
}
