/*
 * Caches FrameGroups decoded from one SpriteSheet's data and tracks a current group that the draw
 * and size methods use. selectGroup must be called first; until then those methods draw nothing or
 * return 0. Once every slot is full, cached groups are replaced in rotating slot order. Two static
 * methods keep a single string in the record store "/data.db", writing and reading record 1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class GroupStore
{   
    private FrameGroup[] groups;
    private FrameGroup current;
    private int capacity = 0;
    /**
     * Slot to replace next once the cache is full; it stays in 0 to capacity - 1.
     */
    private int nextSlot = 0;    
    private SpriteSheet binData;
    
    /**
     * maxLoaded sets both the sheet's load limit and the number of groups the cache holds.
     */
    public GroupStore(String fileName, int maxLoaded)
    {
        try
        {
            binData = SpriteSheet.load( fileName, maxLoaded );    
        }
        catch( Exception e )
        {
            String s = "error when new SimpleGroups's binData!" + e.getMessage();
        }
        capacity = maxLoaded;
        groups = new FrameGroup[capacity];
        current = null;
    }

    public final void drawFrame( int x, int y, byte effect, int anchor )
    {
        if( current == null )
            return;
        
        current.drawAll( x, y, effect, anchor );
    }

    public final void drawFrameScaled( int x, int y, byte effect, int ratio, int anchor )
    {
        if( current == null )
            return;
        
        current.drawAllScaled( x, y, effect, ratio, anchor );
    }

    public final int getWidth()
    {
        if( current != null )
            return current.width;
        
        return 0;
    }

    public final int getHeight()
    {
        if( current != null )
            return current.height;
        
        return 0;
    }

    /**
     * Tries the current group, then the cache, then the first empty slot, decoding a new group
     * from the sheet's bytes at getDataOffset(groupId) on a miss. With capacity 2, selecting A, B,
     * C, D fills slots 0 and 1, then C replaces slot 0 and D replaces slot 1.
     */
    public final FrameGroup selectGroup( int groupId )
    {
        if( current != null && current.groupId == groupId )
        {
            return current;
        }
        
        for( int i = 0; i < capacity; i++ )
        {
            if( groups[i] != null && groups[i].groupId == groupId )
            {
                current = groups[i];
                return current;
            }
        }
        
        for( int i = 0; i < capacity; i++ )
        {
            if( groups[i] == null )
            {
                groups[i] = new FrameGroup( groupId );     
                groups[i].load( binData.getData(), binData.getDataOffset(groupId) );
                current = groups[i];
                return current;
            }
        }
        
        // 缓存已满，按轮转顺序替换
        current = null;
        current = new FrameGroup( groupId );
        current.load( binData.getData(), binData.getDataOffset(groupId) );

        // The replaced group is reset before its slot is overwritten.
        groups[nextSlot].reset();
        groups[nextSlot] = null;
        groups[nextSlot] = current;
        nextSlot++;
        nextSlot %= capacity;
        return current;
    }

    public GroupStore()
    {
    }

    /**
     * writeUTF stores a 2-byte length before the modified UTF-8 bytes, and the store is created if
     * absent. Returns false after any exception, closing the store first if it was open.
     */
    public static boolean saveData(String text)
    {
      RecordStore store;
      boolean result;
      byte[] bytes;
      DataOutputStream out;
      ByteArrayOutputStream buffer;
      result = true;

      store = null;
      try
      {
         buffer = new ByteArrayOutputStream();
         out = new DataOutputStream(buffer);
         out.writeUTF(text);
         bytes = buffer.toByteArray();

         store = RecordStore.openRecordStore("/data.db", true);
         // Record ids start at 1, so once a record exists this overwrites the one added by the
         // else branch.
         if (store.getNumRecords() > 0)
         {
            store.setRecord( 1, bytes, 0, bytes.length );
         }
         else
         {
            store.addRecord( bytes, 0, bytes.length );
         }
         store.closeRecordStore();
         store = null;
         return result;
      }
      catch (Exception e)
      {
         try
         {
            if (store != null)
            {
               store.closeRecordStore();
            }
         }
         catch (Exception closeError)
         {
            closeError.printStackTrace();
         }

         e.printStackTrace();
         result = false;
      }
      return result;
    }
    
    /**
     * Returns null when the store has no records or when any step throws; the store is closed on
     * both paths.
     */
    public static String loadData() {
      RecordStore store;
      String text;
      DataInputStream in;
      ByteArrayInputStream buffer;
      store = null;
      
      try
      {
         store = RecordStore.openRecordStore("/data.db", true);

        text = null;
        if ( store.getNumRecords() > 0 )
        {
	         buffer = new ByteArrayInputStream( store.getRecord(1) );
	         in = new DataInputStream( buffer );
	         // readUTF reads back the length-prefixed form that saveData writes.
	         text = in.readUTF();
        }
        store.closeRecordStore();
        store = null;
        return text;
       }
       catch (Exception e)
       {
          try
          {
             if (store != null)
             {
                store.closeRecordStore();
             }
          }
          catch (Exception closeError)
          {
             closeError.printStackTrace();
          }
       }
	       return null;
    }
}
