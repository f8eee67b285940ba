import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image graphics wrapper with lazy-loading image cache and an in-memory
 * PNG palette modification.
 * <p>
 * Images are loaded from:
 * <ul>
 *   <li>Indices with data in the /image.dat atlas file: cut from the atlas.</li>
 *   <li>Other indices: loaded individually as /NNN.png.</li>
 * </ul>
 * <p>
 * The dimPalette method searches for a PLTE chunk in the data of
 * atlas image 20, dims all palette color bytes by a percentage,
 * recalculates the chunk's CRC-32 checksum, and recreates the image
 * from the modified data.
 */
public final class ImageGraphics
{
    /** Lazily loaded image array. */
    private Image[] images;
    
    /** Current Graphics context for rendering. */
    private Graphics graphics;
    
    /** Raw image atlas data loaded from image.dat. */
    private byte[] imageData;
    
    /** Byte offsets into imageData for each sub-image. */
    private int[] imageOffsets;
    
    /** Byte offset of the PLTE chunk type within imageData. */
    private int plteOffset;
    
    /** Length of the PLTE chunk data in bytes. */
    private int plteLength;
    
    /** Copy of the PLTE chunk (type, data and CRC). */
    private byte[] plteChunk;
    
    /** CRC-32 lookup table. */
    private int[] crcTable;

    /**
     * Creates an ImageGraphics with the given image array capacity.
     * Attempts to load the offset table of the image.dat atlas file.
     */
    protected ImageGraphics(short count)
    {
        // -1 means no PLTE chunk has been located.
        plteOffset = -1;
        images = new Image[count];
        loadIndex();
    }

