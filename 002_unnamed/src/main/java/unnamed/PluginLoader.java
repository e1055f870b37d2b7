/*
 * Loads plugin classes from JAR files and directories, keeps them in a map keyed by the id each
 * plugin reports, and lets callers collect menu entries from every registered plugin. A JAR goes
 * through loadJarPlugin, which reads the manifest main-class name and builds a URLClassLoader.
 * installPlugin then validates the plugin, skips ids already present, copies matching resources
 * into the plugin directory, and hands off to registerPlugin, which stores and initializes it. The
 * constructor loads from two path lists and registers the second list with a WatchService, whose
 * events a scheduled task feeds back into installPlugin. All log and format text comes from a
 * static table that the static initializer fills before any other member reads it.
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
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
    /**
     * Shared instance, built at the end of the static initializer with a null host and no paths,
     * so it starts with an empty map.
     */
    public static final PluginLoader instance;

    /**
     * Passed to every plugin's second initialize call in registerPlugin. It may be null, as it is
     * for the shared instance and for main.
     */
    @Nullable private AppContext host;
    /**
     * Keyed by Plugin.getId(). A second put with the same id would replace the first, so
     * installPlugin and loadPlugin check isPluginLoaded before registering.
     */
    private final Map<String, Plugin> plugins;
    /**
     * One key per watched path, in the same order as watchFromPaths. It becomes an empty array
     * after a registration failure other than NoSuchFileException.
     */
    private final WatchKey[] watchKeys;

    /**
     * Compares the text after the last dot of each name, taken with FilenameUtils, against table
     * entries: debug mode accepts either of two entries, otherwise only one. The comparison is a
     * case-sensitive equals.
     */
    private FilenameFilter getFileFilter() {
        if (DeviceType.DebugMode.isEnabled()) {
            return (dir, name) -> {
                if (strings[26].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                if (strings[38].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                return false;
            };
        } else {
            return (dir, name) -> strings[31].equals(FilenameUtils.getExtension(name));
        }
    }

    /**
     * Always throws, so instances come only from the public constructor.
     */
    private PluginLoader() {
        throw new IllegalAccessError(strings[12]);
    }

    /**
     * Loads every load path first, then each watch path, before registering that watch path for
     * create and modify events.
     */
    public PluginLoader(@Nullable final AppContext host, File[] pluginLoadFromPaths, File[] watchFromPaths) {
        plugins = new HashMap<String, Plugin>();
        this.host = host;
        for (File pluginsDir : pluginLoadFromPaths) {
            Log2.logger.debug(strings[27] + pluginsDir);
            loadPluginsFrom(pluginsDir);
        }
        // Allocated before the try so that a NoSuchFileException keeps the keys already registered
        // for earlier paths.
        WatchKey[] watchers = new WatchKey[watchFromPaths.length];
        try {
            if (watchFromPaths.length > 0) {
                // One WatchService serves all watch paths. It is created only when at least one
                // watch path is given.
                final WatchService watchService = FileSystems.getDefault().newWatchService();
                for (int i = 0; i < watchFromPaths.length; ++i) {
                    File watchFromPath = watchFromPaths[i];
                    Log2.logger.debug(strings[33] + watchFromPath);
                    loadPluginsFrom(watchFromPath);
                    // Path.register needs the directory to exist; a missing one throws
                    // NoSuchFileException, which is only logged as a warning.
                    watchers[i] = watchFromPath.toPath().register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);
                    Scheduler.schedule(this::pollWatchEvents, 500L);
                }
            }
        } catch (NoSuchFileException e) {
            Log2.logger.warn(strings[36]);
        } catch (Exception e) {
            Log2.logger.error(Log2.stackTrace(e));
            // On any other failure every key is dropped, so pollWatchEvents iterates nothing.
            watchers = new WatchKey[0];
        }
        watchKeys = watchers;
        // In debug mode each entry is split by a table separator into an instance path, a plugin
        // id and an optional third part naming libraries. Index 1 is read unconditionally, so an
        // entry needs at least two parts.
        if (DebugFlags.isDebug()) {
            for (String instance : new String[0]) {
                final String[] split = instance.split(strings[11]);
                final String plugin_id = split[1];
                final String instance_path = split[0];
                final Path plugin_path = Paths.get(strings[54] + instance_path);
                String path_components = null;
                if (split.length == 3) {
                    path_components = split[2];
                }
                loadPluginFromPath(plugin_path, plugin_id, path_components);
            }
        }
    }

    /**
     * Drains pending events from each key without blocking, because pollEvents returns only what
     * has already queued. Create events install the new file. The delete branch loads the file
     * once more just to learn its id and passes that id to removePlugin.
     */
    private void pollWatchEvents() {
        // The watch keys are assigned only after the constructor has scheduled this task.
        if (watchKeys == null) {
            return;
        }
        for (WatchKey watchKey : watchKeys) {
            for (final WatchEvent<?> watchEvent : watchKey.pollEvents()) {
                // The event context is a name relative to the watched directory, so resolving it
                // against watchable() gives the full path. For example, directory plugins and
                // context a.jar give plugins/a.jar.
                final Path resolvedPath = ((Path)watchKey.watchable()).resolve((Path)watchEvent.context());
                if (watchEvent.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    installPlugin(resolvedPath.toAbsolutePath().toFile());
                }
                if (watchEvent.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    removePlugin(loadPluginId(resolvedPath.toAbsolutePath().toFile()));
                }
            }
        }
    }

    /**
     * Filled once in the static initializer; every message, extension and path prefix in the class
     * is looked up here by index.
     */
    private static final String[] strings;

    // Decodes the packed string table, then creates the shared instance.
    static {
        // The table holds 57 slots, indices 0 to 56; index 56 is the highest one read, in
        // registerPlugin.
        String[] decoded = new String[57];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = ',';
        // Offset starts one before the text so that the increment at the top of the outer loop
        // lands on the first chunk.
        int offset = -1;
        // Each pass cuts a chunk of chunkLength chars, transforms it char by char, stores it, and
        // reads the next chunk's length from the char right after it.
        nextChunk: while (true) {
            int key = 85;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int end = charCount;
                char[] buffer = chars;
                int mixKey = key;
                // When the chunk has more than one char, the loop first tests for the end;
                // otherwise it goes straight to transforming position 0.
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (end <= position) {
                            String value = new String(buffer).intern();
                            // Stage -1, the default, is the first pass with key 85. When its text
                            // runs out it resets the text, length and offset, then restarts with
                            // key 120 at stage 0. Only the end of stage 0 publishes the table.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // The table is assigned before the shared instance is
                                    // constructed, so any lookup during or after construction sees
                                    // the filled table.
                                    strings = decoded;
                                    instance = new PluginLoader(null, new File[0], new File[0]);
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '#';
                                    offset = -1;
                                    break;
                            }
                            key = 120;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = mixKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char original = target[index];
                        int mask;
                        // The mask cycles with the position modulo 7; for example, position 8
                        // gives 8 % 7 = 1 and mask 19. Each char is XORed with the key XOR that
                        // mask.
                        switch (position % 7) {
                            case 0:
                                mask = 109;
                                break;
                            case 1:
                                mask = 19;
                                break;
                            case 2:
                                mask = 70;
                                break;
                            case 3:
                                mask = 16;
                                break;
                            case 4:
                                mask = 74;
                                break;
                            case 5:
                                mask = 93;
                                break;
                            default:
                                mask = 73;
                                break;
                        }
                        target[index] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        // With a non-zero key, exactly one char is transformed before control
                        // returns to the end test.
                        if (mixKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = mixKey;
                        target = buffer;
                        index = mixKey;
                    }
                }
            }
        }
    }

    /**
     * Returns true at once for an id already in the map. Otherwise it loads the mapped class name
     * through this class's own loader, instantiates and registers it, and returns true only when
     * registration yields the same id and the plugin reports itself active. A plugin that reports
     * a different id is still stored under that id but gives false, and each reflective failure is
     * logged at debug and gives false.
     */
    public boolean loadPlugin(final String pluginId) {
        if (isPluginLoaded(pluginId)) {
            return true;
        }
        final ClassLoader loader = getClass().getClassLoader();
        try {
            final Class<?> pluginClass = loader.loadClass(NameMapper.mapDescriptor(pluginId));
            if (pluginClass != null) {
                // instantiatePlugin can return null; registerPlugin then returns null, and the
                // equals check fails.
                Plugin plugin = instantiatePlugin(pluginClass, loader);
                if (pluginId.equals(registerPlugin(plugin, loader))) {
                    // Registered plugin.
                    if (plugin.isActive()) {
                        return true;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log2.logger.debug(strings[3] + pluginId);
        } catch (InstantiationException e) {
            Log2.logger.debug(strings[24] + pluginId);
        } catch (IllegalAccessException e) {
            Log2.logger.debug(strings[19] + pluginId);
        } catch (SecurityException e) {
            Log2.logger.debug(strings[46] + pluginId);
        } catch (IllegalArgumentException | InvocationTargetException e) {
            Log2.logger.debug(strings[44] + pluginId);
        }
        return false;
    }

    /**
     * Builds, but never registers, one plugin instance from a JAR. It returns null when the
     * manifest attribute is absent or when anything throws, logging the table message for that
     * case. A JAR without a manifest makes getManifest return null, and the resulting exception
     * lands in the general catch.
     */
    private Plugin loadJarPlugin(final File jarFile) {
        try (final JarFile jar = new JarFile(jarFile)){
            final String mainClassFqn = jar.getManifest().getMainAttributes().getValue(strings[40]);
            if (mainClassFqn == null) {
                return null;
            }
            // The single URL is made of a table prefix, the absolute path and a table suffix. The
            // context class loader is the parent, so the parent is consulted first. Only the
            // JarFile is closed by the try; this loader stays open for the plugin's lifetime.
            final URLClassLoader classLoader = URLClassLoader.newInstance(
            		new URL[] { new URL(strings[21] + jarFile.getAbsolutePath() + strings[8]) },
                    Thread.currentThread().getContextClassLoader()
            );
            final Class<?> mainClass;
            if (mainClassFqn != null) {
                mainClass = classLoader.loadClass(NameMapper.mapDescriptor(mainClassFqn));
                Log2.logger.debug(strings[4] + describeClass(mainClass));
                return instantiatePlugin(mainClass, classLoader);
            }
            Log2.logger.error(String.format(strings[34]));
        } catch (final ClassNotFoundException cnfe) {
            Log2.logger.error(String.format(strings[10]));
        } catch (final IOException ioe) {
            Log2.logger.error(String.format(strings[39]));
        } catch (final InstantiationException ie) {
            Log2.logger.error(String.format(strings[0]));
            Log2.logger.error(Log2.stackTrace(ie));
        } catch (final IllegalAccessException iae) {
            Log2.logger.error(String.format(strings[15]));
            Log2.logger.error(Log2.stackTrace(iae));
        } catch (final Exception e) {
            Log2.logger.error(String.format(strings[51]));
            Log2.logger.error(Log2.stackTrace(e));
        }
        Log2.logger.error(String.format(strings[1]));
        return null;
    }

    /**
     * The class path starts with the root resolved against a table entry, followed by URLs from
     * collectLibraryUrls for each library part. It registers the plugin and returns it, or prints
     * the stack trace and returns null for the listed exceptions.
     */
    private Plugin loadPluginFromPath(final Path root_path, final String main_class, final String lib_string) {
        try {
            final List<URL> jarFileURLs = new ArrayList<URL>();
            jarFileURLs.add(root_path.resolve(strings[43]).toUri().toURL());
            if (lib_string != null) {
                final String[] libs = lib_string.split("");
                for (final String lib : libs) {
                    jarFileURLs.addAll(collectLibraryUrls(root_path.resolve(lib).toFile(), root_path.resolve(strings[17]).toFile()));
                }
            }
            // The list order is kept, so the root entry is searched before the library entries.
            URL[] jarFileURLsArray = new URL[jarFileURLs.size()];
            for (int index = 0; index < jarFileURLs.size(); ++index) {
                jarFileURLsArray[index] = jarFileURLs.get(index);
            }
            final URLClassLoader classLoader = URLClassLoader.newInstance(
                    jarFileURLsArray,
                    Thread.currentThread().getContextClassLoader()
            );
            final Class<?> mainClass = classLoader.loadClass(NameMapper.mapDescriptor(main_class));
            Plugin plugin = instantiatePlugin(mainClass, classLoader);
            registerPlugin(plugin, classLoader);
            return plugin;
        } catch (MalformedURLException e) {
            e.printStackTrace(System.err);
        } catch (ClassNotFoundException e) {
            e.printStackTrace(System.err);
        } catch (InstantiationException e) {
            e.printStackTrace(System.err);
        } catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } catch (SecurityException e) {
            e.printStackTrace(System.err);
        } catch (IllegalArgumentException e) {
            e.printStackTrace(System.err);
        } catch (InvocationTargetException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * For a directory, copies each file whose lower-cased name ends with one table suffix into the
     * plugin directory, creating that directory first. It then returns URLs for files ending with
     * another suffix, pointing into library_dir rather than at the copies. A path that is not a
     * directory gives an empty list.
     */
    public Collection<? extends URL> collectLibraryUrls(File library_dir, File extract_dir) throws IOException {
        List<URL> libStrings = new ArrayList<URL>();
        if (library_dir.isDirectory()) {
            final String[] jars = library_dir.list((dir, name) -> name.toLowerCase().endsWith(strings[48]));
            Path extract_path = getPluginDirectory();
            if (!extract_path.toFile().exists()) {
                extract_path.toFile().mkdirs();
            }
            Path libraryPath = library_dir.toPath();
            for (String jar : jars) {
                File jarFile = libraryPath.resolve(jar).toFile();
                File libFile = extract_path.resolve(jar).toFile();
                // Existing copies are never overwritten, so a changed library with the same name
                // keeps the earlier copy.
                if (!libFile.exists()) {
                    FileUtils.copyFile(jarFile, libFile);
                }
            }
            final String[] libs = library_dir.list((dir, name) -> name.toLowerCase().endsWith(strings[16]));
            extract_dir.toPath();
            for (String lib : libs) {
                libStrings.add(libraryPath.resolve(lib).toUri().toURL());
            }
        }
        return libStrings;
    }

    /**
     * In debug mode it first copies the libraries named by a Dependencies annotation into the
     * plugin directory, discarding the URLs. It then calls the no-arg constructor with the
     * plugin's loader as context class loader, restoring the previous loader on both the normal
     * and the failure path. The result is null when the new object is not a Plugin.
     */
    private Plugin instantiatePlugin(Class<?> pluginClass, ClassLoader loader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        Plugin plugin = null;
        ClassLoader initialClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            if (DebugFlags.isDebug()) {
                if (pluginClass.isAnnotationPresent(Dependencies.class)) {
                    File pluginLibraries = getPluginDirectory().toFile();
                    final Dependencies deps = pluginClass.getAnnotation(Dependencies.class);
                    String[] paths = deps.value();
                    for (String path : paths) {
                        File library = Paths.get(strings[18] + path).toFile();
                        try {
                            collectLibraryUrls(library, pluginLibraries);
                        } catch (IOException ioe) {
                            Log2.logger.debug(String.format(
                                    strings[23],
                                    library, pluginLibraries
                            ));
                        }
                    }
                }
            }
            // Any dependencies have been relocated to the file system. Attempt
            // to instantiate the plugin.
            final Class<
                Plugin
            > st_plugin_class = Plugin.class;
            // A class that is not a Plugin is only logged here; it is still instantiated below.
            if (!st_plugin_class.isAssignableFrom(pluginClass)) {
                Log2.logger.error(
                        String.format(strings[50],
                        describeClass(pluginClass))
                );
            }
            Thread.currentThread().setContextClassLoader(loader);
            final Object instance = pluginClass.newInstance();
            if (st_plugin_class.isInstance(instance)) {
                plugin = st_plugin_class.cast(instance);
            } else {
                Log2.logger.warn(String.format(
                        strings[22],
                        describeClass(pluginClass)
                ));
            }
        } catch (Throwable t) {
            // Restore the original ClassLoader as the Thread's context ClassLoader.
            Thread.currentThread().setContextClassLoader(initialClassLoader);
            if (plugin == null) {
                Log2.logger.debug(strings[30]);
                Class<?> tmpClass = pluginClass;
                for (Method method : tmpClass.getDeclaredMethods()) {
                    Log2.logger.debug(strings[5] + describeMethod(method));
                }
                Log2.logger.debug(strings[49]);
                for (Class<?> ic : tmpClass.getInterfaces()) {
                    Log2.logger.debug(strings[32] + describeClass(ic));
                }
                // Logs each superclass up to and including Object. For class A extends B, it logs
                // B and then Object.
                while (tmpClass != null && !tmpClass.equals(Object.class)) {
                    tmpClass = tmpClass.getSuperclass();
                    Log2.logger.debug(strings[20] + describeClass(tmpClass));
                }
            } else {
                Log2.logger.debug(strings[2]);
            }
            // Rethrowing the caught Throwable compiles because the try body can throw only the
            // checked exceptions this method declares. Callers therefore receive the original
            // exception.
            throw t;
        }
        // Restore the original ClassLoader as the Thread's context ClassLoader.
        Thread.currentThread().setContextClassLoader(initialClassLoader);
        if (plugin == null) {
            // Unable to create the plugin; print diagnostic info.
            Log2.logger.debug(strings[35]);
            Class<?> tmpClass = pluginClass;
            for (Method method : tmpClass.getDeclaredMethods()) {
                Log2.logger.debug(strings[32] + describeMethod(method));
            }
            Log2.logger.debug(strings[25]);
            for (Class<?> ic : tmpClass.getInterfaces()) {
                Log2.logger.debug(strings[32] + describeClass(ic));
            }
            while (tmpClass != null && !tmpClass.equals(Object.class)) {
                tmpClass = tmpClass.getSuperclass();
                Log2.logger.debug(strings[52] + describeClass(tmpClass));
            }
            return plugin;
        }
        Log2.logger.debug(strings[29]);
        return plugin;
    }

    /**
     * Formats with a table pattern; the method's generic signature is the only argument.
     */
    private static String describeMethod(Method method) {
        return MessageFormat.format(strings[37], method.toGenericString());
    }

    private static String describeClass(Class<?> pluginClass) {
        // Supplies three arguments to the table pattern: simple name, canonical name and the Class
        // itself.
        return MessageFormat.format(strings[6], pluginClass.getSimpleName(), pluginClass.getCanonicalName(), pluginClass);
    }

    /**
     * Creates a throwaway instance only to read its id; nothing is registered, and a failed load
     * gives null.
     */
    private String loadPluginId(final File pluginLibrary){
        final Plugin plugin = loadJarPlugin(pluginLibrary);
        if (plugin != null) {
            return plugin.getId();
        }
        return null;
    }

    /**
     * Debug mode uses a fixed table path. Otherwise the table entry is resolved under the data
     * path from BaseConfig.
     */
    private Path getPluginDirectory() {
        final Path extract_path;
        if (DebugFlags.isDebug()) {
            extract_path = new File(strings[45]).toPath();
        } else {
            extract_path = Paths.get(BaseConfig.getInstance().getDataPath()).resolve(strings[9]);
        }
        return extract_path;
    }

    public void removePlugin(String pluginId) {
    }

    /**
     * A null plugin is ignored and gives null. The plugin is stored before either initialize call,
     * so one whose initialize throws stays in the map. It first receives its loader, then the host
     * and this loader.
     */
    private String registerPlugin(final Plugin plugin, final ClassLoader loader) {
        if (plugin == null) {
            return null;
        }
        plugins.put(plugin.getId(), plugin);
        plugin.initialize(loader);
        plugin.initialize(host, this);
        Log2.logger.debug(strings[56] + plugin.getClass().getSimpleName());
        return plugin.getId();
    }

    /**
     * An invalid plugin gives null. An id already present returns the existing id and drops the
     * new instance. A failed resource extraction gives null, and only the last branch registers.
     */
    public String installPlugin(final File pluginLibrary) {
        Log2.logger.debug(strings[47] + pluginLibrary);
        final Plugin plugin = loadJarPlugin(pluginLibrary);
        if (!isValidPlugin(plugin)) {
            Log2.logger.error(String.format(strings[14], pluginLibrary.toString()));
        } else if (isPluginLoaded(plugin.getId())) {
            Log2.logger.error(String.format(strings[41], plugin.getId()));
            return plugin.getId();
        } else if (!extractJarResources(pluginLibrary)) {
            Log2.logger.error(String.format(strings[13], plugin.getId()));

            return null;
        } else {
            // getClassLoader is the loader that defined the class: the JAR's URLClassLoader,
            // unless the parent already supplied that class.
            return registerPlugin(plugin, plugin.getClass().getClassLoader());
        }
        return null;
    }

    private boolean isPluginLoaded(String id) {
        // A key mapped to null counts as not loaded, the same as an absent key.
        if (plugins.getOrDefault(id, null) != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies entries ending with a table suffix into the plugin directory under their base name
     * only. Entries with the same name in different JAR folders therefore collide, and the first
     * one written wins. Per-entry failures are logged and skipped; only failing to open or read
     * the JAR gives false.
     */
    private boolean extractJarResources(final File jarFile) {
        try (final JarFile jar = new JarFile(jarFile)){
            final Enumeration<JarEntry> entries = jar.entries();
            // Write resources to the file system.
            final Path extract_path = getPluginDirectory();
            final File extract_dir = extract_path.toFile();
            if (!extract_dir.exists()) {
                // mkdir creates only the last directory level.
                extract_dir.mkdir();
            }
            while (entries.hasMoreElements()) {
                final JarEntry entry = entries.nextElement();
                // Begin iterating, possibly extracting.
                final String entryName = entry.getName();
                if (entryName.endsWith(strings[53])) {
                    final File dataFile = extract_path.resolve(FilenameUtils.getName(entryName)).toFile();
                    if (!dataFile.exists()) {
                        try (final InputStream is = jar.getInputStream(entry)){
                            dataFile.createNewFile();
                            @SuppressWarnings("resource")
                            final OutputStream os = new BufferedOutputStream(
                                    new FileOutputStream(dataFile), 4096
                            );
                            IOUtils.copy(is, os);
                            // Closing the stream flushes the 4096-byte buffer to disk; the input
                            // stream is closed by the try.
                            os.close();
                        } catch (final Exception e) {
                            Log2.logger.debug(Log2.stackTrace(e));
                        }
                    }
                }
            }
            // Prints table text followed by a system property whose name also comes from the
            // table.
            System.out.println(strings[7] + System.getProperty(strings[28]));
        } catch (final IOException e) {
            Log2.logger.debug(Log2.stackTrace(e));
            return false;
        }
        return true;
    }

    private boolean isValidPlugin(final Plugin plugin) {
        if (plugin != null && plugin.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * A missing path is ignored. A directory installs each file accepted by the extension filter,
     * without recursing into subdirectories. A single file is installed whatever its extension.
     */
    public void loadPluginsFrom(File path) {
        if (!path.exists()) {
            return;
        } else if (path.isDirectory()) {
            File[] paths = path.listFiles(this.getFileFilter());
            for (final File jar : paths) {
                this.installPlugin(jar);
            }
        } else {
            this.installPlugin(path);
        }
    }

    /**
     * Both branches build the same loader with no paths. When there are no preferences, the
     * default flag is toggled after construction.
     */
    static PluginLoader create(AppContext host) {
        if (Preferences.getPreferences() == null) {
            PluginLoader plugins = new PluginLoader(host, new File[0], new File[0]);
            Preferences.setDefault(!Preferences.isDefault());
            return plugins;
        }
        return new PluginLoader(host, new File[0], new File[0]);
    }

    /**
     * Prints table text, builds a loader with a null host, and installs a JAR from a table path.
     */
    public static void main(String[] args) {
        System.out.println(strings[55]);
        final PluginLoader plugins = PluginLoader.create(null);
        plugins.installPlugin(new File(strings[42]));
        if (!Preferences.isDefault()) {
            Preferences.setPreferences(new Preferences[1]);
        }
    }

    public List<MenuEntry> gather(Object object) {
        List<MenuEntry> entries = new ArrayList<>();
        // Entries are appended in HashMap iteration order, which has no defined sequence across
        // plugins.
        gatherInto(object, entries);
        return entries;
    }

    public void gatherInto(Object object, List<MenuEntry> entries) {
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            entry.getValue().gather(object, entries);
        }
    }

    /**
     * Used only for the copying side effect of collectLibraryUrls; the returned URLs are
     * discarded.
     */
    public void loadFromPath(String pluginDir) throws IOException {
        this.collectLibraryUrls(new File(pluginDir), new File(""));
    }
}
