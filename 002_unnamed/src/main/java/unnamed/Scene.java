/*
 * Contract for a screen: setup, pause and resume, per-frame tick and render, key events, exit.
 */
package unnamed;

public interface Scene {

    public void setupScreen();

    public void exit();

    public void pause();

    public void resume();

    public void render(Viewport view);

    public void onKeyReleased(int keyCode);

    public void onKeyPressed(int keyCode);

    public void tick();

}
