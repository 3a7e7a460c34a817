/*
 * Runs the quiz as a MIDlet: startApp builds one GameLoop, starts it on its own thread once and
 * shows it, while the static instance lets exit() end the app from any code.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Quiz extends MIDlet
{

    private Display display;
    public static Quiz instance;
    public GameLoop game;
    private boolean started = false;

    public Quiz()
    {
        instance = this;
        display = Display.getDisplay(instance);
    }

    public void startApp()
    {
        if (game == null)
        {
            game = new GameLoop(display);
            if (!started)
            {
                started = true;
                new Thread(game).start();
            }
        }
        // Runs on every resume too, so the existing game screen is shown again without a second
        // thread.
        display.setCurrent(game);
    }

    public void pauseApp()
    {
        notifyPaused();
    }

    public void destroyApp(boolean unconditional)
    {
        exit();
    }

    public static void exit()
    {
        instance.notifyDestroyed();
    }
}
