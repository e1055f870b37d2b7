/*
 * ScanRecord wraps a ScanEntry and presents it as a table row: the constructor builds a fixed
 * column list for streamColumns, and getValue answers each column through ColumnType, then
 * SurveyField, then the superclass. State moves between the wrapper and its source through
 * attachTo in both directions, and needsRefresh compares the two. loadAttributes feeds imported
 * name/value pairs into setters. moveTo and ensurePublished drive the file lifecycle through
 * ScanState: they convert or submit, write through the exporter, and relocate files. Messages and
 * attribute keys come from the positional STRINGS table.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.core.ResolutionKind;

import export.ScanExporter;

import org.jogamp.vecmath.Tuple3d;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

public class ScanRecord extends ScanEntry implements ScanItem {
	
	
	/**
	 * The wrapped entry, required non-null and never reassigned. equals compares it by identity.
	 */
	@NonNull
	final ScanEntry source;
	/**
	 * The order of this list is the order streamColumns yields.
	 */
	private List<Attribute> columns;
	private boolean handpicked = false;
	/**
	 * setHandpicked always clears this, so a pixel location must be set after the flag.
	 */
	private Point2d pixelLocation;
	private static final String[] STRINGS;
	
	// Decodes the encoded string table: each segment is prefixed by its length and XOR-masked
	static {
		// Holds 58 entries that the rest of the class reads by index. The static block fills it
		// before any instance exists.
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\'';
		int pos = -1;
		int key = 80;
		boolean secondPass = false;
		while (true) {
			pos++;
			String segment = data.substring(pos, pos + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 :
						mask = 39;
						break;
					case 1 :
						mask = 78;
						break;
					case 2 :
						mask = 12;
						break;
					case 3 :
						mask = 54;
						break;
					case 4 :
						mask = 12;
						break;
					case 5 :
						mask = 110;
						break;
					default :
						mask = 75;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondPass) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\b';
			pos = -1;
			key = 122;
			secondPass = true;
		}
		STRINGS = decoded;
	}
	
	
	public ScanRecord() {
		this(new ScanEntry());
	}
	
	public ScanRecord(@NonNull ScanEntry source) {
		
		// requireNonNull throws NullPointerException on null. attachTo then copies the source's
		// state before the columns are built, and initialize runs only after the list is complete.
		this.source = Objects.requireNonNull(source);
		
		attachTo(source);
		
		columns = new ArrayList<>();
		
		columns.add(LocationId.LOC_ID);
		columns.add(NameField.NAME);
		columns.add(LocationId.LOC_STATUS);
		// All ColumnType constants go in declaration order, between the status column and the
		// comment column.
		columns.addAll(Arrays.asList(ColumnType.values()));
		columns.add(NameField.COMMENT);
		columns.addAll(Arrays.asList(SurveyField.values()));
		
		initialize();
	}
	
	public ScanRecord(@NonNull Path path) {
		
		this();
		
		if (!accepts(path, false)) {
			setPath(path);
		} else
			assign((ComponentInfo) null);
		initialize();
	}
	
	@Override
	public boolean assign(ComponentInfo info) {
		
		// Delegates to the source and re-syncs from it only when the source reports success.
		if (source.assign(info)) {
			attachTo(source);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean accepts(@Nullable Path path, boolean dirOK) {
		
		// A path must pass the superclass check and then the source check. A superclass rejection
		// short-circuits.
		if (!super.accepts(path, dirOK)) {
			return false;
		}
		return source.accepts(path, dirOK);
	}
	
	@Override
	public boolean equals(Object obj) {
		
		// Two records are equal only when the superclass considers them equal and both wrap the
		// very same source object.
		if (!super.equals(obj)) {
			return false;
		}
		if (obj instanceof ScanRecord) {
			var rival = (ScanRecord) obj;
			return source == rival.source;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		
		// Equal records share both the superclass state and the same source object, so they hash
		// alike.
		return Objects.hash(super.hashCode(), source);
	}

	
	/**
	 * Copies this record's state into the source and always returns true, as pullFromSource does
	 * in the other direction.
	 */
	public boolean pushToSource() {
		
		source.attachTo(this);
		return true;
	}
	
	public boolean pullFromSource() {
		
		attachTo(source);
		return true;
	}
	
	@Override
	public Object getValue(Attribute<?, ?> attribute) {
		
		// Each stage runs only while the value is still null, and the final fallback is "", so
		// this never returns null. A ColumnType whose path is missing yields null and falls
		// through to the superclass.
		Object value = null;
		ColumnType type = attribute.as(ColumnType.class);
		if (type != null) {
			value = valueOfType(type);
		}
		if (value == null) {
			SurveyField field = attribute.as(SurveyField.class);
			if (field != null) {
				value = valueOfSurvey(field);
			}
		}
		if (value == null) {
			value = super.getValue(attribute);
		}
		if (value == null) {
			value = "";
		}
		return value;
	}
	
	private Object valueOfType(ColumnType type) {
		
		Object value = null;
		
		switch (type) {
			
			case TYPE :
				// Units take precedence over location when choosing the type label.
				value = hasUnits() ? STRINGS[50] : hasLocation() ? STRINGS[3] : STRINGS[44];
				break;
			case PATH :
			case FILENAME :
			case EXTENSION :
				// Unconverted scans report their source path, and every other state reports the
				// converted path.
				var path = getState() == ScanState.UNCONVERTED ? getSourcePath() : getConvertedPath();
				if (path != null) {
					// PATH yields the parent directory as a Path object, not a String. FILENAME
					// and EXTENSION yield strings from the helpers.
					value =
							type == ColumnType.PATH
									? path.getParent()
									: type == ColumnType.FILENAME
											? FileNames.nameOf(path.getFileName()).toString()
											: (type == ColumnType.EXTENSION
									? FileExtensions.extensionOf(path).toString()
									: null);
				}
				break;
			case LEVEL :
				value = getHeader().getLevelValue();
				break;
			case X :
			case Y :
			case Z :
				var row = ScanIndex.lookup(getIndexKey());
				// The three coordinates are the m03, m13 and m23 fields of the row looked up by
				// this record's index key.
				value = type == ColumnType.X ? row.m03 : type == ColumnType.Y ? row.m13 : type == ColumnType.Z ? row.m23 : null;
				break;
			case NORTH_ANGLE :
				// Without units this reports 0.0 rather than null, so the lookup never falls
				// through to the superclass.
				value = hasUnits() ? UnitConverter.fromRaw(getNorthAngleRaw()).doubleValue() : 0.0;
				break;
			case LINKED_LOCATOR :
				var linked = getLinkedLocator();
				value = linked == null ? null : linked.getId();
				break;
			case COLOR :
				var color = getColor();
				value = String.format(STRINGS[37], color.getRed(), color.getGreen(), color.getBlue());
				break;
			case HANDPICKED :
				value = String.format(STRINGS[23], handpicked);
				break;
			case PIXEL_X :
				// The pixel coordinate is rounded to a long. With no location it gives "", which
				// also stops the fallthrough in getValue.
				value = pixelLocation != null ? Math.round(pixelLocation.x) : "";
				break;
			case PIXEL_Y :
				value = pixelLocation != null ? Math.round(pixelLocation.y) : "";
				break;
		}
		return value;
	}
	
	private Object valueOfSurvey(SurveyField field) {
		
		Object value = null;
		
		// Fields with no case here leave null, so getValue asks the superclass instead.
		switch (field) {
			
			case SURVEY_NAME :
				value = lookup(STRINGS[33]);
				break;
			case EDF_PALIER :
				value = lookup(STRINGS[16]);
				break;
			case EDF_CNPE :
				value = lookup(STRINGS[28]);
				break;
			case EDF_TRANCHE :
				value = lookup(STRINGS[10]);
				break;
			case EDF_BATIMENT :
				value = lookup(STRINGS[11]);
				break;
			case EDF_PLANCHER :
				value = lookup(STRINGS[40]);
				break;
			case EDF_LOCAL :
				value = lookup(STRINGS[22]);
				break;
			case EDF_INDEX :
				value = lookup(STRINGS[36]);
				break;
			case EDF_NIVEAU :
				value = lookup(STRINGS[52]);
				break;
			case EDF_DED :
				value = lookup(STRINGS[48]);
				break;
			case EDF_DATESCAN :
				value = lookup(STRINGS[41]);
				break;
			case SCANNER_MODEL :
				value = lookup(STRINGS[42]);
				break;
			case PRODUCER_NAME :
				value = lookup(STRINGS[32]);
				break;
		}
		return value;
	}
	
	@Override
	public Stream<Attribute> streamColumns() {
		
		return columns.stream();
	}
	

	/**
	 * Column i of the source row pairs with names.get(i), so the two must be aligned by position.
	 * Each value goes through the special cases, then Attribute.apply, then setAttribute. A name
	 * that resolves to no attribute is logged as an error, but it has already passed through the
	 * first two steps.
	 */
	public void loadAttributes(List<String> names, AttributeSource source, int rowIndex) {
		int i = 0;
		while (i < names.size()) {
			String name = names.get(i);
			String value = source.valueAt(rowIndex, i);
			applyAttribute(name, value);
			Attribute.apply(this, name, value);
			Attribute attribute = Attribute.find(name, this);
			if (attribute == null) {
				AppLog.log.error(STRINGS[6] + name + STRINGS[24] + getDisplayName());
			} else
				setAttribute(attribute, value, false);
			i++;
		}
	}
	
	private void applyAttribute(String name, String value) {
		
		if (value == "") {
			return;
		}
		// Most names are stored under their own key, while some are stored under a different entry
		// of the table, for example 18 to 46, 26 to 35 and 2 to 53.
		if (name.equals(STRINGS[54])) {
			setAttribute(STRINGS[54], value, false);
		} else if (name.equals(STRINGS[55])) {
			setHandpicked(Boolean.parseBoolean(value));
		} else if (name.equals(STRINGS[18])) {
			setAttribute(STRINGS[46], value, false);
		} else if (name.equals(STRINGS[15])) {
			setAttribute(STRINGS[15], value, false);
			// The date is kept twice: the raw value under one key and a reformatted copy under
			// another.
			String date = DateTimes.reformatDate(value, STRINGS[39], STRINGS[27]);
			setAttribute(STRINGS[31], date, false);
		} else if (name.equals(STRINGS[45])) {
			setAttribute(STRINGS[45], value, false);
		} else if (name.equals(STRINGS[25])) {
			setAttribute(STRINGS[25], value, false);
		} else if (name.equals(STRINGS[19])) {
			setAttribute(STRINGS[19], value, false);
		} else if (name.equals(STRINGS[49])) {
			setAttribute(STRINGS[49], value, false);
		} else if (name.equals(STRINGS[21])) {
			setAttribute(STRINGS[21], value, false);
		} else if (name.equals(STRINGS[20])) {
			if (!hasUnits()) {
				return;
			}
			// A decimal comma is turned into a point before parsing, so "12,5" becomes 12.5, which
			// is then converted to the raw unit.
			setNorthAngle(UnitConverter.toRaw(Double.parseDouble(value.replace(',', '.'))).doubleValue(), true);
		} else if (name.equals(STRINGS[14])) {
			// Color.decode accepts decimal, "#", "0x" or octal forms and throws
			// NumberFormatException on anything else.
			setColor(Color.decode(value));
		} else if (name.equals(STRINGS[4])) {
			setPixelLocation(Double.parseDouble(value), pixelLocation != null ? pixelLocation.y : 0.0);
			setPixelLocation(pixelLocation != null ? pixelLocation.x : 0.0, Double.parseDouble(value));
			setHandpicked(Boolean.parseBoolean(value));
		} else if (name.equals(STRINGS[47])) {
			setPixelLocation(pixelLocation != null ? pixelLocation.x : 0.0, Double.parseDouble(value));
			setHandpicked(Boolean.parseBoolean(value));
		} else if (name.equals(STRINGS[26])) {
			setAttribute(STRINGS[35], value, false);
		} else if (name.equals(STRINGS[34])) {
			setAttribute(STRINGS[34], value, false);
		} else if (name.equals(STRINGS[30])) {
			setAttribute(STRINGS[30], value, false);
		} else if (name.equals(STRINGS[9])) {
			setAttribute(STRINGS[9], value, false);
		} else if (name.equals(STRINGS[2])) {
			setAttribute(STRINGS[53], value, false);
		}
		
	}
	
	public void setHandpicked(boolean handpicked) {
		
		this.handpicked = handpicked;
		pixelLocation = null;
	}
	
	private void setPixelLocation(double x, double y) {
		
		this.pixelLocation = new Point2d(x, y);
	}
	
	public void setState(ScanState state) {
		
		this.state = state;
	}
	
	public static ScanRecord fromName(String name) {
		
		return create(name, 0);
	}
	
	public static ScanRecord create(String name, int index) {
		
		// refresh runs before setState, so the UNCONVERTED state is applied last.
		ScanRecord scan = new ScanRecord(new ScanEntry(name));
		
		scan.setFormat(ScanFormat.UHD);
		scan.setDensity(ScanDensity.UHD);
		scan.setIndex(index);
		scan.refresh();
		scan.setState(ScanState.UNCONVERTED);
		
		return scan;
	}
	
	public boolean moveTo(ProgressSink2 monitor, Path targetDir) {
		
		// Records in PATCH count as moved without touching any file.
		if (inStates(ScanState.PATCH)) {
			return true;
		}
		var blocked = ExportJob.isBlocked(this);
		// A blocked record is still moved, but with a warning, and it is copied instead of moved.
		if (blocked) {
			var message = String.format(STRINGS[8], this);
			AppLog.log.warn(message);
			monitor.note(message);
		}
		Path sourcePath = getCurrentPath();
		if (Checks.isPresent(sourcePath) && !targetDir.equals(sourcePath)) {
			AppLog.log.info(STRINGS[5] + sourcePath + STRINGS[13] + targetDir);
			Path oldPath = getConvertedPath();
			// The record is relocated before any file operation. If the copy or move fails, it is
			// relocated back to the old converted path.
			if (!relocate(targetDir.resolve(sourcePath.getFileName()))) {
				return false;
			}
			boolean okCopy = false;
			// The file is moved only when the record is not blocked and is in LOC_RAW. Every other
			// case copies it.
			if (blocked || !inStates(ScanState.LOC_RAW)) {
				if (FileOps.copyFile(sourcePath.toFile(), targetDir.toFile(), true)) {
					okCopy = true;
				}
			} else if (FileOps.moveFile(sourcePath.toFile(), targetDir.toFile(), true)) {
				okCopy = true;
			}
			if (!okCopy) {
				relocate(oldPath);
			} else {
				// Any file with the old converted name in the target directory is removed unless
				// it is the new converted path.
				Path mirrorPath = targetDir.resolve(oldPath.getFileName());
				if (!mirrorPath.equals(getConvertedPath())) {
					FileOps.deleteFile(mirrorPath.toFile(), true);
				}
				if (checkMovable(true) && !mirrorPath.equals(getConvertedPath())) {
					FileOps.deleteTree(mirrorPath);
				}
				// Only a successful transfer exports, marks the record PUBLISHED and clears the
				// dirty flag.
				export(null, getExporter(), null);
				setState(ScanState.PUBLISHED);
				markDirty(false);
			}
			return okCopy;
		}
		return false;
	}
	
	public boolean ensurePublished(ExportTarget target, BaseWorker worker) {
		
		// Published, DE and LOC_RAW records, or records already exported, need no work and return
		// true.
		if (inStates(ScanState.PUBLISHED, ScanState.DE, ScanState.LOC_RAW) || isExported()) {
			return true;
		}
		// Only UNCONVERTED records proceed. Other states, and a null target, report through the
		// worker's progress sink and fail.
		if (!inStates(ScanState.UNCONVERTED)) {
			ProgressSink2 monitor = worker.getProgressSink();
			monitor.report(STRINGS[56] + this + STRINGS[0]);
			return false;
		}
		if (target == null) {
			ProgressSink2 monitor = worker.getProgressSink();
			monitor.report(STRINGS[29] + this + STRINGS[7]);
			return false;
		}
		// PANO and UHD are converted, POI is submitted, and any other format fails.
		switch (getFormat()) {
			case PANO :
			case UHD :
				if (!FileConverter.validateAndConvert(this, target, worker)) {
					return false;
				}
				break;
			case POI :
				if (!submitToDe(worker)) {
					return false;
				}
				break;
		
			default :
				return false;
		}
		markDirty(true);
		// State is pushed into the source before the exporter writes. On success the cache and
		// assignment are cleared and the record is reset.
		if (!pushToSource()) {
			return false;
		}
		if (getExporter().writeTo(worker.getProgressSink())) {
			cache = null;
			assign((ComponentInfo) null);
			markDirty(false);
			reset();
			return true;
		}
		return false;
	}
	
	private boolean submitToDe(BaseWorker worker) {
		
		worker.getProgressSink().report(STRINGS[43], new ReportMessage(STRINGS[1] + getDisplayName() + STRINGS[38]));
		// The export runs in POI format at the _8K resolution, overwriting the output. Its
		// messages are collected whether it succeeds or not.
		ScanExporter cache = ScanExporter.create(getExporter(), getBaseName(), ScanFormat.POI, ResolutionKind._8K, getDisplayName(), false, true);
		cache.withName(getExportName()).withOutputDir(getOutputDir().toString()).setOverwrite(true);
		boolean ok = cache.run(new ExportResult(null, null, null, ExportStatus.SUCCESS), null, worker.getProgressSink(), false);
		addMessages(cache.getMessages());
		if (ok) {
			worker.getProgressSink().report(STRINGS[17],
					new ReportMessage(STRINGS[51] + getDisplayName() + STRINGS[12]));
			// Only a successful submission moves the state to DE.
			setState(ScanState.DE);
		}
		if (!ok)
			worker.getProgressSink().report(new ReportMessage(STRINGS[57]));
		return ok;
	}
	
	public static ScanRecord createBlank() {
		
		ScanRecord blank = new ScanRecord();
		// The blank record is made non-editable.
		blank.setEditable(false);
		return blank;
	}
	
	@Override
	public boolean isHandpicked() {
		
		return handpicked;
	}
	
	public Point2d getPixelLocation() {
		
		return pixelLocation;
	}
	
	@Override
	public boolean applyLocation(@Nullable Tuple3d source) {
		
		return applyLocation(source, false);
	}
	
	@Override
	public boolean applyLocation(@Nullable Tuple3d source, boolean isPicked) {
		
		// A pick marks the record handpicked only when the source is a HandpickedMarker. That case
		// stores x and y as the pixel location and returns true without marking dirty or applying
		// the location through the superclass. Other picks clear the pixel location and continue.
		if (isPicked) {
			setHandpicked(source instanceof HandpickedMarker);
			if (isHandpicked()) {
				setPixelLocation(source.getX(), source.getY());
				return true;
			}
			pixelLocation = null;
		}
		markDirty(true);
		return super.applyLocation(source);
	}
	
	@Override
	public boolean setAttribute(Attribute attribute, Object value, boolean create) {
		
		// Returns whether a refresh is needed, not what the superclass call returned.
		super.setAttribute(attribute, value, create);
		return needsRefresh();
	}
	
	@Override
	public boolean needsRefresh() {
		
		// The flag is set to true when there is no source or when the record no longer matches it.
		refreshNeeded = source == null ? true : !matches(source);
		
		return refreshNeeded;
	}
}
