package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.core.Flags;

/** A node of the model that stands for a file, with the rotation and scaling it is shown with. */
public abstract class FileNode {

	protected File file;
	protected Flags<?> source;
	protected long rotation;
	protected long scaling;
	private boolean ignored;

	protected FileNode(File file, long rotation, long scaling) {
		this.file = file;
		this.rotation = rotation;
		this.scaling = scaling;
	}

	protected FileNode(FileNode that) {
		// The copy refers to the same File and source objects.
		this(that.file, that.rotation, that.scaling);
		this.source = that.source;
		this.ignored = that.ignored;
	}

	protected Flags<?> getSource() {
		return source;
	}

	protected boolean setSource(Flags<?> source) {
		this.source = source;
		return true;
	}

	public File getFile() {
		return file;
	}

	public long getRotation() {
		return rotation;
	}

	public long getScaling() {
		return scaling;
	}

	/** Points the node at the file it is written to. */
	public void setTarget(File target) {
		this.file = target;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	/** Writes the file path (UTF), the rotation and the scaling; true when all was written. */
	public boolean writeTo(DataOutputStream output) throws IOException {
		// A missing file is written as an empty path, which readFrom turns into NO_FILE.
		output.writeUTF(file == null ? "" : file.getPath());
		output.writeLong(rotation);
		output.writeLong(scaling);
		return true;
	}

	/** The number of bytes {@link #writeTo} writes. */
	public int getByteSize() {
		String path = file == null ? "" : file.getPath();
		// writeUTF adds a 2-byte length and the two longs add 16: for "a.png", 2 + 5 + 16 = 23.
		return 2 + path.getBytes(StandardCharsets.UTF_8).length + 2 * Long.BYTES;
	}

	public boolean readFrom(DataSource source) throws IOException {
		String path = source.readUTF();
		// Fields are read in the order writeTo writes them: path, rotation, scaling.
		file = path.isEmpty() ? FileOps.NO_FILE : new File(path);
		rotation = source.readLong();
		scaling = source.readLong();
		return true;
	}

	public abstract ItemKind getType();

	public abstract FileNode copy();

	@Override
	public String toString() {
		return String.valueOf(file);
	}
}
