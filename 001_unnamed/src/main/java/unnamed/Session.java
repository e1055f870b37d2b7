package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Matrix4f;

/**
 * The working session of the main window: its items and nodes, the commands run, the listeners of its models, the
 * text filter and the view transform.
 */
public class Session {
	private static final String[] FLAGS = new String[0];
	private static final String[] MODE_FLAGS = new String[0];
	/**
	 * Shared by all sessions. loadRecent keeps it newest first, with each entry once.
	 */
	private static final List<String> recent = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Keyed by group and shared by all sessions. The stored matrices are copies.
	 */
	private static final Map<Group2, Matrix4f> viewTransforms = new ConcurrentHashMap<>();
	private static final Map<Group2, Float> viewZooms = new ConcurrentHashMap<>();
	/**
	 * The most recently constructed session. It is volatile so other threads see the latest one.
	 */
	private static volatile Session current;

	private final AppContext context;
	private final List<Object> listeners = new ArrayList<>();
	private final List<Object> dialogs = new ArrayList<>();
	private final List<ContentItem> items = new ArrayList<>();
	private final List<Command> nodes = new ArrayList<>();
	private final List<ContentItem> models = new ArrayList<>();
	private final List<Command> commands = new ArrayList<>();
	private final List<Group3> tickets = new ArrayList<>();
	private final List<Group3> sequences = new ArrayList<>();
	private DesignModel design;
	private final Calendar calendar = Calendar.getInstance();
	private Object active;
	private Object controller;
	private String searchText = "";
	private Calendar startDate;
	private Calendar endDate;
	private Object groupModel;
	private Object overlapModel;
	private Object timelineModel;
	private Object profile;
	private volatile boolean running;
	private Result result;

	public Session(AppContext context) {
		this.context = context;
		// Each new session replaces the previous one as current.
		current = this;
	}

	public static Session current() {
		return current;
	}

	public static Session getInstance() {
		return current;
	}

	public static String[] getFlags() {
		// A copy each time, so a caller's change cannot reach the shared array.
		return FLAGS.clone();
	}

	public static String[] getModeFlags() {
		return MODE_FLAGS.clone();
	}

	/** Moves the most recently used entry of the current session to the front of the recent list. */
	public static void loadRecent() {
		Session s = current;
		if (s != null && s.active != null) {
			String entry = s.active.toString();
			// Removing before inserting at the front moves an existing entry instead of listing it
			// twice.
			recent.remove(entry);
			recent.add(0, entry);
		}
	}

	public static List<String> getRecent() {
		// A copy, so the caller can iterate it while the shared list changes.
		return new ArrayList<>(recent);
	}

	/** Remembers the view transform and zoom of a group. */
	public static void setTransform(Matrix4f transform, float zoom, Group2 group) {
		// A null group or transform stores nothing. Otherwise both maps are written, so the only
		// writer here keeps their keys alike.
		if (group != null && transform != null) {
			viewTransforms.put(group, new Matrix4f(transform));
			viewZooms.put(group, zoom);
		}
	}

	public synchronized void addListener(Object listener) {
		// Null and duplicates are skipped, so refreshLayout revalidates each component once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void addDialog(Object dialog) {
		dialogs.add(dialog);
	}

	public synchronized void addModel(ContentItem model) {
		models.add(model);
	}

	/**
	 * Unlike addModel, this adds only a model that is not already listed.
	 */
	public synchronized void updateModel(ContentItem model) {
		if (!models.contains(model)) {
			models.add(model);
		}
	}

	public synchronized List<ContentItem> getModels() {
		// The live list, not a copy, so changes made through it reach the session. getCommands,
		// getItems, getNodes and getTickets behave the same way.
		return models;
	}

	public synchronized ContentItem getDefaultModel() {
		// The first model is the default. With no models the result is null.
		return models.isEmpty() ? null : models.get(0);
	}

	public synchronized void dispatch(Command command) {
		commands.add(command);
	}

	public synchronized void remove(Command command) {
		commands.remove(command);
	}

	/** The tree the session's last step built, if one did. */
	public synchronized Result getResult() {
		return result;
	}

	public synchronized List<Command> getCommands() {
		return commands;
	}

	public synchronized List<ContentItem> getItems() {
		return items;
	}

