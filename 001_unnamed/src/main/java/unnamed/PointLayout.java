/*
 * A layout may start from a base layout, whose attributes are copied at construction. Attributes
 * added later to either layout do not reach the other, and offsets come from summing sizes in
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The attributes of a point record, in order; the record size is the sum of their sizes. */
public class PointLayout {

	private final int id;
	private final PointLayout base;
	private final List<AttributeDescriptor> attributes = new ArrayList<>();

	public PointLayout(int id) {
		this(id, null);
	}

	public PointLayout(int id, PointLayout base) {
		this.id = id;
		this.base = base;
		if (base != null)
			attributes.addAll(base.attributes);
	}

	public int getId() {
		return id;
	}

	public PointLayout getBase() {
		return base;
	}

	public void add(AttributeDescriptor attribute) {
		attributes.add(attribute);
	}

	public List<AttributeDescriptor> getAttributes() {
		// Callers get a read-only view, so attributes change only through add.
		return Collections.unmodifiableList(attributes);
	}

	public int getRecordSize() {
		int size = 0;
		for (AttributeDescriptor a : attributes)
			size += a.getSize();
		return size;
	}

	/**
	 * Returns the offset of the first attribute of the kind, or -1 when the kind is absent. With
	 * sizes 12 then 3, the second attribute's kind gives 12.
	 */
	public int offsetOf(AttributeKind kind) {
		int offset = 0;
		for (AttributeDescriptor a : attributes) {
			if (a.getKind() == kind)
				return offset;
			offset += a.getSize();
		}
		return -1;
	}

	public boolean has(AttributeKind kind) {
		return offsetOf(kind) >= 0;
	}

	@Override
	public String toString() {
		return "PointLayout" + attributes;
	}
}
