/*
 * Turns resource paths into URLs and icons: resolveUrl uses an existing file on disk first, then
 * asks the class loader for basePath plus the path, and every icon and URL getter goes through it.
 * The static initializer fills a string table that supplies basePath, the default resource name,
 * lookup names and log texts, so basePath holds a table value until setBasePath replaces it. The
 * deprecated findUrl and getFileUrl add canonical-name checks and fall back to the default
 * resource under basePath. A static flags array that starts null decides which fallback branches
 * those two methods take.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {
	private static String basePath;

	public static String getBasePath() {
		return basePath;
	}

	public static void setBasePath(String basePath) {
		ResourceLocator.basePath = basePath;
	}

	private static final String constA;

	private static final String constC;

	private static final String constD;

	private static final String constE;

	private static final String constF;

	private static final String constG;

	private static final String constH;

	private static final String constI;
	private static final String defaultResourceName;
	private static final String[] strings;
	static {
		// decodes the string table from two encoded blocks, each with its own key
		String[] table = new String[37];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// Each chunk is preceded in the encoded text by one character holding its length; this is
		// the length of the first chunk only.
		char chunkLength = '\u001d';
		setFlags(null);
		int key = 122;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			// Steps past the length character, or from -1 to 0 for the first chunk of a block.
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				int mask;
				switch (idx % 7) {
					case 0: mask = 68; break;
					case 1: mask = 127; break;
					case 2: mask = 79; break;
					case 3: mask = 121; break;
					case 4: mask = 58; break;
					case 5: mask = 96; break;
					default: mask = 108; break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven positions.
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// The first block's end switches to the second block with its own key and first chunk
			// length, and the second block's end stops the loop.
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '-';
			pos = -1;
			key = 7;
			lastBlock = true;
		}
		strings = table;

		// Fields are taken from fixed table indices, and basePath gets its starting value from the
		// table too.
		constI = strings[18];
		constA = strings[1];
		defaultResourceName = strings[21];
		constF = strings[7];
		constC = strings[30];
		constG = strings[9];
		constD = strings[12];
		constH = strings[17];
		constE = strings[34];
		basePath = strings[16];

	}

	public final static String getDefaultResourceName() {
		return defaultResourceName;
	}

	public static Class<ResourceLocator> getThisClass() {
		return ResourceLocator.class;
	}

	public static URL buildUrl (String baseDir, String filePath) {
		return resolveUrl(baseDir+filePath);
	}

	@Nullable
	public static URL findClasspathUrl (String path) {
		if (path==null) {
			return null;
		}
		// Logs only in debug mode, and only when the path contains a particular table string.
		if (Debug.isEnabled() && (path.contains(strings[27]))) {
			Log.logger.error(strings[20] + path);
		}
		if (path.startsWith("")) {
			path = path.substring(1);
		}
		// The class loader resolves the path against the classpath root.
		return getThisClass().getClassLoader().getResource(path);
	}

	@Nullable
	public static URL resolveUrl (String path) {
		if (path==null) {
			return null;
		}
		Path p = Paths.get(path);
		File f = p.toFile();
		if (f.exists()) {
			try {
				return p.toUri().toURL();
			} catch (java.net.MalformedURLException e) {
				Log.report(e, strings[28]);
			}
		}
		// Also reached when a file exists but its URL is malformed. With basePath "x/" and path
		// "y.png", the lookup is for "x/y.png".
		return findClasspathUrl(basePath+path);
	}

	@Nullable
	public static URL resolvePathUrl (Path path) {
		return resolveUrl(FileUtil.toPathString(path));
	}

	@Nullable
	public static URL findClasspathPathUrl (Path path) {
		return findClasspathUrl(FileUtil.toPathString(path));
	}

	@Deprecated
	public static URL findUrlQuietly (String path) {
		return findUrl( path, true);
	}

	@Deprecated
	public static URL findUrl (String path, boolean warnDefault) {
		// Read once, so every branch below sees the same flags value.
		int[] currentFlags = getFlags();
		URL url = resolveUrl(path);
		// A break keeps the URL found so far. Falling through to the end replaces it with the
		// default resource and logs the current stack.
		resolved: {
			if (url!=null) {
				// When flags is null, a URL found here is returned after the canonical check.
				url = checkCanonicalUrl( basePath, path, url, warnDefault);
				if (currentFlags==null) {
					break resolved;
				}
			}
			try {
				if (path!=null) {
					// Retries the raw path as a plain file URL.
					url = new File(path).toURI().toURL();
				}
			} catch (java.net.MalformedURLException e) {
				Log.logger.debug(Log.format(e));
			}
			if (url!=null) {
				// A URL whose protocol differs from the table entry is returned unchecked.
				if (!strings[6].equals(url.getProtocol())) {
					break resolved;
				}
				url = checkCanonicalUrl( basePath, path, url, true);
				if (currentFlags==null) {
					break resolved;
				}
			}
			url = getBaseDefaultUrl();
			if (warnDefault) {
				if (path!=null) {
					Log.logger.error(strings[4] + basePath + path);
				}
				if (path==null || currentFlags!=null) {
					Log.logger.error(strings[13] + basePath);
				}
			}

			Thread currThread = Thread.currentThread();
			StackTraceElement[] stack = currThread.getStackTrace();
			// Each stack frame goes to the logger if one exists, and also to stderr when there is
			// no logger or flags is set.
			for(int i=0; i<stack.length ; ++i) {
				String stackStr = stack[i].toString();
				if (stackStr.indexOf("")>-1) {
					stackStr = stackStr.substring(stackStr.indexOf(""), stackStr.length());
				}
				if (Log.logger!=null) {
					Log.logger.log(Log.level, strings[24]+stackStr);
				}
				if (Log.logger==null || currentFlags!=null) {
					System.err.println(strings[10]+stackStr);
				}
			}
		}
		// Runs on every path out of the block. A non-null marker sets flags, so later calls go on
		// to the fallbacks even when a lookup succeeded.
		if (Marker.current()!=null) {
			setFlags(new int[5]);
		}

		return url;
	}

	/**
	 * Compares the file's name with its canonical name, which can differ for example only in
	 * letter case. On a mismatch or an IOException it returns the class loader lookup of baseDir
	 * plus the default resource name.
	 */
	@Deprecated
	private static URL checkCanonicalUrl (String baseDir, String path, URL origUrl, boolean warnDefault) {
		URL url;

		try {
			File file = new File(origUrl.getFile());
			File fileCanonical = (new File(origUrl.getFile())).getCanonicalFile();
			if (file.getName().equals(fileCanonical.getName())) {
				url = origUrl;
			} else {
				if (warnDefault) {
				 	Log.logger.error(strings[35] + baseDir + path + strings[19] + fileCanonical.getName());
				}
				url = getThisClass().getClassLoader().getResource(baseDir + defaultResourceName);
			}
		} catch (IOException e) {
			if (warnDefault) {
				Log.logger.error(strings[11] + baseDir + path + strings[36] + e.getMessage());
			}
			url = getThisClass().getClassLoader().getResource(baseDir + defaultResourceName);
		}

		return url;
	}

	public static URL getBaseDefaultUrl () {
		// Classpath only: unlike resolveUrl, no file on disk is checked.
		return getThisClass().getClassLoader().getResource( basePath + defaultResourceName);
	}

	@Deprecated
	public static URL getFileUrl (String path) {
		int[] currentFlags = getFlags();
		URL url = null;
		try {

			if (path!=null) {
				url = new File(path).toURI().toURL();
			}
		} catch (java.net.MalformedURLException e) {
			Log.logger.debug(Log.format(e));
		}

		if (url!=null) {
			// A URL whose protocol differs from the table entry is returned unchecked.
			if (!strings[25].equals(url.getProtocol())) {
				return url;
			}

			try {
				File file = new File(url.getFile());
				File fileCanonical = (new File(url.getFile())).getCanonicalFile();
				if (!file.getName().equals(fileCanonical.getName())) {
					Log.logger.error(strings[26] + path + strings[33] + fileCanonical.getName());
					// A name mismatch resolves another table entry under basePath instead of the
					// default resource name.
					url = resolveUrl(basePath + strings[3]);
				}
				return url;
			} catch (IOException e) {
				Log.logger.error(strings[2] + path + strings[8] + e.getMessage());
				url = resolveUrl(basePath + defaultResourceName);
				// With flags set, it marks and falls through to the final default lookup, which
				// logs again.
				if (currentFlags==null) {
					return url;
				}
				Marker.mark("");
			}
		}
		url = resolveUrl(basePath+defaultResourceName);
		if (path!=null) {
			Log.logger.error(strings[29] + basePath + path);
		}
		return url;
	}
	public static void setFlags(int[] flags) {
		ResourceLocator.flags = flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * Set to a 5-element array by findUrl whenever Marker.current() is non-null.
	 */
	private static int[] flags = null;

	public static Icon getMainIcon () {
		return new ImageIcon(getMainUrl());
	}

	public static URL getMainUrl () {
		AppState appState = AppState.getInstance();
		// Without an application state one fixed entry is used. Otherwise isAlternate picks
		// between two others.
		if (appState==null) {
			return resolveUrl(strings[22]);
		}
		return appState.isAlternate() ? resolveUrl(strings[23]) : resolveUrl(strings[32]);
	}

	public static Icon getVariantIcon (boolean previewIcon) {
		return new ImageIcon(getVariantUrl(previewIcon));
	}

	public static URL getVariantUrl (boolean previewIcon) {
		AppState appState = AppState.getInstance();
		// Alternate mode and the preview flag together choose one of four table entries.
		if (appState!=null && appState.isAlternate()) {
			return previewIcon ? resolveUrl(strings[14]) : resolveUrl(strings[31]);
		}
		return previewIcon ? resolveUrl(strings[0]) : resolveUrl(strings[15]);
	}

	public static Icon getDefaultIcon () {
		return new ImageIcon(getDefaultIconUrl());
	}

	public static URL getDefaultIconUrl () {
		return resolveUrl(strings[5]);
	}

	@Nullable
	public static URL toUrl (String path) {
		return resolveUrl(path);
	}

	@Nullable
	public static URL getResource (String path) {
		return resolveUrl(path);
	}

	public static URL findAppResource () {
		return getMainUrl();
	}

	public static Icon getAppIcon () {
		return getMainIcon();
	}

	public static Icon getFallbackIcon () {
		return getDefaultIcon();
	}

	public static Icon getLogo (boolean previewIcon) {
		return getVariantIcon(previewIcon);
	}

	public static Icon getResourceIcon (boolean previewIcon) {
		return getVariantIcon(previewIcon);
	}

	public static String getJarName () {
		java.security.CodeSource source = getThisClass().getProtectionDomain().getCodeSource();
		// Returns an empty string when there is no code source or location. If the location is not
		// a valid URI, the name is taken from the raw URL path.
		if (source==null || source.getLocation()==null) {
			return "";
		}
		try {
			return Paths.get(source.getLocation().toURI()).getFileName().toString();
		} catch (java.net.URISyntaxException e) {
			return new File(source.getLocation().getPath()).getName();
		}
	}
}
