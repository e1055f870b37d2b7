/*
 * Models a named kind of image layer as an immutable value: every modifier returns a new instance
 * built through the seven-argument constructor and leaves the receiver unchanged. The constants
 * are bare names with no variant, flags off, zero offset and no secondary. suffix and toString
 * turn name, variant, secondary and offset into file name parts, while write and read store the
 * seven fields in one fixed order, with a missing variant or secondary kept as an empty string.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

/** A kind of image layer (base, color, depth, thumbnail, ...) with its variant, tile offset and state. */
public final class Candidate {
	/**
	 * Built through the one-argument constructor with no variant, not live, unlocked, offset 0,0
	 * and no secondary, so BASE.suffix() gives "_base".
	 */
	public static final Candidate BASE = new Candidate("BASE");
	public static final Candidate COLOR = new Candidate("COLOR");
	public static final Candidate DEFAULT = new Candidate("DEFAULT");
	public static final Candidate DEPTH = new Candidate("DEPTH");
	public static final Candidate FILE_NAME = new Candidate("FILE_NAME");
	public static final Candidate FLAGGED = new Candidate("FLAGGED");
	public static final Candidate STARRED = new Candidate("STARRED");
	public static final Candidate ICON = new Candidate("ICON");
	public static final Candidate IMAGE = new Candidate("IMAGE");
	public static final Candidate INPUT = new Candidate("INPUT");
	public static final Candidate OUTPUT = new Candidate("OUTPUT");
	public static final Candidate LIVE = new Candidate("LIVE");
	public static final Candidate MAIN = new Candidate("MAIN");
	public static final Candidate SOURCE = new Candidate("SOURCE");
	public static final Candidate MINIATURE = new Candidate("MINIATURE");
	public static final Candidate THUMBNAIL = new Candidate("THUMBNAIL");
	public static final Candidate PRIMARY = new Candidate("PRIMARY");
	public static final Candidate SECONDARY = new Candidate("SECONDARY");
	public static final Candidate TERTIARY = new Candidate("TERTIARY");
	public static final Candidate QUATERNARY = new Candidate("QUATERNARY");
	public static final Candidate SECOND = new Candidate("SECOND");
	public static final Candidate THIRD = new Candidate("THIRD");
	public static final Candidate FOURTH = new Candidate("FOURTH");
	public static final Candidate FIFTH = new Candidate("FIFTH");
	public static final Candidate SIXTH = new Candidate("SIXTH");
	public static final Candidate SEVENTH = new Candidate("SEVENTH");
	public static final Candidate EIGHTH = new Candidate("EIGHTH");
	public static final Candidate FIRST_JPG_LAYER = new Candidate("FIRST_JPG_LAYER");
	public static final Candidate SECOND_JPG_LAYER = new Candidate("SECOND_JPG_LAYER");
	public static final Candidate THIRD_JPG_LAYER = new Candidate("THIRD_JPG_LAYER");
	public static final Candidate FOURTH_JPG_LAYER = new Candidate("FOURTH_JPG_LAYER");
	public static final Candidate FIRST_PNG_LAYER = new Candidate("FIRST_PNG_LAYER");
	public static final Candidate SECOND_PNG_LAYER = new Candidate("SECOND_PNG_LAYER");
	public static final Candidate THIRD_PNG_LAYER = new Candidate("THIRD_PNG_LAYER");

	private final String name;
	private final Object variant;
	private final boolean live;
	private final boolean locked;
	private final int offsetX;
	private final int offsetY;
	private final Object secondary;

	private Candidate(String name) {
		this(name, null, false, false, 0, 0, null);
	}

	private Candidate(String name, Object variant, boolean live, boolean locked, int offsetX, int offsetY,
			Object secondary) {
		this.name = name;
		this.variant = variant;
		this.live = live;
		this.locked = locked;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.secondary = secondary;
	}

	/**
	 * Copies field by field, so the variant and secondary objects are shared with the source
	 * rather than duplicated.
	 */
	public Candidate(Candidate other) {
		this(other.name, other.variant, other.live, other.locked, other.offsetX, other.offsetY, other.secondary);
	}

