/*
 * Copies a folder tree into a fixed target folder: validate checks a candidate source, and
 * migrateFrom copies what the target lacks.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class BackupHandler {
	private final Target target;

	public BackupHandler(Path targetDirectory) {
		this.target = new Target(targetDirectory);
	}

	public static class Target {
		private final Path location;

		Target(Path location) {
			this.location = location;
		}

		public Path getLocation() {
			return location;
		}
	}

	public Target getTarget() {
		return target;
	}

	public OperationResult validate(File source) {
		if (source == null || !source.isDirectory()) {
			return OperationResult.FAIL;
		}
		// Both paths are made absolute and normalised, so the target written two different ways is
		// still recognised and skipped.
		if (source.toPath().toAbsolutePath().normalize().equals(target.location.toAbsolutePath().normalize())) {
			return OperationResult.SKIP;
		}
		return OperationResult.SUCCESS;
	}

	public void migrateFrom(Path source) {
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk yields a folder before its contents, so each parent exists before a file
			// lands in it; files already in the target are not overwritten.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = target.location.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else if (!Files.exists(copy)) {
					Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		} catch (IOException e) {
			// Any I/O failure ends the whole walk; files copied so far stay in place.
			Log.logger.error("Cannot migrate " + source + " to " + target.location + ": " + e.getMessage());
		}
	}
}
