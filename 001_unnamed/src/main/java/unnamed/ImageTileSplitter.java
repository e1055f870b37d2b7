package unnamed;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageTileSplitter {
    int threshold = 10;
    int counter = 0;

    public static void main(String[] args) throws IOException {
        ImageTileSplitter splitter = new ImageTileSplitter();
        String inputDir = decodedStrings[10];
        String imageName = decodedStrings[11];
        String basePath = decodedStrings[1];
        String imagePrefix = imageName.substring(0, imageName.lastIndexOf(""));
        String imagePath = inputDir + imageName;
        BufferedImage image = null;

        try {
            image = ImageIO.read(new File(imagePath));
        } catch (Exception e) {
            System.out.println(decodedStrings[0]);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        int overlap = 8;
        int offsetSize = 38;
        int offsetSize2 = 19;
        BufferedImage leftOverlap = ImageLoader.crop(image, 0, 0, overlap, height);
        BufferedImage rightOverlap = ImageLoader.crop(
                image, width - 1 - overlap, 0, overlap, height
        );
        leftOverlap = ImageLoader.copyImage(leftOverlap);
        rightOverlap = ImageLoader.copyImage(rightOverlap);
        ImageLoader.save(leftOverlap, basePath + decodedStrings[13], ImageFormat.JPG);
        ImageLoader.save(rightOverlap, basePath + decodedStrings[8], ImageFormat.JPG);
        int totalTiles = offsetSize * offsetSize2;

        for (int i = 0; i < totalTiles; i++) {
            splitter.cutTile(image, overlap, offsetSize, offsetSize2, offsetSize2,
                    i, basePath, imagePrefix, leftOverlap, rightOverlap);
            System.out.println(decodedStrings[2] + (i + 1) + "" + totalTiles);
        }

    }

    public void cutTile(BufferedImage image, int tileOverlap, int offsetSize, int offsetSize2, int offsetSize3,
                        int numTiles, String basePath, String imageNumPrefix, BufferedImage leftOverlap,
                        BufferedImage rightOverlap) {
        int width = image.getWidth();
        int imageType = leftOverlap.getType();
        int innerTileWidth = (width - 2 * tileOverlap) / offsetSize;
        int downIndex = numTiles / offsetSize;
        int leftIndex = numTiles - offsetSize * downIndex;
        System.out.println(decodedStrings[3] + leftIndex + "" + downIndex);
        int newImageWidth = innerTileWidth * (offsetSize - 1 - leftIndex);
        int newImageHeight = innerTileWidth * (offsetSize2 - 1 - downIndex);
        int newImageWidth2 = innerTileWidth + 2 * tileOverlap;
        String side = "";
        boolean edgeColumn;
        int topIndex = 0;
        Rectangle crop;
        if (leftIndex == offsetSize - 1) {
            edgeColumn = true;
            side = decodedStrings[7];
            if (downIndex == offsetSize2 - 1) {
                crop = new Rectangle(newImageWidth, newImageHeight, newImageWidth2 - tileOverlap, newImageWidth2);
            } else if (downIndex == 0) {
                crop = new Rectangle(newImageWidth, newImageHeight - tileOverlap, newImageWidth2 - tileOverlap, newImageWidth2 - tileOverlap);
                topIndex = 1;
            } else {
                crop = new Rectangle(newImageWidth, newImageHeight - tileOverlap, newImageWidth2 - tileOverlap, newImageWidth2);
            }
        } else if (leftIndex == 0) {
            edgeColumn = true;
            side = decodedStrings[12];
            if (downIndex == offsetSize2 - 1) {
                crop = new Rectangle(newImageWidth - tileOverlap, newImageHeight, newImageWidth2 - tileOverlap, newImageWidth2);
            } else if (downIndex == 0) {
                crop = new Rectangle(newImageWidth - tileOverlap, newImageHeight - tileOverlap, newImageWidth2 - tileOverlap, newImageWidth2 - tileOverlap);
                topIndex = 1;
            } else {
                crop = new Rectangle(newImageWidth - tileOverlap, newImageHeight - tileOverlap, newImageWidth2 - tileOverlap, newImageWidth2);
            }
        } else {
            edgeColumn = false;
            if (downIndex == offsetSize2 - 1) {
                crop = new Rectangle(newImageWidth - tileOverlap, newImageHeight, newImageWidth2, newImageWidth2);
            } else if (downIndex == 0) {
                crop = new Rectangle(newImageWidth - tileOverlap, newImageHeight - tileOverlap, newImageWidth2, newImageWidth2 - tileOverlap);
                topIndex = 1;
            } else {
                crop = new Rectangle(newImageWidth - tileOverlap, newImageHeight - tileOverlap, newImageWidth2, newImageWidth2);
            }
        }

        BufferedImage tile = ImageLoader.crop(
                image, crop.x, crop.y, crop.width, crop.height
        );
        tile = ImageLoader.copyImage(tile);
        BufferedImage subImage2;
        if (!edgeColumn && topIndex == 0) {
            subImage2 = tile;
        } else if (side.equals(decodedStrings[5])) {
            subImage2 = tile;
        } else {
            // Pad the cropped tile to full size and fill the gap from the overlap strip
            Object data = ImageLoader.getPixelData(tile);
            subImage2 = new BufferedImage(newImageWidth2, newImageWidth2, imageType);
            int xOffset = 0;
            if (side.equals(decodedStrings[9])) {
                xOffset = tileOverlap;
            }

            subImage2.getRaster().setDataElements(xOffset, 0, tile.getWidth(), tile.getHeight(), data);
            int aboveAdjY = newImageHeight - tileOverlap;
            if (downIndex == offsetSize2 - 1) {
                aboveAdjY = newImageHeight;
            }

            int aboveHeight = newImageWidth2;
            if (downIndex == 0) {
                aboveHeight = newImageWidth2 - tileOverlap;
            }

            int aboveAdjX = 0;
            BufferedImage adjImage = null;
            switch (side.hashCode()) {
                case 2332679:
                    if (!side.equals(decodedStrings[9])) {
                        break;
                    }
                    adjImage = ImageLoader.crop(rightOverlap, 0, aboveAdjY, tileOverlap, aboveHeight);
                    aboveAdjX = 0;
                    break;
                case 77974012:
                    if (!side.equals(decodedStrings[5])) {
                        break;
                    }
                    aboveAdjX = newImageWidth2 - tileOverlap;
                    break;
                default:
                    break;
            }

            if (adjImage != null) {
                Object pixels = ImageLoader.getPixelData(adjImage);
                subImage2.getRaster().setDataElements(aboveAdjX, 0, tileOverlap, aboveHeight, pixels);
            }
        }

        int scaleOffset = newImageWidth2 / 4;
        BufferedImage thumbnail = ImageLoader.resize(subImage2,
                scaleOffset, scaleOffset);

        ImageFormat format = ImageFormat.JPG;
        File paddedSubFile = new File(basePath + imageNumPrefix + " " + leftIndex + "" + downIndex + format.getExtension());
        ImageLoader.write(subImage2, paddedSubFile, format);
        ImageLoader.write(
                thumbnail,
                new File(basePath + imageNumPrefix + decodedStrings[4] + leftIndex + "" + downIndex + format.getExtension()),
                format
        );
    }

    public void incrementCounter() {
        ++this.counter;
        System.out.println(decodedStrings[6] + this.counter);
    }

    private static final String[] decodedStrings;

    // Decodes the obfuscated string table
    static {
        String[] table = new String[14];
        int tableIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001b';
        int offset = -1;
        parts:
        while (true) {
            int key = 46;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int partKey = key;
                boolean checkEnd;
                if (charCount <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    table[tableIndex++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    decodedStrings = table;
                                    break parts;
                                default:
                                    table[tableIndex++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        continue parts;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    partLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            key = 71;
                            offset++;
                            part = encoded.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = partKey;
                    int charIndex = position;
                    while (true) {
                        char current = chars[charIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 54;
                                break;
                            case 1:
                                mask = 103;
                                break;
                            case 2:
                                mask = 37;
                                break;
                            case 3:
                                mask = 82;
                                break;
                            case 4:
                                mask = 115;
                                break;
                            case 5:
                                mask = 6;
                                break;
                            default:
                                mask = 12;
                                break;
                        }
                        chars[charIndex] = (char) (current ^ (charKey ^ mask));
                        position++;
                        if (partKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = partKey;
                        charIndex = partKey;
                    }
                }
            }
        }
    }
}
