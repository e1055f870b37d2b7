package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncodedSourceTest
{
	@Test
	void opensTheEntryOfTheArchiveAndClosesTheArchiveWithTheStream(@TempDir Path dir) throws Exception
	{
		Path zip = dir.resolve("images.zip");
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out))
		{
			z.putNextEntry(new ZipEntry("tiles/a.bin"));
			z.write(new byte[] {1, 2, 3});
			z.closeEntry();
		}
		ZipFile archive = new ZipFile(zip.toFile());
		EncodedSource source = new EncodedSource(new ImageEntry(Paths.get("tiles", "a.bin"), archive, null));
		try (InputStream in = source.openStream())
		{
			assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
		}
		assertThrows(IllegalStateException.class, archive::size);

		ZipFile again = new ZipFile(zip.toFile());
		EncodedSource missing = new EncodedSource(new ImageEntry(Paths.get("tiles", "b.bin"), again, null));
		assertThrows(FileNotFoundException.class, missing::openStream);
		again.close();
	}
}
