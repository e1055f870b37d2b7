/*
 * Declares kilometer and position bounds, child adding, and coverage and emptiness checks.
 */
package unnamed;

public interface Mergeable {

  void setBounds(RangeBound kilometers, RangeBound positions);

  void addChild(Mergeable mergeable);

  boolean covers(long kilometers, long positions);

  boolean isEmpty();
}
