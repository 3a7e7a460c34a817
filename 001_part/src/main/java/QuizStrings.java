import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The quiz's German texts, its questions with the jokers' hints, and its sounds.
 */
public class QuizStrings
{

    /**
     * text(id) reads this array by position, so entries must keep their order; the empty strings
     * hold places between the used ones.
     */
    private static final String[] TEXTS =
    {
        "",
        "Ende",
        "",
        "1 Spieler",
        "2 Spieler",
        "Rekorde",
        "",
        "",
        "Credits",
        "Hilfe",
        "\u00dcber",
        "Beenden",
        "",
        "OK",
        "Weiter",
        "Zur\u00fcck",
        "Frage",
        "",
        "",
        "Punkte",
        "Pkt.",
        "Ergebnis",
        "Falsch!",
        "Richtig!",
        "Spieler 1",
        "Spieler 2",
        "Allein weiter?",
        "Ja",
        "Nein",
        "Quizk\u00f6nig|Das Wissensquiz|$VER$||Zehn Fragen,|vier Joker,|ein oder zwei|Spieler.||Viel Spa\u00df!",
        "Spielidee|Quizteam|Programmierung|Quizteam|Fragen|Redaktion Wissen|Grafik|Pixelwerk",
        "Beantworte zehn Fragen. Jede richtige Antwort bringt die Punkte der Frage, eine falsche beendet das Spiel."
                + " W\u00e4hle die Antwort mit oben und unten und best\u00e4tige mit der Mitteltaste."
                + " Die Sterntaste \u00f6ffnet die Joker: 50:50 streicht zwei falsche Antworten, das Publikum stimmt ab,"
                + " der Telefonjoker nennt eine Antwort, und mit Aussetzen \u00fcberspringst du eine Frage ohne ihre Punkte."
                + " Jeder Joker gilt einmal pro Spieler. Zu zweit antwortet ihr abwechselnd.",
        "Liste l\u00f6schen?",
        "L\u00f6schen",
        "ANNA|BERND|CLARA|DIETER|EMMA|FRITZ",
        "MAX|MORITZ",
        "Name eingeben",
        "Beenden?",
        "50:50",
        "Zwei Antworten weg",
        "Ausgesetzt bei",
        "Publikumsjoker",
        "Telefonjoker",
        "Tipp: Sterntaste",
        "\u00f6ffnet die Joker",
        "50:50",
        "Publikum",
        "Telefon",
        "Aussetzen",
        "Gewonnen!",
        "Gl\u00fcckwunsch! Du hast alle zehn Fragen richtig beantwortet und bist Quizk\u00f6nig."
    };
    // Per question: the question, the right answer, three wrong ones and the explanation.
    private static final String[] QUESTIONS =
    {
        "Wie viele Beine hat eine Spinne?|Acht|Sechs|Zehn|Vier|Spinnen sind keine Insekten: die haben sechs Beine.",
        "Welche Farbe entsteht aus Blau und Gelb?|Gr\u00fcn|Lila|Orange|Braun|Blau und Gelb gemischt ergeben Gr\u00fcn.",
        "Wie hei\u00dft die Hauptstadt von Frankreich?|Paris|Lyon|Marseille|Nizza|Paris ist die gr\u00f6\u00dfte Stadt Frankreichs.",
        "Welcher Planet ist der Sonne am n\u00e4chsten?|Merkur|Venus|Mars|Erde|Merkur umkreist die Sonne in nur 88 Tagen.",
        "Wer schrieb den Faust?|Goethe|Schiller|Lessing|Heine|Goethe arbeitete fast 60 Jahre am Faust.",
        "Welcher ist der l\u00e4ngste Fluss in Deutschland?|Rhein|Elbe|Donau|Main|Der Rhein flie\u00dft 865 km durch Deutschland.",
        "Wie viele Knochen hat ein erwachsener Mensch?|Etwa 206|Etwa 150|Etwa 312|Etwa 98|Babys haben \u00fcber 300, viele wachsen sp\u00e4ter zusammen.",
        "In welchem Jahr fiel die Berliner Mauer?|1989|1990|1961|1991|Am 9. November 1989 \u00f6ffnete die DDR ihre Grenzen.",
        "Welches chemische Zeichen hat Gold?|Au|Ag|Go|Gd|Au kommt vom lateinischen Wort aurum.",
        "Welcher ist der h\u00f6chste Berg der Alpen?|Mont Blanc|Matterhorn|Zugspitze|Gro\u00dfglockner|Der Mont Blanc ist etwa 4806 m hoch."
    };
    /**
     * One value per question, at the same index as in QUESTIONS; both arrays must keep the same
     * length and order.
     */
    private static final int[] POINTS =
    {
        50, 100, 150, 200, 250, 300, 400, 500, 700, 900
    };
    /**
     * Follows QUESTIONS only, so a new question also needs a matching entry in POINTS.
     */
    public static final int QUESTION_COUNT = QUESTIONS.length;
    // The phone friend's sentence: '|' is the player's name, '~' the answer's number.
    public static final String TEMPLATE = "|, ich bin mir ziemlich sicher: Antwort ~!";
    // Set by answerTextsFor: the right answer, the two struck by 50:50, the friend's pick, the audience's votes.
    public static int CORRECT_ANSWER;
    public static int HIGHLIGHT_A;
    public static int HIGHLIGHT_B;
    public static int LIST_TARGET;
    /**
     * Overwritten in place by every answerTextsFor call and indexed by answer slot; the four
     * values always add up to 100.
     */
    public static int[] AUDIENCE_VOTES = new int[4];
    private static Random random = new Random();
    private static boolean soundReady;
    private static Player queued;

