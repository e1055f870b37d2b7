/*
 * Stores one node of an octree whose leaves record up to eight marked octants as bits in a byte
 * mask. markFace sets a bit when a name matches an entry in the lookup table that the static
 * initializer fills. collectVertices walks down from a cube corner and size, shifting the corner
 * into each child's octant by its type. At each leaf it emits one point per set bit, at the centre
 * of that octant. countFaces sums the set bits over all leaves.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import java.util.ArrayList;

public class OctreeNode {
	
	/**
	 * Matched against lookup entries in collectVertices to choose how far this node's corner is
	 * shifted inside its parent cube.
	 */
	public String type;
	/**
	 * A null or empty list marks the node as a leaf, so its faceMask is what gets read.
	 */
	public ArrayList<OctreeNode> children = null;
	/**
	 * Holds eight bits, one per octant of this node's cube.
	 */
	public byte faceMask = 0;		

	// Lookup strings, unpacked once from their packed form
	private static final String[] STRINGS;

	/**
	 * The second unpack continues filling the array at the index the first call returned.
	 */
	static
	{
		String[] strings = new String[16];
		int count = unpackStrings("", 13, strings, 0);
		unpackStrings("", 39, strings, count);
		STRINGS = strings;
	}

	// Splits a packed string into length-prefixed chunks and unmasks each one
	private static int unpackStrings(String packed, int key, String[] out, int count)
	{
		// The first chunk has a fixed length of 3, and each later chunk's length is the char just
		// before it.
		int chunkLength = 3;
		int pos = 0;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				// The key is combined with a position mask that repeats every 7 chars.
				chars[j] = (char) (chars[j] ^ (key ^ maskAt(j)));
				j++;
			} while (j < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length())
				return count;
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	private static int maskAt(int index)
	{
		switch (index % 7)
		{
			case 0: return 43;
			case 1: return 39;
			case 2: return 96;
			case 3: return 81;
			case 4: return 29;
			case 5: return 52;
			default: return 30;
		}
	}

	// Constructor
	public OctreeNode()
	{
		
	}
	
	// Returns True if this node is a leaf node (i.e. has no more subdivisions)
	public boolean isLeaf()
	{
		if ((children != null) && (children.size() != 0))
			return false;
		return true;
	}
	
	// Checks if a specific bit is on/off
	public static boolean isBitSet(byte b, int index)
	{
			// Shifting, then masking with 1, isolates a single bit, so index should be 0 to 7 for
			// a byte.
			return ((byte)((b >> index) & 1) == 1);
	}	
	
	public void markFace(String _fileName)
	{
		// The hash code only narrows the candidates, and equals confirms the match. An unmatched
		// name leaves the mask unchanged, and marking the same name twice has no further effect.
		switch (_fileName.hashCode())
		{
			case 47664:
				if (_fileName.equals(STRINGS[13])) faceMask |= 1 << 7;
				break;
			case 47665:
				if (_fileName.equals(STRINGS[0])) faceMask |= 1 << 3;
				break;
			case 47695:
				if (_fileName.equals(STRINGS[14])) faceMask |= 1 << 6;
				break;
			case 47696:
				if (_fileName.equals(STRINGS[12])) faceMask |= 1 << 2;
				break;
			case 48625:
				if (_fileName.equals(STRINGS[9])) faceMask |= 1 << 5;
				break;
			case 48626:
				if (_fileName.equals(STRINGS[4])) faceMask |= 1 << 1;
				break;
			case 48656:
				if (_fileName.equals(STRINGS[5])) faceMask |= 1 << 4;
				break;
			case 48657:
				if (_fileName.equals(STRINGS[3])) faceMask |= 1 << 0;
				break;
		}
	}
	
	// return a list of coordinates that make up this octree
	public ArrayList<Point3f> collectVertices(float _x, float _y, float _z, float _size)
	{
		ArrayList<Point3f> output = null;
		// Half the cube's side, which is both the octant size and a child's cube size.
		float margin = 0.5f * _size;    
		float x, y, z;

		if (Checks.isEmpty(children))
		{
			// A quarter of the side, so each point lands at its octant's centre. For example, size
			// 4 at origin 0 gives margin 2 and newx 1, so bit 0 yields (3,3,3) and bit 7 yields
			// (1,1,1).
			float newx = 0.5f * margin;
			// we are a leaf node: add coordinates that are highlighted in faceMask
			// coord = octree location + octant offset + (cube size/4) ;
		    if (isBitSet(faceMask,0))
		    {
		    	x = _x + margin + newx;
		    	y = _y + margin + newx;
		    	z = _z + margin + newx;
		        // The list is created only once a bit is found set, so a leaf with no bits returns
		        // null rather than an empty list.
		        if (output == null) output = new ArrayList<Point3f>();
		        output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,1))
		    {
		    	x = _x + margin + newx;
		    	y = _y + 0f + newx;
		    	z = _z + margin + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,2))
		    {
		    	x = _x + 0f + newx;
		    	y = _y + margin + newx;
		    	z = _z + margin + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,3))
		    {
		    	x = _x + 0f + newx;
		    	y = _y + 0f + newx;
		    	z = _z + margin + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,4))
		    {
		    	x = _x + margin + newx;
		    	y = _y + margin + newx;
		    	z = _z + 0f + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,5))
		    {
		    	x = _x + margin + newx;
		    	y = _y + 0f + newx;
		    	z = _z + 0f + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,6))
		    {
		    	x = _x + 0f + newx;
		    	y = _y + margin + newx;
		    	z = _z + 0f + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		    if (isBitSet(faceMask,7))
		    {
		    	x = _x + 0f + newx ;
		    	y = _y + 0f + newx;
		    	z = _z + 0f + newx;
		    	if (output == null) output = new ArrayList<Point3f>();
		    	output.add(new Point3f(x, y, z));
		    }
		}
		else
		{
			// recursively collect from each child, offset to its octant
			ArrayList<Point3f> merger;
			// A child whose type matches no case keeps the parent corner, which places it in the
			// lowest octant.
			for (OctreeNode child : children)
			{
				x = _x;
				y = _y;
				z = _z;
				String childType = child.type;
				switch (childType.hashCode())
		    	{
					case 47665:
						if (childType.equals(STRINGS[6]))
						{
							z += margin;
						}
						break;
					case 47695:
						if (childType.equals(STRINGS[2]))
						{
							y += margin;
						}
						break;
					case 47696:
						if (childType.equals(STRINGS[10]))
						{
							y += margin;
							z += margin;
						}
						break;
					case 48625:
						if (childType.equals(STRINGS[7]))
						{
							x += margin;
						}
						break;
					case 48626:
						if (childType.equals(STRINGS[15]))
						{
							x += margin;
							z += margin;
						}
						break;
					case 48656:
						if (childType.equals(STRINGS[8]))
						{
							x += margin;
							y += margin;
						}
						break;
					case 48657:
						if (childType.equals(STRINGS[1]))
						{
							x += margin;
							y += margin;
							z += margin;
						}
						break;
		    	}
			    
				// The child's cube is half the parent's side, so the recursion halves the size at
				// each level.
				merger = child.collectVertices(x, y, z, margin);
				// Children with nothing to report return null and are skipped.
				if (merger != null)
				{
					if (output == null)
						output = new ArrayList<Point3f>();
					output.addAll(merger);
				}
			}
		}
	  
	    return output;  
	}

	/**
	 * Interior nodes ignore their own faceMask, so only leaf bits are counted.
	 */
	public int countFaces()
	{
		int output = 0;
		if (!Checks.isEmpty(children))
		{
			for (OctreeNode child : children)
				output += child.countFaces();
		}
		else
		{
			for (int i=0; i<8; i++)
				output += (isBitSet(faceMask,i) ? 1 : 0);
		}
		
		return output;
	}

}
