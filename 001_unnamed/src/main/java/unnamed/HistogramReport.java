/*
 * Opens each command-line path in parallel with Constants.open and takes its first TileSprite. For
 * every SampleTable in that sprite, it counts how often each value occurs in two columns, one
 * count array per column. Each count array is then reduced to IntSummaryStatistics and wrapped in
 * a HistogramResult with its path. The results are printed path by path only after every file has
 * been processed.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class HistogramReport {

    public static void main(final String... paths) {
        // Collectors.toList keeps the encounter order of an ordered parallel stream, so the
        // results print in argument order even though the files are processed concurrently.
        List<HistogramResult> histograms = Stream.of(paths)
                .parallel()
                .map((pathAsString) -> {
                    Path path = Paths.get(pathAsString);
                    Constants constants = Constants.open(path, false);

                    // Only the first tile is examined, and an empty tile list makes get(0) throw.
                    TileSprite tileGridContainer = constants.getTiles().get(0);
                    // Values read at stepB index histogramA, which is sized by getRow, and values
                    // read at stepA index histogramB, which is sized by getColumn. A negative
                    // value, or one at or past the array length, throws
                    // ArrayIndexOutOfBoundsException.
                    int[] histogramA = new int[tileGridContainer.getRow()];
                    int[] histogramB = new int[tileGridContainer.getColumn()];

                    for (SampleTable table : tileGridContainer) {
                        // Only the first cursor entries of each table are counted.
                        for (int index = 0; index < table.cursor; index++) {
                            int valueA = table.getValueAt(index, tileGridContainer.stepB).intValue();
                            int valueB = table.getValueAt(index, tileGridContainer.stepA).intValue();
                            tileGridContainer.hasValidIndex();
                            histogramA[valueA]++;
                            histogramB[valueB]++;
                        }
                    }
                    // The statistics describe the bucket counts, not the sample values. For
                    // example, counts {3, 0, 5} give min 0, max 5, sum 8 (the number of samples
                    // read) and average 8/3.
                    IntSummaryStatistics statsA = IntStream.of(histogramA).summaryStatistics();
                    IntSummaryStatistics statsB = IntStream.of(histogramB).summaryStatistics();
                    return new HistogramResult(path, statsA, statsB);
                })
                .collect(Collectors.toList());
        for (HistogramResult hist : histograms) {
            System.out.println(strings[0] + hist.path);
            // The statistics are printed through IntSummaryStatistics.toString.
            System.out.println(strings[1] + hist.histogramA);
            System.out.println(strings[2] + hist.histogramB);
            System.out.println();
        }
        System.out.println(strings[3]);
    }

    private final static String[] strings;

    // decodes the string table: length-prefixed chunks, each XORed with a key and a 7-entry mask
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int key = 64;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 26;
            lastPart = true;
        }
        strings = decoded;
    }
}
