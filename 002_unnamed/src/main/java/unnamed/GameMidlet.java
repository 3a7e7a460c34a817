/*
 * Creates and starts the Navigator once, with start-up scene 6, 50 asset slots and 6 sound slots.
 * The static flag stops any later startApp call from building a second engine.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {    
    private static boolean started = false;  
    
    public void startApp() {              
        if(!started){
            new Navigator(this, (byte)6, (short)50, (short)6).start();
            started = true;
        }               
    }

     public void pauseApp() {       
    }

    public void destroyApp(boolean unconditional) {
    }              

}
