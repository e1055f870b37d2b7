/*
 * Holds one set of graphics options (quality, detail tier, fullscreen, near and far view
 * distances), reads them from key/value text lines, limits them by caps derived from the JVM's
 * maximum heap, and pushes them into RenderSettings and QualityFlagsEx. Static state is shared by
 * all instances: the caps, loadedSettings, savedSettings and a loading flag. loadStream takes
 * snapshots of the live render state, parses the lines into loadedSettings, lowers the caps by
 * memory, and then applies the result unless loading is in progress. write emits only the fields
 * that differ from savedSettings.
 */
package unnamed;

import annotations.NotNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import app.settings.BenchUtil;

public class GraphicsSettings {
    private static final String LINE_KEY, FOV_KEY, VSYNC_KEY, SHADOW_KEY, TEX_KEY, GFX_KEY;

    public static final String QUALITY_KEY;
    /**
     * Field initializers run at construction, after the static block, so defaultQuality is already
     * set here.
     */
    private @NotNull GraphicsQuality quality = defaultQuality;
    public static GraphicsQuality maxQuality;

    /**
     * The stored value is left as is; only the returned value is capped, so raising maxQuality
     * later makes a higher stored quality take effect again.
     */
    public GraphicsQuality getQuality() {
        if (quality.isAbove(maxQuality)) return maxQuality;
        return quality;
    }

    private DetailTier detail = DetailTier.VERY_LOW;
    public static DetailTier maxDetail;

    public DetailTier getDetail() {
        if (detail.isAbove(maxDetail)) return maxDetail;
        return detail;
    }

    public static final GraphicsQuality defaultQuality;
    private static DetailTier defaultDetail;

    /**
     * Takes the value defaultDetail has when the object is constructed, which detectHardware may
     * already have lowered.
     */
    private DetailTier extraDetail = defaultDetail;

    /**
     * Capped against defaultDetail rather than maxDetail.
     */
    public DetailTier getExtraDetail() {
        if (extraDetail.isAbove(defaultDetail)) return defaultDetail;
        return extraDetail;
    }

    private static boolean shadowsEnabled, reflectionsEnabled;

    public static boolean isShadowsEnabled() {
        return shadowsEnabled;
    }

    public static boolean isReflectionsEnabled() {
        return reflectionsEnabled;
    }

    /**
     * Each new instance starts from the live view distances, and assign may overwrite them.
     */
    public int viewDistanceNear = QualityFlagsEx.getViewDistance(false);
    public int viewDistanceFar = QualityFlagsEx.getViewDistance(true);
    public boolean fullscreen = false;

    private static GraphicsSettings loadedSettings, savedSettings;
    private static final AtomicBoolean loading;
    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks, each split into length-prefixed chunks.
        String[] toDeobfuscate = new String[36];
        int noObfuscateCount = 0;
        String toDecrypt = "";
        int varSizeDecrypter = toDecrypt.length();
        int varLimitDecrypter = 13;
        int varCharMoverDecrypter = -1;
        int varKeyDecrypter = 31;
        boolean secondPass = false;

        while (true) {
            ++varCharMoverDecrypter;
            String varStringDecrypter = toDecrypt.substring(varCharMoverDecrypter, varCharMoverDecrypter + varLimitDecrypter);
            char[] varCharArrayDecrypter = varStringDecrypter.toCharArray();
            int varIndexerDecrypter = 0;

            do {
                // Each character is XORed with the pass key combined with one of seven constants,
                // chosen by the character's position modulo 7.
                varCharArrayDecrypter[varIndexerDecrypter] = (char) (varCharArrayDecrypter[varIndexerDecrypter] ^ (varKeyDecrypter ^ (varIndexerDecrypter % 7 == 0 ? 27 : (varIndexerDecrypter % 7 == 1 ? 50 : (varIndexerDecrypter % 7 == 2 ? 87 : (varIndexerDecrypter % 7 == 3 ? 56 : (varIndexerDecrypter % 7 == 4 ? 51 : (varIndexerDecrypter % 7 == 5 ? 42 : 103))))))));
                ++varIndexerDecrypter;
            } while (varIndexerDecrypter < varCharArrayDecrypter.length);

            // The decoded strings are stored in order, so each index in strings stays fixed for
            // the key constants assigned below.
            toDeobfuscate[noObfuscateCount++] = (new String(varCharArrayDecrypter)).intern();
            // After a chunk, the next character holds the length of the following chunk.
            varCharMoverDecrypter += varLimitDecrypter;
            if (varCharMoverDecrypter < varSizeDecrypter) {
                varLimitDecrypter = toDecrypt.charAt(varCharMoverDecrypter);
                continue;
            }

            // The first pass ends by loading the second block with its own key and first chunk
            // length; the loop stops after the second pass ends.
            if (secondPass) break;

            toDecrypt = "";
            varSizeDecrypter = toDecrypt.length();
            varLimitDecrypter = 16;
            varCharMoverDecrypter = -1;
            varKeyDecrypter = 11;
            secondPass = true;
        }

