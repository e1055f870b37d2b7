package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2i;

/**
 * Holds one line's parsed fields and four coordinate slots, and turns them into an ItemValue,
 * optionally rotated by a heading-based offset.
 */
class LineCheckData {

	private static final String TAG = decode("", 70, new int[] {82, 61, 65, 98, 90, 48, 124});

	/**
	 * Four slots, each starting at Integer.MIN_VALUE in both coordinates to mark them as unset.
	 */
	final Point2i[] slots = new Point2i[4];
	int offset = Integer.MIN_VALUE;
	String lineName = null;
	String upName;
	String downName = null;
	String label = null;
	String code = null;
	String remark = null;
	String comment = null;

	/** Restores a string constant stored in masked form. */
	private static String decode(String encoded, int key, int[] mask) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
		}
		return new String(chars).intern();
	}

	LineCheckData() {
		comment = null;
		for (int i = 0; i < slots.length; ++i) {
			slots[i] = new Point2i();
			slots[i].x = Integer.MIN_VALUE;
			slots[i].y = Integer.MIN_VALUE;
		}
	}

	public Point2i getSlot(int index) {
		return slots[index];
	}

	public int getX(int index) {
		return getSlot(index).x;
	}

	public int getY(int index) {
		return getSlot(index).y;
	}

	public void setX(int index, String value) {
		// Integer.MIN_VALUE is passed to IntParser as the fallback, matching the unset sentinel
		// the constructor uses.
		getSlot(index).x = IntParser.parse(value, Integer.MIN_VALUE);
	}

	public void setY(int index, String value) {
		getSlot(index).y = IntParser.parse(value, Integer.MIN_VALUE);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(String value) {
		this.offset = IntParser.parse(value, Integer.MIN_VALUE);
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String value) {
		// Only an exact empty string is turned into null here, while remark and comment use
		// Checks.isEmpty instead.
		this.lineName = "".equals(value) ? null : value;
	}

	public String getUpName() {
		return upName;
	}

	public void setUpName(String value) {
		this.upName = "".equals(value) ? null : value;
	}

	public String getDownName() {
		return downName;
	}

	public void setDownName(String value) {
		this.downName = "".equals(value) ? null : value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = "".equals(value) ? null : value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = "".equals(value) ? null : value;
	}

	public String getDisplayName() {
		// Falls back to label when downName is null.
		return (getDownName() != null) ? getDownName() : getLabel();
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String value) {
		this.remark = Checks.isEmpty(value) ? null : value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		this.comment = Checks.isEmpty(value) ? null : value;
	}

	public ItemValue buildResult(boolean hasOffset, Item3 position, int lineCount) {
		// Copies every slot so that the shift below never changes this object's own slots.
		List<Point2i> slots = new ArrayList<Point2i>(this.slots.length);
		for (Point2i slot : this.slots) {
			slots.add(new Point2i(slot));
		}

		if (hasOffset) {
			// Map the heading (radians) onto a slot shift within lineCount.
			final int paramIdx = (int) (lineCount * (180.0 + 180.0 * (position.getHeading() / Math.PI)) / 360.0);
			// A heading below -π yields a negative index, which is wrapped by adding lineCount
			// once.
			final int mesh4Ofs = (paramIdx < 0 ) ? (paramIdx + lineCount) : paramIdx;

			Log.logger.info(TAG
					, position.getKey()
					, Double.valueOf((double) mesh4Ofs / lineCount)
					);

			for (int i = 0; i < slots.size(); i++) {
				// Each x is shifted and wrapped into the line range; for example, with lineCount 8
				// and offset 4, x 6 becomes (6 + 4) % 8 = 2.
				slots.get(i).x = (this.slots[i].x + mesh4Ofs) % lineCount;
			}
		}

		ItemValue result = new ItemValue();
		result.fill(slots, lineCount, position);
		return result;
	}
}
