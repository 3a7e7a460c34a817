/*
 * Static sound, vibration and backlight control shared by the whole game. playSound records which
 * slot to play and starts a new thread on the single instance. That thread loads the slot's MIDI
 * player from "/<index>.mid" on first use, sets looping and starts playback. The sound and
 * vibration switches persist in the "GameEffect" record store as records 1 and 2, read when the
 * constructor runs.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager implements Runnable {
        
    private static boolean soundEnabled = true, vibrationEnabled = true, backlightEnabled = true; 
    
    private static Player [] players;
    
    /**
     * The playing thread reads currentSound and loopSound only when it runs, so a second playSound
     * before that changes what the first thread plays.
     */
    private static int currentSound;
    
    private static boolean loopSound;
    
    private static SoundManager instance;
    
    private static Display display;

    /**
     * Must run before any static method is used, since players, display and instance are set only
     * here; GameEngine's constructor does this.
     */
    protected SoundManager(short playerCount, Display display){      
       this.display = display;
       players = new Player [playerCount];           
       loadSettings();        
       instance = this;
    }
    
    private static void loadPlayer(int index){
        try { 
           players[index] = Manager.createPlayer(
              RecordUtil.openResource("/" + index + ".mid"), "audio/midi");           
        } catch (Exception ex) { }        
    }
    
    public static void playSound(int pos, boolean loop){
      if(soundEnabled){  
        try {
            // Stops the previous sound first so two players do not overlap.
            SoundManager.stopAll();
            loopSound = loop;
            currentSound = pos;
            new Thread(instance).start();
        } catch (Exception ex){ }
      }
    }
    
    public static void stopSound(int pos){
        try {                  
            // Acts only when pos is the current sound, so stopAll in effect stops just the slot
            // named by currentSound.
            if(currentSound == pos && players[pos] != null){
              players[pos].stop();
              // deallocate frees the player's resources but keeps the Player object, which run
              // realizes again on the next play.
              players[pos].deallocate();  
            }
        } catch (Exception ex){ }
    }
    
    public static void stopAll(){
        for(int c=0; c<players.length; ++c)
            if (players[c] != null) stopSound(c);
    }
    
    public static void vibrate(){
        if(vibrationEnabled)
            try{
                display.vibrate(500);
            } catch (Exception ex) {}
    }
    
    /**
     * Lights the backlight for 10000 ms.
     */
    public static void flashBacklight(){
        if(backlightEnabled)
            display.flashBacklight(10000);
    }
    
    private static void loadSettings(){
        // If the store is missing it is created with two records, which get ids 1 and 2 in a new
        // store and both hold 1 for enabled. The flags keep their default of true.
        if(RecordUtil.storeExists("GameEffect")){            
            byte [] sound = RecordUtil.readRecord("GameEffect", 1); 
            byte [] vibration = RecordUtil.readRecord("GameEffect", 2);
            // Setting the flag also writes the same value back to its record.
            setSoundEnabled(sound[0] != (byte)0 ? true : false);
            setVibrationEnabled(vibration[0] != (byte)0 ? true : false);
        } else {
            RecordUtil.createStore("GameEffect");
            RecordUtil.addRecord("GameEffect", new byte [] {1});
            RecordUtil.addRecord("GameEffect", new byte [] {1});                      
            
        }        
    }
    
    public static boolean isSoundEnabled(){
        return soundEnabled;
    }
    
    public static void setSoundEnabled(boolean enabled){
        RecordUtil.setRecord("GameEffect", 1, new byte [] {(byte)(enabled ? 1 : 0)});
        soundEnabled = enabled;
        if(!soundEnabled)
            stopSound(currentSound);           
    }
    
    public static boolean isVibrationEnabled(){
        return vibrationEnabled;
    }
    
    public static void setVibrationEnabled(boolean enabled){
        RecordUtil.setRecord("GameEffect", 2, new byte [] {(byte)(enabled ? 1 : 0)});
        vibrationEnabled = enabled;      
    }

    public void run() {
        try {                    	 
            if (players[currentSound] == null)
                loadPlayer(currentSound);
            if (players[currentSound] != null) {
                // A loop count of -1 repeats the sound until stopped; 1 plays it once.
                if (loopSound)
                  players[currentSound].setLoopCount(-1);
                else
                  players[currentSound].setLoopCount(1);

                // The player is realized and prefetched so its resources are acquired before
                // start.
                players[currentSound].realize();
                players[currentSound].prefetch();

		players[currentSound].start();
	    }
        } catch (Exception ex){ }
    }    
    
}
