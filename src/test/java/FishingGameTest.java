/*
 * JUnit tests that start the real MIDlet through Phone, press and hold keys, and read the fishing
 * scene's private fields to check its phases. newGame walks from boot to state 6 at the first
 * place, and castOverFish steers to the nearest fish and waits for a bite. The tests then land a
 * fish, let the line break, pause and return, or push the boat and bait against their limits. The
 * phase numbers copy BossScene's constants and must change with them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The fishing scene (BossScene) of unnamed.GameMidlet, played by keys. */
public class FishingGameTest {
    private static final int NAVIGATE = 1, WAIT = 2, BITE = 3, CATCH = 4, BROKEN = 5;
    /**
     * One phone per test, closed after each test.
     */
    private Phone p;

    @After
    public void close() {
        if (p != null) {
            p.close();
        }
    }

    /**
     * The scene manager is read afresh from the current display's "engine" field on each call.
     */
    private Object engine() {
        return Phone.get(p.current(), "engine");
    }

    private int state() {
        return num(engine(), "state");
    }

    private Object scene(int i) {
        return ((Object[]) Phone.get(engine(), "scenes"))[i];
    }

    private static int num(Object o, String field) {
        return ((Number) Phone.get(o, field)).intValue();
    }

    private void waitState(int s) {
        p.waitUntil("scene " + s, () -> state() == s, 5000);
    }

    private void waitPhase(Object boss, int phase, long ms) {
        p.waitUntil("phase " + phase, () -> num(boss, "phase") == phase, ms);
    }

    /** Start, sound prompt (no), logo, 'press any key', title's new game, first place: the fishing scene. */
    private Object newGame() {
        p = Phone.start("unnamed.GameMidlet");
        // State 11 is the sound prompt, the first scene before the logo.
        waitState(11);
        p.press(Phone.SOFT_RIGHT);
        p.waitUntil("the title", () -> {
            int s = state();
            // The logo (0) and 'press any key' (8) each need FIRE; the loop keeps pressing for up
            // to 10 s until the title (1) appears.
            if (s == 0 || s == 8) {
                p.press(Phone.FIRE);
            }
            return state() == 1;
        }, 10000);
        // FIRE on the title's first item leads to the places (7), or to the overwrite warning (10)
        // when a save exists, which SOFT_LEFT accepts.
        p.press(Phone.FIRE);
        p.waitUntil("the places", () -> state() == 7 || state() == 10, 5000);
        if (state() == 10) {
            p.press(Phone.SOFT_LEFT);
            waitState(7);
        }
        // FIRE on the first place enters the fishing scene (6).
        p.press(Phone.FIRE);
        waitState(6);
        Object boss = scene(6);
        assertEquals(NAVIGATE, num(boss, "phase"));
        // After setupScreen, the lock mode is back to 0.
        assertEquals(0, ((Number) call(engine(), "getLockMode")).intValue());
        return boss;
    }

    private static Object call(Object o, String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : o.getClass().getMethods()) {
                // Takes the first public method with that name and argument count; any failure to
                // invoke becomes an AssertionError.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(o, args);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + method);
    }

