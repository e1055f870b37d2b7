/*
 * Fields of the 48-byte header that ArchiveFile reads and writes. A new header starts at major
 * version 1 with 1024-byte sections.
 */
package unnamed;

public class ArchiveHeader {

	public static final String SIGNATURE = "ASTM-E57";
	public static final int SIZE = 48;

	public int majorVersion = 1;
	public int minorVersion;
	public long indexOffset;
	public long dataOffset;
	public long dataSize;
	public long sectionSize = 1024;
}
