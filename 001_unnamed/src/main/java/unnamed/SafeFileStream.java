/*
 * Each page keeps its last 4 bytes for a CRC32C, and writes skip that tail into the next page.
 * After each run, the page's data part is read back and its checksum rewritten.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32C;

/** Writes logical bytes into a paged file at a physical offset, keeping each page's trailing checksum current. */
public class SafeFileStream extends OutputStream {

	private final RandomAccessFile file;
	private final long pageSize;
	private long position;

	public SafeFileStream(File target, long pageSize, long physicalOffset) throws IOException {
		this.file = new RandomAccessFile(target, "rw");
		this.pageSize = pageSize;
		this.position = physicalOffset;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int off, int len) throws IOException {
		while (len > 0) {
			// With pageSize 4096 and position 8190, inPage is 4094, inside the tail, so position
			// jumps 2 bytes to 8192.
			long inPage = position % pageSize;
			if (inPage >= pageSize - 4) {
				position += pageSize - inPage;
				continue;
			}
			// The run stops at the tail; at inPage 4000 of 4096, at most 92 bytes are written.
			int n = (int) Math.min(len, pageSize - 4 - inPage);
			file.seek(position);
			file.write(data, off, n);
			updateChecksum(position - inPage);
			position += n;
			off += n;
			len -= n;
		}
	}

	private void updateChecksum(long pageStart) throws IOException {
		byte[] page = new byte[(int) pageSize - 4];
		file.seek(pageStart);
		int read = file.read(page);
		CRC32C crc = new CRC32C();
		crc.update(page, 0, Math.max(read, 0));
		// Data missing past the end of the file counts as zeros, so a short last page still gets a
		// full-length checksum.
		if (read < page.length)
			crc.update(new byte[page.length - Math.max(read, 0)]);
		file.seek(pageStart + pageSize - 4);
		// Stores the low 32 bits of the checksum, big-endian as writeInt writes it.
		file.writeInt((int) crc.getValue());
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
