/*
 * Tests that a ZipEntryStream opens one entry of a ZipFile by its path and reads its bytes, that
 * closing the stream also closes the archive, and that an absent entry fails when the stream is
 * made.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipEntryStreamTest {

	@TempDir
	Path dir;

	/**
	 * Writes a fresh archive in the temporary folder holding one entry, data/part.txt, with the
	 * bytes of "inside" in UTF-8.
	 */
	Path archive() throws Exception {
		Path zip = dir.resolve("a.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("data/part.txt"));
			out.write("inside".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return zip;
	}

	@Test
	void readsTheEntryAndClosingClosesTheArchive() throws Exception {
		ZipFile zip = new ZipFile(archive().toFile());
		// The path has a leading slash the entry name lacks, and the entry is still found.
		ZipEntryStream in = new ZipEntryStream(Path.of("/data/part.txt"), zip);
		assertEquals("inside", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		// ZipFile.size throws IllegalStateException once the file is closed, so this proves close
		// reached the archive.
		assertThrows(IllegalStateException.class, zip::size);
	}

	@Test
	void missingEntryIsReported() throws Exception {
		try (ZipFile zip = new ZipFile(archive().toFile())) {
			assertThrows(FileNotFoundException.class, () -> new ZipEntryStream(Path.of("other.txt"), zip));
		}
	}
}
