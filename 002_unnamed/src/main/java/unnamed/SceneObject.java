/*
 * Holds one scene object's state and produces text summaries of it. The state covers its position,
 * transform, body, parent reference, attached node and input and output lists, mostly as public
 * fields with a few accessors. `describe` matches each requested attribute name against entries of
 * the static `lookupStrings` table and pairs it with a value, and `toString` joins nine such
 * lines. The static initializer fills `lookupStrings` and `firstAttribute` when the class loads,
 * before any instance method can read them.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import geometry.Mode;
import geometry.Point2;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneObject {
	/**
	 * Assigned at the end of the static block from `lookupStrings[20]`, the same entry `toString`
	 * passes first to `describe`.
	 */
	public static final String firstAttribute;
	public int[] ids = null;
	public Object tag = null;
	public boolean enabled = false;
	@Nullable
	private Node2 node = null;
	public Object payload = null;
	public ComponentNode component = null;
	public Transform3D transform = new Transform3D();
	public Point2 position = new Point2();
	@Nullable
	private Reference parent = null;
	public Point2 offset = null;
	public String label = null;
	public Object userData = null;
	public Mode mode = null;
	public Body body = new Body(null);
	public double originX = 0;
	public double originY = 0;
	public double scale = 1;
	public boolean visible = false;
	public boolean active = true;
	public boolean locked = false;

	public Node2 target;
	public Command source = null;
	private NodeList2 inputs = new NodeList2();
	private NodeList2 outputs = new NodeList2();

	public NodeList2 getInputs() {
		return inputs;
	}

	public NodeList2 getOutputs() {
		return outputs;
	}

	public @Nullable Node2 getNode() {
		return node;
	}

	/**
	 * Returns the point of the parent's owner, or null when no parent is set.
	 */
	public @Nullable Point2 getView() {
		if ( getParent() != null ) {
			return getParent().getOwner().getPoint();
		}
		return null;
	}

	public @Nullable Reference getParent() {
		return parent;
	}

	public SceneObject setParent(Reference parent) {
		if (Config.env && parent != null) {
			Log2.logger.debug(lookupStrings[7] + parent);
		}
		if (parent != null) {
			// Stores a new `Reference` built from the argument, not the argument object itself.
			this.parent = new Reference(parent);
		} else this.parent = null;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Each of the nine result lines is prefixed with `lookupStrings[14]`, including the first.
		for (String s : describe(new String[]{ lookupStrings[20], lookupStrings[1], lookupStrings[3],
		        lookupStrings[17], lookupStrings[16], lookupStrings[4], lookupStrings[22], lookupStrings[13],
		        lookupStrings[5] })) {
			stringBuilder.append(lookupStrings[14]).append(s);
		}
		return stringBuilder.toString();
	}

	public List<String> describe(String[] attrs) {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < attrs.length; i++) {
			// This default is kept when the name matches no entry, or when the matched field is
			// null.
			String desc = lookupStrings[8];
			// Names are tested in a fixed order with `equals`, and the first match decides; a null
			// element in `attrs` throws a `NullPointerException` here.
			if (attrs[i].equals(lookupStrings[24])) {
				desc = position.toString();
			} else if (attrs[i].equals(lookupStrings[0])) {
				if (inputs != null) desc = inputs.toString();
			} else if (attrs[i].equals(lookupStrings[12])) {
				if (outputs != null) desc = outputs.toString();
			} else if (attrs[i].equals(lookupStrings[15])) {
				if (body != null) desc = body.toString();
			} else if (attrs[i].equals(lookupStrings[23])) {
				if (getParent() != null) desc = getParent().toString();
			} else if (attrs[i].equals(lookupStrings[19])) {
				if (source != null) desc = source.getText();
			} else if (attrs[i].equals(lookupStrings[11])) {
				if ( target != null ) desc = target.getTitle();
			} else if (attrs[i].equals(lookupStrings[10])) {
				desc = Boolean.toString(visible);
			} else if (attrs[i].equals(lookupStrings[25])) {
				desc = Boolean.toString(locked);
			} else if (attrs[i].equals(lookupStrings[9])) {
				if ( component != null ) desc = component.getEntity().getIdentifier();
			} else if (attrs[i].equals(lookupStrings[2])) {
				Node2 node2 = getNode();
				if ( node2 != null ) desc = node2.getTitle();
			}
			// Joining with an empty middle element puts two spaces between name and value, so "a"
			// and "b" give "a  b".
			result.add(String.join( " ", attrs[i], "", desc ));
		}
		return result;
	}

	public boolean isBodyReady() {
		// Returns false when there is no body, rather than throwing.
		return body != null && body.isReady();
	}

	public boolean hasNode() {
		return node != null;
	}

	public void setNode(@Nullable Node2 node2) {
		node = node2;
		// Logging only happens when `Config.env` is set: component nodes are logged by entity
		// identifier, other nodes by name, and clearing the node is logged too.
		if (Config.env) {
			if ( node != null ) {
				if ( node instanceof ComponentNode ) {
					ComponentNode componentNode = (ComponentNode) node;
					Log2.logger.error( lookupStrings[18] + componentNode.getEntity().getIdentifier() );
				} else {
					Log2.logger.error( lookupStrings[6] + node.getName() );
				}
			} else Log2.logger.error( lookupStrings[21] );
		}
	}

	public boolean isTopView( ViewType viewType ) {
		try {
			// A null anywhere along the body, scene, camera or view type chain is caught below and
			// yields false.
			return body.scene.getCamera().getViewType().equals(ViewType.TOP_VIEW);
		} catch (NullPointerException npe) {
			return false;
		}
	}

	/**
	 * Filled only by the static block below.
	 */
	private static final String[] lookupStrings;

	static {
		// Unpacks the lookup strings; after the first, every segment is preceded by its length
		String[] lookupStrings2 = new String[26];
		int stringIndex = 0;
		String packedString = "";
		int packedStringLength = packedString.length();
		int segmentLength = 41;
		int keyIndex = -1;
		int xorKey = 79;
		boolean lastPart = false;
		while (true) {
			keyIndex++;
			// `keyIndex` is incremented before slicing, so the first segment starts at 0 and later
			// segments skip their length character.
			char[] lookupCharArray = packedString.substring(keyIndex, keyIndex + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 51;
						break;
				}
				// Each character is XORed with `xorKey ^ mask`, and the mask cycles through seven
				// values by position within the segment.
				lookupCharArray[i] = (char) (lookupCharArray[i] ^ (xorKey ^ mask));
				i++;
			} while (i < lookupCharArray.length);
			lookupStrings2[stringIndex++] = new String(lookupCharArray).intern();
			// Steps past the current segment; if text remains, the next character gives the
			// following segment's length.
			if ((keyIndex += segmentLength) < packedStringLength) {
				segmentLength = packedString.charAt(keyIndex);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Starts a second and final pass with a new source string, segment length 27 and key
			// 38; the loop breaks after that pass is used up.
			lastPart = true;
			packedString = "";
			packedStringLength = packedString.length();
			segmentLength = 27;
			keyIndex = -1;
			xorKey = 38;
		}
		// The shared array is published only after every entry has been filled.
		lookupStrings = lookupStrings2;
		firstAttribute = lookupStrings[20];
	}
}
