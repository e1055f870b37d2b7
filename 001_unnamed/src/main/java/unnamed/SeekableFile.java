/*
 * Wraps a file stream and its channel, which share one file position, so that moving the channel
 * also moves where the stream reads. Each read first checks whether that position lies in a page's
 * last four bytes and, if so, jumps to the next page start. seek takes a physical offset, checksum
 * bytes included.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/** Reads the logical bytes of a paged file: each page ends with a 4-byte checksum that is skipped. */
public class SeekableFile extends InputStream {

	private final FileInputStream input;
	private final FileChannel channel;
	private final long pageSize;

	public SeekableFile(FileInputStream input, long pageSize) {
		this.input = input;
		this.channel = input.getChannel();
		this.pageSize = pageSize;
	}

	public void seek(long physicalOffset) throws IOException {
		channel.position(physicalOffset);
	}

	private void skipChecksum() throws IOException {
		long pos = channel.position();
		// With pageSize 4096, position 4093 gives inPage 4093, which is at least 4092, so the
		// position moves by 3 to 4096.
		long inPage = pos % pageSize;
		if (inPage >= pageSize - 4)
			channel.position(pos + (pageSize - inPage));
	}

	@Override
	public int read() throws IOException {
		skipChecksum();
		return input.read();
	}

	@Override
	public int read(byte[] buffer, int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			skipChecksum();
			long pos = channel.position();
			// room stops each chunk where the page's checksum begins: at position 4000 with
			// pageSize 4096, at most 92 bytes are read before the loop skips the checksum.
			int room = (int) Math.min(len - total, pageSize - 4 - pos % pageSize);
			int n = input.read(buffer, off + total, room);
			// End of file stops the loop early: bytes already copied are returned, and -1 only
			// when none were.
			if (n < 0)
				return total == 0 ? -1 : total;
			total += n;
		}
		return total;
	}

	@Override
	public void close() throws IOException {
		input.close();
	}
}
