/*
 * Holds a labelled pair of 3D points, start and end, which the constructors copy rather than
 * share, select returns by key, and transform moves in place through a matrix.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4f;

/**
 * Contains start and end points.
 */
class EndpointPair {
    
    /**
     * The only key for which select returns start; any other key, including null, yields end.
     */
    private static final String primaryKey;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XORed with a fixed key and a position-dependent mask
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ mask));
            index++;
        } while (index < chars.length);
        primaryKey = new String(chars).intern();
    }

	public Point3f start;
	public Point3f end;
	public String label;

	EndpointPair() {
	    
	}
	
	EndpointPair(EndpointPair other) {
		// Delegates to the three-argument constructor, so the new pair gets its own point copies
		// instead of sharing those of other, which must not be null.
		this(other.start, other.label, other.end);
	}

	EndpointPair(Point3f File,
			String Name, Point3f File2) {
		// A null point stays null; otherwise it is copied, so later changes to the caller's point
		// do not reach this pair.
		start = File == null ? null : new Point3f(File);
		label = Name;
		end = File2 == null ? null : new Point3f(File2);
	}

	public Point3f select(String key) {
		if (primaryKey.equals(key)) {
			return start;
		} else {
			return end;
		}
	}

	/**
	 * Mutates start and end in place; a null matrix leaves both unchanged, and a null point is
	 * skipped.
	 */
	public void transform(Matrix4f transform) {
		if (transform == null) {
			return;
		}
		
		if (start != null) {
			transform.transform(start);
		}
		
		if (end != null) {
			transform.transform(end);
		}
	}
}
