/*
 * A codec defined only by the file extension it passes up.
 */
package unnamed;

public class NamedCodec extends Codec {
	public NamedCodec(String extension) {
		super(extension);
	}
}
