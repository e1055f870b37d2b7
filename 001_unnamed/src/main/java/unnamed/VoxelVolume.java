package unnamed;

import org.jogamp.vecmath.Point3f;
import java.util.ArrayList;

public class VoxelVolume {

    public OctreeNode root = null;
    
	// Maximum allowed tree depth
	public short depth = 0;
	
	public float[] origin = new float[3];         //Pos of left corner of the top level
	public float size = 0.0f;                     //World space size of side of this node
	public String key = null;   	//Location within tree                      
    public Object userData = null;

    // Lookup strings, unpacked once from their packed form
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = unpackStrings("", 66, strings, 0);
        unpackStrings("", 1, strings, count);
        STRINGS = strings;
    }

    // Splits a packed string into length-prefixed chunks and unmasks each one
    private static int unpackStrings(String packed, int key, String[] out, int count) {
        int chunkLength = 3;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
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

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0: return 38;
            case 1: return 90;
            case 2: return 98;
            case 3: return 58;
            case 4: return 18;
            case 5: return 33;
            default: return 114;
        }
    }

    // Constructor
    public VoxelVolume(double[] pos, double _size, short _depth) {
        root = new OctreeNode();
        root.children = new ArrayList<>();
        
        origin[0] = (float)pos[0];
        origin[1] = (float)pos[1];
        origin[2] = (float)pos[2];
        
        size = (float)_size;
        depth = _depth;
    }
    
    // Parses the key into three integer coordinates
    public int[] getCoords() {
        if (key == null)
        	return null;
        
        String[] parts = key.split("");
        int x = Integer.parseInt(parts[0]);
        int y = Integer.parseInt(parts[1]);
        int z = Integer.parseInt(parts[2]);
        
        return new int[]{x, y, z};
    }
    
    // Check if world coordinate is in cube
    public boolean contains(double _x, double _y, double _z)
    {
        float x = (float)(_x - origin[0]);
        float y = (float)(_y - origin[1]);
        float z = (float)(_z - origin[2]);
        
        if ((x < 0) || (x >= size))
        	return false;
        if ((y < 0) || (y >= size))
        	return false;
        if ((z < 0) || (z >= size))
        	return false;
        return true;
    }
  
    // Voxelate one point in world (making sure it's withIn the boundaries)
    public boolean insert(double _x, double _y, double _z) {
    	float x = (float)(_x - origin[0]);
        float y = (float)(_y - origin[1]);
        float z = (float)(_z - origin[2]);
        
        if ((x < 0f) || (x >= size))
        	return false;
        if ((y < 0f) || (y >= size))
        	return false;
        if ((z < 0f) || (z >= size))
        	return false;
        
        OctreeNode walk = root;
        float walksize = size;
        String walkStencil = null;
        
        // Start walking to bottom of recursion
        float blx = origin[0];
        float bly = origin[1];
        float blz = origin[2];
        
        for (int i = 0; i < depth; i++) {
            //initialize variables for the current depth and allocate as needed
        	float newSize = 0.5f * walksize;
            
            walkStencil = ((float)(_x - blx) < newSize ? "" : "") + 
            			  ((float)(_y - bly) < newSize ? "" : "") +
            			  ((float)(_z - blz) < newSize ? "" : "");
  
            if (i < (depth - 1)) {
                //go down a level, creating children as needed
                OctreeNode child = null;
                
                for (OctreeNode node : walk.children) {
                    if (node.type.equals(walkStencil)) {
                        child = node;
                        break;
                    }	
                }
                
                if (child == null) {
                    child = new OctreeNode();
                    child.children = new ArrayList<>();
                    child.type = walkStencil;
                    walk.children.add(child);
                }
                
                walk = child;
            
				// move the corner to the chosen octant
				switch (walkStencil.hashCode())
				{
					case 47665:
						if (walkStencil.equals(STRINGS[2])) {
							blz += newSize;
						}
						break;
					case 47695:
						if (walkStencil.equals(STRINGS[3])) {
							bly += newSize;
						}
						break;
					case 47696:
						if (walkStencil.equals(STRINGS[6])) {
							bly += newSize;
							blz += newSize;
						}
						break;
					case 48625:
						if (walkStencil.equals(STRINGS[0])) {
							blx += newSize;
						}
						break;
					case 48626:
						if (walkStencil.equals(STRINGS[7])) {
							blx += newSize;
							blz += newSize;
						}
						break;
					case 48656:
						if (walkStencil.equals(STRINGS[1])) {
							blx += newSize;
							bly += newSize;
						}
						break;
					case 48657:
						if (walkStencil.equals(STRINGS[4])) {
							blx += newSize;
							bly += newSize;
							blz += newSize;
						}
						break;
				}
            }
            walksize = newSize;
        }
           
        //Reached a leaf, so we mark the relevant face in the Stencil
        if (walkStencil != null && walk != null)
            walk.markFace(walkStencil);
        
        return true;
    }
  
    // Count the marked faces in this Octree
    public int countNodes() {
        if (root == null)
        	return 0;
        return root.countFaces();
    }
    
    // Return all vertices in this octree
    public ArrayList<Point3f> getVertices() {
        if (root == null)
        	return null;
        
        return root.collectVertices(origin[0], origin[1], origin[2], size);
    }

    // Pushes the contents of a different octree into this one
	public void merge (VoxelVolume surf)
	{
		ArrayList<Point3f> remote = surf.getVertices();
		if (remote == null)
			return;
		for (Point3f coord : remote)
			insert(coord.x, coord.y, coord.z);
	}
	
}
