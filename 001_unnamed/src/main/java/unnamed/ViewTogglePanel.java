/*
 * Builds a row of view controls: a sidebar toggle, a list button, an optional 3D dock toggle, a
 * toolbar toggle and a grid toggle. init creates them in a fixed order, and feature flags decide
 * whether each one is created, wired and added. Touch-screen mode swaps in different tooltips and
 * the panel font, and it leaves out the dock and toolbar controls. hookSplitDivider separately
 * connects the split pane's two divider arrow buttons. removeAll clears every field, so the later
 * update methods check for null, except toggleSidebar.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ViewTogglePanel extends BaseToolPanel {
	private static final long serialVersionUID = 1L;		
	// Buttons	
	JToggleButton sidebarToggle = null;
	@Deprecated 
	JButton leftDividerButton = null;
	@Deprecated 
	JButton rightDividerButton = null;
	private JButton listButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton toolbarToggle = null;
	private JToggleButton gridToggle = null;
	private JButton extraButton = null;
	
	ViewTogglePanel(final ConfigHolder sidebarSection, final int flowAlignment) {
		super(sidebarSection, flowAlignment);
		init();
	}
	@Override
	public final boolean init() {
		getController().register(EventType2.SET_ITEM_CREATE_MODE_CLASS, null);
		try {
			// create the widgets
			createModeSelector();
			createListButton();
			addView3DToggle();		
			addSettingsCombo();
			addGridToggle();
		}
		catch (final Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
			Log.logger.error(e.getLocalizedMessage());
			return false;
		}		
		return true;
	}
	private void createModeSelector()  {			
		final List<String> modeList = ButtonFactory.listOf(new String[] { 
				lookupStrings[24],
				lookupStrings[25],
				lookupStrings[12],
				lookupStrings[23] });

		// Outside touch mode, tooltip3 is EMPTY and tooltip4 is lookup entry 16; in touch mode
		// both become entry 29. tooltip3 fills the first argument and tooltip4 the sixth.
		Messages tooltip = Messages.EMPTY;
		Messages tooltip2 = new Messages(lookupStrings[16]);
		Messages tooltip3 = tooltip;
		Messages tooltip4 = tooltip2;
		if (ExportFormat.TOUCH_SCREEN.isEnabled()) {
			tooltip = new Messages(lookupStrings[29]);
			tooltip3 = tooltip;
			tooltip4 = tooltip3;
		}
		sidebarToggle = ButtonFactory.createToggleButton(tooltip3, modeList, 
				getButtonStyle(), 
				"", null, tooltip4, getButtonSize());
		// touch screen: set the panel font
		if (ExportFormat.TOUCH_SCREEN.isEnabled()) {
			sidebarToggle.setFont(buttonFont);
		}
		// item listener for the split pane
		sidebarToggle.addItemListener(new SplitPaneToggleListener(this, getSplitPane(), lookupStrings[30], sidebarToggle, tooltip3, tooltip4));
		add(sidebarToggle);
	}
	private void createListButton()  {			
		Messages tooltip = Messages.EMPTY;
		final Messages tooltip2 = new Messages(lookupStrings[10]);
		Messages tooltip3 = tooltip;
		Messages tooltip4 = tooltip2;
		// touch screen
		if (ExportFormat.TOUCH_SCREEN.isEnabled()) {
			// This uses the same tooltip scheme as the mode selector, with entries 10 and 26.
			tooltip = new Messages(lookupStrings[26]);
			tooltip3 = tooltip;
			tooltip4 = tooltip3;
		}
		final List<String> modeList = ButtonFactory.listOf(new String[] { lookupStrings[4],
				lookupStrings[27],
				lookupStrings[11] });		
		listButton = ButtonFactory.createButton(tooltip3, modeList,
				getButtonStyle(), 
				"", null, tooltip4, getButtonSize());
		// touch screen: set the panel font
		if (ExportFormat.TOUCH_SCREEN.isEnabled()) {
			listButton.setFont(buttonFont);
		}
		// add action listener
		listButton.addActionListener(new ActionButtonListener(this, AppContext2.getFrame(), lookupStrings[19], listButton));
		add(listButton);
	}
	private void addView3DToggle(){
		// add toggle for 3D
		if (!ExportFormat.TOUCH_SCREEN.isEnabled() && ExportFormat.view3D.isEnabled()) {
			if(dockToggle==null){ //case this is the first time it is added
				createDockToggle();
            }
			if(dockToggle!=null) add(dockToggle);
			AppContext2.setLevel(AppContext2.getLevel());
		}
	}
	private void addSettingsCombo() {
		// no settings options in the touch screen version!	
		if (ExportFormat.TOUCH_SCREEN.isEnabled()) { 
			return;
		}
		
		final List<String> comboList = ButtonFactory.listOf(new String[] { lookupStrings[32],
				lookupStrings[6],
				lookupStrings[22] });
		final Messages tooltip = new Messages(lookupStrings[1]);
		// The toggle is created whenever touch mode is off, but it is wired and added only when
		// isOptionEnabled holds, so updateToolbarToggle may set the state of a toggle that is not
		// shown.
		toolbarToggle = ButtonFactory.createToggleButton(Messages.EMPTY, comboList,
				getButtonStyle(), "", null, tooltip, getButtonSize());
		if(isOptionEnabled()){
			toolbarToggle.addActionListener(event->AppContext2.toggleToolbar());
			add(toolbarToggle);
		}		
	}	
	private boolean isSmartMode() {
		// In the DISTRIB edition with no user changes, only TOUCH_SCREEN or SMART_ONLY count;
		// otherwise MSCREATOR also counts.
		return EditionValidator.getEdition().equals(Edition.DISTRIB)&&!AppContext2.getInstance().getMainWindow().hasUserChanges()?
				ExportFormat.anyEnabled(ExportFormat.TOUCH_SCREEN,ExportFormat.SMART_ONLY):
				ExportFormat.anyEnabled(
						ExportFormat.TOUCH_SCREEN, 
						ExportFormat.MSCREATOR,ExportFormat.SMART_ONLY);
	}	
	private void addGridToggle() {		
		// In smart mode the toggle exists even when fastRendering is off; it is then neither wired
		// nor added, though refreshGridToggle still syncs it.
		if (isSmartMode()) {
			final Messages tooltip = new Messages(lookupStrings[14]);
			final List<String> comboList = ButtonFactory.listOf(lookupStrings[7],lookupStrings[20],lookupStrings[15]);
			gridToggle = ButtonFactory.createToggleButton(null, comboList,
					getButtonStyle(), 
					"", null, tooltip, getButtonSize());
			if(DisplaySettings.fastRendering){
				gridToggle.addActionListener(event->AppContext2.getInstance().getMainWindow().toggleGrid());
				add(gridToggle);
			}
		}
	}
	
	public void refreshGridToggle() {
		// The field stays null outside smart mode and after removeAll.
		if (gridToggle != null) {
			gridToggle.setSelected(getController().isGridEnabled());
		}
	}
	
	@Override
	public void removeAll() {		
		super.removeAll();
		sidebarToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		listButton = null;		
		dockToggle = null;
		toolbarToggle = null;
		gridToggle = null;
	}
	
	private boolean isOptionEnabled() {
		return DisplaySettings.showTimingInfo && !ExportFormat.TOUCH_SCREEN.isEnabled();
	}
	@Deprecated
	public JToggleButton getToolbarToggle() {
		return toolbarToggle;
	}
	public void hookSplitDivider() {
		// This assumes a BasicSplitPaneUI whose divider children 0 and 1 are JButtons; anything
		// else fails the casts with a ClassCastException.
		final BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();						
		leftDividerButton = (JButton) ui.getDivider().getComponent(0);
		// The panel starts with the left arrow shown and the right one hidden.
		leftDividerButton.setVisible(true);
		leftDividerButton.setToolTipText(Messages2.translate(lookupStrings[17]));
		leftDividerButton.addActionListener(new ShowPanelListener(this, AppContext2.getFrame(), lookupStrings[21], leftDividerButton));
		
		// mouse listener		
		leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
		rightDividerButton = (JButton) ui.getDivider()
				.getComponent(1);
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(Messages2.translate(lookupStrings[18]));
		rightDividerButton.addActionListener(new HidePanelListener(this, AppContext2.getFrame(), lookupStrings[19], rightDividerButton));
		
		rightDividerButton.addMouseListener(new RightDividerMouseListener(this));
	}
	public void createDockToggle() {
		// Resetting to null first means an empty selection leaves no stale toggle behind, so
		// addView3DToggle then adds nothing.
		dockToggle = null;
		if(Checks.isEmpty(AppContext2.getSelection())){
			return;
		}
		final ModelViewPanel2 ucp=AppContext2.getModelView(0);
		final List<String> modeList = ButtonFactory.listOf(new String[] {
				lookupStrings[31],
				lookupStrings[3],
				lookupStrings[5]
		});
		// At VERY_LOW detail the tooltip uses entry 2; otherwise it uses entry 8.
		final Messages tooltip = new Messages(getController().getDetailLevel()==DetailLevel.VERY_LOW?
			lookupStrings[2]:lookupStrings[8]);
		dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, modeList, 
				getButtonStyle(), "", null, tooltip, getButtonSize());
		if(dockToggle==null) return;
		// The toggle starts selected when the model view currently has a dock parent.
		dockToggle.setSelected(ucp.getDockParent()!=null);
		dockToggle.addActionListener(event->{
			// Selecting the toggle undocks the view and unselecting it docks the view; each branch
			// also sets its own tooltip.
			if(dockToggle.isSelected()){
				ucp.undock();
				dockToggle.setToolTipText(Messages2.translate(lookupStrings[13]));
				return;
			}
			else {
				dockToggle.setToolTipText(Messages2.translate(lookupStrings[33]));
				ucp.dock();
			}
		});
	}
	public void setDockSelected(final boolean select){
		if(dockToggle!=null) dockToggle.setSelected(select);
	}
	public void updateToolbarToggle() {
		// Both the toggle and the current context may be absent, for example in touch mode or
		// after removeAll.
		if (toolbarToggle != null && AppContext.getCurrent() != null) {
			final ConfigHolder config = AppContext.getCurrent().getConfig();
			toolbarToggle.setSelected(config.isToolbarEnabled());
			if (toolbarToggle.isSelected()) {
				toolbarToggle.setToolTipText(Messages.format(lookupStrings[28], new Object[0]));
				return;
			}
			toolbarToggle.setToolTipText(Messages.format(lookupStrings[0], new Object[0]));			
		}		
	}	
	public void toggleSidebar() {
		// The toggle's state is flipped first, and the new state then picks the tooltip and the
		// sidebar visibility. sidebarToggle must exist, so init has to run first.
		sidebarToggle.setSelected(!sidebarToggle.isSelected());
		final boolean showRightComponent = sidebarToggle.isSelected();
		if (showRightComponent) {
			sidebarToggle
					.setToolTipText(Messages2.translate(lookupStrings[9]));
		} else {
			sidebarToggle
					.setToolTipText(Messages2.translate(lookupStrings[16]));
		}
		applySidebar(showRightComponent);
	}
	private void applySidebar(final boolean showRightComponent){
		AppContext2.setSidebarVisible(showRightComponent);
	}
	@Override
	public boolean refreshButtons() {
		// active is false only at VERY_LOW detail; it goes with the docked state to the base
		// class's updateToggle.
		final boolean active = getController().getDetailLevel() != DetailLevel.VERY_LOW;
		// listButton: leave unchanged
		if(dockToggle!=null) {
			updateToggle(dockToggle, getController().isDocked(), active);
		}
		return true;
	}	
	private static final String[] lookupStrings;
	static {
		// This uses the same unpacking loop as other panels, with its own keys, bases and chunk
		// lengths. For example, at j = 3 the mask is 23 ^ 16 = 7, and in the second string at j =
		// 0 it is 106 ^ 127 = 21.
		final String[] decryptedStrings = new String[34];
		int i = 0;
		String encryptedStrings = "";
		int nextOffset = encryptedStrings.length();
		// '!' is 33, so the first chunk is 33 characters long; '\n' gives the second string a
		// first chunk of 10 characters.
		char chunkLength = '!';
		int counter = -1;
		int keyBase = 23;
		boolean secondPart = false;
		while (true) {
			counter++;
			final char[] currentString = encryptedStrings.substring(counter, counter + chunkLength).toCharArray();
			int j = 0;
			do {
				final int decryptionKey;
				switch (j % 7) {
					case 0:
						decryptionKey = 127;
						break;
					case 1:
						decryptionKey = 42;
						break;
					case 2:
						decryptionKey = 84;
						break;
					case 3:
						decryptionKey = 16;
						break;
					case 4:
						decryptionKey = 60;
						break;
					case 5:
						decryptionKey = 85;
						break;
					default:
						decryptionKey = 11;
						break;
				}
				currentString[j] = (char) (currentString[j] ^ (keyBase ^ decryptionKey));
				j++;
			} while (j < currentString.length);
			decryptedStrings[i++] = new String(currentString).intern();
			if ((counter += chunkLength) < nextOffset) {
				chunkLength = encryptedStrings.charAt(counter);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch to the second packed string
			encryptedStrings = "";
			nextOffset = encryptedStrings.length();
			chunkLength = '\n';
			counter = -1;
			keyBase = 106;
			secondPart = true;
		}
		lookupStrings = decryptedStrings;
	}
}
