/*
 * Builds a sprite description from the inherited key list and child elements of an XML element.
 * The constructor records where recognised keys sit in the key list, sets a flag for some of them,
 * then reads size, grid cell, transform and offset elements, with defaults for each one that is
 * absent. fillIndices and createAnimation both hand out the alt or base index triple, chosen by
 * useAlt. buildGroup folds the transform and the offset into one matrix.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import geometry.Matrix2;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TileSprite extends Schema 
{
    /**
     * Each triple holds positions in the key list; only one triple is used at a time, chosen by
     * useAlt.
     */
    public final int baseR, baseG, baseB;
    public final int altR, altG, altB;
    public final int keyIndexA, keyIndexB, keyIndexC;
    /**
     * Each flag is true only when its matching key was found while scanning the keys.
     */
    public final boolean mirrored, looping, reversed, clamped, useAlt;
    public final int stepA, stepB, stepW, stepX, stepY, stepZ;       
    /**
     * The channel's step and offset multiplied by scale, or explicit values when the scaled x size
     * is zero; 255 and 0 when the size element is missing.
     */
    public float sizeX, sizeY;
    private float scale;
    private final String groupName, groupPath;
    private Node node;
    private ChannelSpec dimensions;
    /**
     * Zero-based values read from XML; both are -1 when the cell element is missing, and the
     * getters add one.
     */
    private int columnIndex, rowIndex;
    Matrix2 transform;
    Vector3d offset;
    final Constants owner;
    private static final String[] strings;
    /**
     * Runs once at class load, so every instance shares the same table.
     */
    static
    {
        // decodes the string table from two encoded blocks
        final String[] array = new String[34];
        int arrayIndex = 0;
        String s = "";
        int length = "".length();
        // The first block is read in pieces of 8 characters with key 2; the second block switches
        // to 9 and key 77.
        int n = 8;
        int beginIndex = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true)
        {
            final String substring = s.substring(++beginIndex, beginIndex + n);
            final char[] charArray = substring.toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles over seven values by character position, so indexes 0 and 7
                // share mask 9; with key 2 the XOR value is 2^9 = 11.
                switch (index % 7)
                {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                // XOR with the same value is its own inverse, so applying it once more would
                // restore the input.
                charArray[index] = (char)(charArray[index] ^ (key ^ mask));
                index++;
            }
            while (index < charArray.length);
            final String intern = new String(charArray).intern();
            array[arrayIndex++] = intern;
            // After a piece is consumed, the next character in the block gives the length of the
            // following piece, and the ++beginIndex at the top skips past it.
            if ((beginIndex += n) < length)
            {
                n = s.charAt(beginIndex);
                continue;
            }
            // The loop ends only after the second block has also run out.
            if (lastBlock)
            {
                break;
            }
            s = "";
            length = "".length();
            n = 9;
            beginIndex = -1;
            key = 77;
            lastBlock = true;
        }
        strings = array;
    }
    
    /**
     * super must run first, because the loop below reads this.keys, which comes from Schema.
     */
    public TileSprite(final Constants owner, final Element owner2, final Element element, final String groupName, final String groupPath) throws IOException
    {
        super(owner, owner2);
        this.owner = owner;
        final String[] stringTable = Constants.stringTable();
        this.groupName = groupName;
        this.groupPath = groupPath;
        // Each position keeps its default when its key is absent; with no recognised keys, useAlt
        // stays false and fillIndices writes 9, 10, 11.
        int altR = 0;
        int altG = 1;
        int altB = 2;
        int stepW = 3;
        int stepX = 4;
        int stepY = 5;
        int stepZ = 6;
        int stepA = 7;
        int stepB = 8;
        int baseR = 9;
        int baseG = 10;
        int baseB = 11;
        int keyIndexA = 12;
        int keyIndexB = 13;
        int keyIndexC = 14;
        boolean mirrored = false;
        boolean looping = mirrored;
        boolean reversed = mirrored;
        boolean clamped = mirrored;
        boolean useAlt = mirrored;
        
        // records the position of each recognised key
        for (int i = 0; i < this.keys.size(); ++i) {
        	
			final String s = this.keys.get(i);
			if (s.equals(strings[6])) {
				useAlt = true;
				altR = i;
			} else if (s.equals(strings[31])) {
				altG = i;
			} else if (s.equals(strings[24])) {
				altB = i;
			} else if (s.equals(strings[15])) {
				baseG = i;
			} else if (s.equals(strings[1])) {
				stepB = i;
			} else if (s.equals(strings[28])) {
				reversed = true;
				stepX = i;
			} else if (s.equals(strings[27])) {
				looping = true;
				keyIndexA = i;
			} else if (s.equals(strings[7])) {
				keyIndexB = i;
			} else if (s.equals(strings[8])) {
				keyIndexC = i;
			} else if (s.equals(strings[0])) {
				stepA = i;
			} else if (s.equals(strings[9])) {
				baseB = i;
			} else if (s.equals(strings[32])) {
				stepW = i;
				clamped = true;
			} else if (s.equals(strings[2])) {
				mirrored = true;
				baseR = i;
			} else if (s.equals(strings[33])) {
				stepY = i;
			} else if (s.equals(strings[29])) {
				stepZ = i;
			}
        }
        // The locals let the loop update values freely before each final field is set exactly
        // once.
        this.altR = altR;
        this.altG = altG;
        this.altB = altB;
        this.baseB = baseB;
        this.baseG = baseG;
        this.baseR = baseR;
        this.stepW = stepW;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.stepA = stepA;
        this.stepB = stepB;
        this.keyIndexA = keyIndexA;
        this.keyIndexB = keyIndexB;
        this.keyIndexC = keyIndexC;
        this.useAlt = useAlt;
        this.mirrored = mirrored;
        this.looping = looping;
        this.reversed = reversed;
        this.clamped = clamped;
        
        // item(0) gives null when no such child exists, which the check below relies on.
        final Element element2 = (Element)element.getElementsByTagName(TileSprite.strings[26]).item(0);
        if (element2 != null) {
			dimensions = new ChannelSpec((Element) element2.getElementsByTagName(TileSprite.strings[19]).item(0));
			
			// Example: step 2, offset 3 and scale 1.5 give sizeX 3.0 and sizeY 4.5.
			sizeX = dimensions.step;
			sizeY = dimensions.offset;
			
			scale = (float) dimensions.scale;
			sizeY *= scale;
			sizeX *= scale;
			
			// falls back to explicit values when the channel gives no size
			if (sizeX == 0.0f) {
				sizeX = Constants.readFloat(element2.getElementsByTagName(TileSprite.strings[20]).item(0).getTextContent(), groupName + TileSprite.strings[3], false);
				sizeY = Constants.readFloat(element2.getElementsByTagName(TileSprite.strings[16]).item(0).getTextContent(), groupName + TileSprite.strings[18], false);
			}
		} else {
        	sizeX = 255.0f;
			sizeY = 0.0f;
		}

        final Element element3 = (Element)element.getElementsByTagName(TileSprite.strings[10]).item(0);
		if (element3 != null)
		{
		    // parseInt throws NumberFormatException if the text is not a whole number.
		    columnIndex = Integer.parseInt(element3.getElementsByTagName(TileSprite.strings[5]).item(0).getTextContent());
		    rowIndex = Integer.parseInt(element3.getElementsByTagName(TileSprite.strings[4]).item(0).getTextContent());
		}
		else {
			// The -1 pair makes hasValidIndex return false.
			rowIndex = (columnIndex = -1);
		}

        // Declared outside the block so that the defaults below can tell whether each element was
        // found.
        Element element4 = null;
        Element element5 = null;
        
        final Element element6 = (Element)element.getElementsByTagName(TileSprite.strings[12]).item(0);
        
        if (element6 != null)
        {
            element4 = (Element)element6.getElementsByTagName(TileSprite.strings[11]).item(0);
            if (element4 != null)
            {
                // Four floats are read and passed to readMatrix2 to build the transform.
                transform = Constants.readMatrix2(Constants.readFloat(element4.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[30], false), Constants.readFloat(element4.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[22], false), Constants.readFloat(element4.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[13], false), Constants.readFloat(element4.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[17], false));
            }
            element5 = (Element)element6.getElementsByTagName(TileSprite.strings[25]).item(0);
            if (element5 != null)
            {
                final double double1 = Constants.readDouble(element5.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[14], false);
                final double double2 = Constants.readDouble(element5.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[23], false);
                final double double3 = Constants.readDouble(element5.getElementsByTagName("").item(0).getTextContent(), groupName + TileSprite.strings[21], false);
                offset = new Vector3d(double1, double2, double3);
            }
        }
        
        // The identity transform applies both when the parent element is missing and when it lacks
        // this child.
        if (element4 == null)
        {
            transform = new Matrix2();
            transform.setIdentity();
        }
        if (element5 == null)
        {
            // A zero offset leaves buildGroup's result unchanged by translation.
            offset = new Vector3d(0.0, 0.0, 0.0);
        }
    }
    
    /**
     * The array needs room for at least three entries. The return value tells the caller which
     * triple was written.
     */
    public boolean fillIndices(final int[] array)
    {
    	boolean useAlt = this.useAlt;
    
        final String[] stringTable = Constants.stringTable();
        if (useAlt)
        {
            array[0] = altR;
            array[1] = altG;
            array[2] = altB;
        }
        else
        {
            array[0] = baseR;
            array[1] = baseG;
            array[2] = baseB;
        }
        return useAlt;
    }
    
    public boolean hasValidIndex()
    {
        // The default -1 values make this false.
        return this.columnIndex >= 0 && this.rowIndex >= 0;
    }
    
    public int getColumn()
    {
        // Converts the stored zero-based value to one-based, so 0 becomes 1 and the missing value
        // -1 becomes 0.
        return this.columnIndex + 1;
    }
    
    public int getRow()
    {
        return this.rowIndex + 1;
    }
    
    public Matrix2 getTransform()
    {
        return this.transform;
    }
    
    public Vector3d getOffset()
    {
        return this.offset;
    }
    
    public Matrix4d buildGroup()
    {
        // Starts from identity, then applies the transform and then the offset to the same matrix,
        // in that order.
        final Matrix4d identity = Coords.identity();
        Coords.apply(identity, this.getTransform());
        Coords.apply(identity, this.getOffset());
        return identity;
    }
    
    public FrameSequence createAnimation(final Consumer<Double> consumer)
    {
        // Uses Constants.defaultFrames as the frame count.
        return this.createAnimation(consumer, Constants.defaultFrames);
    }
    
    public FrameSequence createAnimation(Consumer<Double> updateKeys, final int n)
    {
        if (updateKeys == null)
        {
            // A null consumer is replaced by a no-op and the method recurses once, so the body
            // below never sees null.
            updateKeys = (d -> {});
            return this.createAnimation((Consumer<Double>)updateKeys, n);
        }
        // Chooses the same alt or base triple that fillIndices writes.
        final int useAlt = this.useAlt ? this.altR : this.baseR;
        final int useAlt2 = this.useAlt ? this.altG : this.baseG;
        final int useAlt3 = this.useAlt ? this.altB : this.baseB;
        final int stepX = this.stepX;
        final int stepY = this.stepY;
        final int stepZ = this.stepZ;
        final int stepW = this.stepW;
        return new FrameSequence(this, useAlt, useAlt2, useAlt3, stepX, stepY, stepZ, stepW, this.stepA, this.stepB, updateKeys, n, this.useAlt, this.reversed, this.clamped);
    }
    
    public String getGroupName()
    {
        return this.groupName;
    }
    
    public String getGroupPath()
    {
        return this.groupPath;
    }
    
    public String getFileBaseName()
    {
        // Strips the directory and extension from the owner's file name.
        return FilenameUtils.getBaseName(this.owner.file.getName());
    }
}
