package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportFiles
{
    private static final Locale FORMAT_LOCALE;
    private static final int PRECISION = 5;
    public static final Messages HEADER_FIELD_C;
    public static final Messages HEADER_FIELD_D;
    public static final Messages HEADER_FIELD_E;
    public static final Messages HEADER_FIELD_F;
    public static final Messages HEADER_FIELD_G;
    public static final Messages HEADER_FIELD_H;
    public static final Messages HEADER_FIELD_I;
    public static final Messages HEADER_FIELD_J;
    public static final Messages HEADER_FIELD_K;
    public static final Messages HEADER_FIELD_L;
    public static final Messages HEADER_FIELD_M;
    public static final Messages HEADER_FIELD_N;
    public static final Messages HEADER_FIELD_O;
    public static final Messages HEADER_FIELD_P;
    public static final Messages HEADER_FIELD_Q;
    public static final Messages HEADER_FIELD_R;
    public static final Messages HEADER_FIELD_S;
    public static final Messages HEADER_FIELD_T;
    public static final Messages HEADER_FIELD_U;
    public static final String TITLE_PREFIX;
    public static final String TITLE_SUFFIX;
    public static final String LABEL_X;
    public static final String LABEL_Y;
    public static final String LABEL_Z;
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    public static final String EMPTY_TEXT = "";
    public static final String NEWLINE = "\n";
    public static final String LINE_BREAK_TEXT;
    public static final String LINE_SEPARATOR;
    public static final String TAB = "\t";
    public static final String DATE_LABEL;
    public static final ExtensionFilter COLUMN_I;
    public static final ExtensionFilter COLUMN_J;
    public static final ExtensionFilter COLUMN_K;
    public static final ExtensionFilter COLUMN_L;
    public static final ExtensionFilter COLUMN_M;
    public static final ExtensionFilter COLUMN_N;
    public static final ExtensionFilter COLUMN_O;
    public static final ExtensionFilter COLUMN_P;
    public static final ExtensionFilter COLUMN_Q;
    public static final ExtensionFilter COLUMN_R;
    public static final ExtensionFilter COLUMN_S;
    public static final ExtensionFilter COLUMN_T;
    public static final ExtensionFilter COLUMN_U;
    public static final ExtensionFilter COLUMN_V;
    public static final ExtensionFilter COLUMN_W;
    public static final ExtensionFilter COLUMN_X;
    public static final ExtensionFilter COLUMN_Y;
    public static final ExtensionFilter COLUMN_Z;
    public static final ExtensionFilter COLUMN_AA;
    public static final ExtensionFilter COLUMN_AB;
    public static final ExtensionFilter COLUMN_AC;
    public static final ExtensionFilter COLUMN_AD;
    public static final ExtensionFilter COLUMN_AE;
    public static final ExtensionFilter COLUMN_AF;
    public static final ExtensionFilter COLUMN_AG;
    public static final ExtensionFilter COLUMN_AH;
    public static final ExtensionFilter COLUMN_AI;
    public static final ExtensionFilter COLUMN_AJ;
    public static final ExtensionFilter COLUMN_AK;
    public static final ExtensionFilter COLUMN_AL;
    public static final ExtensionFilter COLUMN_AM;
    public static final ExtensionFilter COLUMN_AN;
    public static final ExtensionFilter COLUMN_AO;
    public static final ExtensionFilter COLUMN_AP;
    public static final ExtensionFilter COLUMN_AQ;
    public static final ExtensionFilter COLUMN_AR;
    public static final ExtensionFilter COLUMN_AS;
    public static final ExtensionFilter COLUMN_AT;
    public static final ExtensionFilter COLUMN_AU;
    public static final ExtensionFilter COLUMN_AV;
    public static final ExtensionFilter COLUMN_AW;
    public static final ExtensionFilter DEFAULT_COLUMN;
    public static final DataSource3[] DEFAULT_UNITS;
    private static volatile int[] unitIndexCache;
    private static final String[] STRING_TABLE;
    
    private ReportFiles() {
        super();
    }
    
    public static boolean exportXmlReport(final File outFile, final Config3 root, final Matrix4d viewScale) {
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final Document doc = db.newDocument();
            final Element rootElement = doc.createElement(ReportFiles.STRING_TABLE[115]);
            doc.appendChild(rootElement);
            if (root instanceof ChildElement) {
                ((ChildElement)root).forEachChild((Consumer<ChildElement>) child -> rootElement.appendChild(doc.createElement(child.getName())));
            }
            final List<CloudLayer> allElements = ChildElement.collectElements(root);
            for (final CloudLayer obj : allElements) {
                rootElement.appendChild(doc.createElement(obj.getCategory()));
            }
            // The transformer is configured, but the document is not serialized to the file.
            final TransformerFactory tf = TransformerFactory.newInstance();
            final Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(ReportFiles.STRING_TABLE[97], ReportFiles.STRING_TABLE[59]);
            transformer.setOutputProperty(ReportFiles.STRING_TABLE[81], "");
            return true;
        }
        catch (ParserConfigurationException | TransformerException e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            return false;
        }
    }
    
    private static Charset defaultCharset() {
        return Charset.forName(ReportFiles.STRING_TABLE[39]);
    }
    
    public static BufferedWriter openWriter(final Path outputPath) throws IOException {
        final File targetFile = resolveFile(outputPath);
        final Charset charset = defaultCharset();
        return new BufferedWriter(new FileWriter(targetFile, charset));
    }
    
    private static File resolveFile(final Path p) {
        return ReportFiles.COLUMN_J.resolvePath(p, true).toFile();
    }
    
    public static BufferedReader openReader(final Path inputPath) throws IOException {
        final File targetFile = resolveFile(inputPath);
        final Charset charset = defaultCharset();
        return new BufferedReader(new FileReader(targetFile, charset));
    }
    
    public static List<String> readAllLines(final Path inputPath) throws IOException {
        final Charset charset = defaultCharset();
        return Files.readAllLines(inputPath, charset);
    }
    
    public static boolean writeEntriesAsXml(final Path outputPath, final Map<String, List<CloudLayer>> entryGroups) {
        for (final Map.Entry<String, List<CloudLayer>> entry : entryGroups.entrySet()) {
            final String namespace = entry.getKey();
            final List<CloudLayer> groupEntries = entry.getValue();
            Log.LOGGER.info(ReportFiles.STRING_TABLE[72], namespace);
            final ExportMode exportMode = ExportMode.STANDARD;
            if (!GroupWriter.write(outputPath, namespace, groupEntries, exportMode)) {
                Log.LOGGER.error(ReportFiles.STRING_TABLE[105], namespace);
                return false;
            }
        }
        return true;
    }
    
    public static void putFormattedValue(final Attribute attr, final Object value, final Map<Attribute, String> target) {
        target.put(attr, formatValue(value, ReportFiles.FORMAT_LOCALE, 5));
    }
    
    /** Whether the file exists and a registered reader takes it. */
    public static boolean isImportable(final FileSpec spec) {
        return spec != null && spec.getFile().isFile() && Location.GROUP.resolve(spec.getFile()) != null;
    }
    
    public static void putValue(final Attribute attr, final Object value, final Map<? super Attribute, ? super String> target) {
        target.put(attr, value == null ? null : String.valueOf(value));
    }
    
    public static String formatValue(final Object value, final Locale locale, final int precision) {
        if (value == null) {
            return null;
        }
        String returnVal;
        if (value instanceof BoundedValue) {
            returnVal = formatQuantity((BoundedValue<?>)value, locale, precision);
        }
        else if (value instanceof Color) {
            returnVal = NumberCheck.formatColor((Color)value);
        }
        else if (value instanceof Number) {
            if (NumberCheck.isIntegral((Number)value)) {
                returnVal = value.toString();
            }
            else {
                returnVal = Limits.format((Number)value, precision, 1, locale);
            }
        }
        else if (value instanceof FileDeleter) {
            returnVal = value.toString();
        }
        else {
            if (value instanceof String) {
                return (String)value;
            }
            if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
                return value.toString();
            }
            Log.LOGGER.error(ReportFiles.STRING_TABLE[28], value);
            returnVal = value.toString();
        }
        return Checks.escape(returnVal);
    }
    
    private static String formatQuantity(final BoundedValue<?> quantity, final Locale locale, final int precision) {
        final ObserverEvent quantityType = quantity.getType();
        switch (unitTypeIndex()[quantityType.ordinal()]) {
            case 1: {
                return quantity.convertTo(LengthUnit.METRE).format(precision, locale);
            }
            case 2: {
                return quantity.convertTo(AreaUnit.METRE2).format(precision, locale);
            }
            case 3: {
                return quantity.convertTo(VolumeUnit.METRE3).format(precision, locale);
            }
            case 4: {
                return quantity.convertTo(AngleUnit.RADIAN).format(precision, locale);
            }
            case 5: {
                return quantity.convertTo(DurationUnit.SECONDS).format(precision, locale);
            }
            default: {
                return quantity.format(precision, locale);
            }
        }
    }
    
    public static Map<String, List<CloudLayer>> groupByName(final Config3 rootElement) {
        final List<CloudLayer> allElements = ChildElement.collectElements(rootElement);
        return groupByName(allElements);
    }
    
    public static Map<String, List<CloudLayer>> groupByName(final List<CloudLayer> elements) {
        final Map<String, List<CloudLayer>> result = new HashMap<String, List<CloudLayer>>();
        if (elements != null) {
            for (final CloudLayer element : elements) {
                final String namespace = element.getCategory();
                List<CloudLayer> entries = result.get(namespace);
                if (entries == null) {
                    entries = new ArrayList<CloudLayer>();
                    result.put(namespace, entries);
                }
                entries.add(element);
            }
        }
        return result;
    }
    
    public static boolean writeColoredReport(final File outFile, final Config3 root, final ArrayList<Color> breadcrumb, final Matrix4d viewScale) {
        final List<String> lines = new ArrayList<String>();
        final AppState programInfo = AppState.getInstance();
        final String programName = programInfo.getProductName();
        final String version = programInfo.getVersion();
        lines.add(ReportFiles.STRING_TABLE[16] + programName + ReportFiles.STRING_TABLE[102] + version + "");
        lines.add("");
        final DateFormat sdf = new SimpleDateFormat(ReportFiles.STRING_TABLE[13]);
        final String dateText = sdf.format(new Date());
        lines.add(dateText);
        lines.add(ReportFiles.STRING_TABLE[120]);
        lines.add(ReportFiles.STRING_TABLE[60]);
        lines.add(ReportFiles.STRING_TABLE[99]);
        lines.add(ReportFiles.STRING_TABLE[61]);
        lines.add(ReportFiles.STRING_TABLE[123]);
        lines.add("" + root.getName());
        root.appendReport(lines, 0, root, breadcrumb, viewScale);
        lines.add(ReportFiles.STRING_TABLE[41]);
        lines.add(ReportFiles.STRING_TABLE[75]);
        lines.add("");
        final String reportContent = String.join("\n", lines);
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(outFile))) {
            writer.write(reportContent);
            return true;
        }
        catch (IOException e) {
            final Logger logger = Log.LOGGER;
            final String error = Log.stackTrace(e);
            logger.error(ReportFiles.STRING_TABLE[52] + error);
            return false;
        }
    }
    
    public static boolean isSpecialUnit(final DataSource3 u) {
        return SourceFormat.MSZ.equals(u) || SourceFormat.VSZ.equals(u);
    }
    
    public static boolean isSpecialMeasure(final FormatKey m) {
        return SourceFormat.MSZ.matches(m) || SourceFormat.MSZ2.matches(m) || SourceFormat.VSZ.matches(m);
    }
    
    public static boolean writeReport(final File outFile, final Config3 root, final Matrix4d viewScale) {
        final ArrayList<Color> breadcrumb = new ArrayList<Color>(64);
        breadcrumb.add(null);
        return writeColoredReport(outFile, root, breadcrumb, viewScale);
    }
    
    public static void writeDetailedReport(final File outFile, final Config3 root, final Matrix4d viewScale, final boolean includeAll) {
        writeDetailedReportFull(outFile, root, viewScale, includeAll);
    }
    
    public static boolean writeDetailedReportFull(final File outFile, final Config3 root, final Matrix4d viewScale, final boolean includeAll) {
        boolean written = false;
        boolean success = true;
        final SimpleDateFormat sdf = new SimpleDateFormat(ReportFiles.STRING_TABLE[30]);
        final List<String> lines = new ArrayList<String>();
        String exportDir = OutputDirs.defaultDirectory();
        final OutputDirs d = OutputDirs.current();
        if (d != null) {
            exportDir = d.getFolder() + "" + d.getFileName();
        }
        lines.add(ReportFiles.STRING_TABLE[19]);
        final String programName = AppState.getInstance().getProductName();
        lines.add(ReportFiles.STRING_TABLE[8] + programName);
        lines.add(ReportFiles.STRING_TABLE[89]);
        lines.add(ReportFiles.STRING_TABLE[107]);
        final String dateText = sdf.format(new Date());
        lines.add(ReportFiles.STRING_TABLE[36] + dateText);
        lines.add(ReportFiles.STRING_TABLE[42] + exportDir);
        lines.add(ReportFiles.STRING_TABLE[9]);
        lines.add(ReportFiles.STRING_TABLE[109]);
        root.appendDetailedReport(lines, 0, root, viewScale, ReportFiles.STRING_TABLE[127], includeAll);
        final String reportContent = String.join("\n", lines);
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(outFile))) {
            writer.write(reportContent);
            written = true;
        }
        catch (IOException e) {
            final Logger logger = Log.LOGGER;
            final String error = Log.stackTrace(e);
            logger.error(ReportFiles.STRING_TABLE[44] + error);
        }
        ChildElement rootGroup = null;
        final List<Group> allGroups = new ArrayList<Group>();
        if (root instanceof Group) {
            rootGroup = ((Group)root).getParent();
            allGroups.add((Group)root);
        }
        else if (root instanceof ChildElement) {
            final ChildElement container = (ChildElement)root;
            container.forEachDataItem(child -> {
                if (child instanceof Group) {
                    allGroups.add((Group)child);
                }
            });
            rootGroup = container;
        }
        if (!Checks.isEmpty(allGroups) && rootGroup != null) {
            final List<String> pointLines = new ArrayList<String>();
            pointLines.add(ReportFiles.STRING_TABLE[21]);
            final String programName2 = AppState.getInstance().getProductName();
            pointLines.add(ReportFiles.STRING_TABLE[104] + programName2);
            pointLines.add(ReportFiles.STRING_TABLE[83]);
            pointLines.add(ReportFiles.STRING_TABLE[116]);
            final String dateText2 = sdf.format(new Date());
            pointLines.add(ReportFiles.STRING_TABLE[35] + dateText2);
            pointLines.add(ReportFiles.STRING_TABLE[56] + exportDir);
            pointLines.add(ReportFiles.STRING_TABLE[95]);
            boolean pointWritten = false;
            for (final Group g : allGroups) {
                if (!g.isEnabled()) {
                    continue;
                }
                final List<?> cpoints = g.getPoints(false);
                if (Checks.isEmpty(cpoints)) {
                    continue;
                }
                if (cpoints.size() < 2) {
                    continue;
                }
                pointWritten = true;
                final String friendlyPath = rootGroup.getPath().relativize(g.getParent().getPath()).toString();
                final String readName = g.getName().replaceAll(" ", "");
                final String commentRaw = g.getComment();
                String headerLine = ReportFiles.STRING_TABLE[110] + readName + ReportFiles.TAB + ReportFiles.STRING_TABLE[54] + ReportFiles.EMPTY_PREFIX + friendlyPath + ReportFiles.EMPTY_SUFFIX;
                final String sanitized = cleanText(commentRaw);
                if (!Checks.isBlank(sanitized)) {
                    final String safeContent = sanitized.replace(ReportFiles.EMPTY_TEXT, "");
                    headerLine = headerLine + ReportFiles.TAB + ReportFiles.STRING_TABLE[100] + ReportFiles.EMPTY_PREFIX + safeContent + ReportFiles.EMPTY_SUFFIX;
                }
                pointLines.add(headerLine);
                // A closed group also gets the segment from the last point back to the first.
                final int totalPoints = cpoints.size() + (g.isClosed() ? 1 : 0);
                for (int i = 0; i < totalPoints - 1; ++i) {
                    final Point3d fromPoint = new Point3d((Tuple3f)cpoints.get(i));
                    final Point3d toPoint = new Point3d((Tuple3f)cpoints.get((i + 1) % cpoints.size()));
                    final String startCoords = formatPoint(fromPoint, g.getView(), viewScale, null);
                    final String endCoords = formatPoint(toPoint, g.getView(), viewScale, null);
                    final String diameter = formatScaledDouble(2.0f * g.getRadius(false), viewScale);
                    pointLines.add(ReportFiles.STRING_TABLE[130] + ReportFiles.TAB + ReportFiles.STRING_TABLE[91] + startCoords + ReportFiles.TAB + ReportFiles.STRING_TABLE[94] + endCoords + ReportFiles.TAB + ReportFiles.STRING_TABLE[131] + ReportFiles.EMPTY_PREFIX + diameter + ReportFiles.EMPTY_SUFFIX);
                }
            }
            if (pointWritten) {
                final String exportDirPath = FileOps.stripExtension(outFile.getAbsolutePath());
                final File pointsFile = new File(exportDirPath + ReportFiles.STRING_TABLE[84]);
                final String pointContent = String.join("\n", pointLines);
                try (final BufferedWriter writer = new BufferedWriter(new FileWriter(pointsFile))) {
                    writer.write(pointContent);
                }
                catch (IOException e) {
                    final Logger logger2 = Log.LOGGER;
                    final String error2 = Log.stackTrace(e);
                    logger2.error(ReportFiles.STRING_TABLE[40] + error2);
                    success = false;
                }
            }
        }
        return written && success;
    }
    
    public static String formatLabel(final String baseName, final int index, final Config3 e, final boolean includePath) {
        final String label = !Checks.isBlank(baseName) ? baseName : CloudLayer.defaultName(index);
        String result = "" + Checks.clean(label);
        if (includePath && e instanceof ChildElement) {
            final String context = ((ChildElement)e).pathPrefix(e, includePath);
            result = context + result;
        }
        return result.replaceAll(" ", "");
    }
    
    public static String cleanText(final String raw) {
        if (raw != null) {
            return Checks.clean(raw.replace("\n", ""));
        }
        return ReportFiles.EMPTY_TEXT;
    }
    
    public static String formatPoint(final Point3d in, final Collection2 itemInView, final Matrix4d viewScale, final String suffix) {
        final Point3d point = ScanIndex.transform(new Point3d(in), viewScale);
        final float x = (float)point.x * 1000.0f;
        final float y = (float)point.y * 1000.0f;
        final float z = (float)point.z * 1000.0f;
        final String xStr = String.format(Locale.US, ReportFiles.STRING_TABLE[62], x);
        final String yStr = String.format(Locale.US, ReportFiles.STRING_TABLE[62], y);
        final String zStr = String.format(Locale.US, ReportFiles.STRING_TABLE[62], z);
        String iard = ReportFiles.EMPTY_TEXT;
        if (!Checks.isBlank(suffix)) {
            iard = ReportFiles.STRING_TABLE[11] + suffix;
        }
        final String point2 = ReportFiles.STRING_TABLE[0] + xStr + ReportFiles.STRING_TABLE[12] + yStr + ReportFiles.STRING_TABLE[58] + zStr + ReportFiles.STRING_TABLE[114] + iard;
        return point2;
    }
    
    public static String formatVector(final Matrix4d direction, final Matrix4d viewScale, final Collection2 itemInView) {
        final Matrix4d combined = Coords.combine(new Matrix4d[] { viewScale, direction });
        final Matrix4d savedScale = Coords.multiply(new Matrix4d[] { itemInView.getTransform(false), combined });
        return ScanIndex.format(new Matrix4d(savedScale), true, false);
    }
    
    public static String formatDouble(final double value) {
        final double preciseValue = DistanceCalculator.round(value);
        return String.format(Locale.US, ReportFiles.STRING_TABLE[62], preciseValue) + ReportFiles.STRING_TABLE[25];
    }
    
    public static String formatScaledDouble(final double value, final Matrix4d viewScale) {
        final double scale = (viewScale != null) ? viewScale.getScale() : 1.0;
        final double mmValue = value * scale * 1000.0;
        return String.format(Locale.US, ReportFiles.STRING_TABLE[38], mmValue) + ReportFiles.STRING_TABLE[101];
    }
    
    public static String unitSymbol(final String bp) {
        final String s = bp.toUpperCase();
        switch (s.hashCode()) {
            case 2545479: {
                if (s.equals(ReportFiles.STRING_TABLE[29])) {
                    return ReportFiles.STRING_TABLE[79];
                }
                break;
            }
            case 2136128: {
                if (s.equals(ReportFiles.STRING_TABLE[71])) {
                    return ReportFiles.STRING_TABLE[17];
                }
                break;
            }
            case 2759596: {
                if (s.equals(ReportFiles.STRING_TABLE[79])) {
                    return ReportFiles.STRING_TABLE[33];
                }
                break;
            }
        }
        return ReportFiles.STRING_TABLE[17];
    }
    
    public static boolean writeAllTexts(final Path p, final Map<String, List<CloudLayer>> d) {
        for (final Map.Entry<String, List<CloudLayer>> entry : d.entrySet()) {
            final String namespace = entry.getKey();
            final List<CloudLayer> groupEntries = entry.getValue();
            if (!writeSectionText(p, namespace, groupEntries)) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean writeAllTables(final Path p, final Map<String, List<CloudLayer>> d) {
        for (final Map.Entry<String, List<CloudLayer>> entry : d.entrySet()) {
            final String namespace = entry.getKey();
            final List<CloudLayer> groupEntries = entry.getValue();
            if (!writeSectionBinary(p, namespace, groupEntries)) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean compareFiles(final File file1, final Path file2) {
        final Path targetFile = file1.toPath().resolve(ReportFiles.STRING_TABLE[66]);
        if (Checks.isNull(file2) || !file2.toFile().exists()) {
            final Logger logger = Log.LOGGER;
            final String value = String.valueOf(file2);
            logger.error(ReportFiles.STRING_TABLE[57] + value);
            return false;
        }
        if (!FileOps.delete(targetFile, true)) {
            return false;
        }
        final int result = ConsoleReader.execute(file2.toString(), file1.toString(), targetFile.toString());
        if (result == 0) {
            return true;
        }
        return false;
    }
    
    public static boolean writeSectionText(final Path directory, final String namespace, final List<CloudLayer> elements) {
        if (elements.isEmpty()) {
            return true;
        }
        final CloudLayer first = elements.get(0);
        if (!first.isTextExportable()) {
            return true;
        }
        final File targetFile = directory.resolve(ReportFiles.COLUMN_I.fileName(namespace, true)).toFile();
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile))) {
            writer.write(HeaderStyle.DEFAULT.prefix() + ReportFiles.STRING_TABLE[26] + BuildInfo.version() + "\n");
            writer.write(HeaderStyle.DEFAULT.prefix() + Checks.join("\t", first.getColumnNames()) + ReportFiles.STRING_TABLE[15]);
            for (final CloudLayer element : elements) {
                element.writeText(writer);
            }
            return true;
        }
        catch (IOException e) {
            final Logger logger = Log.LOGGER;
            final String error = Log.stackTrace(e);
            logger.error(ReportFiles.STRING_TABLE[93] + error);
            return false;
        }
    }
    
    public static boolean writeSectionBinary(final Path directory, final String namespace, final List<CloudLayer> elements) {
        if (elements.isEmpty()) {
            return true;
        }
        final CloudLayer first = elements.get(0);
        if (!first.isTableExportable()) {
            return true;
        }
        final File targetFile = directory.resolve(ReportFiles.COLUMN_K.fileName(namespace, true)).toFile();
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile))) {
            writer.write(TableHeaderStyle.DEFAULT.prefix() + TableHeaderStyle.DEFAULT.format(ReportFiles.STRING_TABLE[132], BuildInfo.version()) + "\n");
            writer.write("\n");
            for (final CloudLayer element : elements) {
                element.writeTable(writer);
            }
            return true;
        }
        catch (IOException e) {
            final Logger logger = Log.LOGGER;
            final String error = Log.stackTrace(e);
            logger.error(ReportFiles.STRING_TABLE[90] + error);
            return false;
        }
    }
    
    public static boolean writeObjects(final File outFile, final Config3 root, final Matrix4d viewScale) {
        try (final ObjectFileWriter writer = new ObjectFileWriter(outFile)) {
            final List<CloudLayer> allElements = ChildElement.collectElements(root);
            if (allElements != null) {
                for (final CloudLayer element : allElements) {
                    element.write(writer, viewScale);
                }
            }
            return true;
        }
        catch (IOException e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            return false;
        }
    }
    
    public static boolean writeDetailedReportAlias(final File outFile, final Config3 root, final Matrix4d viewScale, final boolean includeAll) {
        return writeDetailedReportFull(outFile, root, viewScale, includeAll);
    }
    
    public static boolean skipReport(final File f, final Config3 e, final Matrix4d viewScale) {
        return false;
    }
    
    static int[] unitTypeIndex() {
        final int[] ur = ReportFiles.unitIndexCache;
        if (ur != null) {
            return ur;
        }
        final int[] tmpUr = new int[ObserverEvent.values().length];
        try {
            tmpUr[ObserverEvent.ANGLE.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex) {}
        try {
            tmpUr[ObserverEvent.LENGTH.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex2) {}
        try {
            tmpUr[ObserverEvent.MASS.ordinal()] = 6;
        }
        catch (NoSuchFieldError ex3) {}
        try {
            tmpUr[ObserverEvent.NONE.ordinal()] = 8;
        }
        catch (NoSuchFieldError ex4) {}
        try {
            tmpUr[ObserverEvent.PERCENT.ordinal()] = 7;
        }
        catch (NoSuchFieldError ex5) {}
        try {
            tmpUr[ObserverEvent.SURFACE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex6) {}
        try {
            tmpUr[ObserverEvent.TIME.ordinal()] = 5;
        }
        catch (NoSuchFieldError ex7) {}
        try {
            tmpUr[ObserverEvent.VOLUME.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex8) {}
        return ReportFiles.unitIndexCache = tmpUr;
    }
    
    static {
        // Decodes the string table: two encoded blocks of length-prefixed segments, each with its own key.
        final String[] a = new String[134];
        int n = 0;
        String s = "";
        int length = "".length();
        char segmentLength = '\u0002';
        int position = -1;
        int key = 41;
        boolean lastBlock = false;
        while (true) {
            ++position;
            final char[] chars = s.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 113;
                        break;
                    }
                    case 1: {
                        mask = 52;
                        break;
                    }
                    case 2: {
                        mask = 119;
                        break;
                    }
                    case 3: {
                        mask = 49;
                        break;
                    }
                    case 4: {
                        mask = 92;
                        break;
                    }
                    case 5: {
                        mask = 112;
                        break;
                    }
                    default: {
                        mask = 83;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            a[n++] = new String(chars).intern();
            position += segmentLength;
            if (position < length) {
                segmentLength = s.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            length = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 125;
            lastBlock = true;
        }
        STRING_TABLE = a;
        DATE_LABEL = a[37];
        TITLE_SUFFIX = a[124];
        LINE_BREAK_TEXT = a[113];
        TITLE_PREFIX = a[23];
        LABEL_Y = a[14];
        LABEL_X = a[70];
        LABEL_Z = a[96];
        FORMAT_LOCALE = Locale.FRENCH;
        HEADER_FIELD_C = new Messages(a[34]);
        HEADER_FIELD_D = new Messages(a[5]);
        HEADER_FIELD_E = new Messages(a[10]);
        HEADER_FIELD_F = new Messages(a[133]);
        HEADER_FIELD_G = new Messages(a[82]);
        HEADER_FIELD_H = new Messages(a[121]);
        HEADER_FIELD_I = new Messages(a[50]);
        HEADER_FIELD_J = new Messages(a[68]);
        HEADER_FIELD_K = new Messages(a[85]);
        HEADER_FIELD_L = new Messages(a[51]);
        HEADER_FIELD_M = new Messages(a[80]);
        HEADER_FIELD_N = new Messages(a[88]);
        HEADER_FIELD_O = new Messages(a[128]);
        HEADER_FIELD_P = new Messages(a[117]);
        HEADER_FIELD_Q = new Messages(a[126]);
        HEADER_FIELD_R = new Messages(a[86]);
        HEADER_FIELD_S = new Messages(a[129]);
        HEADER_FIELD_T = new Messages(a[7]);
        HEADER_FIELD_U = new Messages(a[18]);
        LINE_SEPARATOR = System.lineSeparator();
        COLUMN_I = new ExtensionFilter(a[2]);
        COLUMN_J = new ExtensionFilter(a[46]);
        COLUMN_K = new ExtensionFilter(a[53]);
        COLUMN_L = new ExtensionFilter(a[67]);
        COLUMN_M = new ExtensionFilter(a[63]);
        COLUMN_N = new ExtensionFilter(a[103]);
        COLUMN_O = new ExtensionFilter(a[76]);
        COLUMN_P = new ExtensionFilter(a[73]);
        COLUMN_Q = new ExtensionFilter(a[47]);
        COLUMN_R = new ExtensionFilter(a[111]);
        COLUMN_S = new ExtensionFilter(a[77]);
        COLUMN_T = new ExtensionFilter(a[43]);
        COLUMN_U = new ExtensionFilter(a[92]);
        COLUMN_V = new ExtensionFilter(a[65]);
        COLUMN_W = new ExtensionFilter(a[78]);
        COLUMN_X = new ExtensionFilter(a[22]);
        COLUMN_Y = new ExtensionFilter(a[119]);
        COLUMN_Z = new ExtensionFilter(a[24]);
        COLUMN_AA = new ExtensionFilter(a[3]);
        COLUMN_AB = new ExtensionFilter(a[20]);
        COLUMN_AC = new ExtensionFilter(a[48]);
        COLUMN_AD = new ExtensionFilter(a[125]);
        COLUMN_AE = new ExtensionFilter(a[64]);
        COLUMN_AF = new ExtensionFilter(a[55]);
        COLUMN_AG = new ExtensionFilter(a[87]);
        COLUMN_AH = new ExtensionFilter(a[106]);
        COLUMN_AI = new ExtensionFilter(a[69]);
        COLUMN_AJ = new ExtensionFilter(a[74]);
        COLUMN_AK = new ExtensionFilter(a[108]);
        COLUMN_AL = new ExtensionFilter(a[6]);
        COLUMN_AM = new ExtensionFilter(a[1]);
        COLUMN_AN = new ExtensionFilter(a[118]);
        COLUMN_AO = new ExtensionFilter(a[45]);
        COLUMN_AP = new ExtensionFilter(a[122]);
        COLUMN_AQ = new ExtensionFilter(a[31]);
        COLUMN_AR = new ExtensionFilter(a[49]);
        COLUMN_AS = new ExtensionFilter(a[32]);
        COLUMN_AT = new ExtensionFilter(a[27]);
        COLUMN_AU = new ExtensionFilter(a[98]);
        COLUMN_AV = new ExtensionFilter(a[4]);
        COLUMN_AW = new ExtensionFilter(a[112]);
        DEFAULT_COLUMN = (FeatureFlags.getEnabled() ? ReportFiles.COLUMN_AV : ReportFiles.COLUMN_AW);
        DEFAULT_UNITS = new DataSource3[] { DataSource3.DEFAULT };
    }
}