    /**
     * The byte index reaches only the first 128 entries; a negative or too large id throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String text(byte id)
    {
        return TEXTS[id];
    }

    /**
     * Every separator ends a part, so empty parts are kept: split("a||b|", '|') gives {"a", "",
     * "b", ""}, and a string without the separator gives one part.
     */
    public static String[] split(String s, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf(separator, start)) != -1)
        {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String imageSuffix()
    {
        return "de";
    }

    public static String questionTextFor(int i)
    {
        return split(QUESTIONS[i], '|')[0];
    }

    public static int pointsFor(int i)
    {
        return POINTS[i];
    }

    public static String explanationFor(int i)
    {
        // Field 5 of the question's entry; an explanation holding '|' would be cut short, so none
        // may contain it.
        return split(QUESTIONS[i], '|')[5];
    }

    /**
     * The four answers of the question in random order; sets the right one's index and the jokers' hints.
     */
    public static String[] answerTextsFor(int i)
    {
        String[] parts = split(QUESTIONS[i], '|');
        String[] answers = new String[4];
        for (int k = 0; k < 4; k++)
        {
            answers[k] = parts[k + 1];
        }
        // Fisher–Yates shuffle from the back: each of the 24 orders is equally likely.
        for (int k = 3; k > 0; k--)
        {
            int j = random.nextInt(k + 1);
            String swap = answers[k];
            answers[k] = answers[j];
            answers[j] = swap;
        }
        for (int k = 0; k < 4; k++)
        {
            // Compared by reference: the shuffle only moves the String objects taken from parts,
            // so exactly the slot holding parts[1] matches.
            if (answers[k] == parts[1])
            {
                CORRECT_ANSWER = k;
            }
        }
        // Two different wrong answers for 50:50.
        int a = 1 + random.nextInt(3);
        // Offset a is 1 to 3 from the right answer, and & 3 wraps within the four slots: right
        // answer 2 with a = 3 gives (2 + 3) & 3 = 1.
        HIGHLIGHT_A = (CORRECT_ANSWER + a) & 3;
        // The second offset is 1 + (a + 0 or 1) % 3, which is never 0 and never a: a = 1 gives 2
        // or 3, a = 3 gives 1 or 2.
        HIGHLIGHT_B = (CORRECT_ANSWER + 1 + (a + random.nextInt(2)) % 3) & 3;
        // The friend is right three times out of four.
        LIST_TARGET = (random.nextInt(4) != 0) ? CORRECT_ANSWER : (CORRECT_ANSWER + 1 + random.nextInt(3)) & 3;
        // The wrong answers share at most 40 percent, so the right one always leads.
        int rest = random.nextInt(41);
        // The right answer gets at least 60 votes, against at most 40 for the others together.
        AUDIENCE_VOTES[CORRECT_ANSWER] = 100 - rest;
        for (int k = 1; k < 4; k++)
        {
            // The last wrong answer takes what is left, so the total is exactly 100; rest = 30
            // might split as 12, 18 and 0.
            int vote = (k == 3) ? rest : random.nextInt(rest + 1);
            AUDIENCE_VOTES[(CORRECT_ANSWER + k) & 3] = vote;
            rest -= vote;
        }
        return answers;
    }

    /**
     * Sound needs the MMAPI: a phone without it plays none.
     */
    public static void initSound()
    {
        // Only checks that the class exists; if it does not, soundReady stays false and every
        // later sound call returns without doing anything.
        try
        {
            Class.forName("javax.microedition.media.Manager");
            soundReady = true;
        }
        catch (Throwable ignored)
        {
        }
    }

    /**
     * Prefetching here lets playQueued start the sound later; any failure is swallowed and that
     * sound is not played.
     */
    public static void queueSound(String name)
    {
        try
        {
            if (soundReady)
            {
                queued = Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.readResource(name)), "audio/midi");
                queued.prefetch();
            }
        }
        catch (Throwable ignored)
        {
        }
    }

    /**
     * A new player on every call; any failure is swallowed.
     */
    public static void playSound(String name)
    {
        try
        {
            if (soundReady)
            {
                Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.readResource(name)), "audio/midi").start();
            }
        }
        catch (Throwable ignored)
        {
        }
    }

    public static void playQueued()
    {
        try
        {
            // Nothing plays before the first successful queueSound.
            if (queued != null)
            {
                queued.start();
            }
        }
        catch (Throwable ignored)
        {
        }
    }
}