    private static int[][] fish(Object boss) {
        int[][] fish = (int[][]) Phone.get(boss, "fish");
        // Only the live rows are copied, each cloned, so the snapshot does not follow later
        // removals.
        int[][] copy = new int[num(boss, "fishCount")][];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = fish[i].clone();
        }
        return copy;
    }

    /** Moves the boat with the number keys over the fish nearest to it, casts and returns that fish. */
    private int[] castOverFish(Object boss) {
        int[] best = null;
        int bx = num(boss, "boatX"), by = num(boss, "boatY");
        for (int[] f : fish(boss)) {
            // Nearest by summed axis distance; the scene's own choice, by the larger axis
            // distance, is read afterwards from target.
            if (best == null || Math.abs(f[2] - bx) + Math.abs(f[3] - by)
                    < Math.abs(best[2] - bx) + Math.abs(best[3] - by)) {
                best = f;
            }
        }
        // Stopping within 3 pixels leaves the fish well inside findTarget's reach of 16.
        while (Math.abs(num(boss, "boatX") - best[2]) > 3) {
            p.press(num(boss, "boatX") < best[2] ? '6' : '4');
        }
        while (Math.abs(num(boss, "boatY") - best[3]) > 3) {
            p.press(num(boss, "boatY") < best[3] ? '8' : '2');
        }
        // '5' casts with the bait under the boat.
        p.press('5');
        assertEquals(WAIT, num(boss, "phase"));
        int t = num(boss, "target");
        assertTrue("a fish near the bait", t >= 0);
        int[] target = ((int[][]) Phone.get(boss, "fish"))[t].clone();
        // The bite timer is 25 plus randomInt(50) ticks, well inside 10 s.
        waitPhase(boss, BITE, 10000);
        return target;
    }

    @Test
    public void aCatchGoesToTheTrophyRoom() {
        Object boss = newGame();
        int count = num(boss, "fishCount");
        int[] f = castOverFish(boss);
        // keep the reel's mark at the line: hold up while below it, down while above it
        int held = 0;
        long end = System.currentTimeMillis() + 20000;
        while (num(boss, "phase") == BITE && System.currentTimeMillis() < end) {
            int reel = num(boss, "reel");
            // UP lowers reel (keyDy gives -1) and DOWN raises it; the ±4 dead band leaves the mark
            // alone near the line.
            int want = reel > 4 ? Phone.UP : reel < -4 ? Phone.DOWN : 0;
            // Only changes are sent, releasing the old key first, because the scene tracks a
            // single held key.
            if (want != held) {
                if (held != 0) {
                    p.release(held);
                }
                if (want != 0) {
                    p.hold(want);
                }
                held = want;
            }
            p.sleep(10);
        }
        if (held != 0) {
            p.release(held);
        }
        assertEquals(CATCH, num(boss, "phase"));
        assertEquals(f[0], num(boss, "caughtKind"));
        assertEquals(f[1], num(boss, "caughtWeight"));
        // The landed fish is removed from the water.
        assertEquals(count - 1, num(boss, "fishCount"));
        // '1' is not a soft key, so in CATCH it just returns to the boat.
        p.press('1');
        assertEquals(NAVIGATE, num(boss, "phase"));

        p.press(Phone.SOFT_LEFT);
        waitState(1);
        // With a game kept, three RIGHTs reach the fourth title item, which opens the trophy room
        // (9).
        p.press(Phone.RIGHT, 3); // BEPHYTbCR, HOBAR UFPA, ZAFPYZUTb, KOMHATA TPOmEEB
        p.press(Phone.FIRE);
        waitState(9);
        Object room = scene(9);
        // One catch: the count is 1, and the total and the best both equal its weight.
        assertEquals(1, ((int[]) Phone.get(room, "fishCount"))[f[0]]);
        assertEquals(f[1], ((int[]) Phone.get(room, "fishWeight"))[f[0]]);
        assertEquals(f[1], ((int[]) Phone.get(room, "fishBest"))[f[0]]);
        assertTrue(p.record("UFPOK", 1) != null);
    }

    @Test
    public void theLineBreaksWhenTheMarkRunsOffTheGauge() {
        Object boss = newGame();
        int count = num(boss, "fishCount");
        int[] f = castOverFish(boss);
        // No key is touched, so the mark drifts off the gauge; pull 1 gives only 16 zone ticks
        // before reel passes 64.
        waitPhase(boss, BROKEN, 8000);
        assertEquals(count - 1, num(boss, "fishCount"));
        Object assets = Phone.get(engine(), "assets");
        // A broken line records nothing for that kind.
        assertEquals(0, ((Number) call(assets, "getCount", f[0])).intValue());
        p.press(Phone.FIRE);
        assertEquals(NAVIGATE, num(boss, "phase"));
    }

    @Test
    public void pauseAndTitleReturnToTheSameGame() {
        Object boss = newGame();
        // Three presses of '7' leave the radar on.
        p.press('7');
        assertEquals(true, Phone.get(boss, "radar"));
        p.press('7');
        assertEquals(false, Phone.get(boss, "radar"));
        p.press('7');
        p.press('6', 2);
        p.press('2');
        int[][] fish = fish(boss);
        int bx = num(boss, "boatX"), by = num(boss, "boatY");
        // Two presses of '6' move right and '2' moves up from the start at (88, 112).
        assertTrue(bx > 88 && by < 112);

        p.press(Phone.SOFT_RIGHT);
        waitState(5);
        // Pausing leaves with lock mode 1, so coming back keeps this scene object.
        assertEquals(1, ((Number) call(engine(), "getLockMode")).intValue());
        p.press(Phone.SOFT_RIGHT); // the pause menu's BEPHYTbCR
        waitState(6);
        assertSame(boss, scene(6));
        assertEquals(0, ((Number) call(engine(), "getLockMode")).intValue());

        p.press(Phone.SOFT_LEFT);
        waitState(1);
        // With a game kept, the title lists "BEPHYTbCR" first, and FIRE on it brings back the same
        // scene with every field intact.
        assertEquals("BEPHYTbCR", ((String[]) Phone.get(scene(1), "options"))[0]);
        p.press(Phone.FIRE);
        waitState(6);
        assertSame(boss, scene(6));
        assertEquals(bx, num(boss, "boatX"));
        assertEquals(by, num(boss, "boatY"));
        assertEquals(true, Phone.get(boss, "radar"));
        assertArrayEquals(fish, fish(boss));
        assertEquals(NAVIGATE, num(boss, "phase"));

        // a place chosen while a game is kept starts a new game there
        p.press(Phone.SOFT_LEFT);
        waitState(1);
        // The third title item leads to the places, where FIRE starts a new scene object at the
        // default boat position.
        p.press(Phone.RIGHT, 2); // ZAFPYZUTb
        p.press(Phone.FIRE);
        waitState(7);
        p.press(Phone.FIRE);
        waitState(6);
        Object fresh = scene(6);
        assertNotSame(boss, fresh);
        assertEquals(88, num(fresh, "boatX"));
        assertEquals(false, Phone.get(fresh, "radar"));
        assertEquals(0, ((Number) call(engine(), "getLockMode")).intValue());

        // the pause menu's 'B HAIALO' leaves the game for the title, which then has no 'BEPHYTbCR'
        p.press(Phone.SOFT_RIGHT);
        waitState(5);
        p.press(Phone.DOWN, 3);
        p.press(Phone.FIRE);
        waitState(1);
        assertEquals("HOBAR UFPA", ((String[]) Phone.get(scene(1), "options"))[0]);
    }

    @Test
    public void waitingKeysAndTheWaterEdges() {
        Object boss = newGame();
        // Held for 2 s, up moves 2 pixels a tick plus 4 on the press, enough to reach the top
        // limit of 46 from 112.
        p.hold('2');
        p.sleep(2000);
        p.release('2');
        assertEquals(46, num(boss, "boatY")); // the boat stays on the water (below y 40)
        p.hold('4');
        p.sleep(2000);
        p.release('4');
        // Left stops at x 10 the same way.
        assertEquals(10, num(boss, "boatX"));
        p.press(Phone.FIRE);
        assertEquals(WAIT, num(boss, "phase"));
        // FIRE also casts, and the bait starts at the boat's x.
        assertEquals(10, num(boss, "baitX"));
        p.press('4'); // the bait stays in the water too
        // 10 - 6 = 4, the lower clamp.
        assertEquals(4, num(boss, "baitX"));
        p.press('6', 3);
        // 4 + 3 × 6 = 22.
        assertEquals(22, num(boss, "baitX"));
        p.press('8', 3); // drawn back to the boat, not past it
        // 22 → 16 → 10, and the third press stays at the boat's x.
        assertEquals(10, num(boss, "baitX"));
        p.press('0');
        assertEquals(NAVIGATE, num(boss, "phase"));
        p.press('6');
        assertNotEquals(10, num(boss, "boatX"));
        // In NAVIGATE, '0' leaves for the places (7).
        p.press('0'); // from the boat back to the places
        waitState(7);
    }
}
