/*
 * Turns a pose stored in a small text file into a 4x4 transform and writes it into a copy of an
 * XML file. main checks the arguments and input paths and picks an output folder, then an
 * instance's transformFile reads the matrix with readMatrix, copies the XML to the target and
 * passes the matrix to XmlPoseWriter. Console and log text comes from the messages table, filled
 * once at class load. main finishes by calling exitWithCode, which ends the JVM.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import org.jogamp.vecmath.Matrix4d;

public class TransformFileTool {
    /**
     * main and readMatrix read slots 0 to 20 by fixed index, so changing the decoding order
     * changes which text appears where.
     */
    private static final String[] messages;

    static {
        // the message table is stored in two packed parts, each a run of length-prefixed chunks
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; after each chunk, the next character of packed holds the
        // following chunk's length.
        char chunkLength = '\u0013';
        // Starts at -1 because the loop increments first: the first chunk spans 0 to 18, position
        // then becomes 19, which holds the next length, and the next chunk starts at 20.
        int position = -1;
        int seed = 35;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // Each character is XORed with seed combined with a seven-step mask, so one loop
                // serves both parts with different seeds.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // First part used up: switch to the second part with its own first length and seed,
            // flagged so the loop stops when it runs out.
            packed = "";
            packedLength = packed.length();
            chunkLength = ')';
            position = -1;
            seed = 110;
            lastPart = true;
        }
        messages = decoded;
    }

    /**
     * Expects the XML path, the CSV path and optionally an output folder.
     */
    public static void main(String[] args) {
        System.out.println(messages[14]);
        InputStream is = System.in;
        boolean fail = false;
        Path path_xml = null;
        Path path_csv = null;
        Path baseFolderPath = null;
        Path targetPath = null;
        try{
            if (args.length >= 2) {
                String arg0 = args[0];
                String arg1 = args[1];
                System.out.print(messages[12]+arg0+" "+arg1);
                path_xml = Paths.get(arg0);
                path_csv = Paths.get(arg1);
                if (args.length >= 3) {
                    baseFolderPath = Paths.get(args[2]);
                    System.out.print(" "+args[2]);
                }
            }else{
                System.out.println(messages[10]);
                fail = true;
                // exitWithCode does not return, so path_csv and path_xml are non-null below.
                exitWithCode(is, fail);
            }
            if (!path_csv.toFile().exists()) {
                System.out.println(messages[18]+path_csv);
                fail = true;
                exitWithCode(is, fail);
            }
            if (!path_xml.toFile().exists()) {
                System.out.println(messages[3]+path_xml);
                fail = true;
                exitWithCode(is, fail);
            }
            Path fileName = path_xml.getFileName();
            if (baseFolderPath==null) {
                // Without a third argument, output goes to a subfolder named by messages[20]
                // inside the XML file's folder.
                baseFolderPath = Paths.get(path_xml.getParent().toString(),messages[20]);
            }
            targetPath = Paths.get(baseFolderPath.toString(),fileName.toString());
            if (!baseFolderPath.toFile().exists()) {
                // A failed mkdirs only sets fail; the transform is skipped and the failure text is
                // printed below.
                if (!baseFolderPath.toFile().mkdirs()) {
                    System.out.println(messages[6]+baseFolderPath);
                    fail = true;
                }
            }
            if (!fail) {
                TransformFileTool arcFile = new TransformFileTool(path_xml, path_csv, targetPath);
                arcFile.transformFile();
                Constants.handle(path_xml, false);
                Constants.handle(targetPath, false);
            }
        }catch(Exception e){
            fail = true;
            System.err.println(messages[1]+e.getMessage()+messages[8]+e.getStackTrace());
        }
        if (!fail) {
            System.out.println(messages[7]+targetPath);
        } else {
            System.out.println(messages[11]);
        }
        exitWithCode(is, fail);
    }

    /**
     * Holds the source XML path passed as xmlPath.
     */
    private Path dirPath;
    private Path csvPath;
    private Path targetPath;

    public TransformFileTool(Path xmlPath, Path csvPath, Path targetPath) {
        this.dirPath = xmlPath;
        this.csvPath = csvPath;
        this.targetPath = targetPath;
    }

    /**
     * On failure, waits for console input with prompt messages[9], then exits with status 1;
     * success exits with 0.
     */
    private static void exitWithCode(InputStream is, boolean fail) {
        if (fail) {
            ConsoleReader.waitForInput(is, messages[9]);
            System.exit(1);
        }
        System.exit(0);
    }

    /**
     * The matrix is read before the copy, so a bad CSV leaves no new target. IOException and
     * ParseException are logged here and not rethrown, so main does not see them.
     */
    private void transformFile(){
        try{
            File csvFile = csvPath.toFile();
            Matrix4d context = readMatrix(csvFile);
            // No copy when target equals source; otherwise an existing target is replaced.
            if (!targetPath.equals(dirPath)) {
                Files.copy(dirPath, targetPath, StandardCopyOption.REPLACE_EXISTING);
            }
            XmlPoseWriter writer = new XmlPoseWriter(targetPath);
            writer.writeFromSource(context);
        } catch (IOException | ParseException ex) {
            Log.logger.error(messages[0]);
            Log.logger.error(Log.stackTraceOf(ex));
        }
    }
    
    /**
     * Expects three non-blank lines: three translation numbers, three axis numbers, then one
     * angle.
     */
    private static Matrix4d readMatrix(File file) throws ParseException, FileNotFoundException, IOException{
        BufferedReader br = null; 
        InputStream in = null; 
        // Characters to skip after decoding for a byte order mark; stays -1 when none is found.
        int offset = -1;
        Charset charset = Charset.forName(messages[4]);
        try {
            if (in==null) {
                in = new BufferedInputStream(new FileInputStream(file));
            }
            // detect a byte order mark and pick the charset from it
            in.mark(4);
            byte[] bom = new byte[4];
            in.read(bom);
            // FE FF and FF FE are the UTF-16 byte order marks (big- and little-endian) and EF BB
            // BF the UTF-8 one.
            if ((bom[0] == (byte) 0xFE) && (bom[1] == (byte) 0xFF)) {
                System.out.println(messages[5]);
                offset = 1;
                charset = Charset.forName(messages[13]);
            }else if ((bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
                System.out.println(messages[16]);
                offset = 3;
            }else if ((bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)) {
                System.out.println(messages[2]);
                offset = 1;
                charset = Charset.forName(messages[17]);
            }
            in.reset();
            String line;
            br = new BufferedReader(new InputStreamReader(in,charset));
            if (offset>0) {
                br.skip(offset);
            }
            line = readNonEmptyLine(br);
            // Splitting on a single space makes repeated spaces yield empty tokens, which fails
            // the count check.
            String[] transStrings = line.split(" ");
            if (transStrings.length!=3) {
                throw new IOException(messages[19]+line);
            }
            Vector3d transVec = new Vector3d(
                    IntParser.parse(transStrings[0]).doubleValue(),
                    IntParser.parse(transStrings[1]).doubleValue(),
                    IntParser.parse(transStrings[2]).doubleValue()
            );
            // Scaled by 0.001, so a value of 1500 becomes 1.5.
            transVec.scale(0.001f);
            line = readNonEmptyLine(br);
            String[] axisStrings = line.split(" ");
            if (axisStrings.length!=3) {
                throw new IOException(messages[15]+line);
            }
            Vector3d axisVec = new Vector3d(
                    IntParser.parse(axisStrings[0]).doubleValue(),
                    IntParser.parse(axisStrings[1]).doubleValue(),
                    IntParser.parse(axisStrings[2]).doubleValue()
            );
            // AxisAngle4d takes this angle in radians.
            double angle = IntParser.parse(readNonEmptyLine(br)).doubleValue();
            AxisAngle4d aa = new AxisAngle4d(axisVec, angle);
            Matrix3d matrix3 = new Matrix3d();
            matrix3.set(aa);
            Matrix4d context = new Matrix4d();
            // set(Matrix3d) fills the rotation and resets the translation to zero, so
            // setTranslation has to come after it.
            context.set(matrix3);
            context.setTranslation(transVec);
            return context;
        }finally{
            // br wraps this stream, so closing it releases the file.
            if (in!=null) {
                in.close();
            }
        }
    }

    /**
     * Returns the next trimmed line that passes both checks; when input runs out, readLine returns
     * null and the trim call throws.
     */
    private static String readNonEmptyLine(BufferedReader br) throws IOException{
        while (true) {            
            String l = br.readLine().trim();
            if (!Checks.isBlank(l) && !l.startsWith("")) {
                return l;
            }
        }
    }

}
