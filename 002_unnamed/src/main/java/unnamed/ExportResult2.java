package unnamed;

import java.io.File;
import java.util.List;

/** The answer of a file dialog: whether it was approved, and the files chosen. */
public class ExportResult2
{
	private final boolean approved;
	private final List<File> files;

	public ExportResult2(boolean approved, List<File> files)
	{
		this.approved = approved;
		// Copied, so later changes to the caller's list do not show; null gives an empty list, and
		// List.copyOf rejects null elements.
		this.files = files == null ? List.of() : List.copyOf(files);
	}

	public static ExportResult2 cancelled()
	{
		return new ExportResult2(false, null);
	}

	public boolean isApproved()
	{
		// An approval without files counts as not approved.
		return approved && !files.isEmpty();
	}

	public boolean isAccepted()
	{
		return isApproved();
	}

	/** The first file chosen, or {@code null} if none was. */
	public File getFile()
	{
		return files.isEmpty() ? null : files.get(0);
	}

	public List<File> getFiles()
	{
		return files;
	}
}
