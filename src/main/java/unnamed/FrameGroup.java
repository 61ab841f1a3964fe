/*
 * Decodes one group of sprite parts from a byte buffer and draws each part relative to a given
 * position. load fills parallel arrays of frame ids, sheet kinds and part offsets, so it must run
 * before either draw method. Drawing fetches each part's sheet through loadBin, which fills the
 * shared GameCanvas.imageLoaders table on first use; releaseAll empties that table. A static
 * factory maps a numeric type to a MessageService subclass.
 */
package unnamed;

public class FrameGroup
{

    private int count;
    protected int x;
    private int y;
    protected int width;
    protected int height;
    /**
     * The low 12 bits hold a frame id; bits 12 to 14 hold a value that drawing passes to
     * ImageUtil.drawFrame.
     */
    private int[] ids;
    private int[] partX;
    private int[] partY; 
    private int[] kinds;
    protected int groupId = 0;
    private SpriteSheet binData = null;

    protected FrameGroup( int id )
    {
        this.groupId = id;
    }

    /**
     * Keeps groupId, width and height; only the position, the part arrays and the sheet are
     * cleared.
     */
    protected final void reset()
    {
        count = 0;
        x = 0;
        y = 0;
        ids = null;
        partX = null;
        partY = null;
        binData = null;
        kinds = null;
    }

    /**
     * Walks the parts from the last index down, so part 0 is drawn last; for ids[i] = 0x3005,
     * frame 5 is fetched at ratio 100 and 3 is passed on.
     */
    protected final void drawAll( int x, int y, byte effect, int anchor )
    {
        for ( int i = count - 1; i >= 0; i-- )
        {
            int id = ids[i] & 0xfff;
            binData = loadBin(kinds[i]);
            binData.getFrameScaled(id, effect, 100 );
            ImageUtil.drawFrame( binData.image, partX[i], partY[i], x, y, this.x, this.y, ids[i] >> 12 & 7, anchor );
        }
    }

    protected final void drawAllScaled( int x, int y, byte effect, int ratio, int anchor )
    {
        for ( int i = count - 1; i >= 0; i-- )
        {
            int id = ids[i] & 0xfff;
            binData = loadBin(kinds[i]);
            binData.getFrameScaled(id, effect, ratio );
            ImageUtil.drawFrame( binData.image, partX[i], partY[i], x, y, this.x, this.y, ids[i] >> 12 & 7, anchor );
        }
    }

	/**
	 * Layout from offset: one unsigned count byte, then x, y, width and height as signed
	 * big-endian 16-bit values, then 7 bytes per part (16-bit id, unsigned kind byte, 16-bit part
	 * x, 16-bit part y); two parts span 9 + 14 = 23 bytes.
	 */
	protected final void load(byte[] data, int offset)
	    {
	       try
	        {
	            int datastart = offset;
	            count = data[datastart] & 0xff;
	            datastart++;
	            x = readInt16 ( data, datastart);
	            datastart = datastart + 2;
	            y = readInt16( data, datastart );
	            datastart = datastart + 2;
	            width = readShort(data, datastart );   
	            datastart = datastart + 2;
	            height = readShort(data, datastart);
	            datastart = datastart + 2;
	            ids = new int[count];
	            partX = new int[count];
	            partY = new int[count];
	            kinds = new int[count];
	            for ( int i = 0; i < count; i++ )
	            {
	                ids[i] = readInt16(data, datastart);
	                datastart = datastart + 2;
	                kinds[i] = data[datastart] & 0xff;
	                datastart++;
	                partX[i] = readShort(data, datastart );
	                datastart = datastart + 2;
	                partY[i] = readShort(data, datastart );
	                datastart = datastart + 2;
	            }
	        } 
	        catch( Exception e )
	        {
	            String s = e.getMessage();
	        }
	}
    /**
     * Big-endian signed read: bytes 0xFF, 0xFE give 0xFFFFFF00 | 0xFE, which casts to -2.
     */
    private static short readShort( byte [] buf, int off )
    {
        return (short) ( buf[off] << 8 | buf[off+1] & 0xFF );
    }

    private static int readInt16( byte [] buf, int off )
    {
        return readShort( buf, off );
    }

    public static void releaseAll()
    {
        if( GameCanvas.imageLoaders != null )
        {
            for( int i = 0; i < GameCanvas.imageLoaders.length; i++ )
            {
                if( GameCanvas.imageLoaders[i] != null )
                {
                    GameCanvas.imageLoaders[i].setPaused( true );
                    GameCanvas.imageLoaders[i] = null;
                }
            }
        }
    }

    /**
     * kind indexes both GameCanvas.imageLoaders and GameCanvas.imageNames; a sheet is loaded once
     * with limit -1 and reused after that.
     */
    private static SpriteSheet loadBin( int kind )
    {
        if( GameCanvas.imageLoaders[kind] == null )
        {
            GameCanvas.imageLoaders[kind] = SpriteSheet.load( GameCanvas.imageNames[kind], -1 );
        }
        
        return GameCanvas.imageLoaders[kind];
    }

    public FrameGroup()
    {
    }

    /**
     * Types 0 and 8 to 12 share one sender class, and 4 and 5 both make a ShapeEntity; any other
     * type returns null.
     */
    public static MessageService createEntity(GameContext context, int type)
    {
       switch( type )
        {
        case 0:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12: 
            return new SmsSender(context);
        case 1:  
            return new ButtonEntity(context);
        case 2:
            return new AppPropertySmsSender(context);
        case 3:  
            return new ImageEntity(context);
        case 4: 
            return new ShapeEntity(context);
        case 5:  
            return new ShapeEntity(context);
        case 6:
            return new BoxEntity(context);
        case 7:
            return new AppConfig(context);
        }
        return null;
    }

}
