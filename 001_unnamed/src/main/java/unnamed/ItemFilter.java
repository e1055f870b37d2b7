/*
 * Single test deciding whether a given Candidate is accepted.
 */
package unnamed;

public interface ItemFilter {
  public boolean accepts(Candidate candidate);
}
