package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The tags of a tagged file, with the id written before each tagged block, and the readers and writers of tag values. */
public enum TagType {
	UNDEFINED(0),
	IGNORE(1),
	CHECKSUM_BEGIN(2),
	CHECKSUM_END(3),
	NUM_POINTS_GLOBAL(4),
	FILE_IND_COUNT(5),
	NUM_NODES_GLOBAL(6),
	NAME(7),
	DATE_CREATED(8),
	ELAPSED_CREATED(9),
	DATE_SURVEY(10),
	TRANSFORMATION(11),
	ALLNODE_HEAVY_DATA(12),
	SMALLNODE_DATA(13),
	ALLNODE_INDEX(14),
	SMALLNODE_INDEX(15),
	ALLNODE_INDEX_CHECKSUM(16),
	LOCATOR(17),
	TOC(18),
	EMPTY_DATA(19);

	/**
	 * Ids are written as shorts before each block. The constructor narrows the int.
	 */
	private final short id;

	TagType(int id) {
		this.id = (short) id;
	}

	public short getId() {
		return id;
	}

	/** The tag with the id; UNDEFINED for an unknown id. */
	public static TagType fromId(short id) {
		// Unknown ids map to UNDEFINED rather than failing, so callers must check for it.
		for (TagType tag : values()) {
			if (tag.id == id) {
				return tag;
			}
		}
		return UNDEFINED;
	}

	/** Reads the length of a tag's value. */
	public static int readLength(ArchiveInput in) throws IOException {
		// A tag length is always a 4-byte int.
		return in.readInt();
	}

	/** Writes the length of a tag's value. */
	public static void writeLength(DataOutputStream out, long length) throws IOException {
		// Lengths beyond the int range keep only their low 32 bits.
		out.writeInt((int) length);
	}

	/** Reads a whole number stored in {@code size} bytes (1, 2, 4 or 8). */
	public static long readValue(ArchiveInput in, int size) throws IOException {
		switch (size) {
			case 1:
				return in.readByte();
			case 2:
				return in.readShort();
			case 4:
				return in.readInt();
			case 8:
				return in.readLong();
			default:
				// Any other size is rejected rather than guessed.
				throw new IOException("no number of " + size + " bytes");
		}
	}

	/** Writes a whole number in {@code size} bytes (1, 2, 4 or 8); returns the bytes written. */
	public static int writeLong(DataOutputStream out, long value, int size) throws IOException {
		switch (size) {
			case 1:
				// Only the low 8 bits are kept: 300 is written as 44.
				out.writeByte((int) value);
				break;
			case 2:
				out.writeShort((int) value);
				break;
			case 4:
				out.writeInt((int) value);
				break;
			case 8:
				out.writeLong(value);
				break;
			default:
				throw new IOException("no number of " + size + " bytes");
		}
		return size;
	}

	/** Writes a number as a float (4 bytes) or a double (8 bytes); returns the bytes written. */
	public static int writeDouble(DataOutputStream out, double value, int size) throws IOException {
		if (size == 4) {
			// The float keeps about 7 significant digits.
			out.writeFloat((float) value);
		} else if (size == 8) {
			out.writeDouble(value);
		} else {
			throw new IOException("no real number of " + size + " bytes");
		}
		return size;
	}

	/** Writes up to 255 characters: their count in one byte, then the characters; returns the bytes written. */
	public static int writeCharString(DataOutputStream out, String value) throws IOException {
		// The count must fit in one byte, so longer text is cut to 255 characters.
		int length = Math.min(255, value.length());
		out.writeByte(length);
		out.writeChars(value.substring(0, length));
		// writeChars writes 2 bytes per character, plus 1 for the count: "abc" gives 7.
		return 2 * length + 1;
	}

	/** Writes the text as modified UTF-8, with the tag length in front when asked; returns the bytes of the text. */
	public static int writeString(DataOutputStream out, String value, boolean withLength) throws IOException {
		// Null is written as empty text.
		String text = value == null ? "" : value;
		// The 2 is for the two-byte count writeUTF puts before the bytes: "ab" gives 4.
		int length = 2 + text.getBytes(StandardCharsets.UTF_8).length;
		if (withLength) {
			writeLength(out, length);
		}
		// Measured from the stream's counter, so the tag length written above is not included.
		int before = out.size();
		// writeUTF throws when the encoded text exceeds 65535 bytes.
		out.writeUTF(text);
		return out.size() - before;
	}

	/** Reads a text written by {@link #writeString}. */
	public static String readString(ArchiveInput in) throws IOException {
		return in.readUTF();
	}
}
