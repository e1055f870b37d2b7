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

import unnamed.geometry.Point2;

class ImageEntry {
    final String label;
    private final String ownerName;
    private int fullWidth;
    private int fullHeight;
    private long imageOffset;
    private int imageSize;
    private long thumbOffset;
    private int thumbSize;
    ImageFormat format;
    Quat4d transform;
    Point2 frame;
    private boolean hasFrame;
    final Numbers archive;
    private static final String[] names;

    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            int key = 92;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int index = 0;
                int end = chars.length;
                int chunkKey = key;
                boolean checkEnd = chars.length > 1;
                while (true) {
                    if (checkEnd) {
                        if (end <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    names = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    // first part done, continue with the second one
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            key = 74;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    char[] target = chars;
                    int targetIndex = index;
                    int mixKey = chunkKey;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 46;
                                break;
                            case 1:
                                mask = 78;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 5;
                                break;
                            default:
                                mask = 18;
                                break;
                        }
                        target[targetIndex] = (char) (target[targetIndex] ^ (mixKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        mixKey = chunkKey;
                        target = chars;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    ImageEntry(Numbers archive, Node node) {
        Preferences[] guard = Numbers.getPreferencesRaw();
        this.archive = archive;
        this.hasFrame = false;
        NodeList childNodes = node.getChildNodes();
        String ownerText = "";
        String labelText = "";
        // without preferences, the first child is handled before the bounds check
        for (int i = 0; (guard == null && i == 0) || i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            handled: {
                readLabel: {
                    readOwner: {
                        readFrames: {
                            String nodeName = child.getNodeName();
                            switch (nodeName.hashCode()) {
                                case -370926998:
                                    break handled;
                                case -238084094:
                                    if (!nodeName.equals(names[23])) {
                                        break handled;
                                    }
                                    this.parseImageRefs(child);
                                    if (guard == null) {
                                        break;
                                    }
                                    break handled;
                                case 3184265:
                                    if (!nodeName.equals(names[11])) {
                                        break handled;
                                    }
                                    break readOwner;
                                case 3373707:
                                    if (!nodeName.equals(names[9])) {
                                        break handled;
                                    }
                                    break readLabel;
                                case 3446929:
                                    if (!nodeName.equals(names[18])) {
                                        break handled;
                                    }
                                    break readFrames;
                                case 340392074:
                                    if (!nodeName.equals(names[14])) {
                                        break handled;
                                    }
                                    break;
                                case 1748911688:
                                    break handled;
                                default:
                                    break handled;
                            }
                            this.hasFrame = true;
                            this.parseImageRefs(child);
                            if (guard != null) {
                                break handled;
                            }
                        }
                        this.parseFrames(child);
                        if (guard != null) {
                            break handled;
                        }
                    }
                    ownerText = child.getTextContent();
                    if (guard != null) {
                        break handled;
                    }
                }
                labelText = child.getTextContent();
            }
        }
        this.ownerName = ownerText;
        this.label = labelText;
    }

    public BufferedImage readImage() throws FileNotFoundException, IOException {
        try (SeekableInputStream seekableInputStream = new SeekableInputStream(this.archive.getSource(), this.archive.header.size)) {
            // the image data starts 16 bytes past the recorded offset
            seekableInputStream.seek(this.imageOffset + 16L);
            return ImageIO.read(new BoundedInputStream(seekableInputStream, this.imageSize));
        }
    }

    public BufferedImage readThumbnail() throws FileNotFoundException, IOException {
        try (SeekableInputStream seekableInputStream = new SeekableInputStream(this.archive.getSource(), this.archive.header.size)) {
            seekableInputStream.seek(this.thumbOffset + 16L);
            return ImageIO.read(new BoundedInputStream(seekableInputStream, this.thumbSize));
        }
    }

    private void parseFrames(Node node) {
        Preferences[] guard = Numbers.getPreferencesRaw();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; (guard == null && i == 0) || i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item instanceof Element || guard == null) {
                Element element = (Element) item;
                String nodeName = element.getNodeName();
                switch (nodeName.hashCode()) {
                    case -1840647503:
                        if (!nodeName.equals(names[2])) {
                            break;
                        }
                        this.frame = DomHelper.parsePoint(element);
                        break;
                    case -40300674:
                        if (!nodeName.equals(names[13])) {
                            break;
                        }
                        this.transform = DomHelper.parseRotation(element);
                        if (guard == null) {
                            this.frame = DomHelper.parsePoint(element);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public boolean hasValidImage() {
        return this.hasFrame && !CollectionUtil.isEmptyPoint(this.frame) && !CollectionUtil.isEmptyRotation(this.transform);
    }

    private void parseImageRefs(Node node) {
        NodeList childNodes = node.getChildNodes();
        Preferences[] guard = Numbers.getPreferencesRaw();
        for (int i = 0; (guard == null && i == 0) || i < childNodes.getLength(); i++) {
            if (childNodes.item(i) instanceof Element element) {
                handled: {
                    readThumbnail: {
                        readImage: {
                            String nodeName = element.getNodeName();
                            switch (nodeName.hashCode()) {
                                case -1546202291:
                                    break handled;
                                case -1450494677:
                                    if (!nodeName.equals(names[19])) {
                                        break handled;
                                    }
                                    this.fullWidth = new ChannelDescriptor(element).getValue().intValue();
                                    if (guard == null) {
                                        break;
                                    }
                                    break handled;
                                case -900441685:
                                    break handled;
                                case -878379289:
                                    if (!nodeName.equals(names[12])) {
                                        break handled;
                                    }
                                    break readThumbnail;
                                case -409313642:
                                    break handled;
                                case -409313641:
                                    break handled;
                                case -35909920:
                                    break handled;
                                case 1772739027:
                                    if (!nodeName.equals(names[5])) {
                                        break handled;
                                    }
                                    break readImage;
                                case 1846310498:
                                    if (!nodeName.equals(names[7])) {
                                        break handled;
                                    }
                                    break;
                                default:
                                    break handled;
                            }
                            this.fullHeight = new ChannelDescriptor(element).getValue().intValue();
                            if (guard != null) {
                                break handled;
                            }
                        }
                        this.imageOffset = Numbers.parseOffset(element.getAttribute(names[8]), node.getNodeName() + names[22], true);
                        this.imageSize = Integer.parseInt(element.getAttribute(names[10]));
                        this.format = ImageFormat.JPG;
                        if (guard != null) {
                            break handled;
                        }
                    }
                    this.thumbOffset = Numbers.parseOffset(element.getAttribute(names[20]), node.getNodeName() + names[4], true);
                    this.thumbSize = Integer.parseInt(element.getAttribute(names[6]));
                }
            }
        }
    }
}
