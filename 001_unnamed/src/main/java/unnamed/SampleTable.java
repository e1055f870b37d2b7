/*
 * Holds columns of doubles, one array per schema column, read by row and column. A row can be
 * copied into a sink or turned into a 3D vector.
 */
package unnamed;

public class SampleTable {

  final Schema schema;
  final double[][] values;
  public final int sampleCount;
  public int cursor;

  public SampleTable(final Schema schema, final int sampleCount) {
    this.schema = schema;
    this.sampleCount = sampleCount;
    // The array is indexed as values[column][row], and every cell starts at 0.0.
    this.values = new double[schema.columns.size()][sampleCount];
  }

  /**
   * An unknown id gives indexOf -1, so the array access throws ArrayIndexOutOfBoundsException.
   */
  public Number getValue(final int row, final String id) {
    return values[schema.columns.indexOf(id)][row];
  }

  public Number getValueAt(final int row, final int index) {
    return values[index][row];
  }

  /**
   * fi holds three column indices. In raw mode they are x, y and z. Otherwise they are radius,
   * theta and phi, and the unit direction from Coords.fromAngles is scaled by the radius.
   */
  public void fillVector(final int vi, final int[] fi, final boolean raw,
                         final org.jogamp.vecmath.Vector3d reuse)
  {
    if (raw) {
      reuse.set(getValueAt(vi, fi[0]).doubleValue(),
      getValueAt(vi, fi[1]).doubleValue(),
      getValueAt(vi, fi[2]).doubleValue());
    }
    else {
      final double radius = getValueAt(vi, fi[0]).doubleValue();
      final double theta = getValueAt(vi, fi[1]).doubleValue();
      final double phi = getValueAt(vi, fi[2]).doubleValue();
      Coords.fromAngles(theta, phi, reuse);
      reuse.scale(radius);
    }
  }

  public void copyInto(final int row, final ValueSink table) {
    for (int i = 0; i < schema.columns.size(); i++) {
      table.put(schema.columns.get(i), getValueAt(row, i));
    }
  }
}
