/*
 * A dockable panel shows one project view (an ActiveProject) and puts check boxes and buttons in
 * its dock title bar. These change the view's state, step through its history, reset it or open
 * its document elsewhere. The constructor builds the action source and then attaches the current
 * project through setPov, which registers this panel as the project's pair listener; from then on,
 * project events arrive in onPair and refresh the canvas, the actions and the undo and redo
 * labels. refreshAll copies cached flags from the project and its document into the selectable
 * actions while the updating flag mutes their listeners. readXml restores project state and then
 * either shows the panel through showPanel or hides it through onHide.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class PovDockable extends DockableBase implements PairListener, MediaPanel {

   private static final String[] stringTable;

   /**
    * The attached project. It is null until setPov runs. applyState, applyMode, setOption, setFlag
    * and showPanel call getPov() without a null check, so they expect a project to be attached.
    */
   @Nullable
   private ActiveProject pov = null;
   @Nullable
   private SimpleSelectableAction embedAction = null;
   /**
    * editable, active, locked, mode and flag are caches that refreshStates fills from the project
    * and its document; syncSelections then copies them into the check actions.
    */
   private boolean editable = false;
   SimpleSelectableAction activeAction = null;
   private boolean active = false;
   private boolean locked = false;
   SimpleSelectableAction modeAction = null;
   private boolean mode = false;
   SimpleSelectableAction flagAction = null;
   private boolean flag = true;
   /**
    * True while code, not the user, changes a check action's selection, so the embed listener
    * ignores that change instead of writing it back to the project.
    */
   boolean updating = false;

   private SimpleButtonAction undoButton;
   private SimpleButtonAction redoButton;

   /**
    * The document that reload takes off the project. showPanel shows it in preference to the
    * application's active document.
    */
   private PovDocument currentDoc;
   private String povKey;
   /**
    * Created lazily by getCurrentPov. The constructor passes it to setPov, so at first it is the
    * same object as pov.
    */
   private ActiveProject currentPov;
   private static final String emptyTitle = "";
   private static final String emptyText = "";
   private static final String undoIcon;
   private static final String redoIcon;
   private static final String titleKey;
   private static final String hintKey;

   @Nullable
   public ActiveProject getPov() {
      return this.pov;
   }

   protected boolean hasPov() {
      return this.getPov() != null;
   }

   public ActiveProject getPovFacade() {
      return this.getPov();
   }

   public ActiveProject getPresenter() {
      return this.getPov();
   }

   public boolean isEditable() {
      return this.editable;
   }

   public boolean isActive() {
      return this.active;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public PovDockable(@NotNull EditorCore coreRef, int povId, String key) {
      // The dock path is a fixed table prefix followed by the numeric id, so each id gives its own
      // path.
      super(coreRef, new Path(stringTable[38] + povId));
      this.povKey = key;
      this.setLayout(new BorderLayout());
      // Content and actions are built before setPov, so the refreshAll inside setPov finds the
      // action fields already set. addLinkButton already reads the project's properties through
      // getCurrentPov.
      this.initContent();
      DefaultDockActionSource actions = this.createActionSource();
      this.addActions(actions);
      this.setActionOffers(actions);
      this.setPov(this.getCurrentPov());
   }

   private void addActions(DefaultDockActionSource actions) {
      // On touch screens no actions are added. The action fields then stay null, and refreshAll
      // skips refreshStates and syncSelections.
      if (!DeviceType.TOUCH_SCREEN.isEnabled()) {
         this.addActiveAction(actions);
         this.addEmbedAction(actions);
         this.addResetButton(actions);
         this.addLinkButton(actions);
         this.addUndoButton(actions);
         this.addButtons(actions);
      }

   }

   @Override
   protected final DefaultDockActionSource createActionSource() {
      // The hint puts these actions in the guard area, left of all other actions; the source
      // starts with no actions.
      return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL), new DockAction[0]);
   }

   /**
    * Keeps the project's document in currentDoc, detaches it from the project, and then hides the
    * panel. With no project, the error is logged but the panel is still hidden.
    */
   public void reload() {
      if (!this.hasPov()) {
         Log2.LOG.error(stringTable[34]);
      } else {
         this.currentDoc = this.getPov().getDocument();
         this.getPov().setDocument((PovDocument)null);
      }

      this.hideOnEventThread();
   }

   /**
    * The old project's listener is removed first so it stops sending events here. The new project
    * is registered and also added as a child component under BorderLayout. Passing null detaches
    * the project and leaves an empty title.
    */
   public void setPov(@Nullable ActiveProject newValue) {
      if (this.hasPov()) {
         this.getPov().removeListener(this);
      }

      if (newValue != null) {
         newValue.addListener(this);
         this.add(newValue);
      }

      this.pov = newValue;
      this.updateTitle();
      this.refreshAll();
   }

   /**
    * With a document, the title is the project name, a separator, an optional group name when
    * grouping is on, the format name, a separator and the document title, followed by the
    * TITLE_NOTE property when it is set. Without a document, the title is the project name plus a
    * fixed suffix.
    */
   public void updateTitle() {
      if (!this.hasPov()) {
         this.setTitleText(emptyTitle);
      } else {
         PovDocument pov = this.getPov().getDocument();
         if (pov == null) {
            this.setTitleText(this.getPov().getName() + stringTable[22]);
         } else {
            String docType = pov.getSource().getFormat().getName();
            String doc = pov.getTitle();
            String docTitle = docType + stringTable[41] + doc;
            if (AppContext3.isGrouped()) {
               docTitle = AppContext3.groupOf((Object)pov).getName() + stringTable[33] + docTitle;
            }

            String title = this.getPov().getName() + stringTable[19] + docTitle;
            Object titleProp = pov.getProperty(DocumentKeys.TITLE_NOTE);
            if (titleProp != null) {
               title = title + stringTable[42] + titleProp + emptyTitle;
            }

            title = title + ' ' + (this.getPov().isMarked() ? emptyTitle : emptyText);
            this.setTitleText(title);
         }
      }
   }

   private void saveState() {
      if (this.hasPov()) {
         this.getPov().redo();
      }

   }

   private void revertState() {
      if (this.hasPov()) {
         this.getPov().undo();
      }

   }

   /**
    * With no project or no document, nothing changes and the previous cached flags stay as they
    * were.
    */
   public void refreshStates() {
      ActiveProject pov = this.getPov();
      if (pov != null) {
         PovDocument doc = pov.getDocument();
         if (doc != null) {
            boolean busy = pov.isBusy();
            // For a busy project, locked, active and editable all become false, and the active and
            // embed actions are disabled until the next refresh.
            this.locked = doc.supportsState(PovState.DEFAULT) && !busy;
            this.active = this.isLocked() && pov.isLockActive();
            if (this.activeAction != null) {
               this.activeAction.setEnabled(this.isLocked());
            }

            if (this.flagAction != null) {
               this.flag = !pov.isFlagCleared();
            }

            this.mode = pov.isModeOn();
            this.editable = doc.allowsState(PovState.EMBEDDED) && !busy;
            if (this.embedAction != null) {
               this.embedAction.setEnabled(this.isEditable());
            }

         }
      }
   }

   /**
    * Exceptions are logged rather than thrown, so that updating is still reset to false and the
    * caller, often a listener, keeps running.
    */
   public void refreshAll() {
      // Suppresses the selection listeners while the actions are synchronized
      this.updating = true;

      try {
         if (!DeviceType.TOUCH_SCREEN.isEnabled()) {
            this.refreshStates();
            this.syncSelections();
         }

         this.updateTitle();
      } catch (Exception e) {
         Log2.LOG.error(e.getStackTrace());
      }

      this.updating = false;
   }

   private void syncSelections() {
      if (this.embedAction != null) {
         this.embedAction.setSelected(this.hasEmbedded());
      }

      if (this.activeAction != null) {
         this.activeAction.setSelected(this.active);
      }

      if (this.flagAction != null) {
         // The flag action is shown selected when flag is false, that is, when the project's flag
         // has been cleared.
         this.flagAction.setSelected(!this.flag);
      }

      if (this.modeAction != null) {
         this.modeAction.setSelected(this.mode);
      }

   }

   private void addButtons(DefaultDockActionSource actions) {
      // The redo button runs saveState and the undo button runs revertState. Their labels and
      // enabled state are rewritten later by onPair when history changes.
      this.redoButton = ActionFactory.createButton(actions, stringTable[18], stringTable[12], 18, (e) -> this.saveState());
      this.undoButton = ActionFactory.createButton(actions, stringTable[8], stringTable[25], 18, (e) -> this.revertState());
   }

   private void addResetButton(DefaultDockActionSource actions) {
      // Calls getPov() directly, so it expects a project to be attached when clicked.
      ActionFactory.createButton(actions, stringTable[23], stringTable[7], 18, (e) -> this.getPov().reset());
   }

   private void addLinkButton(DefaultDockActionSource actions) {
      PropertyMap props = this.getCurrentPov().getProperties();
      // The button text comes from the project properties and falls back to a table entry when the
      // key is absent.
      ActionFactory.createButton(actions, props.getOrDefault((Object)stringTable[16], stringTable[40]), stringTable[9], 18, (e) -> this.showPovWindow());
   }

   /**
    * Passes the attached project's document to the current project's openDocument with both flags
    * true; nothing happens when there is no document.
    */
   private void showPovWindow() {
      ActiveProject pov = this.getPov();
      PovDocument pd = pov != null ? pov.getDocument() : null;
      if (pd != null) {
         this.getCurrentPov().openDocument(pd, true, true);
      }

   }

   private void addEmbedAction(DefaultDockActionSource actions) {
      this.embedAction = new SimpleSelectableAction.Check();
      this.embedAction.setText(Messages.get(stringTable[3]));
      this.embedAction.setIcon(IconLoader.load(stringTable[37], stringTable[27], 18));
      this.embedAction.setSelectedIcon(IconLoader.load(stringTable[37], stringTable[35], 18));
      this.updating = true;
      // The initial unselected state is set before the listener is attached.
      this.embedAction.setSelected(false);
      this.updating = false;
      this.embedAction.addSelectableListener((action, selected) -> {
         if (!this.updating) {
            // Reads the action's own selection, so the value given to applyState is always the
            // box's current state.
            this.applyState(this.embedAction.isSelected());
         }

      });
      actions.add(this.embedAction);
   }

   /**
    * Turning embedding on needs editable; turning it off is always tried. While the project is
    * busy, only refreshAll runs, so the box snaps back to the project's state. Otherwise a missing
    * state is logged and treated as DEFAULT. For example, DEFAULT with selected true gives
    * DEFAULT.withEmbedded(true). refreshAll runs before setState.
    */
   private void applyState(boolean selected) {
      if (!selected || this.isEditable()) {
         if (this.getPov().isBusy()) {
            this.refreshAll();
         } else {
            PovState prevState = this.getPov().getPovState();
            if (prevState == null) {
               Log2.LOG.error(stringTable[21]);
               prevState = PovState.DEFAULT;
            }

            PovState newState = null;
            newState = prevState.withEmbedded(selected);
            this.refreshAll();
            if (newState != null) {
               this.getPov().setState(newState);
            }
         }

      }
   }

   public void toggleState() {
      // A missing state counts as not embedded, so the toggle then asks for embedding on.
      this.applyState(this.getPov().getPovState() == null || !this.getPov().getPovState().isEmbedded());
   }

   private boolean hasEmbedded() {
      // Reads the field directly instead of going through getPov().
      return this.pov != null && this.pov.isEmbedded();
   }

   private void addActiveAction(DefaultDockActionSource actions) {
      this.activeAction = new SimpleSelectableAction.Check();
      this.activeAction.setText(Messages.get(stringTable[29]));
      this.activeAction.setIcon(IconLoader.load(stringTable[37], stringTable[28], 18));
      this.activeAction.setSelectedIcon(IconLoader.load(stringTable[37], stringTable[11], 18));
      // Selection changes on this action go to a ToggleListener that holds this panel.
      this.activeAction.addSelectableListener(new ToggleListener(this));
      actions.add(this.activeAction);
   }

   /**
    * Turning on needs locked and a previous state that is not already locked; turning off always
    * applies toggleLock. For example, selected true on a state that is already locked changes
    * nothing. A missing state is logged and replaced by DEFAULT.
    */
   public void applyMode(boolean selected) {
      if (!selected || this.isLocked()) {
         if (this.getPov().isBusy()) {
            this.refreshAll();
         } else {
            PovState prevState = this.getPov().getPovState();
            if (prevState == null) {
               Log2.LOG.error(stringTable[4]);
               prevState = PovState.DEFAULT;
            }

            if (!selected || !prevState.isLocked()) {
               PovState newState = null;
               newState = prevState.toggleLock();
               this.refreshAll();
               if (newState != null) {
                  this.getPov().setState(newState);
               }

            }
         }
      }
   }

   public void toggleMode() {
      // A missing state gives false, so applyMode then applies toggleLock to DEFAULT.
      this.applyMode(this.getPov().getPovState() != null && !this.getPov().getPovState().isLocked());
   }

   private void addModeAction(DefaultDockActionSource actions) {
      this.modeAction = new SimpleSelectableAction.Check();
      this.modeAction.setText(Messages.get(stringTable[30]));
      this.modeAction.setIcon(IconLoader.load(stringTable[37], stringTable[20], 18));
      this.modeAction.setSelectedIcon(IconLoader.load(stringTable[37], stringTable[0], 18));
      this.modeAction.addSelectableListener(new LinkListener(this));
      actions.add(this.modeAction);
   }

   public void setOption(boolean mode) {
      // The mode is written to the project first; refreshAll then reads it back through isModeOn
      // into the cached field and the action.
      this.getPov().setModeOn(mode);
      this.refreshAll();
   }

   public void toggleOption() {
      this.setOption(!this.mode);
   }

   private void addFlagAction(DefaultDockActionSource actions) {
      this.flagAction = new SimpleSelectableAction.Check();
      this.flagAction.setText(Messages.get(stringTable[10]));
      this.flagAction.setIcon(IconLoader.load(stringTable[15], stringTable[39], 18));
      this.flagAction.setSelectedIcon(IconLoader.load(stringTable[37], stringTable[17], 18));
      this.flagAction.addSelectableListener(new FlagListener(this));
      actions.add(this.flagAction);
   }

   private void addUndoButton(DefaultDockActionSource actions) {
      // This button always asks applyState for embedding on, with the same editable and busy
      // checks as the embed check box.
      SimpleButtonAction applyButton = new SimpleButtonAction();
      applyButton.setText(Messages.get(stringTable[1]));
      applyButton.setIcon(IconLoader.load(stringTable[37], stringTable[14], 18));
      applyButton.addActionListener((e) -> this.applyState(true));
      actions.add(applyButton);
   }

   public void setFlag(boolean flag) {
      // flag true means the project's flag is not cleared, so the inverse is stored on the
      // project.
      this.flag = flag;
      this.getPov().setFlagCleared(!this.flag);
      this.refreshAll();
   }

   public void toggleFlag() {
      this.setFlag(!this.flag);
   }

   @Override
   public synchronized void onHide() {
      super.onHide();
      // The project is told only while it is marked shown, so repeated hides call onHidden once.
      // The method is synchronized with showPanel.
      if (this.hasPov() && this.getPov().isShown()) {
         this.getPov().setShown(false);
         this.getPov().onHidden();
      }

   }

   @Override
   public void onShow() {
      this.showPanel(true);
   }

   /**
    * With setVisible false, as readXml uses it, no document is looked up and the project keeps its
    * own document. With setVisible true and no saved document, the active document is used and a
    * warning is logged. If there is none, it returns false before super.onShow, so the panel is
    * not shown.
    */
   public synchronized boolean showPanel(boolean setVisible) {
      PovDocument docToShow = this.currentDoc;
      if (docToShow == null && setVisible) {
         docToShow = AppContext3.getInstance().getActiveDocument(true);
         if (docToShow == null) {
            Log2.LOG.error(stringTable[31]);
            return false;
         }

         Log2.LOG.warn(stringTable[2] + docToShow.getTitle());
      }

      // The project is marked shown and the panel is brought to the front before the show event
      // fires; the document is set last.
      super.onShow();
      this.getPov().setShown(true);
      this.getDockParent().setFrontDockable(this);
      this.getCurrentPov().fireEvent(EventType.SHOW_POV_WINDOW, this);
      if (setVisible) {
         this.getPov().setDocument(docToShow);
      }

      return true;
   }

   @Override
   public void onPair(ValuePair e) {
      String undoActionString = Messages.get(stringTable[5]);
      String actionPerformed = Messages.get(stringTable[6]);
      switch (e.getKey()) {
         // Image-ready and finished events redraw the project's canvas and refresh the actions,
         // only while a project is attached.
         case EVT_TYPE_IMAGE_OK:
         case EVT_TYPE_FINISHED:
            ActiveProject pov = this.getPov();
            if (pov != null) {
               pov.getRenderer().getCanvas().refresh();
               this.refreshAll();
            }
            break;
         // Each history button takes the first entry of its list as the step it names. An empty
         // list disables the button, restores its plain label and clears its tooltip. This branch
         // uses the button fields set by addButtons.
         case EVT_TYPE_HISTORY_CHANGE:
            String[] redoList = this.getPov().getRedoList();
            if (redoList.length == 0) {
               this.redoButton.setEnabled(false);
               this.redoButton.setText(actionPerformed);
               this.redoButton.setTooltip((String)null);
            } else {
               this.redoButton.setEnabled(true);
               this.redoButton.setText(actionPerformed + stringTable[32] + redoList[0]);
               this.redoButton.setTooltip(actionPerformed + stringTable[19] + redoList[0]);
            }

            String[] list = this.getPov().getUndoList();
            if (list.length == 0) {
               this.undoButton.setEnabled(false);
               this.undoButton.setText(undoActionString);
               this.undoButton.setTooltip((String)null);
            } else {
               this.undoButton.setEnabled(true);
               this.undoButton.setText(undoActionString + stringTable[19] + list[0]);
               this.undoButton.setTooltip(undoActionString + stringTable[19] + list[0]);
            }
      }

   }

   /**
    * Returns false and reads nothing when no project is attached. Otherwise the visibility that
    * follows comes from the project's restored shown flag.
    */
   public boolean readXml(Element root, XmlContext xmlContext) {
      ActiveProject pov = this.getPov();
      if (pov == null) {
         return false;
      } else {
         pov.readXml(root, xmlContext);
         this.updateTitle();
         this.refreshAll();
         if (pov.isShown()) {
            this.showPanel(false);
         } else {
            this.hideOnEventThread();
         }

         return true;
      }
   }

   /**
    * onHide always runs on the event dispatch thread. From another thread the caller waits for it
    * to finish.
    */
   private void hideOnEventThread() {
      try {
         if (SwingUtilities.isEventDispatchThread()) {
            this.onHide();
         } else {
            SwingUtilities.invokeAndWait(() -> {
               this.onHide();
            });
         }
      } catch (InvocationTargetException e) {
         Log2.LOG.error(e.toString());
      } catch (InterruptedException e) {
         Log2.LOG.error(e.toString());
         // Restores the interrupt status, so code further up can still see that the wait was
         // interrupted.
         Thread.currentThread().interrupt();
      }

   }

   /**
    * Returns emptyText when there is no project or no document.
    */
   public String getDescription() {
      ActiveProject pov = this.getPov();
      if (pov != null) {
         PovDocument doc = pov.getDocument();
         if (doc != null) {
            String docTitle = doc.getTitle();
            return stringTable[36] + docTitle + emptyText;
         }
      }

      return emptyText;
   }

   @Override
   protected java.nio.file.Path resolvePath() {
      // The key is this panel's key plus a fixed suffix. A missing property gives null, and any
      // other value is used through its string form.
      Object value = this.getCurrentPov().getProperties().get(this.getPovKey() + stringTable[13]);
      return value == null ? null : Paths.get(value.toString());
   }

   private String getPovKey() {
      return this.povKey;
   }

   /** The point of view of this panel, made on first use and named after its key. */
   private synchronized ActiveProject getCurrentPov() {
      if (this.currentPov == null) {
         this.currentPov = new ActiveProject(AppContext.getInstance());
         this.currentPov.setName(this.getPovKey());
      }
      return this.currentPov;
   }

   @Override
   @Nullable
   public PovPresenter getView() {
      return this.getPov();
   }

   @Override
   public Component getComponent() {
      // The attached project is itself the Swing component shown by the dock.
      return this.getPovFacade();
   }

   static {
      // Decodes the string table
      String[] table = new String[43];
      // Each entry is read as a run of characters. The first run has a fixed length, and the
      // character just after each run gives the length of the next one.
      int count = 0;
      String data = "";
      int length = data.length();
      int chunkLength = 7;
      // pos starts at -1 and is advanced before each run, so the length character itself is
      // skipped.
      int pos = -1;
      int salt = 88;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 29;
                  break;
               case 1:
                  mask = 99;
                  break;
               case 2:
                  mask = 120;
                  break;
               case 3:
                  mask = 116;
                  break;
               case 4:
                  mask = 23;
                  break;
               case 5:
                  mask = 46;
                  break;
               default:
                  mask = 116;
                  break;
            }
            // Each character is XORed with the salt XORed with one of seven masks, chosen by the
            // character's position in its run modulo seven.
            chars[index] = (char) (chars[index] ^ (salt ^ mask));
            index++;
         } while (index < chars.length);
         // Each decoded run becomes the next table entry, in order, so entry positions depend on
         // the run order in the data.
         table[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < length) {
            chunkLength = data.charAt(pos);
         } else if (!lastPart) {
            data = "";
            length = data.length();
            chunkLength = 3;
            pos = -1;
            salt = 112;
            lastPart = true;
         } else {
            break;
         }
      }
      stringTable = table;
      // These key and icon constants are set only after the whole table has been filled.
      titleKey = stringTable[26];
      hintKey = stringTable[24];
      redoIcon = stringTable[12];
      undoIcon = stringTable[25];
   }

}
