/*
 * Builds context-menu entries that show, hide, locate or isolate a list of elements in the
 * program's views. buildEntries loops over the action kinds and creates one record per view, run
 * through invoke. invoke dispatches on the action and then on the view. Each handler appends
 * ActionEntry items (message text, group, Runnable) to a submenu list shared by the records of
 * that action, and reports whether it added one. Non-empty submenus go into the caller's list,
 * followed by a separator. The message and group texts come from a string table filled once by the
 * static block.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Point2;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * entries is the list that every handler appends to. expanded is passed into the ActionEntry items
 * that addEntry and the node and group helpers create.
 */
public record ViewActionEntries(ViewType view, ActionKind action, List<MenuItem> entries, List<Command> elements,
								  Component component, boolean expanded, @Nullable EditorCore core) {

	private static final String DEFAULT_GROUP;
	/**
	 * Indexed by the handlers for entry texts and groups; indices 0 to 36 are used.
	 */
	private static final String[] strings;

	// decodes the string table: two encoded parts, each a sequence of length-prefixed chunks
	static {
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int chunkLength = '\u001d';
		int key = 5;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 74;
						break;
					case 1:
						mask = 51;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 8;
						break;
				}
				// Each character is XORed with the part's key combined with one of seven masks,
				// chosen by its position in the chunk, so the mask repeats every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// Within a part, the character after a chunk gives the next chunk's length; the loop's
			// pos++ then steps past that length character.
			if (pos < data.length()) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Once the first part is used up, the second part starts with its own key and first
			// chunk length; when that part ends, the loop stops.
			lastPart = true;
			data = "";
			chunkLength = '"';
			key = 111;
			pos = -1;
		}
		strings = decoded;
		DEFAULT_GROUP = strings[21];
	}

	/**
	 * expanded comes from isApplicable, so an entry is marked expanded only where the action
	 * applies directly, given the view the context prefers.
	 */
	public ViewActionEntries(ViewType view, ActionKind action, List<MenuItem> entries,
								 List<Command> elements, Component component, ViewType preferredView,
								 EditorCore core) {
		this(view, action, entries, elements, component,
			isApplicable(action, view, preferredView), core);
	}

	/**
	 * Only the view, the action and both lists must be non-null; component and core may be null.
	 */
	public ViewActionEntries {
		Objects.requireNonNull(view);
		Objects.requireNonNull(action);
		Objects.requireNonNull(entries);
		Objects.requireNonNull(elements);
	}

	/**
	 * Any action kind other than the four handled ones is logged and adds nothing.
	 */
	public boolean runAction() {
		return switch (action) {
			case SHOW -> runShow();
			case HIDE -> runHide();
			case LOCATE -> executeLocate();
			case ISOLATE -> runIsolate();
			default -> {
				Log2.logger.debug(strings[14], action);
				yield false;
			}
		};
	}

	private boolean executeLocate() {
		return switch (view) {
			case POV -> executeOnPov();
			case TOP_VIEW -> applyToSelection();
			case VIEW3D -> applyToTrack();
			case GROUP_BROWSER -> applyToPresenter();
			case ALL -> applyToElements();
			case EXPLORE -> openPath();
			case UNKNOWN -> false;
		};
	}

	/**
	 * Makes each element visible in the top view, merges the centres of their index files, points
	 * the camera at the merged centre, and refreshes the selection view when the app is an
	 * AppContext2. Elements whose index file is not valid are skipped unless the override flag is
	 * set.
	 */
	public void selectAndFocus(List<Command> elements) {
		boolean force = EditFlags.isOverride();
		if (CollectionUtil.isEmpty(elements)) {
			return;
		}
		IndexFile idx = new IndexFile();

		for (var e : elements) {
			e.setTopViewVisible(true, true);
			IndexFile file = e.getIndexFile();
			if (IndexFile.isValid(file) || force) {
				idx.include(Location.of(file.center(), e.getReference()));
			}
		}

		var point = idx.center();
		currentApp().getNavigation().getCamera().lookAt(point, (Location) null, -1.0);

		if (currentApp() instanceof AppContext2 app4) {
			app4.getWindow().getSelectionView().refresh();
		}
	}

	/**
	 * Several elements share one entry that selects and focuses them all; a single element gets
	 * its own select entry. elements must not be empty, since get(0) throws on an empty list.
	 */
	private boolean applyToSelection() {
		if (elements.size() > 1) {
			return EntryBuilder.addMultiSelectEntry(expanded, entries,
				() -> selectAndFocus(elements));
		} else {
			return EntryBuilder.addSelectEntry(elements.get(0), expanded, entries);
		}
	}

	/**
	 * For the 3D view, && skips addEntry while the 3D viewer is disabled, so nothing is added and
	 * false is returned.
	 */
	private boolean runShow() {
		return switch (view) {
			case POV -> addEntry(strings[1], strings[0],
				() -> elements().forEach(p -> p.setPovVisible(true, true)));
			case TOP_VIEW -> addEntry(strings[6], strings[22],
				() -> elements().forEach(p -> p.setTopViewVisible(true, true)));
			case VIEW3D -> currentApp().isViewer3dEnabled() && addEntry(strings[32], strings[34],
				() -> elements().forEach(p -> p.set3dVisible(true, true)));
			case ALL -> addEntry(strings[26], strings[0],
				() -> elements().forEach(p -> p.setAllViewVisible(true, true)));
			default -> false;
		};
	}

	/**
	 * Mirrors runShow, with each visibility set to false.
	 */
	private boolean runHide() {
		return switch (view) {
			case POV -> addEntry(strings[27], strings[2],
				() -> elements().forEach(p -> p.setPovVisible(false, true)));
			case TOP_VIEW -> addEntry(strings[3], strings[29],
				() -> elements().forEach(p -> p.setTopViewVisible(false, true)));
			case VIEW3D -> currentApp().isViewer3dEnabled() && addEntry(strings[24], strings[10],
				() -> elements().forEach(p -> p.set3dVisible(false, true)));
			case ALL -> addEntry(strings[28], strings[4],
				() -> elements().forEach(p -> p.setAllViewVisible(false, true)));
			default -> false;
		};
	}

	/**
	 * The root document is fetched when the menu is built, not when the entry runs. Each entry
	 * hides every child of that document in the view, then shows the elements again, so only they
	 * stay visible. ALL does this for the POV, top and 3D views at once.
	 */
	private boolean runIsolate() {
		Document3 document = Engine.currentDocument().getRoot().getNode();

		return switch (view) {
			case POV -> addEntry(strings[9], strings[12],
				() -> {
					document.getChildren().forEach(p -> p.getCommand().setPovVisible(false, true));
					elements.forEach(p -> p.setPovVisible(true, true));
				});
			case TOP_VIEW -> addEntry(strings[33], strings[0],
				() -> {
					document.getChildren().forEach(p -> p.getCommand().setTopViewVisible(false, true));
					elements.forEach(p -> p.setTopViewVisible(true, true));
				});
			case VIEW3D -> currentApp().isViewer3dEnabled() && addEntry(strings[19], strings[0],
				() -> {
					document.getChildren().forEach(p -> p.getCommand().set3dVisible(false, true));
					elements.forEach(p -> p.set3dVisible(true, true));
				});
			case ALL -> addEntry(strings[15], strings[0],
				() -> {
					document.getChildren().forEach(p -> {
						p.getCommand().setPovVisible(false, true);
						p.getCommand().setTopViewVisible(false, true);
						p.getCommand().set3dVisible(false, true);
					});
					elements.forEach(p -> {
						p.setPovVisible(true, true);
						p.setTopViewVisible(true, true);
						p.set3dVisible(true, true);
					});
				});
			default -> false;
		};
	}

	/**
	 * Needs a walk viewer and the 3D view enabled. With several elements, the entry shows them all
	 * and stops. With override, it also shows the first element on its own.
	 */
	private boolean applyToTrack() {
		WalkViewer3D current = currentApp().getWalkViewer();
		if (current != null && currentApp().isViewer3dEnabled()) {
			if (elements instanceof Node2 node) {
				return addGroupEntry(node, entries, strings[11], strings[30], expanded);
			}
			return addEntry(strings[30], strings[11],
				() -> {
					boolean force = EditFlags.isOverride();
					if (elements.size() > 1) {
						currentApp().showAllInViewer(current, elements);
						if (!force) {
							return;
						}
					}
					currentApp().showInViewer(elements.get(0), current, null);
				});
		}
		return false;
	}

	/**
	 * Offered only when a group browser exists and is not the component the menu was opened on.
	 * The entry brings it to the front, then refreshes core if one was given.
	 */
	private boolean applyToPresenter() {
		Presenter presenter = currentApp().getGroupBrowser();
		if (presenter != null && presenter != component) {
			return addEntry(strings[36], strings[21],
				() -> {
					presenter.bringToFront();
					if (core != null) {
						core.refresh();
					}
				});
		}
		return false;
	}

	/**
	 * Everything is decided when the entry runs. Several elements are shown together in the 3D
	 * viewer when it is available, located by the first one's reference, then selected and
	 * focused; without override the entry stops there. Otherwise the first element is shown in the
	 * viewer, located and selected.
	 */
	private boolean applyToElements() {
		return addEntry(strings[20], strings[23],
			() -> {
				boolean force = EditFlags.isOverride();

				WalkViewer3D current = currentApp().getWalkViewer();
				if (elements().size() > 1) {
					if (current != null && currentApp().isViewer3dEnabled()) {
						currentApp().showAllInViewer(current, elements());
					}
					currentApp().locateAll(elements(), elements().get(0).getReference());
					selectAndFocus(elements());
					if (!force) return;
				}
				if (current != null && currentApp().isViewer3dEnabled()) {
					var first = elements().get(0);
					currentApp().showInViewer(first, current, null);
				}

				var first = elements().get(0);
				currentApp().locate(first, null, false,
					RenderSettings.borderless);
				first.select();
			});
	}

	/**
	 * Several elements get one entry that locates them all by the first one's reference. A single
	 * Node2 goes through addNodeEntry, which may build a path submenu instead; any other single
	 * element gets a plain locate entry.
	 */
	private boolean executeOnPov() {
		if (elements.size() > 1) {
			return addEntry(strings[7], strings[21],
				() -> currentApp().locateAll(elements, elements.get(0).getReference()));
		} else {
			if (elements.get(0) instanceof Node2 n) {
				return addNodeEntry(n, entries, strings[7], strings[21], expanded);
			} else {
				return addEntry(strings[7], strings[21],
					() -> currentApp().locate(elements.get(0), null, false,
						RenderSettings.borderless));
			}
		}
	}

	@Deprecated
	private static AppContext currentApp() {
		return AppContext.getInstance();
	}

	/**
	 * Always returns true, so callers can pass its result on as "an entry was added".
	 */
	private boolean addEntry(@NotNull String msg, @Nullable String group, @Nullable Runnable run) {
		entries().add(new ActionEntry(new Messages(msg), expanded, group, run));
		return true;
	}

	/**
	 * buildEntries ignores this result and checks whether the submenu is empty instead.
	 */
	static boolean invoke(@NotNull ViewActionEntries e) {
		return e.runAction();
	}

	/**
	 * Adds one submenu per action holding the entries of every view; returns whether any submenu was added.
	 */
	public static boolean buildEntries(@NotNull List<MenuItem> entries, @NotNull List<Command> elements,
												  @Nullable ContextInfo context, @Nullable EditorCore core) {
		boolean g = EditFlags.isOverride();
		Component component = context != null ? context.getComponent() : null;
		// preferred per context
		ViewType preferred = EditFlags.viewTypeOf(component != null ? component : currentApp().getMainComponent());

		boolean ok = false;

		for (ActionKind action : ActionKind.values()) {
			// The UNKNOWN action gets a submenu only when the override flag is set.
			if (action == ActionKind.UNKNOWN && !g) {
				continue;
			}
			SubMenuItem n = MenuFactory.createSubmenu(action.getTitle(), action.getIconName());
			List<MenuItem> submenu = new ArrayList<>();

			// Order of the view records: POV (only when viewpoints exist) and the top and all
			// views, all outside limited mode; then 3D; then group browser, for a single element;
			// then explore.
			if (!currentApp().isLimitedMode()) {
				if (!Viewpoints.getInstance().getViewpoints(true).isEmpty()) {
					invoke(new ViewActionEntries(ViewType.POV, action, submenu, elements, component, preferred, core));
				}
				invoke(new ViewActionEntries(ViewType.TOP_VIEW, action, submenu, elements, component, preferred, core));
				invoke(new ViewActionEntries(ViewType.ALL, action, submenu, elements, component, preferred, core));
			}
			invoke(new ViewActionEntries(ViewType.VIEW3D, action, submenu, elements, component, preferred, core));
			if (elements.size() == 1) {
				invoke(new ViewActionEntries(ViewType.GROUP_BROWSER, action, submenu, elements, component, preferred, core));
			}
			invoke(new ViewActionEntries(ViewType.EXPLORE, action, submenu, elements, component, preferred, core));

			// For a single element, the locate submenu opens expanded and, outside limited mode,
			// also takes the children of the extra locate menu.
			if (action == ActionKind.LOCATE && elements.size() == 1) {
				((SubMenuItem) n).setExpanded(true);
				if (!currentApp().isLimitedMode()) {
					SubMenuItem locateMenu = EditFlags.createLocateMenu(elements, component);
					if (locateMenu != null) {
						MenuFactory.addEntries(submenu, locateMenu.getChildren());
					}
				}
			}

			if (!submenu.isEmpty()) {
				n.setItems(submenu);
				entries.add(n);
				ok = true;
			}
		}
		// The separator is added even when no submenu was.
		entries.add(new SeparatorItem());

		return ok;
	}

	// whether the action applies directly in the current view, given the view preferred by the context
	public static boolean isApplicable(ActionKind action, ViewType current, ViewType preferred) {
		// Example: for LOCATE, browserPreferred is false and povPreferred is true, so only POV
		// applies, whatever view is preferred. For SHOW with GROUP_BROWSER preferred, only ALL
		// applies, though VIEW3D still applies in limited mode or when there are no viewpoints.
		boolean locate = action == ActionKind.LOCATE;
		boolean browserPreferred = !locate && (preferred == ViewType.GROUP_BROWSER || preferred == ViewType.UNKNOWN);
		boolean povPreferred = locate || !browserPreferred && preferred == ViewType.POV;

		return switch (current) {
			case POV -> povPreferred;
			case TOP_VIEW -> preferred == current && !povPreferred && !browserPreferred;
			case VIEW3D -> preferred == current && !povPreferred && !browserPreferred
				|| currentApp().isLimitedMode() || Viewpoints.getInstance().getViewpoints(true).isEmpty();
			case ALL -> browserPreferred;
			default -> false;
		};
	}

	protected static boolean addNodeEntry(Node2 node, List<MenuItem> entries, String msg,
													  String group, boolean expanded) {
		AppContext app = currentApp();

		// A path with fewer than two points adds no submenu and returns false.
		if (node instanceof PolyElement element && !element.isClosed()) {
			return addPathEntries(element, entries, MenuFactory.createSubmenu(new Messages(msg), group));
		}
		Runnable save = () -> app.locate(node, null, false, RenderSettings.borderless);
		entries.add(new ActionEntry(new Messages(msg), expanded, group, save));
		return true;
	}

	/**
	 * Adds a submenu locating the whole path, its first point and its last point.
	 */
	protected static boolean addPathEntries(PolyElement element,
														 List<MenuItem> entries,
														 SubMenuItem node) {
		// Needs at least two points, and the points must be Tuple3f, because the first and last
		// are cast when building the point entries.
		List<?> list = element.getPoints(false);
		if (CollectionUtil.isEmpty(list) || list.size() < 2) {
			return false;
		}
		AppContext app = currentApp();
		List<MenuItem> submenu = new ArrayList<>();
		((SubMenuItem) node).setExpanded(true);

		Runnable save = () ->
			app.locate(element, null, false,
				RenderSettings.borderless);
		// All three entries share one group; only the whole-path entry is marked expanded.
		submenu.add(new ActionEntry(new Messages(strings[35]), true, strings[31], save));

		Point2 start = new Point2((Tuple3f) list.get(0));
		save = () ->
			app.locate(element, start, false,
				RenderSettings.borderless);
		submenu.add(new ActionEntry(new Messages(strings[18]), false, strings[31], save));

		Point2 end = new Point2((Tuple3f) list.get(list.size() - 1));
		save = () ->
			app.locate(element, end, false,
				RenderSettings.borderless);
		submenu.add(new ActionEntry(new Messages(strings[16]), false, strings[31], save));

		node.setItems(submenu);
		entries.add(node);

		return true;
	}

	protected static boolean addGroupEntry(@NotNull Node2 node, @NotNull List<MenuItem> entries, String msg,
														String group, boolean expanded) {
		AppContext app = currentApp();
		boolean g = EditFlags.isEnabled();

		WalkViewer3D current = app.getWalkViewer();
		// Returns false only when there is no walk viewer.
		if (current == null) return false;
		if (node instanceof PolyElement poly && !poly.isClosed()) {
			SubMenuItem menuNode = MenuFactory.createSubmenu(new Messages(group), msg);
			addTrackEntries(poly, current, menuNode);

			// An empty track submenu adds nothing, yet still returns true.
			if (menuNode.getChildren().isEmpty()) {
				return true;
			}
			entries.add(menuNode);
			// When EditFlags is enabled, the track submenu replaces the plain entry; otherwise
			// both are added.
			if (g) {
				return true;
			}
		}

		Runnable save = () -> app.showInViewer(node, current, null);
		entries.add(new ActionEntry(new Messages(group), expanded, msg, save));
		return true;
	}

	protected static void addTrackEntries(@NotNull PolyElement element, @Nullable WalkViewer3D current, @NotNull SubMenuItem node) {
		List<?> list = element.getPoints(false);
		// With fewer than two points, the menu node is left without items.
		if (CollectionUtil.isEmpty(list) || list.size() < 2) {
			return;
		}

		List<MenuItem> submenu = new ArrayList<>();

		AppContext app = currentApp();

		Runnable save = () -> app.showInViewer(element, current, null);
		submenu.add(new ActionEntry(new Messages(strings[13]), true, strings[17], save));

		Point2 start = new Point2((Tuple3f) list.get(0));
		save = () -> app.showInViewer(element, current, start);
		submenu.add(new ActionEntry(new Messages(strings[25]), false, strings[17], save));

		Point2 end = new Point2((Tuple3f) list.get(list.size() - 1));
		save = () -> app.showInViewer(element, current, end);
		submenu.add(new ActionEntry(new Messages(strings[5]), false, strings[17], save));

		node.setItems(submenu);
	}

	@Nullable
	public EditorCore core() {
		return core;
	}

	/**
	 * An entry is added only when elements is a Document4 with a path and EditFlags is enabled. It
	 * opens the path's parent directory.
	 */
	private boolean openPath() {
		boolean b = EditFlags.isEnabled();
		Path path = null;
		if (elements instanceof Document4) {
			path = ((Document4) elements).getPath();
			if (!b) path = null;
		}
		if (path == null) {
			return false;
		}
		final Path path1 = path;
		return addEntry(strings[8], strings[21],
			() -> Desktop2.openDirectory(path1.getParent()));
	}
}
