package options;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/** A mouse button setting of a settings group: its name, the setting it answers to, and how it is read and stored. */
public class OptionValue {
	private final String name;
	private final Object key;
	private final IntSupplier reader;
	private final IntConsumer writer;

	/**
	 * Reading and storing go through the given functions; nothing is cached, so read returns the
	 * stored value.
	 */
	public OptionValue(String name, Object key, IntSupplier reader, IntConsumer writer) {
		this.name = name;
		this.key = key;
		this.reader = reader;
		this.writer = writer;
	}

	public String getName() {
		return name;
	}

	public Object getKey() {
		return key;
	}

	/** The stored button: 0 for none, else the number of the mouse button. */
	public int read() {
		return reader.getAsInt();
	}

	/**
	 * Writing 0 means no button.
	 */
	public void write(int button) {
		writer.accept(button);
	}
}
