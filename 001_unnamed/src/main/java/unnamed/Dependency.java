/*
 * A named window [from, to] during which an Item3 is linked, with enabled, attached and fixed
 * flags, an optional segment of two points and an offset, and optional start and end transforms.
 * isActiveAt tests the window only while the link is enabled and has an item. write emits the
 * legacy header (name, item name, window) and then the newer fields in a fixed order, which read
 * consumes in the same order, so the two must change together. The item itself is never written;
 * after read only its name is known, and getItemName returns that name until the public item field
 * is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;

/** A time window in which a schedule item rides on another item, optionally along a segment of it. */
public class Dependency {
	public Item3 item;
	private String name = "";
	private String itemName = "";
	private long from;
	/**
	 * Long.MAX_VALUE keeps the window open-ended until an end is given.
	 */
	private long to = Long.MAX_VALUE;
	private boolean attached;
	private boolean fixed;
	private boolean enabled = true;
	private Point3f segmentStart;
	private Point3f segmentEnd;
	private double segmentOffset;
	private Matrix4f startTransform;
	private Matrix4f endTransform;

	public Dependency() {
	}

	public Dependency(String name, Item3 item, long from, long to) {
		this.name = name;
		this.item = item;
		// Kept so the name is still available when item is later null; a missing item or item name
		// gives "".
		this.itemName = item != null && item.getName() != null ? item.getName() : "";
		this.from = from;
		this.to = to;
	}

	public String getName() {
		return name;
	}

	public String getItemName() {
		return item != null && item.getName() != null ? item.getName() : itemName;
	}

	public boolean isActiveAt(long date) {
		// Both ends count: a window from 100 to 200 is active at 100 and at 200, not at 201.
		return enabled && item != null && date >= from && date <= to;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isAttached() {
		return attached;
	}

	public void setAttached(boolean attached, Matrix4f startTransform, Matrix4f endTransform) {
		this.attached = attached;
		this.startTransform = startTransform;
		this.endTransform = endTransform;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean usesSegment() {
		// A segment needs both points; with either missing write stores the flag false and skips
		// all three segment values.
		return segmentStart != null && segmentEnd != null;
	}

	public void setSegment(Point3f start, Point3f end, double offset) {
		this.segmentStart = start;
		this.segmentEnd = end;
		this.segmentOffset = offset;
	}

	public Point3f getSegmentStart() {
		return segmentStart;
	}

	public Point3f getSegmentEnd() {
		return segmentEnd;
	}

	public double getSegmentOffset() {
		return segmentOffset;
	}

	public Matrix4f getStartTransform() {
		return startTransform;
	}

	public Matrix4f getEndTransform() {
		return endTransform;
	}

	/** The old form: the window and the item only. */
	public void writeLegacy(DataOutputStream out, String format, boolean forPrint, Path projectPath) throws IOException {
		out.writeUTF(name);
		out.writeUTF(getItemName());
		out.writeLong(from);
		out.writeLong(to);
	}

	/**
	 * After the header come four booleans (enabled, attached, fixed, has segment), then for a
	 * segment two points of three floats and a double (32 bytes), then each transform as a
	 * presence boolean plus 16 floats when present.
	 */
	public void write(DataOutputStream out, String format, boolean forPrint, Path projectPath) throws IOException {
		writeLegacy(out, format, forPrint, projectPath);
		out.writeBoolean(enabled);
		out.writeBoolean(attached);
		out.writeBoolean(fixed);
		out.writeBoolean(usesSegment());
		if (usesSegment()) {
			writePoint(out, segmentStart);
			writePoint(out, segmentEnd);
			out.writeDouble(segmentOffset);
		}
		writeMatrix(out, startTransform);
		writeMatrix(out, endTransform);
	}

	/**
	 * Expects the full layout that write produces, header first; the item reference is not read,
	 * only its name into itemName.
	 */
	public void read(DataInputStream in, String format) throws IOException {
		name = in.readUTF();
		itemName = in.readUTF();
		from = in.readLong();
		to = in.readLong();
		enabled = in.readBoolean();
		attached = in.readBoolean();
		fixed = in.readBoolean();
		if (in.readBoolean()) {
			segmentStart = readPoint(in);
			segmentEnd = readPoint(in);
			segmentOffset = in.readDouble();
		}
		startTransform = readMatrix(in);
		endTransform = readMatrix(in);
	}

	private static void writePoint(DataOutputStream out, Point3f p) throws IOException {
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	private static Point3f readPoint(DataInputStream in) throws IOException {
		// Java evaluates arguments left to right, so x, y and z are read in the order writePoint
		// wrote them.
		return new Point3f(in.readFloat(), in.readFloat(), in.readFloat());
	}

	private static void writeMatrix(DataOutputStream out, Matrix4f m) throws IOException {
		// The presence flag lets a null transform come back as null; otherwise elements go row by
		// row from (0,0) to (3,3), and readMatrix fills them in the same order.
		out.writeBoolean(m != null);
		if (m != null) {
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) {
					out.writeFloat(m.getElement(r, c));
				}
			}
		}
	}

	private static Matrix4f readMatrix(DataInputStream in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		Matrix4f m = new Matrix4f();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				m.setElement(r, c, in.readFloat());
			}
		}
		return m;
	}
}
