/*
 * Static Swing helpers behind a main window's node actions. Most methods take the window and a
 * node, get the `Session` from `window.getController()`, and then show a message, a confirmation,
 * an editor dialog or a frame, or call into the session directly. A static initializer fills
 * `messages` when the class loads, and the methods index that array for titles, texts, a layout
 * constraint, a tab key and a file extension. Several methods first check `isReadOnly()` and show
 * an information message instead of acting. Some read `Activity.getFlagA()` or `getFlagB()` and
 * use the value to decide whether a later step runs.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXTreeTable;

public class NodeDialogs {

	/**
	 * Message strings, decoded when the class is loaded.
	 */
	private static final String[] messages;

	static {
		// Entries are filled in order by `step`, and the methods below read indices 0 through 29,
		// so both sources together must yield exactly the fragments those indices expect.
		String[] decodedWords = new String[30];
		int step = 0;
		String mesage = "";
		int maxLength = mesage.length();
		char fragmentLength = '\u001a';
		// Starts at -1 because the `offset++` at the top of each pass skips one character: nothing
		// on the first pass, and the length-prefix character on every later pass.
		int offset = -1;
		boolean secondPart = false;

		while (true) {
			/* The first part is decoded with 99, the second part with 8 */
			int mask = secondPart ? 8 : 99;

			offset++;
			String fragment = mesage.substring(offset, offset + fragmentLength);
			char[] buffer = fragment.toCharArray();

			int ctr = 0;
			do {
				int key;

				// The character's position modulo 7 picks one of seven keys, so the key pattern
				// repeats every seven characters; for example, position 8 gives 8 % 7 = 1 and
				// selects 0x34.
				switch (ctr % 7) {
				case 0:
					key = 0x27;
					break;

				case 1:
					key = 0x34;
					break;

				case 2:
					key = 0x49;
					break;

				case 3:
					key = 0x1E;
					break;

				case 4:
					key = 0x7F;
					break;

				case 5:
					key = 0x58;
					break;

				default:
					key = 0x11;
					break;
				}

				// Each character is XORed with the pass mask combined with the position key; XOR
				// undoes itself, so encoding used the same pair.
				buffer[ctr] = (char) (buffer[ctr] ^ (mask ^ key));
				ctr++;
			} while (ctr < buffer.length);

			// `step` is not reset between the two sources, so the second source's fragments
			// continue in the array after the first source's.
			decodedWords[step++] = new String(buffer).intern();

			/* Each following fragment is prefixed with its length */
			if ((offset += fragmentLength) < maxLength) {
				// `offset` now sits on the length-prefix character, which gives the next
				// fragment's length; the next pass's `offset++` moves past it.
				fragmentLength = mesage.charAt(offset);
				continue;
			}

			// Reached once a source is exhausted; after the second source the loop ends, otherwise
			// it switches sources below.
			if (secondPart)
				break;

			// Switches to the second source, with its own first-fragment length and mask 8, and
			// resets `offset` so the skip logic starts fresh.
			mesage = "";
			maxLength = mesage.length();
			fragmentLength = '\u0014';
			offset = -1;
			secondPart = true;
		}

		messages = decodedWords;
	}

	/**
	 * Shows the parent selection dialog.
	 */
	public static void showTargetPicker(MainWindow2 window, Group3 group) {

		int flag = Activity.getFlagA();

		Session session = window.getController();

		// A read-only group gets only an information message, and no tree is built.
		if (group.isReadOnly()) {

			JOptionPane pane = new JOptionPane();
			JOptionPane.showMessageDialog(window, messages[3], messages[10], JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		/* Prepare the dialog */

		TreeRoot root = new TreeRoot(new TreePathNode(new TreeItem(), false, false));
		TreePathNode parentNode = root.getRootNode();

		/* Nodes */

		EditableNode targetNode = null;

		// Each active division becomes a child of the root, holding a child for each of its active
		// leaves.
		for (int itemIndex = 0; itemIndex < session.getNodes().size(); itemIndex++) {

			ErrorNode division = (ErrorNode) session.getNodes().get(itemIndex);

			if (!division.isActive())
				continue;

			TreePathNode div1 = new TreePathNode(division, false, false);

			int m = 0;
			// `checkBounds` alternates between a bounds check and a leaf read. With flag 0 and two
			// leaves, the steps are: check m=0, read leaf 0, check m=1, read leaf 1, check m=2
			// fails, so the division is attached and the loop ends.
			boolean checkBounds = flag == 0;

			while (true) {

				if (checkBounds) {

					if (m >= division.getLeaves().size()) {

						parentNode.getChildren().add(div1);
						break;
					}

					checkBounds = false;
				} else {

					EditableNode section = (EditableNode) division.getLeaves().get(m);

					if (section.isActive()) {

						boolean isSelected = false;

						// Leaves already containing the group are marked selected; if several do,
						// `targetNode` ends up as the last one met.
						if (section.getGroups().contains(group)) {

							targetNode = section;
							isSelected = true;
						}

						div1.getChildren().add(new TreePathNode(section, isSelected, true));
					}

					m++;

					checkBounds = true;
				}
			}

		}

		/* Parent selection dialog */

		String frameTitle = messages[5];

		JFrame parentFrame = null;
		HostWindow parentSelectionFrame;

		// The picker is parented to the active window's frame when there is one, otherwise to
		// nothing.
		parentFrame = ((AppState.getActiveWindow()) != null) ? AppState.getActiveWindow().getFrame() : null;

		parentSelectionFrame = new HostWindow(parentFrame, root, frameTitle);

		JXTreeTable parentTable = parentSelectionFrame.getTable();
		// The mouse handler gets the group, the session, the current target and the frame, so
		// clicks in the table can act on the chosen leaf.
		parentTable
				.addMouseListener(new TreeTableMouseHandler(parentTable, group, session, targetNode, parentSelectionFrame));

		parentSelectionFrame.setAlwaysOnTop(true);
		parentSelectionFrame.setVisible(true);
	}

	/**
	 * Opens the editor frame for the specified entry, unless it is read-only.
	 */
	public static void showViewDialog(MainWindow2 window, Group3 entry) {

		Session session = window.getController();

		if (entry.isReadOnly()) {

			JOptionPane pane = new JOptionPane();
			JOptionPane.showMessageDialog(window, messages[19], messages[10], JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		new EntryEditorFrame(session, entry);
	}

	/**
	 * Inserts the content of the specified node into the active assembly.
	 */
	public static void followLink(MainWindow2 window, Item3 node) {

		int flag = Activity.getFlagA();

		Session session = window.getController();
		Command item = node.getContent();

		// A data item is removed from the design first, then reinserted into the active assembly;
		// with no active assembly it stays removed and the method returns.
		if (item instanceof DataItem) {

			session.getDesign().removeDesign((Config3) item);

			if (session.getDesign().getActiveAssembly() == null)
				return;

			session.getDesign().insertItem((DataItem) item, session.getDesign().getActiveAssembly(), null);

			// With a nonzero flag, control goes on to the assembly check below.
			if (flag == 0)
				return;
		}

		/* Insert referenced assembly */

		if (item instanceof AssemblyModel && session.getDesign().getActiveAssembly() != null) {

			session.getDesign().insertAssembly((AssemblyModel) item, session.getDesign().getActiveAssembly(), null);
		}
	}

	/**
	 * Shows the sequence dialog for the specified group, unless it is read-only.
	 */
	public static void showReferenceDialog(MainWindow2 window, Group3 group) {

		int flag = Activity.getFlagB();

		// With flag 0 the information message below is shown even after the dialog opens;
		// read-only groups get only the message.
		if (!group.isReadOnly()) {
			SequenceDialog sequenceFrame = new SequenceDialog(messages[4], window, group);

			window.getController().addDialog(sequenceFrame);

			sequenceFrame.setVisible(true);
			sequenceFrame.pack();

			if (flag != 0)
				return;
		}

		JOptionPane pane = new JOptionPane();
		JOptionPane.showMessageDialog(window, messages[20], messages[10], JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows the entry editing dialog.
	 */
	public static void showEditDialog(MainWindow2 window, Item3 entry) {

		int flag = Activity.getFlagA();

		Session r = window.getController();
		Group3 g = (Group3) entry.getGroup();

		// Here the sense is reversed: flag 0 returns after opening the editor, and a nonzero flag
		// also shows the message.
		if (!g.isReadOnly()) {
			NodeEditorPanel editFrame = new NodeEditorPanel(messages[0], window, entry);

			window.getController().addDialog(editFrame);
			r.addDialog(editFrame);

			editFrame.setVisible(true);
			editFrame.pack();

			if (flag == 0)
				return;
		}

		JOptionPane pane = new JOptionPane();
		JOptionPane.showMessageDialog(window, messages[11], messages[10], JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Confirms a container entry deletion.
	 */
	public static void confirmDelete(MainWindow2 window, Item3 p) {

		Session s = window.getController();

		// Deletion is refused for entries whose group is read-only; `confirmRemove` below has no
		// such check.
		if (((Group3) p.getGroup()).isReadOnly()) {

			JOptionPane pane = new JOptionPane();
			JOptionPane.showMessageDialog(window, messages[29], messages[7], JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		/* Verify entry deletion */

		if (JOptionPane.showConfirmDialog(window, messages[15], messages[25],
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			s.deleteItem(p);
		}
	}

	/**
	 * Confirms a container entry removal.
	 */
	public static void confirmRemove(MainWindow2 window, Item3 entry) {

		Session session = window.getController();

		if (JOptionPane.showConfirmDialog(window, messages[1], messages[16],
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			session.removeItem(entry);
	}

	/**
	 * Displays the item details dialog.
	 */
	public static void showDetailsDialog(MainWindow2 window, Item3 node) {

		Group3 item = (Group3) node.getGroup();

		/* Show details dialog */

		NodeEditorPanel dialog = new NodeEditorPanel(messages[23], window, node);

		dialog.setVisible(true);
		dialog.pack();
	}

	/**
	 * Shows the rename dialog.
	 */
	public static void showRenameDialog(MainWindow2 wnd, Item3 n) {

		/* Rename item */

		SubjectFrame renameDialog = new SubjectFrame(messages[12], wnd, n);

		renameDialog.buildUi();

		renameDialog.setVisible(true);
		renameDialog.pack();
	}

	/**
	 * Displays the entry information dialog.
	 */
	public static void showInfoDialog(MainWindow2 w, Item3 e) {

		InfoDialog infoDialog = new InfoDialog(messages[9], w, e);

		infoDialog.setVisible(true);
		infoDialog.pack();
	}

	/**
	 * Resolves the specified item in the session, then applies and refreshes it.
	 */
	public static void reattachItem(Session r, Group3 item) {

		// The group is passed through an `Activity` cast, so it must be an `Activity` instance;
		// the resolved node is applied, then refreshed.
		Group3 entry = (Group3) r.resolve((Activity) item);
		r.applyNode(entry, false);
		r.refreshNode(entry);
	}

	/**
	 * Opens the specified entry in a new frame.
	 */
	public static void openInFrame(MainWindow2 wnd, Group3 item) {

		Session session = wnd.getController();

		/* Prepare the entry */

		session.prepareNode(item);

		/* Display the item */

		ContentPanel contentPanel = new ContentPanel(wnd, item);
		JScrollPane scrollPane = new JScrollPane(contentPanel);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// The scroll pane is attached before the preferred height is read, so the size below is
		// measured with it in place.
		contentPanel.attachScroll(scrollPane);
		int numRows = contentPanel.getPreferredHeight();
		// The frame takes the main window's width and the panel's preferred height.
		Dimension dlgSize = new Dimension(wnd.getWidth(), numRows);
		scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.SCROLL_INCREMENT);
		contentPanel.setPreferredSize(dlgSize);

		String frameTitle = item.getName();

		JFrame frameA = new JFrame(messages[21] + frameTitle);

		frameA.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frameA.getContentPane().add(scrollPane, messages[2]);
		frameA.setPreferredSize(dlgSize);
		frameA.pack();
		frameA.setVisible(true);
	}

	/**
	 * Exports the specified entry.
	 */
	public static void exportToFile(MainWindow2 wnd, Group3 entry) {

		/* Create the file dialog */

		FileChooser2 exportDialog = new FileChooser2();

		/* Bring up the dialog */

		exportDialog.setDialogTitle(Messages.getString(messages[6]));

		exportDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		exportDialog.setAcceptAllFileFilterUsed(false);
		exportDialog.addChoosableFileFilter(MainWindow2.FOURTH_FILE_FILTER);
		exportDialog.setFileFilter(MainWindow2.FOURTH_FILE_FILTER);

		// A relative file named after the entry resolves against the working directory to
		// preselect a path.
		exportDialog.setSelectedFile(new File(entry.getName()).getAbsoluteFile());

		if (exportDialog.showDialog(wnd, Messages.getString(messages[13])) == JFileChooser.APPROVE_OPTION) {

			/* Append the extension */

			String destinationFile = exportDialog.getSelectedFile().getAbsolutePath() + messages[17];

			/* Attempt to export the specified file */

			try (FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
				entry.exportTo(new StreamWriter(outputStream), messages[22], messages[8], null, false, null);
				System.out.println(messages[28]);
			} catch (Exception err) {
				Log.logger.error(messages[18] + Log.stackTraceOf(err));
			}

			exportDialog.setVisible(true);
		}

	}

	/**
	 * Displays the node discard confirmation dialog.
	 */
	public static void confirmDiscard(MainWindow2 w, Group3 n) {

		Session session = w.getController();

		if (n.isReadOnly()) {

			JOptionPane pane = new JOptionPane();

			JOptionPane.showMessageDialog(w, messages[26], messages[10], JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		/* Verify entry discarding */

		if (JOptionPane.showConfirmDialog(w, messages[27], messages[24],
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			session.removeItem(n);
	}

	/**
	 * Displays the node validation message.
	 */
	public static void showValidationMessage(MainWindow2 w, Group3 n, boolean invalidate) {

		/* Check the node */

		String message = w.getStatusController().validate(n, invalidate, w.getController().getSearchText(),
				w.getController().getStartDate(), w.getController().getEndDate());
		// The repaint happens even when validation returns no message, so visual changes from
		// `validate` appear.
		w.repaint();

		/* Show the node validation message */

		if (!Checks.isBlank(message)) {
			JOptionPane pane = new JOptionPane();
			JOptionPane.showMessageDialog(w, message, messages[10], JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Scrolls to and selects the specified node.
	 */
	public static void scrollToNode(MainWindow2 wnd, Activity item) {

		/* Scroll to the specified node */

		ContentPanel p = wnd.getLogView();
		Calendar cal = p.getCalendar();
		ScrollState scrollState = p.getScrollState();
		CursorState uiState = (CursorState) p.getRenderState();

		if (item != null) {
			// Centres the item's row: with row 500, topMargin 20 and a window height of 600, the
			// bar is set to 480 − 300 = 180.
			int yPos = item.getRow() - Layout.topMargin;
			int visibleHeight = wnd.getHeight() / 2;
			wnd.getMainScrollPane().getVerticalScrollBar().setValue(yPos - visibleHeight);

			cal.setTime(item.getStartDate().getTime());
			// The calendar offset comes from the largest unit that fits the item's duration.
			scrollState.offset = DateFormatter.format(FormUtils.largestUnit((long) item.getDuration()));
			// The negative half view height shifts the calendar so the start time appears
			// mid-view.
			p.positionCalendar(cal, scrollState.offset, -scrollState.viewHeight / 2);
			int t = (Integer) wnd.getTabIndexByKey().get(messages[14]);
			wnd.getTabbedPane().setSelectedIndex(t);
			// Set last, after scrolling and tab switching, so the render state marks this item as
			// selected; a null item leaves everything unchanged.
			uiState.selectedNode = item;
		}

	}
}
