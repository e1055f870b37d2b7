/*
 * Serializes six OptionData slots in a fixed order, first to sixth; each slot is a UTF label,
 * boolean flags and three doubles, and read expects exactly the layout write produces.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/** The six slider options an item carries, read from and written to its data stream. */
public class ExtraData {
	public OptionData first = new OptionData();
	public OptionData second = new OptionData();
	public OptionData third = new OptionData();
	public OptionData fourth = new OptionData();
	public OptionData fifth = new OptionData();
	public OptionData sixth = new OptionData();

	/**
	 * The array is new on each call but holds the live field objects, so read fills the public
	 * fields in place.
	 */
	private OptionData[] all() {
		return new OptionData[] { first, second, third, fourth, fifth, sixth };
	}

	public void write(DataOutputStream out, String format, boolean forPrint, Path projectPath) {
		try {
			for (OptionData data : all()) {
				// writeUTF cannot take null, so a missing label is written as an empty string and
				// reads back as empty, not null.
				out.writeUTF(data.label == null ? "" : data.label);
				out.writeBoolean(data.enabled);
				out.writeBoolean(data.visible);
				out.writeDouble(data.minimum);
				out.writeDouble(data.maximum);
				out.writeDouble(data.tickSpacing);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The older layout has no visibility flag; options written so are shown when on. */
	public void writeLegacy(DataOutputStream out, String format, boolean forPrint, Path projectPath) {
		try {
			for (OptionData data : all()) {
				out.writeUTF(data.label == null ? "" : data.label);
				out.writeBoolean(data.enabled);
				out.writeDouble(data.minimum);
				out.writeDouble(data.maximum);
				out.writeDouble(data.tickSpacing);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void read(DataInputStream in, String format) {
		try {
			for (OptionData data : all()) {
				// Fields are read in the order write emits them; an early end of stream becomes an
				// UncheckedIOException, with earlier slots already updated.
				data.label = in.readUTF();
				data.enabled = in.readBoolean();
				data.visible = in.readBoolean();
				data.minimum = in.readDouble();
				data.maximum = in.readDouble();
				data.tickSpacing = in.readDouble();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