	/** The primary kind combined with a secondary one. */
	public static Candidate of(Candidate primary, Object secondary) {
		// Keeps every field of the primary except its secondary, which is replaced; passing null
		// gives the same result as primary().
		return new Candidate(primary.name, primary.variant, primary.live, primary.locked, primary.offsetX,
				primary.offsetY, secondary);
	}

	public Candidate with(Object variant) {
		return new Candidate(name, variant, live, locked, offsetX, offsetY, secondary);
	}

	public Candidate withLive(boolean live) {
		return new Candidate(name, variant, live, locked, offsetX, offsetY, secondary);
	}

	public Candidate locked(boolean locked) {
		return new Candidate(name, variant, live, locked, offsetX, offsetY, secondary);
	}

	public Candidate offset(int x, int y) {
		// Adds to the current offset rather than replacing it: BASE.offset(2, 0).offset(0, 1) has
		// offset 2,1 and suffix "_base_2_1".
		return new Candidate(name, variant, live, locked, offsetX + x, offsetY + y, secondary);
	}

	public Candidate primary() {
		return new Candidate(name, variant, live, locked, offsetX, offsetY, null);
	}

	public Object secondary() {
		return secondary;
	}

	/** Where a texture of this kind goes: the variant when it names a target. */
	public core.PublishTarget getTarget() {
		// Any other variant, including null or a String, gives NONE; read restores variants as
		// strings, so a read-back instance always reports NONE.
		return variant instanceof core.PublishTarget t ? t : core.PublishTarget.NONE;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isLive() {
		return live;
	}

	public boolean isValid() {
		return name != null && !name.isEmpty();
	}

	/** The file name suffix of this kind, e.g. "_depth_2_0_1" for a variant and a tile offset. */
	public String suffix() {
		// Locale.ROOT keeps the lowercasing independent of the default locale; under a Turkish
		// locale "FILE_NAME" would otherwise get a dotless i.
		StringBuilder s = new StringBuilder("_").append(name.toLowerCase(Locale.ROOT));
		if (variant != null) {
			s.append('_').append(variant.toString().toLowerCase(Locale.ROOT));
		}
		if (secondary != null) {
			s.append('_').append(secondary.toString().toLowerCase(Locale.ROOT));
		}
		// Parts come in the order name, variant, secondary, offset, and the offset only when
		// either coordinate is non-zero: DEPTH.with("2").offset(0, 1) gives "_depth_2_0_1".
		if (offsetX != 0 || offsetY != 0) {
			s.append('_').append(offsetX).append('_').append(offsetY);
		}
		return s.toString();
	}

	/** Writes the seven fields; returns how many were written. */
	public int write(DataOutputStream out) throws IOException {
		// The write order must match the read order exactly, since the stream carries no field
		// tags.
		out.writeUTF(name);
		// A null variant is written as an empty string, which read turns back into null; a variant
		// whose toString is empty also reads back as null.
		out.writeUTF(variant != null ? variant.toString() : "");
		out.writeBoolean(live);
		out.writeBoolean(locked);
		out.writeInt(offsetX);
		out.writeInt(offsetY);
		out.writeUTF(secondary != null ? secondary.toString() : "");
		// The count is a constant and does not depend on which fields are null.
		return 7;
	}

	public static Candidate read(DataInputStream in) throws IOException {
		String name = in.readUTF();
		String variant = in.readUTF();
		boolean live = in.readBoolean();
		boolean locked = in.readBoolean();
		int x = in.readInt();
		int y = in.readInt();
		String secondary = in.readUTF();
		return new Candidate(name, variant.isEmpty() ? null : variant, live, locked, x, y,
				secondary.isEmpty() ? null : secondary);
	}

	@Override
	public boolean equals(Object o) {
		// All seven fields take part, flags included, so BASE and BASE.withLive(true) are unequal;
		// hashCode hashes the same fields to keep equal instances hashing alike.
		return o instanceof Candidate c && name.equals(c.name) && Objects.equals(variant, c.variant) && live == c.live
				&& locked == c.locked && offsetX == c.offsetX && offsetY == c.offsetY
				&& Objects.equals(secondary, c.secondary);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, variant, live, locked, offsetX, offsetY, secondary);
	}

	@Override
	public String toString() {
		// The name appears twice, once as given and once lowercased in the suffix: BASE gives
		// "BASE_base".
		return name + suffix();
	}
}
