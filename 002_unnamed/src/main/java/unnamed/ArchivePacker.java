/*
 * Zips every regular file under a folder, optionally led by a manifest entry, and returns TRUE or
 * FALSE instead of throwing; failures are logged.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ArchivePacker {
	static final String MANIFEST_ENTRY = "META-INF/MANIFEST.MF";

	private ArchivePacker() {
	}

	public static Boolean pack(Path folder, String manifest, FileNameResolver resolver, boolean verbose) {
		// The archive path is the folder's text followed by the resolver's string form.
		Path target = Paths.get(folder.toString() + resolver);
		try (Stream<Path> walk = Files.walk(folder)) {
			List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
				// Written first so the manifest leads the archive; a packed file with that same
				// name then fails as a duplicate entry, giving FALSE.
				if (manifest != null && !manifest.isEmpty()) {
					zip.putNextEntry(new ZipEntry(MANIFEST_ENTRY));
					zip.write(manifest.getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				for (Path file : files) {
					// Zip names use '/', so a\b.txt on Windows becomes a/b.txt.
					String name = folder.relativize(file).toString().replace(File.separatorChar, '/');
					zip.putNextEntry(new ZipEntry(name));
					Files.copy(file, zip);
					zip.closeEntry();
					if (verbose) {
						Log2.logger.debug("Packed " + name);
					}
				}
			}
			return Boolean.TRUE;
		} catch (IOException e) {
			Log2.logger.error("Cannot pack " + folder + ": " + e.getMessage());
			return Boolean.FALSE;
		}
	}
}
