/*
 * An input stream over one zip entry that closes its ZipFile when the stream is closed.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.EntryResolver;

public final
class ZipEntryStream extends FilterInputStream
{
	private
	final ZipFile zipFile;
	
	ZipEntryStream(Path path, ZipFile zipFile) throws IOException
	{
		// The entry is opened by a static helper because it must exist before the superclass
		// constructor runs. If opening fails, the ZipFile is not closed here.
		super(openEntry(path, zipFile));
		
		this.zipFile = zipFile;
	}
	
	private static
	InputStream openEntry(Path path, ZipFile zipFile) throws IOException
	{
		// EntryResolver maps the path to an entry in the archive.
		ZipEntry entry = EntryResolver.resolve(path, zipFile);
		
		return zipFile.getInputStream(entry);
	}
	
	@Override
	public void close() throws IOException
	{
		// The entry stream is closed before the archive it reads from.
		super.close();
		zipFile.close();
	}
}
