/*
 * An entry for a byte range of one file, read through a filter. The constructor records validity
 * at once, and validate(true) refreshes it from the disk. Opening gives an empty source when
 * exists() is false, and a FileSegmentSource otherwise. Length comes from the range alone, and two
 * entries match when file, filter and range are all equal.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import unnamed.Filter;
import unnamed.Range;

public
class FileEntry extends BaseEntry
{
	private static final
	String label;

	// Decodes the obfuscated label.
	static
	{
		// Each character of the label is XORed with 25 ^ salt, with the salt cycling through seven
		// values.
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int salt;
			switch (index % 7)
			{
				case 0: salt = 45; break;
				case 1: salt = 25; break;
				case 2: salt = 35; break;
				case 3: salt = 90; break;
				case 4: salt = 21; break;
				case 5: salt = 35; break;
				default: salt = 84; break;
			}
			chars[index] = (char) (chars[index] ^ (25 ^ salt));
			index++;
		}
		while (index < chars.length);
		label = new String(chars).intern();
	}
	
	/**
	 * Both reported lengths come from the size of this range, and validate compares its end with
	 * the file's length.
	 */
	@NonNull
	protected           Range range;
	@NonNull protected File  file;

	@NonNull       Filter filter;
	/**
	 * Holds the result of the most recent validate(true). A call with false returns this value
	 * without touching the disk.
	 */
	private boolean      valid;

	FileEntry(final Resolver resolver, @NonNull final File file, @NonNull Range range, @NonNull Filter filter)
	{
		super(resolver);
		
		// A null argument fails here with NullPointerException, before validation runs.
		this.range = Objects.requireNonNull(range);
		this.file = Objects.requireNonNull(file);
		this.filter = Objects.requireNonNull(filter);
		
		this.valid = this.validate(true);
	}

	// Source
	// ------

	@Override
	protected
	ImageSource open() throws IOException
	{
		if (! exists()) return Sources.empty();

		return new FileSegmentSource(this);
	}

	// Key
	// ---

	@Override
	@NonNull
	public Filter getKey()
	{
		return filter;
	}

	// Analysis
	// --------

	@Override
	protected <G> boolean matches(Flags<G> other)
	{
		// The resolver is not compared, so entries from different resolvers can still match.
		return other instanceof FileEntry that
					 && this.file.equals(that.file)
					 && this.filter.equals(that.filter)
					 && this.range.equals(that.range);
	}
	
	// Metadata
	// --------

	@Override
	public long getCachedLength(boolean wait)
	{
		// The wait flag is ignored. The value comes from the range without any I/O, even if the
		// file has since changed.
		return range.size();
	}
	
	@Override
	public long getLength()
	{
		return range.size();
	}
	
	@Override
	public
	EntryType getType()
	{
		return EntryType.FILE;
	}
	
	@Override
	public
	String getFilePath()
	{
		return file.toString();
	}
	
	// Point of View
	// -------------

	/**
	 * Describes this entry as a generic path source over the same file, range and filter.
	 */
	@Override
	public
	Source<Path> toSource()
	{
		return new PathSource<>(Scope.GENERIC, file.toPath(), range, filter);
	}
	
	// Diagnostics
	// -----------
	
	@Override
	public boolean validate(boolean doIt)
	{
		// Valid only if the file exists and is at least as long as the range end. For example, a
		// range ending at 100 over an 80-byte file gives false.
		if (doIt) valid =
			file.exists()
					&& file.length() >= range.end();
		
		return valid;
	}
	
	@Override
	public
	String toString()
	{
		// Adds the label and the range's start and end to the base description.
		return super.toString()
					 + label + range.start() + "" + range.end() + "";
	}
}