	public synchronized ContentItem newItem() {
		ContentItem item = new ContentItem();
		items.add(item);
		return item;
	}

	public synchronized void saveItem(ContentItem item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public synchronized void deleteItem(Object item) {
		items.remove(item);
	}

	public synchronized void removeItem(Object item) {
		items.remove(item);
	}

	public synchronized void setActive(Object item) {
		this.active = item;
	}

	/** The element of the items with that id, or null. */
	public synchronized ChildElement find(long id) {
		for (Object item : items) {
			// Only items that are ChildElement can match, and the first one with the id wins.
			if (item instanceof ChildElement element && element.getId() == id) {
				return element;
			}
		}
		return null;
	}

	public synchronized void refreshNode(Object node) {
		if (node instanceof ContentItem item) {
			updateModel(item);
		}
	}

	/** Keeps a group whose items changed among the session's groups. */
	public synchronized void refreshGroup(Group3 group) {
		// Null and already-kept groups are skipped, so each group appears once.
		if (group != null && !tickets.contains(group)) {
			tickets.add(group);
		}
	}

	public synchronized List<Command> getNodes() {
		return nodes;
	}

	public synchronized List<Group3> getTickets() {
		return tickets;
	}

	public synchronized List<Group3> listTickets() {
		// A copy, unlike getTickets.
		return new ArrayList<>(tickets);
	}

	/** Sets the text filter; true when it changed. */
	public synchronized boolean applyFilter(String text) {
		// Trimmed and lower-cased in the root locale, so the default locale plays no part. Null
		// counts as empty. Example: "  Foo " becomes "foo".
		String t = text != null ? text.trim().toLowerCase(Locale.ROOT) : "";
		// The comparison is between normalized texts: setting "FOO" while the filter is "foo"
		// reports no change.
		boolean changed = !t.equals(searchText);
		searchText = t;
		return changed;
	}

	public void applyTextFilter(String text) {
		// Drops whether the filter changed.
		applyFilter(text);
	}

	public synchronized String getSearchText() {
		return searchText;
	}

	/** The registry the session's windows register with while they have the focus. */
	public AppContext getRegistry() {
		return context;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	@SuppressWarnings("unchecked")
	public <T> T getGroupModel() {
		// Created on first use and kept. The unchecked cast lets the caller choose the type; a
		// wrong choice fails with ClassCastException at the call site.
		if (groupModel == null) {
			// The group model receives the session's live command list.
			groupModel = new GroupModel(commands);
		}
		return (T) groupModel;
	}

	@SuppressWarnings("unchecked")
	public <T> T getOverlapModel() {
		if (overlapModel == null) {
			overlapModel = new OverlapModel(context);
		}
		return (T) overlapModel;
	}

	@SuppressWarnings("unchecked")
	public <T> T getTimelineModel() {
		if (timelineModel == null) {
			timelineModel = new TimelineModel(context);
		}
		return (T) timelineModel;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProfile() {
		return (T) profile;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setController(Object controller) {
		this.controller = controller;
	}

	/** Reads the item names of a session file: a count and then the names. */
	public boolean load(DataInputStream in, Object options) {
		try {
			// Format: a four-byte big-endian count, then that many modified-UTF-8 strings as
			// written by DataOutputStream.
			int count = in.readInt();
			// Items are collected apart first, so a read failure midway leaves the current items
			// untouched.
			List<ContentItem> read = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				ContentItem item = new ContentItem();
				item.setName(in.readUTF());
				read.add(item);
			}
			// Only the swap holds the lock, not the stream reads. A negative count reads nothing
			// and empties the items.
			synchronized (this) {
				items.clear();
				items.addAll(read);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean read(DataInputStream in, Object options) {
		// Same format as load; the options are passed on but load does not use them.
		return load(in, options);
	}

	public boolean loadStream(DataInputStream in, Object source, Object options) {
		return load(in, options);
	}

	private final Calendar titleState = Calendar.getInstance();
	private final Calendar labelState = Calendar.getInstance();
	private int layoutSections;
	private ExtraModel extraModel;
	private RecordModel recordModel;
	private CatalogModel catalogModel;
	private ProjectTreeModel projectTreeModel;
	private NodeModel nodeModel;
	private LicensedModel licensedModel;

	/** The date the nodes are shown at: the session's calendar. */
	public Calendar getNodeState() {
		// This is the same Calendar object as getCalendar, so a change made through one shows in
		// both.
		return calendar;
	}

	/** The date the window title shows. */
	public Calendar getTitleState() {
		return titleState;
	}

	/** The date the labels show. */
	public Calendar getLabelState() {
		return labelState;
	}

	/** Marks the given parts of the schedule view for rebuilding and has the listening views lay out again. */
	public void refreshLayout(int... sections) {
		for (int section : sections) {
			// Sections are bit flags ORed into the pending set and kept across calls. Example:
			// sections 1 and 4 give 5.
			layoutSections |= section;
		}
		// Iterates a copy, so the list may change during the loop. Listeners that are not AWT
		// components are skipped.
		for (Object listener : new ArrayList<>(listeners)) {
			if (listener instanceof java.awt.Component component) {
				component.revalidate();
				component.repaint();
			}
		}
	}

	public int getLayoutSections() {
		return layoutSections;
	}

	/**
	 * Made once per session, on first use. The same pattern holds for the following model getters.
	 */
	public synchronized ExtraModel getExtraModel() {
		if (extraModel == null) {
			extraModel = new ExtraModel(this);
		}
		return extraModel;
	}

	public synchronized RecordModel getRecordModel() {
		if (recordModel == null) {
			recordModel = new RecordModel(this);
		}
		return recordModel;
	}

	public synchronized CatalogModel getCatalogModel() {
		if (catalogModel == null) {
			catalogModel = new CatalogModel(this);
		}
		return catalogModel;
	}

	public synchronized ProjectTreeModel getProjectTreeModel() {
		if (projectTreeModel == null) {
			projectTreeModel = new ProjectTreeModel(this);
		}
		return projectTreeModel;
	}

	public synchronized NodeModel getNodeModel() {
		if (nodeModel == null) {
			nodeModel = new NodeModel(this);
		}
		return nodeModel;
	}

	public synchronized LicensedModel getLicensedModel() {
		if (licensedModel == null) {
			licensedModel = new LicensedModel(this);
		}
		return licensedModel;
	}

	/** The session itself takes the layers and sheets picked in a node editor. */
	public Session getProcessor() {
		return this;
	}

	/** Makes a picked layer the content of the editor's item. */
	public synchronized void process(CloudLayer layer, SubjectFrame editor) {
		// The pick also becomes the session's active object.
		editor.dossier.setContent(layer);
		setActive(layer);
	}

	/** Makes a picked sheet the content of the editor's item. */
	public synchronized void process(ChildElement sheet, SubjectFrame editor) {
		editor.dossier.setContent(sheet);
		setActive(sheet);
	}

	/** The object new groups of the session hang under. */
	public AppContext getRoot() {
		return context;
	}

	public synchronized List<Group3> getSequences() {
		return sequences;
	}

	public synchronized void addSequence(Group3 sequence) {
		// The sequence is also kept among the session's groups unless it is already there.
		sequences.add(sequence);
		refreshGroup(sequence);
	}

	public synchronized void updateSequence(Group3 sequence) {
		// The group is recomputed before it is kept.
		sequence.update(this, true);
		refreshGroup(sequence);
	}

	/** The session's own copy of a group: the group itself, kept among the session's groups. */
	public synchronized Activity resolve(Activity activity) {
		// Only Group3 activities are kept; other activities are returned unchanged.
		if (activity instanceof Group3 group) {
			refreshGroup(group);
		}
		return activity;
	}

	public synchronized void applyNode(Group3 group, boolean recompute) {
		group.update(this, recompute);
	}

	/** Brings a group's dates up to its activities before it is shown. */
	public synchronized void prepareNode(Group3 group) {
		group.update(this, true);
	}

	public synchronized Object getActive() {
		return active;
	}

	public synchronized DesignModel getDesign() {
		if (design == null) {
			design = new DesignModel(this);
		}
		return design;
	}

	/**
	 * One panel for the whole life of the session.
	 */
	private final SessionPanel panel = new SessionPanel();

	/** The panel that shows the session's element views. */
	public SessionPanel getPanel() {
		return panel;
	}
}
