/*
 * Discovers, loads and registers plugin jars and classpath plugin directories, and keeps each
 * loaded plugin in a map keyed by the name the plugin reports. Construction scans the given files
 * and watch directories, and every file found goes through install. Install loads the jar's main
 * class through a new URLClassLoader, checks isValid, extracts bundled entries into the plugin
 * directory, and then registers and initializes the plugin with the shared application state.
 * Watch directories are also registered with a WatchService that a scheduled task polls for newly
 * created files. Registered plugins later contribute menu items through collect and collectInto.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {

    /**
     * Assigned last in the static initializer, after strings, and built with no application state
     * and no files or watch directories, so its plugin map starts empty.
     */
    public static final PluginLoader INSTANCE;

    /**
     * Text table read by index for most log messages, file suffixes, manifest keys and path
     * prefixes in this class.
     */
    private static final String[] strings;

    static {
        // Holds 57 entries, filled by two passes that share the running count, so the second pass
        // continues where the first stopped.
        String[] decoded = new String[57];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 41;
        int offset = -1;
        // Each pass decodes one chunk, then reads the character just past it as the length of the
        // next chunk; the pre-increment skips that length character, so a first chunk at 0..40 has
        // its length at 41 and the next chunk starting at 42.
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), 125);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        data = "";
        dataLength = data.length();
        // The second pass uses key 62 and a first chunk length of 20, with the same per-position
        // masks in decode.
        chunkLength = 20;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), 62);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }

        strings = decoded;

        INSTANCE = new PluginLoader(null, new File[0], new File[0]);
    }

    // Undoes the xor cipher of one entry of the string table.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // Needs a non-empty chunk, because the first character is processed before the length
        // check.
        do {
            int mask;
            // The mask repeats every seven positions, and each character is xored with key ^ mask;
            // with key 125, position 0 uses 125 ^ 92 = 33.
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal entries share one canonical instance.
        return new String(chars).intern();
    }

    private FilenameFilter getFileFilter() {
        // In debug mode a file passes with either of two extensions; otherwise only one extension
        // passes. The comparison is exact and case-sensitive on the text that
        // FilenameUtils.getExtension returns after the last dot.
        return Edition.DebugMode.isEnabled() ? (f, name) -> {
                if (strings[43].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                if (strings[29].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                return false;
            }
            : (f, name) -> strings[42].equals(FilenameUtils.getExtension(name));
    }

    private PluginLoader() {
        // Always throws, so only the public constructor creates instances.
        throw new IllegalAccessError(strings[4]);
    }

    public PluginLoader(@Nullable AppState appState, File[] files, File[] watchDirs) {
        // The map and appState are set before any scanning, because install reads and writes
        // plugins and hands appState to each plugin's initialize.
        plugins = new HashMap<>();
        this.appState = appState;
        // Each entry may be a directory or a single jar; scan tells them apart.
        for (File file : files ) {
            Log.logger.debug(strings[33] + file);
            scan(file);
        }

        // Indexed like watchDirs, so slot i holds the key of directory i.
        WatchKey[] keys = new WatchKey[watchDirs.length];
        try
        {
            if(watchDirs.length > 0 ) {
                WatchService watchService = FileSystems.getDefault().newWatchService();
                // register directory and process its events
                for (int i = 0; i < watchDirs.length; i++) {
                    var path = watchDirs[i];
                    Log.logger.debug(strings[32] + path);
                    // Files already present are installed here, before registration, so later
                    // events only need to cover newly created files.
                    scan(path);
                    keys[i] = path.toPath().register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);
                    // Hands pollWatchEvents to Scheduler with argument 500L, once per registered
                    // directory.
                    Scheduler.schedule(() -> {this.pollWatchEvents();}, 500L);
                }
            }
        } catch (final NoSuchFileException noSuchFileException) {
            // A missing watch directory stops registration of the remaining directories, but the
            // keys gathered so far are kept.
            Log.logger.warn(strings[49]);
        } catch (Exception e) {
            Log.logger.error(Log.trace(e));
            // Any other failure discards all keys, so polling iterates an empty array.
            keys = new WatchKey[0];
        }

        watchKeys = keys;
        if(Debug.isActive()) {
            // Statically add all the plugins on the classpath
            for(String plugin : new String[0]) {
                // Each entry is split into a name, a plugin class and optional libraries; the name
                // is appended to a path prefix to give the base directory.
                String[] data = plugin.split(strings[15]);
                String name = data[0];
                String path = data[1];
                String libraries = null;
                if(data.length == 3) {
                    libraries = data[2];
                }
                loadFromPath(Paths.get(strings[47] + name), path, libraries);
            }
        }

    }

    /**
     * Keys of the registered watch directories, read by every poll.
     */
    private final WatchKey[] watchKeys;

    private void pollWatchEvents() {
        // Also guards a poll that runs before the field is assigned.
        if(watchKeys == null) return;
        for(var key : watchKeys) {
            for(var event : key.pollEvents()) {
                // The event context is relative to the watched directory, so it is resolved
                // against the key's watchable to get the full path.
                final Path child =
                        ((Path) key.watchable()).resolve((Path) event.context());
                // Created files are installed; modification events are polled and dropped.
                if(event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    install(child.toAbsolutePath().toFile());
                }
                else if(event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    unload(loadPluginId(child.toAbsolutePath().toFile()));
                }
            }
        }
    }

    public boolean isPluginActive(String name) {
        // A registered name answers true without loading anything.
        if (isRegistered(name)) {
            return true;
        }
        final ClassLoader loader = this.getClass().getClassLoader();
        try {
            // Otherwise the name is treated as a class name on this class's own loader.
            final Class<?> loaded = loader.loadClass(ClassNames.normalize(name));
            if (loaded == null) {
                return false;
            }
            // Registration also initializes the plugin, so a successful lookup installs it as a
            // side effect.
            final CadPlugin plugin = instantiatePlugin(loaded, loader);
            // registerPlugin returns null when no plugin could be instantiated.
            if (!name.equals(registerPlugin(plugin, loader))) {
                return false;
            }
            // True only if the plugin reports itself initialized; a plugin that registered but is
            // not initialized stays in the map while this returns false.
            if (plugin.isInitialized()) {
                return true;
            }
        } catch (final ClassNotFoundException exception) {
            // Each failure is logged at debug and falls through to false.
            Log.logger.debug(strings[23] + name);
        } catch (final InstantiationException exception) {
            Log.logger.debug(strings[18] + name);
        } catch (final IllegalAccessException exception) {
            Log.logger.debug(strings[14] + name);
        } catch (final SecurityException exception) {
            Log.logger.debug(strings[48] + name);
        } catch (final IllegalArgumentException | InvocationTargetException exception) {
            Log.logger.debug(strings[21] + name);
        }
        return false;
    }

    private CadPlugin loadPlugin(final File file) {

        // try-with-resources closes the jar on every path, including the early returns.
        try (final JarFile jarFile = new JarFile(file)) {
            // A jar without a manifest makes this throw, and the last catch logs it.
            final Attributes attributes = jarFile.getManifest().getMainAttributes();
            final String className = attributes.getValue(strings[22]);
            // If the main attribute is absent, null is returned without the trailing error log.
            if (null != className) {
                // The jar URL is a table prefix, the absolute path and a table suffix.
                final URL url = new URL(strings[9] + file.getAbsolutePath() + strings[35]);
                // The parent is the context loader, so plugin classes can resolve application
                // types.
                final ClassLoader pluginClassLoader = URLClassLoader.newInstance(new URL[] { url },
                        Thread.currentThread().getContextClassLoader());
                if (className != null) {
                    final Class<?> clazz = pluginClassLoader.loadClass(ClassNames.normalize(className));
                    Log.logger.debug(strings[28] + describeClass(clazz));
                    // Not registered here; install or loadPluginId decides what to do with the
                    // instance.
                    CadPlugin p = instantiatePlugin(clazz, pluginClassLoader);
                    return p;
                } else {
                    Log.logger.error(String.format(strings[16]));
                }
            } else {
                return null;
            }
        } catch (final ClassNotFoundException exception) {
            Log.logger.error(String.format(strings[54]));
        } catch (final IOException exception) {
            Log.logger.error(String.format(strings[10]));
        } catch (final InstantiationException exception) {
            Log.logger.error(String.format(strings[41]));
            Log.logger.error(Log.trace(exception));
        } catch (final IllegalAccessException exception) {
            Log.logger.error(String.format(strings[46]));
            Log.logger.error(Log.trace(exception));
        } catch (final Exception exception) {
            Log.logger.error(String.format(strings[1]));
            Log.logger.error(Log.trace(exception));
        }
        // Every caught failure reaches this second error log and returns null.
        Log.logger.error(String.format(strings[56]));
        return null;
    }

    /**
     * Installs a plugin that is placed into the classpath.
     *
     * @param base The plugin classpath directory
     * @param pluginClass The string name of the class that implements CadPlugin.
     * @param libraries The library entries whose contents are added, or {@code null}
     */
    private CadPlugin loadFromPath(Path base, String pluginClass, String libraries) {
        try {
            final List<URL> urls = new ArrayList<>();
            // The base's fixed sub-entry comes first on the class path, ahead of all library URLs.
            urls.add(base.resolve(strings[40]).toUri().toURL());
            if(libraries != null) {
                for (String library : libraries.split("")) {
                    urls.addAll(collectLibraryUrls(base.resolve(library).toFile(),
                            base.resolve(strings[7]).toFile()));
                }
            }
            // Copies the list into the array that URLClassLoader.newInstance takes.
            URL[] dirURLs = new URL[urls.size()];
            for(int i = 0; i < urls.size(); i++) {
                dirURLs[i] = urls.get(i);
            }

            final ClassLoader loader = URLClassLoader.newInstance(dirURLs, Thread.currentThread().getContextClassLoader());
            final Class<?> clazz = loader.loadClass(ClassNames.normalize(pluginClass));
            final CadPlugin plugin = instantiatePlugin(clazz, loader);

            // Unlike loadPlugin, this path registers immediately, without the isValid check or
            // extraction.
            registerPlugin(plugin, loader);
            return plugin;
        } catch (final MalformedURLException exception) {
            // Each listed failure is printed to stderr and leads to a null return.
            exception.printStackTrace(System.err);
        } catch (final ClassNotFoundException exception) {
            exception.printStackTrace(System.err);
        } catch (final InstantiationException exception) {
            exception.printStackTrace(System.err);
        } catch (final IllegalAccessException exception) {
            exception.printStackTrace(System.err);
        } catch (final IOException exception) {
            exception.printStackTrace(System.err);
        } catch (final SecurityException exception) {
            exception.printStackTrace(System.err);
        } catch (final IllegalArgumentException exception) {
            exception.printStackTrace(System.err);
        } catch (final InvocationTargetException exception) {
            exception.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Copies the matching files of a directory into the plugin directory and collects
     * the urls of its other matching files.
     *
     * @param base The directory to collect from
     * @param destination Not used beyond conversion to a path
     * @return A list of urls to the matching resources inside the given directory
     * @throws IOException If copying a file fails
     */
    public Collection<? extends URL> collectLibraryUrls(File base, File destination) throws IOException {
        List<URL> result = new ArrayList<>();

        // If base is no directory return empty
        if(base.isDirectory()) {
            // Files with one suffix are copied into the plugin directory; files with a second
            // suffix become URLs further down.
            String[] moveable = base.list((dir1, name) -> name.toLowerCase().endsWith(strings[27]));
            Path libraryDir = getPluginDir();
            // mkdirs also creates missing parent directories.
            if(!libraryDir.toFile().exists()) {
                libraryDir.toFile().mkdirs();
            }
            Path basePath = base.toPath();
            for(String s : moveable) {
                File src = basePath.resolve(s).toFile();
                File dest = libraryDir.resolve(s).toFile();
                // An existing copy is never overwritten, so a changed file with the same name
                // keeps the older copy.
                if(!dest.exists()) {
                    FileUtils.copyFile(src, dest);
                }
            }
            // The URLs point into base itself, not at the copies.
            String[] urls = base.list((dir, name) -> name.toLowerCase().endsWith(strings[11]));
            destination.toPath();
            for (String url : urls) {
                result.add(basePath.resolve(url).toUri().toURL());
            }
        }
        // Empty when base is not a directory.
        return result;
    }

    private CadPlugin instantiatePlugin(final Class<?> clazz, final ClassLoader pluginClassLoader)
            throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        final Thread thread = Thread.currentThread();
        CadPlugin plugin = null;
        // The caller's context loader is saved so that both the normal path and the failure path
        // restore it.
        final ClassLoader classLoader = thread.getContextClassLoader();
        try {
            // In debug mode the dependencies named by the annotation are installed explicitly
            if(Debug.isActive() && clazz.isAnnotationPresent(PluginDependencies.class)) {
                File baseDir = getPluginDir().toFile();
                for(var dep : clazz.getAnnotation(PluginDependencies.class).value()) {
                    final File cp = Paths.get(strings[50] + dep).toFile();
                    try {
                        collectLibraryUrls(cp, baseDir);
                    } catch(IOException ie) {
                        Log.logger.debug(
                                String.format(strings[39],
                                        cp, baseDir
                                )
                        );
                    }

                }
            }
            final Class<?> cadPluginClass = CadPlugin.class;
            // A class that is not a CadPlugin is only logged here; instantiation still goes ahead.
            if(!cadPluginClass.isAssignableFrom(clazz)) {
                String class1 = describeClass(clazz);
                Log.logger.error(String.format(strings[17], class1));
            }
            // Switched so that code run by the constructor through the context loader sees the
            // plugin's jar.
            thread.setContextClassLoader(pluginClassLoader);
            // The next could initiate a class that is not CadPlugin
            final Object object = clazz.newInstance();
            if (cadPluginClass.isInstance(object)) {
                plugin = (CadPlugin) cadPluginClass.cast(object);
            } else {
                Log.logger.warn(String.format(strings[6], describeClass(clazz)));
            }
        } catch (Throwable throwable) {
            // On any throwable the loader is restored, the class structure is logged, and the
            // throwable is rethrown to the caller.
            thread.setContextClassLoader(classLoader);
            if(plugin == null) {
                Log.logger.debug(strings[19]);
                for(final Method method : clazz.getDeclaredMethods()) {
                    Log.logger.debug(strings[51] + describeMethod(method));
                }
                Log.logger.debug(strings[12]);
                Class<?> next = clazz;
                for(final Class<?> iface : next.getInterfaces()) {
                    Log.logger.debug(strings[8] + describeClass(iface));
                }
                // Logs every superclass in turn, ending with Object.
                while(next != null && !next.equals(Object.class)) {
                    next = next.getSuperclass();
                    Log.logger.debug(strings[34] + describeClass(next));
                }
            }  else {
                Log.logger.debug(strings[25]);
            }
            throw throwable;
        }
        thread.setContextClassLoader(classLoader);
        // An instance that is not a CadPlugin gives the same diagnostics and a null result, which
        // callers treat as no plugin.
        if(plugin == null) {
            Log.logger.debug(strings[38]);
            Class<?> next = clazz;
            for(final Method method : next.getDeclaredMethods()) {
                Log.logger.debug(strings[8] + describeMethod(method));
            }
            Log.logger.debug(strings[44]);
            for(final Class<?> iface : next.getInterfaces()) {
                Log.logger.debug(strings[8] + describeClass(iface));
            }
            while(next != null && !next.equals(Object.class)) {
                next = next.getSuperclass();
                Log.logger.debug(strings[2] + describeClass(next));
            }
        } else {
            Log.logger.debug(strings[20]);
        }
        return plugin;
    }


    private static String describeMethod(Method method) {
        // Wraps the generic signature in a message pattern from the table.
        return MessageFormat.format(strings[30], method.toGenericString());
    }

    private static String describeClass(Class<?> class1) {
        // Passes the simple name, the canonical name and the class as arguments 0 to 2 of the
        // pattern.
        return MessageFormat.format(strings[31], class1.getSimpleName(), class1.getCanonicalName(), class1);
    }

    private String loadPluginId(final File file) {
        // Loads the jar again through a fresh class loader just to read its name; the instance is
        // not registered.
        final CadPlugin tmpPlugin = loadPlugin(file);
        if(tmpPlugin != null) {
            return tmpPlugin.getName();
        } else {
            return null;
        }
    }

    /**
     * @return The directory where plugin libraries are placed
     */
    private Path getPluginDir() {
        Path pluginDir;
        // Debug mode uses a fixed path from the table; otherwise a subdirectory of the output base
        // directory.
        if (Debug.isActive()) {
            pluginDir = new File(strings[24]).toPath();
        } else {
            pluginDir = Paths.get(OutputDirs.getInstance().getBaseDir()).resolve(strings[37]);
        }
        return pluginDir;
    }

    /**
     * Called when a plugin file is removed; does nothing yet.
     *
     * @param pluginName The id of the removed plugin.
     */
    public void unload(String pluginName) {
    }


    private String registerPlugin(CadPlugin plugin, ClassLoader pluginClassLoader) {
        if(plugin != null) {
            // put replaces any plugin with the same name, and the entry is stored before
            // initialize, which receives this loader.
            plugins.put(plugin.getName(), plugin);
            plugin.setClassLoader(pluginClassLoader);
            plugin.initialize(appState, this);
            Log.logger.debug(strings[36] + plugin.getClass().getSimpleName());
            return plugin.getName();
        } else {
            // A null result is what isPluginActive compares against the requested name.
            return null;
        }
    }

    /**
     * Installs a new plugin by file path.
     * @param file A full path to a jar file to load as a plugin
     */
    public String install(final File file) {
        // Order: load, validate, duplicate check, extract, register; each failing step returns
        // early.
        Log.logger.debug(strings[3] + file);
        final CadPlugin plugin = loadPlugin(file);
        if (!isValidPlugin(plugin)) {
            Log.logger.error(String.format(strings[53], file.toString()));
            return null;
        } else if (isRegistered(plugin.getName())) {
            Log.logger.error(String.format(strings[0], plugin.getName()));
            return plugin.getName();
        }
        /*
         * Extract the bundled entries...
         */
        if (!extractEntries(file)) {
            Log.logger.error(String.format(strings[26], plugin.getName()));
            return null;
        } else {
            // For jars, this is the URLClassLoader that loadPlugin created.
            return registerPlugin(plugin, plugin.getClass().getClassLoader());
        }
    }

    private boolean isRegistered(String name) {
        // True only for names stored by registerPlugin, which never stores null.
        return plugins.getOrDefault(name, null) != null;
    }

    /**
     * Extracts the relevant entries of a plugin jar into the plugin directory.
     *
     * @param file
     * @return {@code true} if the jar could be read.
     */
    private boolean extractEntries(File file) {
        try (final JarFile jarFile = new JarFile(file)) {
            final Enumeration<JarEntry> entries = jarFile.entries();
            final Path libraryDir = getPluginDir();
            final File destFile = libraryDir.toFile();
            if (!destFile.exists()) {
                // mkdir creates only the last directory level.
                destFile.mkdir();
            }

            JarEntry entry = entries.hasMoreElements() ? entries.nextElement() : null;
            while (null != entry) {
                final String entryName = entry.getName();
                // Only entries with one suffix are copied, and they are flattened to their file
                // name, so of two same-named entries in different folders the first one extracted
                // wins.
                if (entryName.endsWith(strings[52])) {
                    final File extractedFile = libraryDir.resolve(FilenameUtils.getName(entryName)).toFile();
                    if (!extractedFile.exists()) {
                        try (final InputStream inputStream = jarFile.getInputStream(entry)) {
                            extractedFile.createNewFile();
                            try (final OutputStream out = new BufferedOutputStream(new FileOutputStream(extractedFile), 4096)) {
                                IOUtils.copy(inputStream, out);
                            }
                        } catch (final Exception exception) {
                            Log.logger.debug(Log.trace(exception));
                        }
                    }
                }
                entry = (entries.hasMoreElements()) ? entries.nextElement() : null;
            }
            System.out.println(strings[55] + System.getProperty(strings[5]));
            // True whenever the jar could be read, even if some entries failed.
            return true;
        } catch (final IOException exception) {
            Log.logger.debug(Log.trace(exception));
            return false;
        }
    }

    /**
     * @param plugin An "instantiated" plugin that may or may not be properly initialised and set up.
     * @return {@code true} if the plugin is present and reports itself as valid.
     */
    private boolean isValidPlugin(final CadPlugin plugin) {
        // Short-circuits, so isValid is never called on null.
        return null != plugin && plugin.isValid();
    }

    private final Map<String, CadPlugin> plugins;
    /**
     * Null when created by INSTANCE or main; passed to every plugin's initialize.
     */
    @Nullable
    private AppState appState;

    /**
     * Scans a directory for the relevant plugin files, or installs a single file.
     *
     * @param directory A directory to scan according to the {@link #getFileFilter()} file filter.
     */
    public void scan(final File directory) {
        // A missing path is silently ignored.
        if (!directory.exists()) {
            return;
        }
        if (directory.isDirectory()) {
            // Not recursive; only direct children that pass the extension filter are installed.
            for (final File file : directory.listFiles(getFileFilter())) {
                install(file);
            }
        } else {
            install(directory);
        }
    }

    /**
     * Convenience method for creating a plugin loader object.
     * @return A pluginloader instance for loading plugin files.
     */
    static PluginLoader create(final AppState appState) {
        String label = Resource.shared.getLabel();
        File[] watchDir = new File[0];
        File[] files = new File[0];
        // Empty arrays, so the new loader scans and watches nothing.
        PluginLoader loader = new PluginLoader(appState, files, watchDir);
        if(label != null) {
            Marker.mark("");
        }
        return loader;
    }

    /**
     * Loads a single plugin file for testing.
     */
    public static void main(String[] args) {
        System.out.println(strings[45]);
        // Created without application state, so installed plugins are initialized with null.
        var loader = PluginLoader.create(null);
        // Installs a single jar whose path comes from the table.
        loader.install(new File(strings[13]));
        if(Marker.current() != null) {
            Resource.shared.setLabel("");
        }
    }

    public List<MenuItem> collect(Object model) {
        // Returns a new list, so callers own the result.
        List<MenuItem> result = new ArrayList<>();
        collectInto(model, result);
        return result;
    }

    /**
     * Collects all the menu items from the registered plugins and puts them in the target.
     * @param model
     * @param target
     */
    public void collectInto(Object model, List<MenuItem> target) {
        // Each registered plugin appends in HashMap iteration order, which is unspecified.
        plugins.entrySet().forEach((plugin) -> {
            plugin.getValue().appendItems(model, target);
        });
    }

    public void loadDirectory(String sub) throws IOException {
        // Copies matching files of sub into the plugin directory; the collected URLs are
        // discarded.
        collectLibraryUrls(new File(sub), new File(""));
    }
}
