/*
 * A row of a file list table that wraps a file with its scan format, key, state, status, comment,
 * output name and position, and joins the table's model when built. Static helpers scan a
 * directory into rows, pick the rows that failed, and mark rows that share a position as
 * duplicates. Instance methods build output names, hash the file lazily and update the status,
 * repainting the row in the table. The status field also serves as progress and is fed by the
 * property change listener.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Resources {

	/**
	 * Indexed by the negated status value, so each RowStatus value must be distinct and lie
	 * between 0 and minus (count − 1). For example, a value of -2 is stored at index 2.
	 */
	public static final RowStatus[] statuses = new RowStatus[RowStatus.values().length];

	static {
		for (RowStatus status : RowStatus.values())
			statuses[-status.getValue()] = status;
	}

	private static Marker[] markers;

	private final FileListTable table;
	private final File file;
	private ScanFormat type;
	private final String key;
	private int state;
	private int status;
	private String comment;
	private String outputName = "";
	private String position = "";
	private int index;
	private int rowIndex = -1;
	private String hash;
	private boolean selected = true;
	private ProgressPanel panel;
	private final PropertyChangeListener listener;

	public Resources(FileListTable table, File file, ScanFormat type, String key, int state, int status,
			String comment) {
		this.table = table;
		this.file = file;
		this.type = type;
		this.key = key;
		this.state = state;
		this.status = status;
		this.comment = comment;
		// A progress event writes its integer straight into the status. A state event sets the
		// state to 1 for DONE and leaves it unchanged otherwise.
		this.listener = event -> {
			if ("progress".equals(event.getPropertyName()) && event.getNewValue() instanceof Integer) {
				setStatus((Integer) event.getNewValue());
			} else if ("state".equals(event.getPropertyName())) {
				this.state = String.valueOf(event.getNewValue()).equals("DONE") ? 1 : this.state;
			}
		};
		if (table != null && table.getModel2() != null)
			table.getModel2().add(this);
	}

	public static Marker[] getMarkers() {
		return markers;
	}

	public static void setMarkers(Marker[] value) {
		markers = value;
	}

	public static List<Resources> scan(File file, Collector collector, Object settings, FileListTable table,
			boolean dirs, boolean links, boolean files, boolean other, boolean any, boolean all) {
		List<Resources> result = new ArrayList<>();
		// A plain file is scanned as a one-element list. listFiles returns null for an unreadable
		// directory, which gives an empty result.
		File[] children = file.isDirectory() ? file.listFiles() : new File[] { file };
		if (children == null)
			return result;
		for (File child : children) {
			boolean link = Files.isSymbolicLink(child.toPath());
			// With all or any set, every entry passes; otherwise an entry must match one ticked
			// kind. A link to a file passes only under links, while a link to a directory also
			// passes under dirs.
			boolean accept = all || any
					|| (dirs && child.isDirectory())
					|| (links && link)
					|| (files && child.isFile() && !link)
					|| (other && !child.isFile() && !child.isDirectory());
			if (!accept)
				continue;
			Resources row = new Resources(table, child, ScanFormat.UNDEFINED, child.getName(), 0,
					RowStatus.READY.getValue(), "");
			// Numbers the row with the collector's current count before incrementing it.
			row.assignIndex(collector.count());
			collector.increment();
			result.add(row);
		}
		return result;
	}

	public static List<Resources> filter(List<Resources> rows, Consumer<Resources> onError) {
		List<Resources> errors = new ArrayList<>();
		for (Resources row : rows) {
			// A row is an error when its status is negative or its file no longer exists. Each
			// such row is reported to onError once.
			if (row.getStatus() < 0 || !row.getFile().exists()) {
				errors.add(row);
				if (onError != null)
					onError.accept(row);
			}
		}
		return errors;
	}

	public static List<Resources> findDuplicates(List<Resources> rows, Consumer<Resources> onDuplicate) {
		List<Resources> duplicates = new ArrayList<>();
		Map<String, Resources> seen = new HashMap<>();
		for (Resources row : rows) {
			String pos = row.getPosition();
			if (pos == null || pos.isEmpty())
				continue;
			// putIfAbsent keeps the first row for each position. For positions 1, 2, 1, 1, rows 0,
			// 2 and 3 are marked and returned, and onDuplicate fires only for rows 2 and 3, never
			// for the first.
			Resources first = seen.putIfAbsent(pos, row);
			if (first != null) {
				// The first row is added only on its first clash, so it appears once however many
				// rows repeat its position.
				if (!duplicates.contains(first)) {
					first.setStatus(RowStatus.DUPLICATEPOSITION.getValue());
					duplicates.add(first);
				}
				row.setStatus(RowStatus.DUPLICATEPOSITION.getValue());
				duplicates.add(row);
				if (onDuplicate != null)
					onDuplicate.accept(row);
			}
		}
		return duplicates;
	}

	public static void prepareOutput(Path dir) throws IOException {
		Files.createDirectories(dir);
	}

	public void applyFilters(int number, boolean dirs, boolean links, boolean files, boolean other, boolean any,
			boolean all) {
		boolean link = Files.isSymbolicLink(file.toPath());
		// Uses the same acceptance rule as scan, kept as the flag that getFlags returns, and then
		// renumbers the row.
		selected = all || any
				|| (dirs && file.isDirectory())
				|| (links && link)
				|| (files && file.isFile() && !link)
				|| (other && !file.isFile() && !file.isDirectory());
		assignIndex(number);
	}

	public String buildOutputName(int number, boolean prefix, boolean sequence, boolean suffix, boolean stamp,
			int orderDirection, String separator) {
		// For scan.las, number 3 and separator "_", prefix with sequence gives 3_scan.las and
		// adding suffix gives 3_scan_3.las. A stamp appends the last-modified date as yyyyMMdd in
		// the default time zone, and the extension always comes last.
		String base = getName();
		StringBuilder sb = new StringBuilder();
		if (prefix && sequence)
			sb.append(number).append(separator);
		sb.append(base);
		if (suffix && sequence)
			sb.append(separator).append(number);
		if (stamp)
			sb.append(separator).append(new SimpleDateFormat("yyyyMMdd").format(new Date(file.lastModified())));
		String ext = getExtension();
		if (!ext.isEmpty())
			sb.append('.').append(ext);
		return sb.toString();
	}

	public void assignIndex(int number) {
		this.index = number;
		// The position is the decimal text of the index, which findDuplicates compares.
		this.position = String.valueOf(number);
	}

	public void setOutputName(String name) {
		this.outputName = name;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setStatus(int status) {
		this.status = status;
		// The table is told about the row only after setRowIndex gave it a row, so rows still at
		// -1 update without a repaint.
		if (table != null && rowIndex >= 0)
			table.fireRowsUpdated(rowIndex, rowIndex);
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Progress and status share one field.
	 */
	public int getProgress() {
		return status;
	}

	public ProgressPanel getPanel() {
		if (panel == null)
			panel = new ProgressPanel();
		return panel;
	}

	public PropertyChangeListener getListener() {
		return listener;
	}

	public File getFile() {
		return file;
	}

	public Path getPath() {
		return file.toPath();
	}

	public String getFileName() {
		return file.getName();
	}

	public String getName() {
		String name = file.getName();
		// Splits at the last dot: archive.tar.gz gives archive.tar and gz. A dot at index 0, as in
		// .cfg, counts as no extension.
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getExtension() {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot + 1) : "";
	}

	public String getShortText() {
		return getFileName() + (comment == null || comment.isEmpty() ? "" : " - " + comment);
	}

	public ScanFormat getType() {
		return type;
	}

	public void setType(ScanFormat type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public int getId() {
		return index;
	}

	public int getIndex() {
		return index;
	}

	public String getPosition() {
		return position;
	}

	public int getState() {
		return state;
	}

	public String getComment() {
		return comment;
	}

	public long getSize() {
		return file.length();
	}

	public long getModified() {
		return file.lastModified();
	}

	public Date getDate() {
		return new Date(file.lastModified());
	}

	public boolean getFlags() {
		return selected;
	}

	public String getHash() {
		// Computed on the first call as lowercase hex MD5 of the contents and then cached.
		// Directories leave it null and are checked again on each call, and a read error caches an
		// empty string.
		if (hash == null && file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of file, which ends the loop.
				while ((n = in.read(buffer)) > 0)
					md.update(buffer, 0, n);
				StringBuilder sb = new StringBuilder();
				for (byte b : md.digest())
					sb.append(String.format("%02x", b));
				hash = sb.toString();
			} catch (IOException | NoSuchAlgorithmException e) {
				hash = "";
			}
		}
		return hash;
	}
}
