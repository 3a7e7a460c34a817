/*
 * Static helpers over MIDP record stores. Each call opens the store, does one operation and closes
 * it again, and any exception becomes a result (false, -1 or a one-byte 0xFF array) instead of
 * being thrown. Also converts ints to and from big-endian bytes and opens resource streams.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public class RecordUtil {
    
    public static boolean createStore(String name){
        try{
           RecordStore.openRecordStore(name,true).closeRecordStore();
           return true;
        } catch (Exception ex){
                return false;
        }
    }
    
    public static boolean storeExists(String name){
        try{
            RecordStore.openRecordStore(name,false).closeRecordStore();
            return true;        
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * The store must already exist because the create flag is false. Returns the new record's id,
     * or -1 on any failure.
     */
    public static int addRecord(String storeName, byte [] data){
        int id = -1;
        try{
            RecordStore recStore = 
               RecordStore.openRecordStore(storeName,false);
            id = recStore.addRecord(data, 0, data.length);            
            recStore.closeRecordStore();            
        }catch (Exception ex){
        }
        return id;
    }
    
    public static boolean setRecord(String storeName, int id, byte [] data){
        try{
            RecordStore recStore = 
                RecordStore.openRecordStore(storeName ,false);
            recStore.setRecord(id,data, 0, data.length);
            recStore.closeRecordStore();
            return true;
        } catch (Exception ex){
            return false;
        } 
    }
    
    public static byte [] readRecord(String storeName, int id){
        try{
            RecordStore recStore = 
                RecordStore.openRecordStore(storeName ,false);
            byte [] b = new byte[recStore.getRecordSize(id)];
            recStore.getRecord(id,b, 0);
            recStore.closeRecordStore();
            return b;    
        } catch (Exception ex){
            // This fallback byte is nonzero, so a flag read from it, as SoundManager does, counts
            // as enabled.
            return new byte [] { (byte)0xFF };
        }      
    }    
    
    public static int bytesToInt(byte b0, byte b1, byte b2, byte b3){
        // Masking with 0xFF stops sign extension: (byte)0xFF in b3 adds 255, not -1. The bytes
        // {0,0,1,2} give 258.
        return ((b0 & 0xFF) << 24) + ((b1 & 0xFF) << 16) + ((b2 & 0xFF) << 8) + (b3 & 0xFF);
    }
    
    /**
     * Inverse of bytesToInt, most significant byte first: 258 gives {0,0,1,2}.
     */
    public static byte [] intToBytes(int value){
        byte [] out = new byte [4];        
        out[0] = (byte)((value >> 24) & 0xff);
        out[1] = (byte)((value >> 16) & 0xff);
        out[2] = (byte)((value >> 8) & 0xff);
        out[3] = (byte)(value & 0xff);
        return out;
    }
    
    public static DataInputStream openResource(String resId){
       try{
            // Looked up through Object's class, so resId should be an absolute path such as the
            // "/0.mid" that SoundManager builds.
            return new DataInputStream(new Object().getClass().
                getResourceAsStream(resId));
       } catch (Exception ex){
           return null;
       } 
    }
    
}
