package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import geometry.Matrix;

/** Reads and writes a transformation as its 16 values, row by row, as doubles. */
public final class MetadataCodec {
	private MetadataCodec() {
	}

	public static Matrix read(ArchiveInput in) throws IOException {
		double[] values = new double[16];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readDouble();
		}
		// Values are read in the same order that write emits them, row by row.
		return new Matrix(values);
	}

	/** Writes the matrix (the identity when there is none); returns the bytes written. */
	public static int write(DataOutputStream out, Matrix value) throws IOException {
		Matrix m = value;
		if (m == null) {
			// A null matrix is written as the identity, so a reader always finds sixteen values.
			m = new Matrix();
			m.setIdentity();
		}
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				out.writeDouble(m.getElement(row, column));
			}
		}
		// Always 128 bytes: 16 doubles of 8 bytes each.
		return 16 * Double.BYTES;
	}
}
