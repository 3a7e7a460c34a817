/*
 * GameEngine subclass with 12 scene slots that builds each scene when it is entered. State 6 gets
 * a BossScene and every other state a MenuScreen, and all of them share one AssetStore.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Navigator extends GameEngine {
        
    private AssetStore assets;       

    /**
     * 0 is the normal mode. In mode 1 the scene being left stays in its slot. In mode 2 no new
     * scene is built, so the target slot must already hold one.
     */
    private byte lockMode = 0;

    public static int defaultDelay = 40;    
    
    private BossScene bossStage;    
        
    public Navigator(MIDlet midlet, byte startUp, 
        short maxAssetId, short maxSoundId){    
       super(midlet, maxAssetId, maxSoundId);	
       assets = new AssetStore();  

       scenes = new Scene[12];  
       changeScene(startUp);  

       defaultDelay = 40;

    }                       
      
    public synchronized void changeScene(byte state){
        if(state == 1){
            MenuScreen.titleShown = true;
        }
        // The old scene exits before the switch. In the constructor the current slot 0 is still
        // empty, so this is skipped.
        if(scenes[this.state] != null)
           scenes[this.state].exit();
        if(lockMode != 1)
            scenes[this.state] = null;
        this.state = state;
        if(lockMode != 2){
          switch(state){                     
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:            
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                scenes[state] = new MenuScreen(this, assets);                
            break; 
            case 6:
                bossStage = new BossScene(this, assets);
                scenes[6] = bossStage;
            break;                     
          }
        }        
        // setupScreen runs on whatever object the target slot now holds.
        scenes[state].setupScreen();
    }              
    
    public void setLockMode(byte mode){
        lockMode = mode;
    }
    
    public int getLockMode(){
        return lockMode;
    }    
           
}
