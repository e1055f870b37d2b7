/*
 * A single-method interface yielding a score, raw or normalized as asked.
 */
package unnamed;

public interface ActionPerformanceLog
{
	double getScore(boolean normalized);
}
