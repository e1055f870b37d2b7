package unnamed;

import annotations.NotNull;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

/**
 * ConfigEntry, holds the settings of a single configuration entry
 */
public class ConfigEntry {

    /**
     * Target the settings belong to
     */
    private Command target;
    /**
     * The scale factor
     */
    private double scale;
    /**
     * Stored path
     */
    private Path outputPath;
    /**
     * Count taken from the target
     */
    private int count;
    /**
     * Whether the target is a Node2
     */
    private boolean enabled;
    /**
     * Location the entry belongs to
     */
    private final Location settings;
    /**
     * Current mode
     */
    private ClashMode mode;

    /**
     * @param pane target to take the settings from
     */
    public ConfigEntry(@NotNull Command pane) {
        this.count = (int) pane.getCount();
        this.enabled = pane instanceof Node2;
        this.outputPath = null;
        this.target = pane;
        this.settings = pane.getLocation();
        this.mode = ClashMode.CLASH;
        this.scale = LayoutHelper.getInstance().getDefaultScale();
    }

    /**
     * @param config stored settings to restore
     * @param properties location the entry belongs to
     */
    public ConfigEntry(Map<String, Object> config, @NotNull Location properties) {
        this.settings = properties;
        applyConfig(config);
    }

    /**
     * This is used to apply configuration properties to the ConfigEntry
     * @param config parsed config settings
     */
    protected void applyConfig(Map<String, Object> config) {
        boolean verbose = isVerbose();
        Iterator<Map.Entry<String, Object>> iterator = config.entrySet().iterator();
        boolean checkNext = !verbose;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                applyDefaults();
                return;
            }
            checkNext = true;
            Map.Entry<String, Object> entry = iterator.next();

            final String key = entry.getKey();
            final Object value = entry.getValue();
            int setting = -1;
            if (key.equals(strings[15])) {
                setting = 0;
            } else if (key.equals(strings[0])) {
                setting = 1;
            } else if (key.equals(strings[16])) {
                setting = 2;
            } else if (key.equals(strings[9])) {
                setting = 3;
            } else if (key.equals(strings[12])) {
                setting = 4;
            }
            // in verbose mode each setting falls through to the ones below it
            switch (setting) {

                case 0:
                    setEnabled(value != null);
                    if (!verbose) break;

                case 1:
                    setCount((int) value);
                    if (!verbose) break;

                case 2:
                    setMode((boolean) value ? ClashMode.CLASH : ClashMode.NONE);
                    if (!verbose) break;

                case 3:
                    setScale((double) value);
                    if (!verbose) break;

                case 4:
                    setOutputPath(value);
                    break;
            }
        }
    }

    /**
     *  sets defaults
     */
    private void applyDefaults() {
        boolean mode = isVerbose();
        ShadowConfig shadowConfig = settings.getSource().getShadowConfig();
        if (isEnabled()) {
            setScale(shadowConfig.getEnabledScale(getCount()));
            if (!mode) {
                return;
            }
        }
        setScale(shadowConfig.getScale((long) getCount()));
    }

    /**
     * @return the target
     */
    public Command getTarget() {
        return target;
    }

    /**
     * setTarget, Set/assign a new target
     * @param pan  new target
     */
    private void setTarget(Command pan) {
        this.target = pan;
    }

    /**
     * @return the scale factor
     */
    public double getScale() {
        return scale;
    }

    /**
     * @param factor new scale factor
     */
    private void setScale(double factor) {
        this.scale = factor;
    }

    /**
     * @return true if the mode is CLASH
     */
    public boolean isMode() {
        return mode == ClashMode.CLASH;
    }

    /**
     * @return the enabled flag
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled new value
     */
    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the stored count
     */
    private int getCount() {
        return count;
    }

    /**
     * @param count new count
     */
    private void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the output path
     */
    private Path getOutputPath() {
        return outputPath;
    }

    /**
     * setOutputPath, A setter for the path property
     * @param path value converted to a path
     */
    private void setOutputPath(Object path) {
        this.outputPath = PathUtil.toPath(path);
    }

    /**
     * @return current mode
     */
    public ClashMode getMode() {
        return mode;
    }

    /**
     * @param mode new mode
     */
    private void setMode(ClashMode mode) {
        this.mode = mode;
    }

    /**
     * @return the target's id, or an empty string without a target
     */
    public String getTargetId() {
        return target != null ? String.valueOf(target.getId()) : "";
    }

    /**
     * getProperty, property getter, unknown keys are passed on to the target
     * @param key property key requested
     * @param flags string flags
     * @return value
     */
    public Object getProperty(String key, String... flags) {
        if (key.equals(strings[6])) return getMode() == ClashMode.CLASH ? Boolean.TRUE : Boolean.FALSE;
        if (key.equals(strings[10])) return getTargetId();
        if (key.equals(strings[7])) return getTarget().getInfo();
        if (key.equals(strings[2])) return getTargetText();
        if (key.equals(strings[13])) return getModeName();

        return target != null ? target.getProperty(key, flags) : null;
    }

    /**
     * @return mode name or an empty string
     */
    private Object getModeName() {

        return getMode() != null ? getMode().toString() : "";
    }

    /**
     * @return the target's text, or null without a target
     */
    private String getTargetText() {
        if (target == null) {
            return null;
        }
        if (target instanceof Document4) {
            ((Document4) target).getText();
        }
        return target.getText();
    }

    /**
     *  toggleMode, switch between CLASH and NONE
     */
    public void toggleMode() {

        final boolean v = isVerbose();
        if (getMode() == ClashMode.CLASH) {
            setMode(ClashMode.NONE);
            if (v) {
                setMode(ClashMode.CLASH);
            }
        } else setMode(ClashMode.CLASH);
        LayoutHelper.getInstance().refresh();
        LayoutHelper.getInstance().update(this);
    }

    private static boolean quiet;

    /**
     * @param enabled new quiet flag
     */
    public static void setQuiet(boolean enabled) {
        quiet = enabled;
    }

    /**
     * isQuiet, Check if quiet mode is enabled
     * @return the quiet flag
     */
    public static boolean isQuiet() {
        return quiet;
    }

    /**
     * isVerbose, Return if quiet mode disabled
     * @return negation of the quiet flag
     */
    public static boolean isVerbose() {
        return !isQuiet();
    }

    private static final String TagSuffix;

    private static final String TagValue;

    private static final String TagName;

    private static final String TagFormat;

    private static final String TagExtension;

    private static final String TagLabel;

    private static final String TagKey;

    private static final String TagType;
    private static final String[] strings;

    // Decodes the keys from two length-prefixed, xor-masked parts
    static {

        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        setQuiet(true);
        int offset = -1;
        int seed = 37;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else if (!lastPart) {
                data = "";
                dataLength = "".length();
                chunkLength = '\u000b';
                offset = -1;
                seed = 65;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        TagSuffix = strings[5];
        TagValue = strings[3];
        TagName = strings[17];
        TagFormat = strings[4];
        TagExtension = strings[11];
        TagLabel = strings[8];
        TagKey = strings[14];
        TagType = strings[1];
    }

}
