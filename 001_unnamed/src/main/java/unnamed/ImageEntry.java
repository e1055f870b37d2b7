package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data for a single image
 *
 */
class ImageEntry {

	/**
	 * The archive this belongs to
	 */
	final Constants archive;

	/**
	 * The format the image is stored in
	 */
	ImageFormat format;

	/**
	 * The geometry read from the transform node
	 *
	 */
	Model.Resource geometry;

	/**
	 * Set to true once the marking image info node has been read
	 */
	private boolean explicitGeometry;

	/**
	 * A Quaternion describing the rotation of the image
	 *
	 */
	Quat4d rotation;

	/**
	 * The column of the image
	 */
	private int column;

	/**
	 * The width of the image
	 */
	private int width;

	/**
	 * The name of the image
	 */
	final String name;

	/**
	 * Any description of the image provided in the file
	 */
	private final String description;

	/**
	 * The offset of the data for the full-resolution image within the file
	 */
	private long fullOffset;

	/**
	 * The size of this image in the file, in bytes
	 */
	private int fullSize;

	/**
	 * The offset of the data for the thumbnail of the image in the file
	 */
	private long thumbOffset;

	/**
	 * The size of the thumbnail in the file, in bytes
	 */
	private int thumbSize;

	/**
	 * Reads the XML meta-data from the given node and store it in this object
	 * @param archive The archive to which this particular image belongs
	 * @param xml The XML node to read data from
	 */
	ImageEntry(Constants archive, Node xml) {
		this.archive = archive;
		explicitGeometry = false;
		NodeList children = xml.getChildNodes();
		String nameBuffer = "";
		String decriptionBuffer = "";
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			if (nodeName.equals(tagNames[10])) {
				decriptionBuffer = child.getTextContent();
			} else if (nodeName.equals(tagNames[6])) {
				nameBuffer = child.getTextContent();
			} else if (nodeName.equals(tagNames[16])) {
				parseImageInfo(child);
			} else if (nodeName.equals(tagNames[18])) {
				explicitGeometry = true;
				parseImageInfo(child);
			} else if (nodeName.equals(tagNames[17])) {
				parseTransforms(child);
			}
		}

		this.name = nameBuffer;
		this.description = decriptionBuffer;
	}

	/**
	 * Reads the full-resolution image data for the file
	 * @return A new BufferedImage containing the full-resolution image
	 * @throws FileNotFoundException If the target file cannot be found
	 * @throws IOException If an error occurs reading the file
	 */
	public BufferedImage readImage() throws FileNotFoundException, IOException {
		// Use an explicitly seekable input stream
		try (SeekableFile input = new SeekableFile(archive.openInput(), archive.settings.blockSize)) {

			// Move to the image data
			input.seek(fullOffset + 16L);

			// Load highres image
			return ImageIO.read(new BoundedInputStream(input, fullSize));
		}
	}

	/**
	 * Reads the thumbnail data for the file
	 * @return A new BufferedImage containing the thumbnail image
	 * @throws FileNotFoundException If the file cannot be found
	 * @throws IOException If an error occurs reading the file
	 */
	public BufferedImage readThumbnail() throws FileNotFoundException, IOException {
		// Use an explicitly seekable input stream
		try (SeekableFile input = new SeekableFile(archive.openInput(), archive.settings.blockSize)) {

			// Move to the thumbnail image
			input.seek(thumbOffset + 16L);

			// Load thumbnail
			return ImageIO.read(new BoundedInputStream(input, thumbSize));
		}
	}

	/**
	 * Retrieves the details of the rotation and geometry for this image
	 * @param child The node to parse
	 */
	private void parseTransforms(Node child) {
		NodeList children = child.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node node = children.item(i);

			// Ignore invalid elements
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			String nodeName = element.getNodeName();

			if (nodeName.equals(tagNames[22])) {
				geometry = XmlReader.readResource(element);
			} else if (nodeName.equals(tagNames[8])) {
				rotation = XmlReader.readQuaternion(element);
			}
		}
	}

	/**
	 * @return true if this entry is sufficiently complete to be loaded
	 */
	public boolean isComplete() {
		if (explicitGeometry && !Checks.isInvalidResource(geometry) && !Checks.isInvalidQuaternion(rotation)) {
			return true;
		}
		return false;
	}

	/**
	 * Parses the given node to get the image format data
	 * @param parent The node to parse
	 */
	private void parseImageInfo(Node parent) {
		NodeList children = parent.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node node = children.item(i);

			// Ignore invalid elements
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			String nodeName = element.getNodeName();

			if (nodeName.equals(tagNames[4])) {
				this.width = new ChannelSpec(element).getFixedValue().intValue();
			} else if (nodeName.equals(tagNames[0])) {
				this.column = new ChannelSpec(element).getFixedValue().intValue();
			} else if (nodeName.equals(tagNames[5])) {
				this.fullOffset = Constants.parseOffset(element.getAttribute(tagNames[7]), parent.getNodeName()+tagNames[9], true);
				this.fullSize = Integer.parseInt(element.getAttribute(tagNames[23]));
				this.format = ImageFormat.JPG;
			} else if (nodeName.equals(tagNames[12])) {
				this.thumbOffset = Constants.parseOffset(element.getAttribute(tagNames[14]), parent.getNodeName()+tagNames[19], true);
				this.thumbSize = Integer.parseInt(element.getAttribute(tagNames[3]));
			}
		}
	}

	private static final String[] tagNames;
	// Decodes the two packed tag name tables
	static {
		String[] decoded = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u000b';
		int start = -1;
		boolean lastPart = false;
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 33;
					break;
				case 4:
					key = 23;
					break;
				case 5:
					key = 59;
					break;
				default:
					key = 122;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (69 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((start += partLength) < packedLength) {
				partLength = packed.charAt(start);
			} else if (!lastPart) {
				// Continue with the second packed table
				packed = "";
				packedLength = "".length();
				partLength = '\u000b';
				start = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		tagNames = decoded;
	}
}
