/*
 * Serializes modifier groups through a DataOutputStream: an int version and an int group count,
 * then for each group its object's name, its rule count and its rules. Each rule is written as an
 * active flag, a defined flag and a presence flag, followed by sixteen floats row by row only when
 * it has a transform.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4f;

/** Writes the modifier groups: a version, then per group its object's name and its rules. */
public class ModifierFileWriter {
	private final int version;
	private final List<ModifierGroup> groups;

	public ModifierFileWriter(int version, List<ModifierGroup> groups) {
		this.version = version;
		// Copies the list, so later changes to the caller's list do not change what is written.
		this.groups = new ArrayList<>(groups);
	}

	public void write(OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(version);
		out.writeInt(groups.size());
		for (ModifierGroup group : groups) {
			// writeUTF puts a two-byte length in front of the modified UTF-8 bytes.
			out.writeUTF(group.getSourceName(0));
			out.writeInt(group.getRuleCount());
			for (ModifierRule rule : group.getRules()) {
				out.writeBoolean(rule.isActive());
				out.writeBoolean(rule.isDefined());
				Matrix4f m = rule.getTransform();
				// The presence flag tells a reader whether sixteen floats follow, so a rule
				// without a transform takes no matrix bytes.
				out.writeBoolean(m != null);
				if (m != null) {
					for (int r = 0; r < 4; r++) {
						for (int c = 0; c < 4; c++) {
							out.writeFloat(m.getElement(r, c));
						}
					}
				}
			}
		}
		// Flushes without closing, so the caller keeps ownership of the stream.
		out.flush();
	}
}
