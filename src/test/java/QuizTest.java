/*
 * Plays the Quiz MIDlet through a headless Phone by pressing keys, then checks the game's private
 * fields, the pixels of its off-screen picture and its record store. JUnit makes a new instance
 * for each test, so each test starts its own Phone into p, and close destroys it afterwards. Most
 * helpers reach the game object through the current screen's field quiz, so they only work while
 * that screen is current and the MIDlet is alive. The sub-states the tests rely on are 21 for the
 * banner, 25 for the answers, 27 for after answering and 28 for a wrong answer.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The Quiz MIDlet played through its keys: QuizCanvas states 1 menu, 2 round, 4 high scores, 5 credits, 6 help, 7 about, 8 names, 10 yes/no question. */
public class QuizTest {
    private Phone p;

    @After
    public void close() {
        // p stays null when Phone.start failed, so there is nothing to close then.
        if (p != null) {
            p.close();
        }
    }

    private Object quiz() {
        // After the MIDlet has ended, current() returns null and Phone.get fails on it, so nothing
        // may read the game after a quit.
        return Phone.get(p.current(), "quiz");
    }

    private int get(String field) {
        // Going through Number lets byte, short and int fields all be compared as int.
        return ((Number) Phone.get(quiz(), field)).intValue();
    }

    private int[] points() {
        return (int[]) Phone.get(quiz(), "points");
    }

    private String[] names() {
        return (String[]) Phone.get(quiz(), "playerNames");
    }

    private void waitFor(String field, int value) {
        // The condition reads the field again on each poll; 15 seconds leaves room for the logo
        // intro.
        p.waitUntil(field + " " + value, () -> get(field) == value, 15000);
    }

    private void startToMenu() {
        p = Phone.start("Quiz");
        waitFor("screenState", 1);
    }

    /** Turns the wheel until the item rests in the middle, then picks it with fire. */
    private void choose(int item) {
        // Each DOWN press spins the wheel, and selectedIndex is read only once wheelVelocity is
        // back to 0, plus 80 ms. After 8 presses the loop gives up and the assert below reports
        // which item was reached.
        for (int i = 0; i < 8 && get("selectedIndex") != item; i++) {
            p.press(Phone.DOWN);
            p.waitUntil("the wheel stops", () -> get("wheelVelocity") == 0, 3000);
            p.sleep(80);
        }
        assertEquals(item, get("selectedIndex"));
        p.press(Phone.FIRE);
    }

    /** From the player's banner to the answers: the first turn's hint, the banner, the typed question. */
    private void toAnswers() {
        waitFor("subState", 21);
        p.press(Phone.FIRE);
        // subState is still 21 after one FIRE only when a hint came first, so the extra press
        // happens only on a player's first turn.
        if (get("subState") == 21) {
            p.press(Phone.FIRE);
        }
        p.press(Phone.FIRE);
        waitFor("subState", 25);
    }

    private void moveTo(int row) {
        // Each press moves one row toward the target; six presses are enough for the four rows.
        for (int i = 0; i < 6 && get("listIndex") != row; i++) {
            p.press(get("listIndex") < row ? Phone.DOWN : Phone.UP);
        }
        assertEquals(row, get("listIndex"));
    }

    private void answer(boolean right) {
        // A wrong row is the next one modulo 4, so it is never the right one: a correct answer of
        // 3 picks row 0.
        moveTo(right ? get("correctAnswer") : (get("correctAnswer") + 1) % 4);
        p.press(Phone.FIRE);
        assertEquals(27, get("subState"));
    }

    private void joker(int which) {
        // STAR opens the joker choice, and RIGHT steps selectedOption until it matches. The 300 ms
        // after FIRE let the joker act before the caller reads fields or pixels.
        p.press(Phone.STAR);
        for (int i = 0; i < 4 && get("selectedOption") != which; i++) {
            p.press(Phone.RIGHT);
        }
        assertEquals(which, get("selectedOption"));
        p.press(Phone.FIRE);
        p.sleep(300);
    }

