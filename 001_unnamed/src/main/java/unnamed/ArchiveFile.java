/*
 * Reads and writes a fixed 48-byte little-endian archive header, reads the payload it points to,
 * and parses XML bytes. The header is an 8-byte ASCII signature, two int version numbers, and four
 * longs: the index offset, the data offset, the data size and the section size. The constructor
 * reads the header at once and uses its section size as the page size.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ArchiveFile {

	public final File file;
	public final long pageSize;
	public final ArchiveHeader header;
	public ColumnSet columns = new ColumnSet(0);

	public ArchiveFile(File file) throws IOException {
		this.file = file;
		this.header = readHeader(file);
		this.pageSize = header.sectionSize;
	}

	public static ArchiveHeader readHeader(File file) throws IOException {
		// The size is 48 bytes: 8 for the signature, plus 4 + 4 for the versions, plus 4 × 8 for
		// the longs.
		byte[] bytes = new byte[ArchiveHeader.SIZE];
		try (FileInputStream in = new FileInputStream(file)) {
			// readNBytes stops only at the full count or at end of file, so a shorter result means
			// the file is under 48 bytes.
			if (in.readNBytes(bytes, 0, bytes.length) != bytes.length)
				throw new IOException("Archive header too short: " + file);
		}
		String signature = new String(bytes, 0, 8, StandardCharsets.US_ASCII);
		if (!ArchiveHeader.SIGNATURE.equals(signature))
			throw new IOException("Not an archive: " + file);
		// The fixed offsets follow the layout: versions at 8 and 12, then the longs at 16, 24, 32
		// and 40.
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		ArchiveHeader header = new ArchiveHeader();
		header.majorVersion = buffer.getInt(8);
		header.minorVersion = buffer.getInt(12);
		header.indexOffset = buffer.getLong(16);
		header.dataOffset = buffer.getLong(24);
		header.dataSize = buffer.getLong(32);
		header.sectionSize = buffer.getLong(40);
		return header;
	}

	public static void writeHeader(File file, ArchiveHeader header) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(ArchiveHeader.SIZE).order(ByteOrder.LITTLE_ENDIAN);
		// The fields are written in the same order readHeader reads them, so reading a written
		// header gives back the same values.
		buffer.put(ArchiveHeader.SIGNATURE.getBytes(StandardCharsets.US_ASCII));
		buffer.putInt(header.majorVersion);
		buffer.putInt(header.minorVersion);
		buffer.putLong(header.indexOffset);
		buffer.putLong(header.dataOffset);
		buffer.putLong(header.dataSize);
		buffer.putLong(header.sectionSize);
		try (SafeFileStream out = new SafeFileStream(file, header.sectionSize, 0)) {
			out.write(buffer.array());
		}
	}

	public static byte[] readPayload(File file, ArchiveHeader header) throws IOException {
		// The whole payload is read into memory at once.
		byte[] content = new byte[(int) header.dataSize];
		try (SeekableFile in = new SeekableFile(new FileInputStream(file), header.sectionSize)) {
			in.seek(header.dataOffset);
			int read = 0;
			// A single read may return fewer bytes, so the loop repeats. A negative count means
			// the file ended before dataSize bytes were read.
			while (read < content.length) {
				int n = in.read(content, read, content.length - read);
				if (n < 0)
					throw new IOException("Archive payload truncated: " + file);
				read += n;
			}
		}
		return content;
	}

	public static Document parseXml(byte[] content) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// These settings stop the parser from loading external entities, external DTDs and
			// XInclude content. It then reads only the given bytes.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(content));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// A parse failure is logged and gives null, so callers must check for null.
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	static long length(File file) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			return raf.length();
		}
	}

	/**
	 * This only carries a column count. A new ArchiveFile starts with zero columns.
	 */
	public static class ColumnSet {
		private final int count;

		public ColumnSet(int count) {
			this.count = count;
		}

		public int count() {
			return count;
		}
	}
}
