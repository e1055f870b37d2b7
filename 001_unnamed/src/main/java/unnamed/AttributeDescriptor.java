/*
 * Holds a fixed description of one point-record attribute; one constructor starts from the kind
 * and the other from its raw byte code, and each derives the other value.
 */
package unnamed;

/** One attribute of a point record: its kind, its size in bytes, and how its bytes are read. */
public class AttributeDescriptor {

	private final AttributeKind kind;
	private final byte code;
	private final int size;
	private final ValueType type;
	private final ValueEncoding encoding;
	private final String name;
	private final Object defaultValue;

	public AttributeDescriptor(AttributeKind kind, int size, ValueType type, ValueEncoding encoding, String name) {
		this.kind = kind;
		// The code is the kind's declaration position; this constructor leaves the default value
		// null.
		this.code = kind.code();
		this.size = size;
		this.type = type;
		this.encoding = encoding;
		this.name = name;
		this.defaultValue = null;
	}

	public AttributeDescriptor(byte code, int size, ValueType type, ValueEncoding encoding, String name,
			Object defaultValue) {
		// Unknown codes map to CUSTOM but the raw code is kept, so an unrecognised attribute keeps
		// its own code.
		this.kind = AttributeKind.fromCode(code);
		this.code = code;
		this.size = size;
		this.type = type;
		this.encoding = encoding;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public AttributeKind getKind() {
		return kind;
	}

	public byte getCode() {
		return code;
	}

	public int getSize() {
		return size;
	}

	public ValueType getType() {
		return type;
	}

	public ValueEncoding getEncoding() {
		return encoding;
	}

	public String getName() {
		return name;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return name + ":" + kind + "[" + size + "]";
	}
}
