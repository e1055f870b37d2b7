package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class ChunkTable {

	/**
	 * The offset of the start of the table data, within the archive
	 */
	final long offset;

	/**
	 * The offset at the end of the raw data, within the archive.
	 */
	long dataEnd;

	/**
	 * The size of the table data in the archive
	 */
	final long size;

	/**
	 * The set of chunks in the table
	 */
	final ByteBuffer[] chunks;

	/**
	 * The sizes of each chunk
	 */
	final int[] chunkSizes;

	/**
	 * The length of the table in bytes, stored in the header as one less than its value.
	 */
	final int chunkCount;

	/**
	 * The archive this table belongs to
	 */
	final ArchiveFile archive;

	/**
	 * Creates a chunk table to hold column data with dynamic size
	 * @param archive The archive to which the chunk is attached.
	 * @param offset The offset at which the table starts within that archive.
	 * @throws IOException If the table cannot be loaded, or is odd in some way.
	 */
	public ChunkTable(ArchiveFile archive, long offset) throws IOException {
		this.archive = archive;
		this.offset = offset;
		try (SeekableFile input = new SeekableFile(new FileInputStream(archive.file), archive.pageSize)) {

			// Read in the table header
			byte[] headerBytes = new byte[6];
			input.seek(offset);
			input.read(headerBytes);
			ByteBuffer headerData = ByteBuffer.wrap(headerBytes).order(Constants.LITTLE_ENDIAN);
			byte formatVersion = headerData.get();
			headerData.get();
			ShortBuffer headerShorts = headerData.asShortBuffer();
			chunkCount = Short.toUnsignedInt(headerShorts.get()) + 1;
			short chunkCount2 = headerShorts.get();

			// Work out the end of the table data
			dataEnd = RawOffsets.toRawOffsetFrom(offset, chunkCount, archive.pageSize);

			// Subtract these to get the actual table size in bytes
			size = dataEnd - offset;

			// Perform sanity checks:
			if (formatVersion != 1) {
				throw new IOException(messages[1]);
			}
			if (chunkCount2 != archive.columns.count()) {
				throw new IOException(messages[0]);
			}

			// Generate list of chunks and their sizes
			chunkSizes = new int[chunkCount2];
			chunks = new ByteBuffer[chunkCount2];
			byte[] sizeTableBytes = new byte[chunkCount2 * 2];
			int bodySize = chunkCount - 6 - (2 * chunkCount2);
			if (bodySize < 0) {
				throw new IOException();
			}
			byte[] bodyBytes = new byte[bodySize];
			int curPosition = 0;
			input.read(sizeTableBytes);
			input.read(bodyBytes);
			ShortBuffer chunkSizeBuffer = ByteBuffer.wrap(sizeTableBytes).order(Constants.LITTLE_ENDIAN).asShortBuffer();
			for (int i=0; i<chunkCount2; i++) {
				int curChunkSize = Short.toUnsignedInt(chunkSizeBuffer.get());
				chunkSizes[i] = curChunkSize;
				try {
					chunks[i] = ByteBuffer.wrap(bodyBytes, curPosition, curChunkSize).slice().
							order(Constants.LITTLE_ENDIAN);
				} catch (IndexOutOfBoundsException e) {
					Log.logger.debug(Log.describe(e));
				}
				curPosition += curChunkSize;
			}
		}
	}

	/**
	 * Returns the requested chunk, clearing it from the array (but not the table)
	 * @param chunk The chunk to take
	 * @return A ByteBuffer containing the requested data chunk
	 */
	public ByteBuffer takeChunk(int chunk) throws FileNotFoundException, IOException {
		ByteBuffer out = chunks[chunk];
		chunks[chunk] = null;
		return out;
	}

	private static final String[] messages;
	// Decodes the packed message table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u001d';
		int start = -1;
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 33;
					break;
				case 4:
					key = 111;
					break;
				case 5:
					key = 102;
					break;
				default:
					key = 90;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (21 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((start += partLength) < packedLength) {
				partLength = packed.charAt(start);
			} else {
				break;
			}
		}
		messages = decoded;
	}
}