    /**
     * Loads the offset table of the image.dat atlas file.
     */
    private void loadIndex()
    {
        try
        {
            DataInputStream dis;
            // If the atlas is absent, imageOffsets stays null and every index loads from its own
            // file.
            if ((dis = RecordStores.openResourceStream("/image.dat")) != null)
            {
                // The header holds a count N followed by N + 1 offsets. Image i spans [offset[i],
                // offset[i+1]). For example, offsets {0, 120, 300} give images of 120 and 180
                // bytes.
                int imageCount = dis.readInt() + 1;
                imageOffsets = new int[imageCount];
                
                int i = 0;
                do
                {
                    if (i >= imageCount)
                    {
                        break;
                    }
                    imageOffsets[i] = dis.readInt();
                    i++;
                } while (true);
                
                dis.close();
            }
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Lazily loads and returns the Image at the given index.
     * Indices with data in the image.dat atlas are loaded from it.
     * Other indices load individual /NNN.png files.
     */
    private Image getImage(int index)
    {
        if (images[index] == null)
        {
            // Indices past the table, or with a zero-length span, fall through to the individual
            // file.
            if (imageOffsets != null && index < imageOffsets.length - 1
                    && imageOffsets[index + 1] - imageOffsets[index] > 0)
            {
                /* Load from atlas */
                loadImageData();
                images[index] = Image.createImage(imageData,
                        imageOffsets[index],
                        imageOffsets[index + 1] - imageOffsets[index]);
                // The full atlas is dropped after each cut, so each atlas image rereads the whole
                // file; this keeps only one copy in memory between loads.
                imageData = null;
            }
            else
            {
                /* Load individual PNG file */
                try
                {
                    // For example, index 7 loads "/7.png". A failure leaves the slot null, so
                    // imageWidth and drawImage then fail on null.
                    images[index] = Image.createImage(
                            new StringBuffer("/").append(index).append(".png").toString());
                }
                catch (Exception ex)
                {
                }
            }
        }
        return images[index];
    }

    /** Returns the width of the image at the given index. */
    public final int imageWidth(int index)
    {
        return getImage(index).getWidth();
    }

    /** Returns the height of the image at the given index. */
    public final int imageHeight(int index)
    {
        return getImage(index).getHeight();
    }

    /** Clears all cached image references, allowing them to be GC'd. */
    public final void clearImages()
    {
        for (int i = 0; i < images.length; i++)
        {
            // Cleared slots reload on next use.
            images[i] = null;
        }
    }

    /** Sets the current Graphics context for drawing. */
    protected final void setGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    /**
     * Draws an image at the specified position.
     *
     * @param index image index
     * @param x destination x
     * @param y destination y
     */
    public final void drawImage(int index, int x, int y)
    {
        graphics.drawImage(getImage(index), x, y, 0);
    }

    /**
     * Clips to the given rectangle and draws the image shifted by the
     * source offset.
     */
    public final void drawImageOffset(int index, int x, int y, int srcW, int srcH, int srcX, int srcY)
    {
        // The clip stays set after the call, so callers reset it when needed.
        setClip(x, y, srcW, srcH);
        drawImage(index, x + srcX, y + srcY);
    }

    /** Fills a rectangle with the current color. */
    public final void fillRect(int x, int y, int width, int height)
    {
        graphics.fillRect(x, y, width, height);
    }

    /** Fills the arc centred on (centerX, centerY) with the given radii, start and arc angles. */
    public final void fillCircle(int centerX, int centerY, int radiusX, int radiusY, int startAngle, int arcAngle)
    {
        graphics.fillArc(centerX - radiusX, centerY - radiusY, radiusX * 2, radiusY * 2, startAngle, arcAngle);
    }

    /** Sets the color to a dark red (46, 0, 0). */
    public final void setDarkRed(int r, int g, int b)
    {
        graphics.setColor(46, 0, 0);
    }

    /** Sets the clipping rectangle. */
    public final void setClip(int x, int y, int width, int height)
    {
        graphics.setClip(x, y, width, height);
    }

    /** Resets the clipping rectangle to a large area. */
    public final void resetClip()
    {
        // 1000x1000 covers any screen up to that size.
        graphics.setClip(0, 0, 1000, 1000);
    }

    /** Sets the current drawing color. */
    public final void setColor(int color)
    {
        graphics.setColor(color);
    }

    /** Draws a line between two points. */
    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /** Sets the translation offset for subsequent drawing calls. */
    public final void translate(int dx, int dy)
    {
        graphics.translate(dx, dy);
    }

    /**
     * Draws a filled triangle column by column.
     * Sorts the vertices by x-coordinate and fills the triangle
     * with vertical lines between its edges.
     */
    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        /* Sort vertices so that x1 <= x2 <= x3 */
        if (x1 > x2)
        {
            int tx = x1;
            x1 = x2;
            x2 = tx;
            int ty = y1;
            y1 = y2;
            y2 = ty;
        }
        if (x2 > x3)
        {
            int tx = x2;
            x2 = x3;
            x3 = tx;
            int ty = y2;
            y2 = y3;
            y3 = ty;
        }
        if (x1 > x2)
        {
            int tx = x1;
            x1 = x2;
            x2 = tx;
            int ty = y1;
            y1 = y2;
            y2 = ty;
        }
        
        // Shift binds looser than minus, so this is 2*(y2-y1)+1. Each y is then (halfH*i/dx)/2.
        // For dy 3, dx 4 and i 2, that gives 7*2/4 = 3, then 1.
        int halfH12 = (y2 - y1 << 1) + 1;
        int dx12 = x2 - x1;
        int halfH13 = (y3 - y1 << 1) + 1;
        int dx13 = x3 - x1;
        int halfH23 = (y3 - y2 << 1) + 1;
        int dx23 = x3 - x2;
        
        /* Left part: from (x1,y1) to (x2,y2) */
        if (dx12 != 0 && dx13 != 0)
        {
            // Stops before column x2, which the right part draws at i = 0.
            for (int i = 0; i < dx12; i++)
            {
                graphics.drawLine(i + x1,
                        (halfH12 * i / dx12) / 2 + y1,
                        i + x1,
                        (halfH13 * i / dx13) / 2 + y1);
            }
        }
        
        /* Right part: from (x2,y2) to (x3,y3) */
        if (dx23 != 0 && dx13 != 0)
        {
            // Inclusive, so column x3 is drawn.
            for (int i = 0; i <= dx23; i++)
            {
                graphics.drawLine(i + x2,
                        (halfH23 * i / dx23) / 2 + y2,
                        i + x2,
                        (halfH13 * (i + dx12) / dx13) / 2 + y1);
            }
        }
    }

    /**
     * Draws an image region, optionally mirrored.
     *
     * @param index image index
     * @param x base x
     * @param y base y
     * @param srcW source width
     * @param srcH source height
     * @param srcX source x offset
     * @param srcY source y offset
     * @param mode 0=as is, 1=mirrored horizontally, 2=mirrored vertically
     */
    public final void drawImageMirrored(int index, int x, int y, int srcW, int srcH, int srcX, int srcY, int mode)
    {
        setClip(x, y, srcW, srcH);
        
        switch (mode)
        {
            case 0:  /* Not mirrored */
                drawImage(index, x + srcX, y + srcY);
                return;
                
            case 1:  /* Horizontal mirror — draw column by column */
                for (int col = 0; col < srcW; col++)
                {
                    // Destination column col shows source column srcW-1-col of the region, so for
                    // srcW 4, column 0 shows source column 3. This costs one draw per column, and
                    // the clip is left on the last strip.
                    drawImageOffset(index, x + col, y, 1, srcH,
                            col - srcW + 1 + srcX, srcY);
                }
                return;
                
            case 2:  /* Vertical mirror — draw row by row */
                for (int row = 0; row < srcH; row++)
                {
                    drawImageOffset(index, x, y + row, srcW, 1,
                            srcX, row - srcH + 1 + srcY);
                }
                break;
        }
    }

    /**
     * Loads image.dat fully into memory.
     * Used by getImage and dimPalette.
     */
    private void loadImageData()
    {
        if (imageData == null)
        {
            try
            {
                DataInputStream dis;
                int imageCount;
                dis = RecordStores.openResourceStream("/image.dat");
                // The offset table is reread with the data so that both come from the same file.
                imageOffsets = new int[(imageCount = dis.readInt() + 1)];
                
                for (int i = 0; i < imageCount; i++)
                {
                    imageOffsets[i] = dis.readInt();
                }
                
                // The last offset is the total length of the image data after the table.
                imageData = new byte[imageOffsets[imageCount - 1]];
                dis.readFully(imageData);
                dis.close();
            }
            catch (Exception error)
            {
            }
        }
    }

    /**
     * PNG palette dimming. Loads atlas image 20 from image.dat,
     * dims the PLTE chunk colors, recalculates the CRC-32, and
     * recreates image 20 from the modified data.
     * <p>
     * Each palette byte becomes
     * {@code byteVal * (100 - percent) / 100}
     *
     * @param x unused
     * @param y unused
     * @param percent dimming percentage
     * @param unusedParam unused parameter
     * @param unusedParam2 unused parameter
     * @param imageIndex unused
     */
    public final void dimPalette(int x, int y, int percent, int unusedParam, int unusedParam2, int imageIndex)
    {
        loadImageData();
        // Image 20 is fixed. The offset table must reach index 21.
        int pngStart = imageOffsets[20];
        int pngSize;
        
        if ((pngSize = imageOffsets[21] - imageOffsets[20]) == 0)
        {
            return;  /* No data for image 20 in the atlas */
        }
        
        /* Search for PLTE chunk in the PNG data */
        byte[] pltePattern = new byte[]{ 80, 76, 84, 69 };  /* "PLTE" */
        int found = -1;
        int i = pngStart;
        // The match never reads past image 20's bytes.
        int end = pngSize + pngStart - pltePattern.length;
        
        do
        {
            if (i >= end)
            {
                break;
            }
            boolean match = true;
            int j = 0;
            do
            {
                if (j >= pltePattern.length)
                {
                    break;
                }
                if (imageData[i + j] != pltePattern[j])
                {
                    match = false;
                    break;
                }
                j++;
            } while (true);
            
            if (match)
            {
                found = i;
                break;
            }
            i++;
        } while (true);
        
        plteOffset = found;
        
        if (plteOffset != -1)
        {
            /* Read chunk length from the 4 bytes preceding the chunk type */
            byte lenByte3 = imageData[plteOffset - 4];
            byte lenByte2 = imageData[plteOffset - 3];
            byte lenByte1 = imageData[plteOffset - 2];
            byte lenByte0 = imageData[plteOffset - 1];
            // Chunk lengths are big-endian. For example, bytes 00 00 00 30 give 48, which is 16
            // RGB entries.
            plteLength = (lenByte0 & 0xFF)
                    + ((lenByte1 & 0xFF) << 8)
                    + ((lenByte2 & 0xFF) << 16)
                    + ((lenByte3 & 0xFF) << 24);
            
            /* Copy the chunk (type + data + crc) */
            plteChunk = new byte[plteLength + 8];
            System.arraycopy(imageData, plteOffset, plteChunk, 0, plteLength + 8);
        }
        
        /* Color mixed into the palette: black */
        int dim1 = 0;
        int dim2 = 0;
        int dim3 = 0;
        
        if (plteOffset != -1)
        {
            /* Pre-multiply dimmer values */
            int dim1Scaled = dim1 * percent;
            int dim2Scaled = dim2 * percent;
            int dim3Scaled = dim3 * percent;
            
            /* Iterate through PLTE palette entries (plteLength / 3 RGB entries) */
            for (int j = plteOffset + 4; j < plteLength + plteOffset + 4; j += 3)
            {
                /* Dim each RGB component: newByte = (origByte * (100 - percent) + dimmerScaled) / 100 */
                int newR = ((imageData[j] & 0xFF) * (100 - percent) + dim1Scaled) / 100;
                int newG = ((imageData[j + 1] & 0xFF) * (100 - percent) + dim2Scaled) / 100;
                int newB = ((imageData[j + 2] & 0xFF) * (100 - percent) + dim3Scaled) / 100;
                
                /* Clamp to 255 */
                if (newR > 255) { newR = -1; }
                if (newG > 255) { newG = -1; }
                if (newB > 255) { newB = -1; }
                
                imageData[j] = (byte) newR;
                imageData[j + 1] = (byte) newG;
                imageData[j + 2] = (byte) newB;
            }
            
            /* Calculate CRC-32 over the PLTE chunk data (type + data) */
            int crcOffset = plteOffset;
            // The PNG CRC covers type and data but not the length field.
            int crcLength = plteLength + 4;
            int crcResult;
            
            /* Initialize CRC-32 table if needed */
            if (crcTable == null)
            {
                crcTable = new int[256];
                for (i = 0; i < 256; i++)
                {
                    crcResult = i;
                    int j = 8;
                    do
                    {
                        if (--j < 0)
                        {
                            break;
                        }
                        if ((crcResult & 1) != 0)
                        {
                            // 0xEDB88320 is the reflected CRC-32 polynomial that PNG uses.
                            crcResult = 0xEDB88320 ^ (crcResult >>> 1);
                        }
                        else
                        {
                            crcResult >>>= 1;
                        }
                    } while (true);
                    crcTable[i] = crcResult;
                }
            }
            
            /* Compute CRC-32 checksum */
            crcResult = -1;
            do
            {
                if (--crcLength < 0)
                {
                    break;
                }
                crcResult = crcTable[(crcResult ^ imageData[crcOffset++]) & 0xFF] ^ (crcResult >>> 8);
            } while (true);
            
            crcResult = ~crcResult;
            byte[] crcBytes = new byte[4];
            // The CRC is stored big-endian, as PNG requires.
            crcBytes[0] = (byte) (crcResult >>> 24);
            crcBytes[1] = (byte) (crcResult >> 16);
            crcBytes[2] = (byte) (crcResult >> 8);
            crcBytes[3] = (byte) crcResult;
            // After the loop, crcLength is -1 and crcOffset points just past the data, so this
            // writes the CRC directly after the palette.
            System.arraycopy(crcBytes, 0, imageData, crcOffset + crcLength + 1, 4);
        }
        
        try
        {
            // If no PLTE was found, image 20 is rebuilt unchanged.
            images[20] = Image.createImage(imageData, pngStart, pngSize);
        }
        catch (Exception error)
        {
        }
        
        // Dropping the edited bytes means the next call reloads the file, so dimming always starts
        // from the original palette and never accumulates.
        imageData = null;
        plteChunk = null;
    }
}
