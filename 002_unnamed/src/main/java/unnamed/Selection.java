package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A marked place of a project: its position, category, tags, link, note and further named values. */
public class Selection {
	/**
	 * Context and project are fixed; the constructor without arguments leaves both null.
	 */
	private final AppContext context;
	private final Project project;
	/**
	 * Insertion ordered, so properties keep the order in which they were first set.
	 */
	private final Map<String, Object> properties = new LinkedHashMap<>();
	private Date created;
	private Date modified;
	private String category = "";
	private Point3d position;
	private final List<String> tags = new ArrayList<>();
	private Desktop2 url;
	private String note = "";
	private Document4 document;
	private PointSource source;
	/** The picked part of a shape: its kind, where it was picked and its index (-1 for none). */
	public PickType type;
	public PickScope scope;
	public int index = -1;
	private CloudLayer item;

	public Selection() {
		this(null, null);
	}

	public Selection(AppContext context, Project project) {
		this.context = context;
		this.project = project;
	}

	public AppContext getContext() {
		return context;
	}

	/** The name of the selection: that of its document, else its category. */
	public String getName() {
		return document != null ? document.getName() : category;
	}

	public Project getProject() {
		return project;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getCreated() {
		return created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public Date getModified() {
		return modified;
	}

	public void setCategory(String category, boolean notify) {
		this.category = category;
		touch(notify);
	}

	public String getCategory() {
		return category;
	}

	public void setPosition(Tuple3d position, Object frame, boolean notify) {
		// The position is copied, so later changes to the caller's tuple do not move the
		// selection.
		this.position = position == null ? null : new Point3d(position);
		touch(notify);
	}

	public Point3d getPosition() {
		return position;
	}

	/** Takes the tags from a text that separates them with commas or semicolons. */
	public void setTags(String text, boolean append, boolean notify) {
		// Without append the earlier tags are replaced, even when the text is null.
		if (!append) {
			tags.clear();
		}
		if (text != null) {
			// Tags are trimmed and blank ones dropped: " a, ;b" gives [a, b]. Duplicates are kept.
			for (String tag : Arrays.asList(text.split("[,;]"))) {
				if (!tag.trim().isEmpty()) {
					tags.add(tag.trim());
				}
			}
		}
		touch(notify);
	}

	public List<String> getTags() {
		// The live list: changes made through it do not update the modification time.
		return tags;
	}

	public void setUrl(Desktop2 url, boolean notify) {
		this.url = url;
		touch(notify);
	}

	public Desktop2 getUrl() {
		return url;
	}

	public void setNote(String note, boolean append, boolean notify) {
		// Appending puts a newline between the old and the new note. When there is no old note,
		// the new one simply replaces it.
		this.note = append && this.note != null && !this.note.isEmpty() ? this.note + "\n" + note : note;
		touch(notify);
	}

	public String getNote() {
		return note;
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		touch(notify);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void removeProperty(String key, boolean notify) {
		properties.remove(key);
		touch(notify);
	}

	public void setDocument(Document4 document, Object reason) {
		// Unlike the other setters this leaves the modification time as it is.
		this.document = document;
	}

	public Document4 getDocument() {
		return document;
	}

	private void touch(boolean notify) {
		// Only a notifying change stamps the modification time with the present moment.
		if (notify) {
			modified = new Date();
		}
	}

	/** The points the place was marked on, or null. */
	/** The layer the selection picked, or null. */
	public CloudLayer getItem() {
		return item;
	}

	public PointSource getSource() {
		return source;
	}

	public void setSource(PointSource source) {
		this.source = source;
	}
}
