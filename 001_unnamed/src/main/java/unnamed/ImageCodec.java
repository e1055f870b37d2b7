package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class ImageCodec {

    private static final int WHITE_RGB = 0xFFFFFF;
    private static final int CLEAR_MASK = 0xFEFEFE;
    private static final byte[] header = new byte[]{};
    public static JTextArea logArea = new JTextArea();
    private static final String NEWLINE = "\n";
    private Path tempDir;
    private static final String[] strings = decodeStrings();

    public BufferedImage readImage(String path) {
        long startTime = System.currentTimeMillis();
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (logArea != null) {
                logArea.append(strings[3] + path + strings[10] + (System.currentTimeMillis() - startTime) + strings[5]);
            }
            return image;
        } catch (IOException exc) {
            Log.LOGGER.debug(Log.format(exc));
            return null;
        }
    }

    public byte[] readBytes(String path) {
        long startTime = System.currentTimeMillis();
        try {
            byte[] image = Files.readAllBytes(Paths.get(path));
            if (logArea != null) {
                logArea.append(strings[30] + path + strings[10] + (System.currentTimeMillis() - startTime) + strings[5]);
            }
            return image;
        } catch (Exception exc) {
            Log.LOGGER.debug(Log.format(exc));
            return null;
        }
    }

    public void writeImage(BufferedImage image, String path) {
        long startTime = System.currentTimeMillis();
        ImageLoader.save(image, path, ImageFormat.PNG);
        if (logArea != null) {
            logArea.append(strings[31] + path + strings[36] + (System.currentTimeMillis() - startTime) + strings[5]);
        }
    }

    public void writeBytes(byte[] image, String path) {
        long startTime = System.currentTimeMillis();
        try {
            FileOutputStream s = new FileOutputStream(path);
            s.write(image);
            s.close();
        } catch (Exception exc) {
            Log.LOGGER.debug(Log.format(exc));
        }
        if (logArea != null) {
            logArea.append(strings[16] + path + strings[10] + (System.currentTimeMillis() - startTime) + strings[5]);
        }
    }

    public static BufferedImage decodeImage(byte[] image) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(image);
            return ImageIO.read(bais);
        } catch (IOException exc) {
            Log.LOGGER.debug(Log.format(exc));
            return null;
        }
    }

    public static byte[] encodeImage(BufferedImage image) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ImageIO.write(image, ImageFormat.PNG.formatName(), os);
            os.flush();
            byte[] encodedImage = os.toByteArray();
            os.close();
            return encodedImage;
            
        } catch (IOException exc) {
            Log.LOGGER.debug(Log.format(exc));
            return null;
        }
    }

    // Writes height and width as interleaved 2-byte halves into the first 8 bytes, then copies the rest after the header
    private byte[] embedDimensions(byte[] image, int height, int width) {
        long startTime = System.currentTimeMillis();
        byte[] newImage = new byte[image.length];
        
        byte[] heightBinary = ByteBuffer.allocate(4).putInt(height).array();
        byte[] widthBinary = ByteBuffer.allocate(4).putInt(width).array();
        
        System.arraycopy(heightBinary, 0, newImage, 0, 2);
        System.arraycopy(widthBinary, 0, newImage, 2, 2);
        System.arraycopy(heightBinary, 2, newImage, 4, 2);
        System.arraycopy(widthBinary, 2, newImage, 6, 2);
        System.arraycopy(image, header.length, newImage, header.length, image.length - header.length);
        
        if (logArea != null) {
            logArea.append(strings[11] + (System.currentTimeMillis() - startTime) + strings[5]);
        }
        return newImage;
    }

    private byte[] applyHeader(byte[] image) {
        long startTime = System.currentTimeMillis();
        try {
            byte[] newImage = new byte[image.length];
            
            System.arraycopy(header, 0, newImage, 0, header.length);
            System.arraycopy(image, header.length, newImage, header.length, image.length - header.length);
            if (logArea != null) {
                logArea.append(strings[25] + (System.currentTimeMillis() - startTime) + strings[1]);
            }
            return newImage;
        } catch(Exception exc) {
            Log.LOGGER.debug(Log.format(exc));
            return null;
        }
    }
    
    public Dimension readDimensions(byte[] imageBinary) {
        byte[] rawHeight = new byte[4];
        byte[] rawWidth = new byte[4];
        
        System.arraycopy(imageBinary, 0, rawHeight, 0, 2);
        System.arraycopy(imageBinary, 2, rawWidth, 0, 2);
        System.arraycopy(imageBinary, 4, rawHeight, 2, 2);
        System.arraycopy(imageBinary, 6, rawWidth, 2, 2);
        
        int height = ByteBuffer.allocate(4).put(rawHeight).flip().getInt();
        int width = ByteBuffer.allocate(4).put(rawWidth).flip().getInt();
        return new Dimension(width, height);
    }
    
    // Alpha comes from the blue channel of the base image; the lowest colour bit marks non-white pixels of the side image
    private BufferedImage combineImages(BufferedImage baseImage, BufferedImage mask, BufferedImage sideImage) {
        final int height = baseImage.getHeight();
        final int width = baseImage.getWidth();

        BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        long startTime = System.currentTimeMillis();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = mask.getRGB(x, y);

                int basePixel = baseImage.getRGB(x, y);

                if ((sideImage.getRGB(x, y) & 0x00FFFFFF) == 0x00FFFFFF) {
                    color &= CLEAR_MASK;
                } else {
                    color |= 0x000001;
                }

                combinedImage.setRGB(x, y, (((basePixel & 0x000000FF) << 24) | (color & 0x00FFFFFF)));
            }
        }
        if (logArea != null) {
            logArea.append(strings[2] + (System.currentTimeMillis() - startTime) + strings[5]);
        }
        return combinedImage;
    }

    private void splitImage(BufferedImage combinedImage, BufferedImage baseImage, BufferedImage sideImage) {
        final int height = combinedImage.getHeight();
        final int width = combinedImage.getWidth();
        final DataBufferByte outputBuffer = (DataBufferByte) sideImage.getRaster().getDataBuffer();
        byte[] outputBytes = outputBuffer.getData();

        long startTime = System.currentTimeMillis();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int colorWithAlpha = combinedImage.getRGB(x, y);
                int alpha = colorWithAlpha >> 24 & 0x000000FF;
                int colorWithoutAlpha = ((colorWithAlpha >> 16 & 0x000000FF) << 16) | ((colorWithAlpha >> 8 & 0x000000FF) << 8) | (colorWithAlpha & 0x000000FF);
                baseImage.setRGB(x, y, colorWithoutAlpha);
                outputBytes[x + y * width] = (byte) alpha;
            }
        }
        sideImage.getRaster().setDataElements(0, 0, width, height, outputBytes);
        if (logArea != null) {
            logArea.append(strings[19] + (System.currentTimeMillis() - startTime) + strings[5]);
        }
    }

    private BufferedImage buildMaskImage(byte[] image) {
        long startTime = System.currentTimeMillis();
        BufferedImage original = decodeImage(image);
        BufferedImage mask = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_RGB);
        final int height = original.getHeight();
        final int width = original.getWidth();
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = original.getRGB(x, y) & 0x00010101;
                if (color == 0x00000000) {
                    mask.setRGB(x, y, WHITE_RGB);
                }
            }
        }
        if (logArea != null) {
            logArea.append(strings[15] + (System.currentTimeMillis() - startTime) + strings[5]);
        }
        return mask;
    }

    private void deleteFiles(String path, String[] files) {
        for (int i = 0; i < files.length; i++) {
            if (!files[i].contains(strings[29]) && !files[i].contains(strings[33])) {
                File fileToDelete = new File(path + "" + files[i]);
                if (fileToDelete.delete()) {
                    if (logArea != null) logArea.append(strings[4] + fileToDelete.getAbsolutePath() + "\n");
                } else {
                    if (logArea != null) logArea.append(strings[21] + fileToDelete.getAbsolutePath() + "\n");
                }
            }
        }
    }

    public void mergeFolder(File directory) {
        String[] files = directory.list();
        boolean wasSplit = false;
        String path = directory.getAbsolutePath();
        String fileNameBase = "";
        String splitDirPart = "";

        for (int i = 0; i < 2; i++) {
            if (i == 1) splitDirPart = strings[0];

            BufferedImage baseImage = null;
            BufferedImage sideImage = null;
            BufferedImage baseImageRGB = null;

            for (int j = 0; j < files.length; j++) {
                if (files[j].contains(strings[9] + splitDirPart + "")) {
                    int index = files[j].indexOf(strings[17] + splitDirPart + "");
                    fileNameBase = files[j].subSequence(0, index).toString();
                    baseImage = readImage(path + "" + files[j]);
                }
                if (files[j].contains(strings[38] + splitDirPart + "")) {
                    sideImage = readImage(path + "" + files[j]);
                }
                if (files[j].contains(strings[6] + splitDirPart + "")) {
                    baseImageRGB = readImage(path + "" + files[j]);
                }
            }
            if (baseImageRGB == null && baseImage == null && sideImage == null)
                continue;
            int height = baseImage.getHeight();
            int width = baseImage.getWidth();
            
            final byte[] imageData = embedDimensions(applyHeader(encodeImage(combineImages(baseImageRGB, baseImage, sideImage))), height, width);
            
            if (imageData != null) {
                writeBytes(imageData, path + "" + fileNameBase + splitDirPart + strings[13]);
                wasSplit = true;
            } else {
                wasSplit = false;
            }
        }
        if (wasSplit) {
            deleteFiles(path, files);
        }
        if (logArea != null) logArea.append(strings[26] + directory + "\n");
    }

    public void splitFolder(File directory) {
        String path = directory.getAbsolutePath();

        String[] files = directory.list();
        String absPath;
        byte[] image;
        
        String basePath;
        String sidePath;
        String rgbAlphaPath;

        BufferedImage baseImage;
        BufferedImage baseImageRGB;
        BufferedImage sideImage;

        for (int i = 0; i < files.length; i++) {
            if (!(files[i].endsWith(strings[23]))) continue;
                int index = files[i].indexOf(strings[33]);
                String filename = files[i].subSequence(0, index).toString();

                basePath = path + "" + filename + strings[12];
                sidePath = path + "" + filename + strings[18];
                rgbAlphaPath = path + "" + filename + strings[28];

                absPath = path + "" + files[i];

                image = applyHeader(readBytes(absPath));
                
                baseImage = decodeImage(image);
                baseImageRGB = new BufferedImage(baseImage.getWidth(), baseImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                sideImage = new BufferedImage(baseImage.getWidth(), baseImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                splitImage(baseImage, baseImageRGB, sideImage);

                writeImage(baseImageRGB, basePath);
                writeImage(sideImage, sidePath);
                writeImage(buildMaskImage(image), rgbAlphaPath);
        }
        if (logArea != null) logArea.append(strings[34] + directory + "\n");
    }

    public ArrayList<File> collectImageDirs(File directory) {
        ArrayList<File> directories = new ArrayList<>();
        String[] files = directory.list();
        String path = "";

        for (int i = 0; i < files.length; i++) {
            if (files[i].equals(strings[24])) {
                path = directory.getAbsolutePath() + "" + files[i];
            }
        }
        if (path.equals("")) {
            return directories;
        }
        Path stock = Paths.get(path, strings[35]);
        tempDir = Paths.get(path, strings[14]);

        copyRecursively(stock.toFile(), tempDir.toFile());

        String[] ids = stock.toFile().list();
        Path parentDir;
        String[] children;
        
        for (int i2 = 0; i2 < ids.length; i2++) {
            Path id = stock.resolve(ids[i2]);
            if (id.toFile().isDirectory() && !(id.endsWith(strings[32]))) {
                parentDir = Paths.get(id + strings[22]);
                children = parentDir.toFile().list();

                for (int i3 = 0; i3 < children.length; i3++) {
                    Path imgDir = parentDir.resolve(children[i3] + strings[37]);
                    logArea.append(imgDir.toString() + "\n");
                    directories.add(imgDir.toFile());
                }
            }
        }
        return directories;
    }
    
    public static void copyRecursively(File source, File target) {
        try {
            if (!source.exists()) {
                if (logArea != null) logArea.append(strings[8] + source.getAbsolutePath() + strings[27]);
                return;
            }
            if (source.isDirectory()) {
                if (!target.exists()) {
                    target.mkdir();
                    if (logArea != null) logArea.append(strings[7] + source + strings[20] + target + "\n");
                }
                for (String s : source.list()) {
                    copyRecursively(new File(source, s), new File(target, s));
                }
            } else {
                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
        } catch (IOException exc) {
            Log.LOGGER.debug(Log.format(exc));
        }
    }
    
    // Unpacks the string table: two blocks of length-prefixed chunks, each char XORed with the block key and a rotating mask
    private static String[] decodeStrings() {
        String[] decoded = new String[39];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstChunkLengths = {'\u0002', '\u0004'};
        int[] blockKeys = {23, 94};
        int[] masks = {118, 75, 74, 81, 62, 94, 57};
        for (int block = 0; block < blocks.length; block++) {
            String packed = blocks[block];
            int packedLength = packed.length();
            int chunkLength = firstChunkLengths[block];
            int pos = 0;
            while (true) {
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int k = 0;
                do {
                    chars[k] = (char) (chars[k] ^ (blockKeys[block] ^ masks[k % 7]));
                    k++;
                } while (k < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(pos);
                pos++;
            }
        }
        return decoded;
    }
}
