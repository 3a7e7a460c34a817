/*
 * Full-screen canvas that drives the game from its own thread. While the engine is not paused, run
 * repaints about every 40 ms, and each paint first advances the current scene one tick and then
 * renders it. Rendering goes through a Viewport shifted so the fixed 176x208 game area sits
 * centred, after which the border bands are filled with clearColor. Visibility changes pause or
 * resume the current scene, and key events go straight to it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
      
    private GameEngine engine;
        
    private int frameDelay = 40;         
        
    protected static final Font font = Font.getFont(
        Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    private int offsetX,offsetY;
    
    private int clearColor;
                
    protected GameCanvas(GameEngine engine) {
            this.engine = engine;        
            setFullScreenMode(true); 
    }
   
    protected void hideNotify() {        
         // While paused the run loop stops repainting, so no ticks happen until showNotify resumes
         // the scene.
         engine.paused = true;
         engine.pauseCurrent();
    }
    
    protected void showNotify() {
        if(engine.paused){
            engine.paused = false;
            engine.resumeCurrent();      
        } else {
            // On a show that follows no pause, such as the first one, the view is centred with
            // white borders.
            centerView(true,0xffffff);
        }
    }
    
    protected void paint(Graphics g) {
        engine.updateCurrent();                                              
        g.setFont(font);
        Viewport view = engine.getViewport(); 
        view.attach(g);
        view.translate(offsetX,offsetY);
        engine.paintCurrent(); 
        // Borders exist only for positive offsets. The translation is undone and the clip widened
        // to the whole screen so the fills are not cut by a clip the scene left behind;
        // BitmapFont, for one, leaves 176x208.
        if(offsetY > 0 || offsetX > 0){
            view.translate(-offsetX,-offsetY);
            view.setClip(0, 0, getWidth(), getHeight());
            view.setColor(clearColor);        
        }
        // cover the borders around the centered 176x208 area
        if(offsetY > 0){
           view.fillRect(0, 0, engine.getCanvas().getWidth(), offsetY);
           // The height offsetY+1 covers the extra pixel lost when the height difference is odd. A
           // screen 321 high gives offsetY 56, and this band starts at 264 and is 57 high,
           // reaching row 320.
           view.fillRect(0, offsetY+208, engine.getCanvas().getWidth(), offsetY+1);
        }
        if(offsetX > 0){
            view.fillRect(0, offsetY, offsetX, 208);
            view.fillRect(offsetX+176, offsetY, offsetX+1, 208);
        }        
    }

    protected void keyReleased(int keyCode){
        engine.keyReleasedCurrent(keyCode);
    }
    
    protected void keyPressed(int keyCode){
        engine.keyPressedCurrent(keyCode);                
    }            

    public void centerView(boolean centered, int clearColor) {
        if(centered) {
            // A 240x320 screen gives offsetX 32 and offsetY 56.
            offsetX = (getWidth() - 176) / 2;
            offsetY = (getHeight() - 208) / 2;   
            this.clearColor = clearColor;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }
    
    public void run(){
        while (!engine.stopped) {                       
            if (!engine.paused) {                 
                repaint();                
                serviceRepaints();
            }                                    
            try {                    
                Thread.sleep(frameDelay); 
            } catch (Exception e){}                    
        }  
        // The loop ends only once the engine's stopped flag is set, and then the application is
        // closed.
        engine.getMidlet().notifyDestroyed();
    }
}
