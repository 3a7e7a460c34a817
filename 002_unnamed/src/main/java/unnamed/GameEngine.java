/*
 * Base of the game loop. It holds an array of Scene objects and the index state of the active one,
 * and routes ticks, rendering, key events and pause/resume to that scene. These calls are
 * synchronized on the engine, so they do not overlap each other or a subclass's synchronized scene
 * change. The constructor builds the shared Viewport, the canvas and the sound manager, and start
 * launches the canvas thread and shows the canvas. scenes[state] must be filled before either
 * happens.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameEngine implements Runnable {

     protected byte state;

     protected Scene [] scenes;    
     
     private GameCanvas canvas;     
     
     private Viewport viewport;
     
     private static Random random;
    
     private int frameDelay = 40; 
        
     private MIDlet midlet;

     /**
      * stopped ends the run loops; paused is set by the canvas while it is hidden.
      */
     protected boolean stopped,paused;        
     
     public GameEngine(MIDlet midlet, 
        short maxAssetId, short maxSoundId){
            this.midlet = midlet;
            viewport = new Viewport(maxAssetId);
            canvas = new GameCanvas(this);
            // No reference is kept here because the SoundManager constructor stores the instance
            // in its own static field.
            new SoundManager(maxSoundId, Display.getDisplay(midlet));
        }
     
     public void start(){
        new Thread(canvas).start();
        Display.getDisplay(midlet).setCurrent(canvas);              
     }  
     
     protected synchronized void pauseCurrent(){
        scenes[state].pause();        
     }
     
     protected synchronized void resumeCurrent(){
        scenes[state].resume();        
     }
     
     protected synchronized void paintCurrent(){
        scenes[state].render(viewport);    
     }
           
     protected synchronized void keyReleasedCurrent(int keyCode){
        scenes[state].onKeyReleased(keyCode);
     }  
           
     protected synchronized void keyPressedCurrent(int keyCode){
        scenes[state].onKeyPressed(keyCode); 
     }
          
     protected synchronized void updateCurrent(){        
        scenes[state].tick(); 
     }
                    
     public void run() {        
        while (!stopped) {
            long start = System.currentTimeMillis();            
            if (!paused) {
                updateCurrent();                         
               // Asks for the backlight again on every unpaused tick, so it keeps getting renewed
               // while the loop runs.
               SoundManager.flashBacklight();
            }                        
            long delta = System.currentTimeMillis() - start;            
            try {   
                // Sleeps only for what is left of the 40 ms frame; a tick that takes longer is
                // followed by the next one at once.
                if (delta < frameDelay)
                    Thread.sleep(frameDelay - delta); 
            } catch (Exception e){}                    
        } 
        midlet.notifyDestroyed();       
    }      
     
    public GameCanvas getCanvas(){
        return canvas;
    }      
    
    public Viewport getViewport(){
        return viewport;
    }
        
    public int getState(){
        return state;
    }  
       
    /**
     * Returns a value from 0 to max-1. r is drawn from 0..max, a draw of 0 is repeated, and 1 is
     * then subtracted, so max 3 gives r in 1..3 and a result in 0..2. max must be at least 1,
     * since with 0 every draw is 0. The generator is created on first use, seeded with the current
     * time.
     */
    public static int randomInt(int max){           
        if(random == null) random = new Random(System.currentTimeMillis());        
        int r = 0;
        while(r == 0) r = Math.abs(random.nextInt()) % (max+1);                        
        return r-1;
    }
        
    public MIDlet getMidlet() {
        return midlet;
    }
    
    public void stop(){
        stopped = true;
    }
    
}
