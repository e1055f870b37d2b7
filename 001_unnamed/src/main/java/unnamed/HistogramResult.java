/*
 * Pairs a file's path with the summary statistics of its two value histograms, as HistogramReport
 * builds and prints them.
 */
package unnamed;

import java.nio.file.Path;
import java.util.IntSummaryStatistics;

class HistogramResult {

    public HistogramResult(Path path, IntSummaryStatistics histogramA, IntSummaryStatistics histogramB) {
        this.path = path;
        this.histogramA = histogramA;
        this.histogramB = histogramB;
    }

    final Path path;

    final IntSummaryStatistics histogramA;

    final IntSummaryStatistics histogramB;
}
