/*
 * A file-list row fixed to the E57RGBBW scan format and ready status, carrying a group name and an
 * extended-read flag.
 */
package unnamed;

import java.io.File;

public class ExportRow extends Resources {

	private final String groupName;
	private final boolean extendedRead;

	public ExportRow(FileListTable table, File file, String groupName, String outputName, int order,
			boolean extendedRead) {
		super(table, file, ScanFormat.E57RGBBW, groupName, 0, RowStatus.READY.getValue(), "");
		this.groupName = groupName;
		this.extendedRead = extendedRead;
		setOutputName(outputName);
		assignIndex(order);
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isExtendedRead() {
		return extendedRead;
	}

	/**
	 * The group name replaces the inherited name whenever one was given.
	 */
	@Override
	public String getName() {
		return groupName != null ? groupName : super.getName();
	}
}
