/*
 * Runs the quiz at a fixed frame rate on a full-screen canvas: each frame it ticks QuizCanvas
 * unless paused, repaints, then sleeps out the rest of the frame. Ticking, painting and key
 * handling all lock the QuizCanvas object, so they never overlap. Visibility changes toggle its
 * paused flag, and once running turns false the loop frees images and calls Quiz.exit().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The quiz's canvas: runs QuizCanvas one frame at a time and hands it the keys.
 */
public class GameLoop extends Canvas implements Runnable
{

    private static final int FRAME = 45; // Milliseconds per frame.
    private QuizCanvas quiz;
    private Image buffer; // QuizCanvas draws only what changed, so its picture is kept here.
    private Graphics bufferGraphics;

    public GameLoop(Display display)
    {
        setFullScreenMode(true);
        // Created after full-screen mode is set, so the buffer matches the whole display.
        buffer = Image.createImage(getWidth(), getHeight());
        bufferGraphics = buffer.getGraphics();
        quiz = new QuizCanvas(getWidth(), getHeight());
    }

    public void run()
    {
        while (quiz.running)
        {
            long start = System.currentTimeMillis();
            if (!quiz.paused)
            {
                synchronized (quiz)
                {
                    quiz.tick();
                }
            }
            repaint();
            // Blocks until paint finishes, so drawing time counts toward the frame.
            serviceRepaints();
            // Example: 30 ms spent leaves 15 ms of sleep; 60 ms spent gives -15, and the sleep is
            // clamped to 1 ms.
            long rest = FRAME - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(rest > 1 ? rest : 1);
            }
            catch (InterruptedException ignored)
            {
            }
        }
        // Runs once, after the loop sees running turn false.
        quiz.releaseImages();
        Quiz.exit();
    }

    protected void paint(Graphics g)
    {
        synchronized (quiz)
        {
            quiz.paint(bufferGraphics);
        }
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode)
    {
        // Keys matching nothing still reach handleKey as 0.
        int key = 0;
        if (keyCode == -6)
        {
            key = 6;
        }
        else if (keyCode == -7)
        {
            key = 7;
        }
        else if (keyCode == KEY_STAR)
        {
            key = 8;
        }
        else if (keyCode == KEY_POUND)
        {
            key = 9;
        }
        else
        {
            switch (getGameAction(keyCode))
            {
                case UP:
                    key = 1;
                    break;
                case DOWN:
                    key = 2;
                    break;
                case FIRE:
                    key = 3;
                    break;
                case LEFT:
                    key = 4;
                    break;
                case RIGHT:
                    key = 5;
                    break;
            }
        }
        // Uses the same lock as tick, so a key never lands mid-tick.
        synchronized (quiz)
        {
            quiz.handleKey(key);
        }
    }

    protected void hideNotify()
    {
        quiz.paused = true;
    }

    protected void showNotify()
    {
        quiz.paused = false;
        quiz.redrawNeeded = false;
    }
}
