/*
 * Fills a text template, loaded from the application package, with the project's author names, a
 * timestamp and date, and three images, then writes the result into the project's working
 * directory. The constructor fixes directories from the project and the static string table.
 * initPaths then records the timestamp, image paths and author names once, so later changes to the
 * project are not seen by this instance. exportPages runs the whole flow and reports to a LogSink:
 * load the template, embed the images, substitute the text, write the file and, unless silent,
 * refresh the current Scene2 view. The static table, templateDir, outputFileName and clock are set
 * once during class loading.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.storage.ResourceLoaders;
import app.storage.ResourceLocation;
import app.storage.ResourceScope;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class PageExporter {

    /**
     * Built from a table entry during class loading; its toString result becomes each instance's
     * timestamp.
     */
    public static final Messages clock;

    protected final @NotNull Project context;

    public Path baseDir;
    public Path templatesDir;
    public Path reportPath;
    public Path outputPath;
    public Path pagesPath;

    /**
     * workDir lies under the project directory and cacheDir lies inside workDir; resized images
     * and the output file are written under these.
     */
    private Path workDir;
    private Path cacheDir;

    public String timestamp;
    public String authorFirst;
    public String authorLast;

    public Path pageSubdir;

    public static final String templateDir;

    /**
     * Reads cacheDir and pageSubdir, so it gives a usable path only after the constructor has set
     * both.
     */
    public Path resolvePagesPath() {
        return cacheDir.resolve(pageSubdir);
    }

    public static final String outputFileName;

    public Path buildOutputPath() {
        // Builds a new relative path from fixed table entries on each call; it does not depend on
        // the project directory.
        return Path.of(strings[29], strings[22], strings[16], strings[6]);
    }

    public Path buildReportPath() {
        return Path.of(strings[3], strings[19], strings[10], strings[12]);
    }

    public PageExporter(@NotNull Project project) {
        baseDir = Paths.get(strings[0]);
        templatesDir = Paths.get(strings[15]);
        pageSubdir = Paths.get(strings[5]);

        // A null project throws NullPointerException here, after the three fixed paths above are
        // already assigned.
        context = Objects.requireNonNull(project);
        workDir = context.getDirectory().resolve(strings[22]);
        cacheDir = workDir.resolve(strings[16]);

        // Must run last, because resolvePagesPath and the author lookups need cacheDir and context
        // set above.
        initPaths();
    }

    private void initPaths() {
        timestamp = clock.toString();
        reportPath = buildReportPath();
        outputPath = buildOutputPath();
        pagesPath = resolvePagesPath();
        authorFirst = context.getAuthorFirstName();
        authorLast = context.getAuthorLastName();
    }

    protected boolean run() {
        return exportPages(false);
    }

    /**
     * Returns false when the template cannot be loaded, the completeness check fails or writing
     * fails. silent hides only the missing-value warnings and the UI refresh; errors are still
     * logged.
     */
    protected boolean exportPages(boolean silent) {
        String name = context.getName();

        // A sink named after the project collects progress and messages for this export.
        LogSink log = LogSinks.create(strings[24] + name);

        Path templatePath = Paths.get(templateDir);

        ResourceLocation loc = ResourceLocation.of(ResourceScope.APP_PACKAGE, templatePath);
        String template = ResourceLoaders.Platform2.load(loc).readString();

        if (template == null) {
            Log.logger.error(strings[8] + templatePath);
            return false;
        } else {
            // construct initial report
            template = embedImage(log, template, reportPath, 0, new Dimension(0, 70));

            // The author placeholder becomes first name, separator and last name. Empty names are
            // still substituted; the only effect is the warning below.
            template = template.replace(strings[2], authorFirst + strings[20] + authorLast);

            if (!silent && (authorFirst.isEmpty() || authorLast.isEmpty())) {
                log.warn(strings[21]);
            }

            String date = context.formatDate(new SimpleDateFormat(strings[28]));

            // Uppercases only the first character, so "monday, ..." becomes "Monday, ...".
            date = date.substring(0, 1).toUpperCase() + date.substring(1);

            if (!silent && (timestamp.isEmpty() || date.isEmpty())) {
                log.warn(strings[30]);
            }

            String delim = strings[26];

            // The timestamp and the capitalised date replace one placeholder, joined by the
            // delimiter from the table.
            template = template.replace(strings[11], timestamp + delim + date);

            template = embedImage(log, template, outputPath, 3, new Dimension(0, 70));
            // Token 4 is the only image that also fills width and height placeholders; 1200x728 is
            // passed to the resize step.
            template = embedImage(log, template, pagesPath, 4, new Dimension(1200, 728));

            if (template.contains("") || template.contains("")) {
                log.fail(strings[17]);
                return false;
            }

            // write result to output file
            Path reportFile = workDir.resolve(outputFileName);

            // The stream's encoding comes from the table. try-with-resources closes the stream on
            // both success and failure, and any exception logs the error and returns false.
            try (PrintStream out = new PrintStream(new FileOutputStream(reportFile.toFile()), false, strings[13])) {
                out.print(template);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                log.error(strings[25] + reportFile);
                return false;
            }

            // update progress and finish
            log.accept(100F, null);
            log.finish();

            if (!silent) {
                refreshUi();
            }

        }

        return true;
    }

    private void refreshUi() {
        Scene2 scene = Scene2.getInstance();

        if (scene != null) {
            scene.getView().refresh();
        }
    }

    /**
     * Acts only when obj is a Path; any other value, including null, returns text unchanged. An
     * existing file is read, resized when size is non-null, written into cacheDir under the same
     * file name, and its real dimensions are kept. A missing file is logged and 70x70 is assumed.
     * The token's placeholder is replaced by the bare file name, not a full path.
     */
    public String embedImage(LogSink log, String text, Object obj, int token, @Nullable Dimension size) {
        if (obj instanceof Path) {
            File file = ((Path) obj).toFile();

            String filename = file.getName();

            Dimension currentSize;

            if (file.exists()) {
                BufferedImage imgOrig = ImageLoader.read(file);
                BufferedImage imgResized;

                if (size != null) {
                    imgResized = ImageLoader.resize(imgOrig, size);
                } else {
                    imgResized = imgOrig;
                }

                // Two source files with the same name map to the same file in cacheDir.
                File resizedImageFile = cacheDir.resolve(filename).toFile();

                ImageLoader.write(imgResized, resizedImageFile);

                log.info(String.format(strings[4], file, resizedImageFile.toString()));

                currentSize = new Dimension(imgResized.getWidth(), imgResized.getHeight());
            } else {
                log.warn(strings[14] + file);
                currentSize = new Dimension(70, 70);
            }

            String src = String.format( strings[23], token);

            text = text.replace(src, filename);

            // For example, a missing pages image puts 70 into both the width and the height
            // placeholder.
            if (token == 4) {
                text = text.replace(strings[9], Integer.toString(currentSize.width))
                        .replace(strings[7], Integer.toString(currentSize.height));
            }

        }

        return text;
    }

    public Path getOutputFile() {
        return workDir.resolve(outputFileName);
    }

    public Path getCacheDir() {
        return cacheDir;
    }

    private static final String[] strings;

    // decodes the encrypted string table, stored in two parts with different seeds
    static {
        // Fills one 31-entry array in two passes. The first key uses seed 6 and a first segment
        // length of 17; the second uses seed 23 and a first length of 4. lastPart ends the loop
        // after the second key's last segment.
        int count = 0;
        String[] decoded = new String[31];
        String key = "";
        int length = key.length();
        int seed = 6;
        int j = -1;
        char keychar = 17;
        boolean lastPart = false;
        for (;;) {
            j += 1;
            char[] charArray = key.substring(j, j + keychar).toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                int mask;
                switch(i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 76;
                }
                // Position modulo 7 picks the mask, which is XORed with the seed; at position 0 in
                // the first pass that is 6 ^ 24 = 30.
                charArray[i] ^= seed ^ mask;
            }
            decoded[count++] = new String(charArray).intern();
            if ((j += keychar) < length) {
                keychar = key.charAt(j);
            } else if (lastPart) {
                break;
            } else {
                key = "";
                length =  key.length();
                j = -1;
                keychar = 4;
                seed = 23;
                lastPart = true;
            }
        }
        strings = decoded;
        // These derived constants read the table, so they are assigned only after it is complete.
        templateDir = strings[1] + Formatters.DEFAULT.suffix();
        outputFileName = strings[27] + Formatters.DEFAULT.suffix();
        clock = new Messages(strings[18]);
    }


}