    /** What the quiz shows: its off-screen picture, drawn to the screen each frame. */
    private int shown(int x, int y) {
        int[] rgb = new int[1];
        ((Image) Phone.get(p.current(), "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** The six scores and names kept in the record store quiz. */
    private Object[] highScores() throws IOException {
        // A missing record gives null here, and the stream constructor then throws. The layout
        // read below is six big-endian ints followed by six names, each one length byte and then
        // ISO-8859-1 bytes.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.record("quiz", 1)));
        int[] scores = new int[6];
        String[] names = new String[6];
        for (int i = 0; i < 6; i++) {
            scores[i] = in.readInt();
        }
        for (int i = 0; i < 6; i++) {
            byte[] name = new byte[in.read()];
            in.readFully(name);
            names[i] = new String(name, "ISO-8859-1");
        }
        return new Object[] {scores, names};
    }

    @Test
    public void startAssemblesTheLogoAndLoadsIntoTheMenu() {
        p = Phone.start("Quiz");
        p.waitUntil("the logo is assembled", () -> (Boolean) Phone.get(quiz(), "gridDone"), 15000);
        int coloured = 0;
        // Scans the row y = 110 across 176 pixels and counts those that are neither white nor
        // black.
        for (int x = 0; x < 176; x++) {
            int rgb = shown(x, 110);
            coloured += rgb != 0xFFFFFF && rgb != 0 ? 1 : 0;
        }
        assertTrue("the logo's colours in the middle", coloured > 0);
        waitFor("screenState", 1);
        assertEquals(31, get("introStep"));
    }

    @Test
    public void hiddenScreenPausesTheLoading() {
        p = Phone.start("Quiz");
        // The game object is captured now because p.current() returns the Form once it is shown.
        Object quiz = quiz();
        Displayable game = p.current();
        p.waitUntil("the logo is assembled", () -> (Boolean) Phone.get(quiz, "gridDone"), 15000);
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing a Form hides the game's canvas. After 200 ms to settle, introStep must stay the
        // same over 600 ms.
        display.setCurrent(new Form("call"));
        p.sleep(200);
        Object step = Phone.get(quiz, "introStep");
        p.sleep(600);
        assertEquals(step, Phone.get(quiz, "introStep"));
        display.setCurrent(game);
        p.waitUntil("the menu", () -> ((Number) Phone.get(quiz, "screenState")).intValue() == 1, 15000);
    }

    @Test
    public void quitConfirmationEndsOnlyOnYes() {
        startToMenu();
        // SOFT_RIGHT on the menu asks whether to quit, and a second SOFT_RIGHT answers no. Menu
        // item 6 asks the same question, where SOFT_LEFT says yes.
        p.press(Phone.SOFT_RIGHT);
        assertEquals(10, get("screenState"));
        p.press(Phone.SOFT_RIGHT);
        assertEquals(1, get("screenState"));
        choose(6);
        assertEquals(10, get("screenState"));
        p.press(Phone.SOFT_LEFT);
        p.waitUntil("the MIDlet ends", () -> p.destroyed(), 3000);
    }

    @Test
    public void nameEntryTurnsLettersPerPositionAndAsksTheSecondPlayer() {
        startToMenu();
        choose(1);
        assertEquals(8, get("screenState"));
        char first = names()[0].charAt(0);
        // UP turns the letter wheel. The letter under selectedIndex is the one that RIGHT writes
        // before moving the cursor to 1.
        p.press(Phone.UP);
        p.waitUntil("the wheel stops", () -> get("wheelVelocity") == 0, 3000);
        p.sleep(80);
        String letter = ((String[]) Phone.get(quiz(), "choiceLabels"))[get("selectedIndex")];
        p.press(Phone.RIGHT);
        assertEquals(1, get("cursor"));
        assertEquals(letter.charAt(0), names()[0].charAt(0));
        assertNotEquals(first, names()[0].charAt(0));
        // The cursor wraps over six positions: from 1, two LEFT presses give 0 and then 5.
        p.press(Phone.LEFT, 2);
        assertEquals(5, get("cursor"));
        // FIRE finishes the first player's name and resets the cursor for the second. The next
        // FIRE starts the round with state 2.
        p.press(Phone.FIRE);
        assertEquals(1, get("playerIndex"));
        assertEquals(0, get("cursor"));
        p.press(Phone.FIRE);
        assertEquals(2, get("screenState"));
        assertFalse(names()[0].contains("-"));
    }

    @Test
    public void onePlayerGameAddsPointsAndKeepsTheHighScoreUntilReset() throws Exception {
        startToMenu();
        // These are the scores before the game, which the reset at the end must bring back.
        int[] fresh = (int[]) highScores()[0];
        choose(0);
        // FIRE confirms the single player's name, as the two-player test confirms two.
        p.press(Phone.FIRE);
        String name = names()[0];
        int expected = 0;
        for (int i = 0; i < 3; i++) {
            toAnswers();
            // The points are read before answering and summed, so expected is the running total.
            expected += get("questionPoints");
            answer(true);
            p.press(Phone.FIRE);
            assertEquals(expected, points()[0]);
            assertEquals(i + 1, get("questionIndex"));
        }
        toAnswers();
        answer(false);
        p.press(Phone.FIRE);
        assertEquals(28, get("subState"));
        assertEquals(expected, points()[0]);
        p.press(Phone.FIRE);
        assertEquals(4, get("screenState"));
        // restart keeps the memory record store, so the new entry must still be in the table. It
        // is searched for by score and must be found within six places.
        p.restart();
        Object[] kept = highScores();
        int place = 0;
        while (((int[]) kept[0])[place] != expected) {
            assertTrue("the entry is kept", ++place < 6);
        }
        assertEquals(name, ((String[]) kept[1])[place]);

        waitFor("screenState", 1);
        choose(2);
        // SOFT_LEFT asks about resetting and SOFT_RIGHT answers no, which must leave the table
        // unchanged. Two SOFT_LEFT presses ask again and confirm.
        p.press(Phone.SOFT_LEFT);
        assertEquals(10, get("screenState"));
        p.press(Phone.SOFT_RIGHT);
        assertEquals(4, get("screenState"));
        assertArrayEquals((int[]) kept[0], (int[]) highScores()[0]);
        p.press(Phone.SOFT_LEFT, 2);
        assertEquals(1, get("screenState"));
        assertArrayEquals(fresh, (int[]) highScores()[0]);
    }

    @Test
    public void eachJokerDoesItsPartOncePerPlayer() throws Exception {
        startToMenu();
        choose(0);
        p.press(Phone.FIRE);
        toAnswers();
        joker(0);
        p.press(Phone.FIRE);
        int right = get("correctAnswer");
        // The first joker strikes two answers. They must be different from each other and from the
        // right one.
        int a = get("highlightA");
        int b = get("highlightB");
        assertTrue("two wrong answers struck", a != b && a != right && b != right && a >= 0 && b >= 0);
        // A second joker in the same question must not open the choice.
        p.press(Phone.STAR);
        assertFalse("one joker per question", (Boolean) Phone.get(quiz(), "editing"));
        answer(true);
        p.press(Phone.FIRE);

        toAnswers();
        joker(1);
        int tallest = -1;
        int most = 0;
        for (int bar = 0; bar < 4; bar++) {
            int yellow = 0;
            // The four bars are 16 pixels wide and 40 apart, so bar 2 covers x 100 to 115, checked
            // over y 60 to 159. The mask ignores the low nibbles, so a pixel counts as yellow
            // whenever its red and green are at least 0xF0 and its blue is below 0x10.
            for (int x = 20 + bar * 40; x < 36 + bar * 40; x++) {
                for (int y = 60; y < 160; y++) {
                    yellow += (shown(x, y) & 0xF0F0F0) == 0xF0F000 ? 1 : 0;
                }
            }
            if (yellow > most) {
                most = yellow;
                tallest = bar;
            }
        }
        assertEquals("the audience's tallest bar", get("correctAnswer"), tallest);
        p.press(Phone.FIRE);
        answer(true);
        p.press(Phone.FIRE);

        toAnswers();
        joker(2);
        p.press(Phone.FIRE);
        // QuizStrings is loaded through the game object's own class loader, so the value is the
        // one the running MIDlet sees.
        Field named = quiz().getClass().getClassLoader().loadClass("QuizStrings").getField("LIST_TARGET");
        assertEquals("the cursor on the friend's answer", named.getInt(null), get("listIndex"));
        answer(true);
        p.press(Phone.FIRE);

        toAnswers();
        int kept = points()[0];
        joker(3);
        // RIGHT and FIRE confirm the skip. questionIndex then reaches 4: three questions answered
        // and one skipped.
        p.press(Phone.RIGHT);
        p.press(Phone.FIRE);
        assertEquals("the skipped question's points not added", kept, points()[0]);
        assertEquals("the next question", 4, get("questionIndex"));
        toAnswers();
        // Each of the four jokers clears its part of the first player's mask, so the mask is 0
        // once all have been used.
        assertEquals("each joker once", 0, ((byte[]) Phone.get(quiz(), "optionMask"))[0]);
        p.press(Phone.STAR);
        assertFalse("no joker left", (Boolean) Phone.get(quiz(), "editing"));
    }

    @Test
    public void twoPlayersTakeTurnsAndOneGoesOnAlone() {
        startToMenu();
        choose(1);
        // One FIRE press confirms each player's name.
        p.press(Phone.FIRE, 2);
        String first = names()[0];
        toAnswers();
        assertEquals(0, get("playerIndex"));
        int earned = get("questionPoints");
        answer(true);
        p.press(Phone.FIRE);
        toAnswers();
        // The second player gets question 0 as well, so questionIndex counts the questions of the
        // whole turn and not each player's.
        assertEquals(1, get("playerIndex"));
        assertEquals(0, get("questionIndex"));
        answer(false);
        p.press(Phone.FIRE);
        assertEquals(28, get("subState"));
        // After the second player's wrong answer, SOFT_LEFT lets the first player go on alone:
        // mode 0, with the same name, points and next question.
        p.press(Phone.SOFT_LEFT);
        assertEquals(0, get("mode"));
        assertEquals(0, get("playerIndex"));
        assertEquals(1, get("questionIndex"));
        assertEquals(first, names()[0]);
        assertEquals(earned, points()[0]);
        assertEquals(21, get("subState"));
    }

    @Test
    public void quitQuestionInARoundGoesBackToTheAnswersOnNo() {
        startToMenu();
        choose(0);
        p.press(Phone.FIRE);
        toAnswers();
        // DOWN moves the cursor to row 1, and answering no must return to the answers with that
        // row still chosen.
        p.press(Phone.DOWN);
        p.press(Phone.SOFT_RIGHT);
        assertEquals(10, get("screenState"));
        p.press(Phone.SOFT_RIGHT);
        assertEquals(2, get("screenState"));
        assertEquals(25, get("subState"));
        assertEquals(1, get("listIndex"));
    }

    @Test
    public void creditsHelpAndAboutShowAndScroll() {
        startToMenu();
        choose(3);
        assertEquals(5, get("screenState"));
        // The credits scroll left, so the first row's x must fall within 300 ms.
        int x = ((int[]) Phone.get(quiz(), "rowX"))[0];
        p.sleep(300);
        assertTrue("credits move", ((int[]) Phone.get(quiz(), "rowX"))[0] < x);
        p.press(Phone.FIRE);
        choose(4);
        assertEquals(6, get("screenState"));
        // Each press scrolls the help by 8: two DOWN presses give 16 and one UP gives 8.
        p.press(Phone.DOWN, 2);
        assertEquals(16, get("scrollOffset"));
        p.press(Phone.UP);
        assertEquals(8, get("scrollOffset"));
        p.press(Phone.SOFT_RIGHT);
        choose(5);
        assertEquals(7, get("screenState"));
        // None of the about lines may still contain a '$'.
        for (String line : (String[]) Phone.get(quiz(), "lines")) {
            assertFalse(line.contains("$"));
        }
        p.press(Phone.SOFT_RIGHT);
        assertEquals(1, get("screenState"));
    }
}