        strings = toDeobfuscate;
        QUALITY_KEY = strings[10];
        LINE_KEY = strings[0];
        FOV_KEY = strings[23];
        TEX_KEY = strings[22];
        GFX_KEY = strings[26];
        VSYNC_KEY = strings[4];
        SHADOW_KEY = strings[6];
        // These are the starting defaults and caps; detectHardware may lower them once a settings
        // stream is read.
        defaultQuality = GraphicsQuality.MEDIUM;
        maxQuality = GraphicsQuality.HIGH;
        maxDetail = DetailTier.MEDIUM;
        defaultDetail = DetailTier.MEDIUM;
        shadowsEnabled = true;
        reflectionsEnabled = true;
        loading = new AtomicBoolean(false);
    }

    public GraphicsSettings() {
        // detectSettings builds its result through the five-argument constructor, so this
        // constructor does not call itself.
        this.copyFrom(detectSettings());
    }

    public GraphicsSettings(GraphicsQuality glQuality, DetailTier detailTier, boolean fullscreen, int viewDistanceNear, int viewDistanceFar) {
        this.assign(glQuality, detailTier, fullscreen, viewDistanceNear, viewDistanceFar);
    }

    public GraphicsSettings(GraphicsSettings other) {
        this.copyFrom(other);
    }

    /**
     * Writes the raw values without checking them against the caps; the getters apply the caps on
     * read.
     */
    public final void assign(GraphicsQuality q, DetailTier d, boolean f, int vN, int vF) {
        this.quality = q;
        this.detail = d;
        this.fullscreen = f;
        this.viewDistanceNear = vN;
        this.viewDistanceFar = vF;
    }

    public final void copyFrom(GraphicsSettings other) {
        this.assign(other.quality, other.detail, other.fullscreen, other.viewDistanceNear, other.viewDistanceFar);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof GraphicsSettings) {
            GraphicsSettings that = (GraphicsSettings) other;
            if (this.detail != that.detail) {
                return false;
            } else if (this.quality != that.quality) {
                return false;
            } else if (this.fullscreen != that.fullscreen) {
                return false;
            } else if (this.viewDistanceNear != that.viewDistanceNear) {
                return false;
            } else if (this.viewDistanceFar != that.viewDistanceFar) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Pushes the stored loaded settings into the render state, then returns a new snapshot read
     * back from that state, not the stored object.
     */
    public static GraphicsSettings getLoadedSettings() {
        if (loadedSettings != null) loadedSettings.applySettings(false);
        return detectSettings();
    }

    public static GraphicsSettings getSavedSettings() {
        if (savedSettings != null) savedSettings.applySettings(false);
        return detectSettings();
    }

    public static void load() {
        loadFromDir(null);
    }

    /**
     * The file is read only when it already exists. Errors are logged rather than thrown, and a
     * FileNotFoundException produces a notice that includes the directory.
     */
    public static void loadFromDir(Path dir) {
        if (dir != null) {
            Path path = dir.resolve(strings[11]);
            if (path.toFile().exists()) {
                try (InputStream input = Files.newInputStream(path)) {
                    loadStream(input, true);
                } catch (FileNotFoundException e) {
                    String dirName = dir.toString();
                    Log2.notice(strings[2] + dirName + strings[27]);
                } catch (IOException e) {
                    Log2.error(Log2.describe(e));
                }
            }
        }

    }

    /**
     * Order matters: the snapshots are taken before parsing so that parseLine has a loadedSettings
     * to fill, and the caps are lowered before applying so the clamped getters see them.
     */
    public static void loadStream(InputStream input, boolean use) {
        if (use) savedSettings = detectSettings();
        loadedSettings = detectSettings();

        parseStream(input);
        detectHardware();
        if (!isLoading()) loadedSettings.applySettings(false);

    }

    /**
     * Returns false for a null stream or when a numeric value fails to parse; lines parsed before
     * the failure remain in loadedSettings.
     */
    protected static boolean parseStream(InputStream stream) {
        Preferences[] overlays = SettingsDialog2.getOverlays();
        if (stream == null) return false;

        try {
            try (Scanner scanner = new Scanner(stream)) {
                if (overlays != null) {
                    // When overlays exist, the first line is read and parsed before the
                    // hasNextLine loop starts.
                    loadedSettings.parseLine(scanner.nextLine());
                }
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    loadedSettings.parseLine(line);
                }
            }

            return true;
        } catch (NumberFormatException e) {
            Log2.error(Log2.describe(e));
        }

        return false;
    }


    /**
     * The checks are independent and cumulative, so a smaller heap passes several branches and the
     * last matching assignment wins. For example, a heap below the VERYLOW threshold sets
     * maxDetail to LOW and then to VERY_LOW.
     */
    protected static void detectHardware() {
        float memory = getMaxMemoryGb();
        float memStrict = MemoryTier.HIGH.getMemoryGb();
        // The byte count is rebuilt from the float, so 4.0 GB logs as 4294967296 bytes.
        Log2.logger.info(strings[30] + (new DecimalFormat(strings[13])).format(memory) + strings[24] + (long) (memory * 1024.0F * 1024.0F * 1024.0F) + strings[21]);

        if (memory < memStrict) {
            Log2.logger.info(strings[33] + String.format(strings[7], MemoryTier.HIGH.getMemoryGb()) + strings[15]);
            maxQuality = GraphicsQuality.HIGH;
            Log2.logger.info(strings[3]);
            defaultDetail = DetailTier.VERY_LOW;
        }

        if (memory < MemoryTier.MEDIUM.getMemoryGb()) {
            Log2.logger.info(strings[8]);
            maxQuality = GraphicsQuality.MEDIUM;
            Log2.logger.info(strings[16]);
            shadowsEnabled = false;
            Log2.logger.info(strings[18]);
            reflectionsEnabled = false;
        }

        if (memory < MemoryTier.LOW.getMemoryGb()) {
            Log2.logger.info(strings[9]);
            maxDetail = DetailTier.LOW;
        }

        if (memory < MemoryTier.VERYLOW.getMemoryGb()) {
            Log2.logger.info(strings[35]);
            maxDetail = DetailTier.VERY_LOW;
        }

        // Alternate levels are enabled only when the heap reaches the HIGH tier threshold.
        RenderSettings.useAltLevels = memory >= memStrict;
    }

    public static float getMaxMemoryGb() {
        // Converts bytes to gigabytes, so 2147483648 bytes gives 2.0. Runtime.maxMemory returns
        // Long.MAX_VALUE when there is no limit, which gives a very large value here.
        return (float) Runtime.getRuntime().maxMemory() / 1024.0F / 1024.0F / 1024.0F;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getAverageFps() {
        return BenchUtil.current().getAverageFps();
    }

    public static long getFrameCount() {
        return BenchUtil.current().getFrameCount();
    }

    public static long getLastFrameTime() {
        return BenchUtil.current().getLastFrameTime();
    }

    /**
     * Detail is inferred from the render flags. It is MEDIUM only when all three flags, hdr and no
     * overlays hold; it is LOW when the three flags hold otherwise; it is VERY_LOW in every other
     * case.
     */
    public static GraphicsSettings detectSettings() {
        Preferences[] overlays = SettingsDialog2.getOverlays();
        GraphicsQuality quality = RenderSettings.getQuality();
        DetailTier detail = DetailTier.VERY_LOW;
        if (RenderSettings.tooltipsEnabled && RenderSettings.autoDetect && RenderSettings.subtitlesEnabled) {
            detail = RenderSettings.hdrEnabled && overlays == null ? DetailTier.MEDIUM : DetailTier.LOW;
        }

        int viewNear = QualityFlagsEx.getViewDistance(false);
        int viewFar = QualityFlagsEx.getViewDistance(true);
        boolean fullscreenDefault = PovPresenter.fullscreen;
        return new GraphicsSettings(quality, detail, fullscreenDefault, viewNear, viewFar);
    }

    /**
     * While loading, a warning is logged; the push is skipped only when there are no overlays.
     * Quality and detail pass through the capped getters, but the view distances are applied raw.
     */
    public void applySettings(boolean retrieve) {
        Preferences[] overlays = SettingsDialog2.getOverlays();
        boolean skipApply = false;
        if (isLoading()) {
            Log2.logger.warn(strings[19]);
            skipApply = overlays == null;
        }

        if (!skipApply) {
            DetailTier d = this.getDetail();
            // LOW and above turns on subtitles and autoDetect, and MEDIUM adds tooltips and hdr.
            RenderSettings.subtitlesEnabled = RenderSettings.autoDetect = d.isAtLeast(DetailTier.LOW);
            RenderSettings.tooltipsEnabled = RenderSettings.hdrEnabled = d.isAtLeast(DetailTier.MEDIUM);
            RenderSettings.setQuality(this.getQuality());
            QualityFlagsEx.setViewDistance(false, this.viewDistanceNear);
            QualityFlagsEx.setViewDistance(true, this.viewDistanceFar);
        }
        // loadedSettings is dereferenced here, so it must already be set whenever retrieve is
        // true.
        if (retrieve) loadedSettings.copyFrom(detectSettings());
    }

    void parseLine(String str) {
        Preferences[] overlays = SettingsDialog2.getOverlays();
        // A line that does not split into exactly two parts is ignored, as is an unrecognised key.
        // Only the key is trimmed and upper-cased; the value is passed on unchanged.
        String[] parts = str.split(strings[29]);
        if (parts.length == 2) {
            String value = parts[1];
            String upper = parts[0].trim().toUpperCase();
            int field = -1;
            // Matches the key by hash first and then by equals, so a key that only shares a hash
            // still leaves field at -1.
            switch (upper.hashCode()) {
                case -1935514846:
                    if (upper.equals(strings[5])) {
                        field = 4;
                    }
                    break;
                case -724945116:
                    if (upper.equals(strings[17])) {
                        field = 2;
                    }
                    break;
                case -667302909:
                    if (upper.equals(strings[28])) {
                        field = 0;
                    }
                    break;
                case -571351436:
                    if (upper.equals(strings[34])) {
                        field = 1;
                    }
                    break;
                case 644820730:
                    if (upper.equals(strings[31])) {
                        field = 3;
                    }
            }

            // Without overlays, each case returns after setting its field. With overlays,
            // execution continues into the following cases, which parse the same value into those
            // fields too. parseInt throws NumberFormatException, which parseStream catches.
            switch (field) {
                case 0:
                    this.viewDistanceNear = Integer.parseInt(value);
                    if (overlays == null) return;
                case 1:
                    this.viewDistanceFar = Integer.parseInt(value);
                    if (overlays == null) return;
                case 2:
                    // An unparseable enum name falls back to the given default instead of
                    // throwing.
                    this.quality = CollectionUtil.parseEnum(GraphicsQuality.class, value, defaultQuality);
                    if (overlays == null) return;
                case 3:
                    this.detail = CollectionUtil.parseEnum(DetailTier.class, value, DetailTier.VERY_LOW);
                    if (overlays == null) return;
                case 4:
                    this.fullscreen = Boolean.parseBoolean(value);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Starts with a timestamp header. When savedSettings is null, every field is written;
     * otherwise only fields that differ are written. For example, if the saved quality is MEDIUM
     * and this one is HIGH, only the quality line follows the header.
     */
    public void write(@NotNull PrintWriter writer) {
        String now = (new SimpleDateFormat()).format(new Date());
        writer.println(strings[25] + now);
        boolean notBase = savedSettings == null;
        if (notBase || savedSettings.quality != this.quality)
            writer.println(strings[20] + this.quality.name());

        if (notBase || savedSettings.detail != this.detail) writer.println(strings[14] + this.detail);
        if (notBase || savedSettings.fullscreen != this.fullscreen)
            writer.println(strings[1] + this.fullscreen);

        // The blank line is written unconditionally, between the fullscreen and view-distance
        // entries.
        writer.println("");
        if (notBase || savedSettings.viewDistanceNear != this.viewDistanceNear)
            writer.println(strings[32] + this.viewDistanceNear);
        // Returns early only when a baseline exists and the far distance matches it.
        if (!notBase && savedSettings.viewDistanceFar == this.viewDistanceFar) return;
        writer.println(strings[12] + this.viewDistanceFar);
    }

    public static boolean isLoading() {
        return loading.get();
    }

    public static void finishLoading() {
        loading.set(false);
    }

    /**
     * Call before a batch of loading and pair it with finishLoading. While the flag is set,
     * loadStream does not apply, and applySettings warns and may skip.
     */
    public static void startLoading() {
        loading.set(true);
    }
}
