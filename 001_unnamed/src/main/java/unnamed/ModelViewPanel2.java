package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

public class ModelViewPanel2 extends BaseAction2 {

    private Matrix4d transformMatrix = null; // The transformation matrix
    private Point3d cameraState = null; // The saved camera view
    private double zoom = 20; // The camera zoom level
    private Boolean savedFlag = true; // Saved display flag of the preview
    private PreviewPanel preview = null; // The preview panel containing the model
    private boolean busy = false;
    private SimpleSelectableAction wireframeAction = null;
    private String checkedIconKey = STRINGS[24] , uncheckedIconKey = STRINGS[20] ;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 106;
        boolean lastBlock = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = ',';
            offset = -1;
            key = 16;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    public PreviewPanel getView() {
        return preview;
    }

    public PreviewPanel getCanvas() {
        return getView();
    }

    public PanelManager getPanelManager() {
        return PanelManager.current();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public ModelViewPanel2(Context2 bar, String title, String icon, int scan, String path) {
        super(bar, new Path(path));
        AppState.getInstance().register(this);

        initDockable();

        DefaultDockActionSource actionSource = createActionSource();
        setLayout(new BorderLayout());
        createView(title, icon, scan);
        addDefaultActions(actionSource);
        setActionOffers(actionSource);
    }

    private void addDefaultActions(DefaultDockActionSource actionSource) {
        if(!AppMode.getInstance().isSettingsHidden())
            addSettingsButton(actionSource);

        addWireframeToggle(actionSource);

        addToolButton(actionSource);

        ActionFactory.addButton(actionSource, STRINGS[7], STRINGS[13], 18, event -> {
            preview.resetView();
        });

        addInfoButton(actionSource);
    }

    private void addSettingsButton(DefaultDockActionSource actionSource) {
        SimpleButtonAction actionSettings = new SimpleButtonAction();
        actionSettings.setText(Messages.get(STRINGS[23]));
        actionSettings.setIcon(IconLoader.load("", STRINGS[19], 18));
        actionSettings.addActionListener(e -> getContext().openSettings());
        actionSource.add(actionSettings);
    }

    private void addWireframeToggle(DefaultDockActionSource actionSource) {
        wireframeAction = new SimpleSelectableAction.Check();
        wireframeAction.setText(Messages.get(STRINGS[14]));
        wireframeAction.setIcon(IconLoader.load("", uncheckedIconKey, 18));
        wireframeAction.setSelectedIcon(IconLoader.load("", checkedIconKey, 18));
        wireframeAction.addSelectableListener((action, set) -> {
            applyWireframe();
        });
        actionSource.add(wireframeAction);
    }

    private void applyWireframe() {
        boolean isOn = wireframeAction.isSelected();
        preview.setWireframe(isOn);
        updateToggleText();
    }

    private void updateToggleText() {
        boolean isOn = wireframeAction.isSelected();
        wireframeAction.setText(isOn ? Messages.get(STRINGS[15]) : Messages.get(STRINGS[5]));
    }

    private void addInfoButton(DefaultDockActionSource actionSource) {
        SimpleButtonAction actionDetails = new SimpleButtonAction();
        actionDetails.setText(Messages.get(STRINGS[8]));
        actionDetails.setIcon(IconLoader.load(STRINGS[22], STRINGS[2], 18));
        actionDetails.addActionListener(e -> toggleDetailsWindow());
        actionSource.add(actionDetails);
    }

    public void toggleDetailsWindow() {
        Config frame = getPanelManager().getDetailsDialog();
        frame.selectTab(2);
        frame.setLocationRelativeTo(getController().findRootWindow());
        frame.setVisible(!frame.isVisible());
    }

    private void addToolButton(DefaultDockActionSource actionSource) {
        SimpleButtonAction actionTool = new SimpleButtonAction();
        actionTool.setText(Messages.get(STRINGS[10]));
        actionTool.setIcon(IconLoader.load(STRINGS[17], STRINGS[12], 18));
        actionTool.addActionListener(this::onAction);
        actionSource.add(actionTool);
    }

    @Override
    public synchronized void loadModel() {

        if(isBusy()) return;
        setBusy(true);
        SwingUtilities.invokeLater(() -> {

            try {
                super.loadModel();
            } catch (Exception e) {
                Log.logger.error(STRINGS[9]);
                return;
            }
            if (preview != null && preview.isModelLoaded()) {
                preview.setModelActive(false);
                captureState();
                preview.clearModel();
                disposeView();
            }
            getPanelManager().setLoaded(this, false);
            setBusy(false);
        });
    }

    public void captureState() {
        savedFlag = preview.getDisplayFlag();
        Transform3D t = new Transform3D(preview.getCamera().getTransform());
        transformMatrix = new Matrix4d();
        t.get(transformMatrix);

        cameraState = preview.getCamera().getViewPoint((Collection2) null);
        zoom = preview.getCamera().getZoom();
    }

    @Override
    public void commit() {

        if (isBusy() || !getContext().isActivated()) return;

        setBusy(true);
        super.commit();

        restoreState();
        preview.setModelActive(true);

        Group2 group = AppHolder.getCurrentGroup();

        preview.setGroup(group);

        updateContent();

        getPanelManager().setLoaded(this, true);
        getContext().fireEvent(EventType2.UPDATE_3DVIEW, null);
        setBusy(false);
    }

    public boolean hasLoadedModel() {
        return preview.isModelLoaded();
    }

    @Override
    public String getSummary() {
        return buildTitle(null);
    }

    @Override
    public String getTitleText() {

        CloudLoader loader = EventHub.getInstance().getCollections(true).stream().map(Collection2::getCloudLoader).filter(Objects::nonNull).findAny().orElse(null);

        List<String> titleTextList = getView().getTitleParts(loader != null);

        if (loader != null && loader.isActive() && loader.isLoading()) {

            float progress = loader.getProgress();

            String titlePart = MessageFormat.format(Messages2.get(STRINGS[6]), progress * 100f);
            titleTextList.add(titlePart);
        }

        return buildTitle(titleTextList);
    }

    public String buildTitle(List<String> titleTextList) {
        String titleText = getView().getCaption() != null ? getView().getCaption() : Messages.get(STRINGS[1]);

        if (!Checks.isEmpty(titleTextList)) {
            String appendix = String.join(STRINGS[0], titleTextList);
            titleText += STRINGS[21] + appendix;
        }

        return titleText;
    }

    @Override
    protected boolean canShow() {
        return super.canShow()    &&    getContext().getPriorityLevel() != PriorityLevel.VERY_LOW    &&    getContext().isActivated();
    }

    @Override
    protected boolean isAvailable () {
        return getContext().isActivated() || !EditionValidator.isRestricted();
    }

    @Override
    protected java.nio.file.Path getStoragePath() {
        return Paths.get(STRINGS[11], STRINGS[3]);
    }

    @Override
    protected String getDisabledReason () {

        if (getContext().getPriorityLevel() == PriorityLevel.VERY_LOW) return Messages.get(STRINGS[16]);
        else if (!getContext().isActivated()  &&  !EditionValidator.isRestricted())
            return Messages.get(STRINGS[18], AppServices.getInstance().getAppInfo().getEdition().getName());
        else return super.getDisabledReason();
    }

    private synchronized PreviewPanel createView(String name, String icon, int scan) {

        disposeView();

        preview = new PreviewPanel(getContext(), DetailMode.AUTOMATIC, true, null);
        preview.setInteractive(false);
        preview.setSelectionEnabled(false, false);
        preview.setAutoFit(true);
        preview.setDensityEnabled(ScanDensity.SCAN, true, true);
        preview.setDensityEnabled(ScanDensity.UHD, true, true);
        preview.setDensityEnabled(ScanDensity.SCANUHD, true, true);
        preview.setEditable(false);
        preview.setLegendVisible(false);

        preview.setMinimumSize(new Dimension(20, 20));
        preview.setModelName(name);
        preview.setCaption(icon);
        preview.setScanIndex(scan);
        preview.setAlignment(Alignment.CENTER);

        getContext().addPreview(preview);
        getContext().addListener((AppState.EventListener) preview);
        preview.getCamera().attach();
        add(preview);

        return preview;
    }

    public void restoreState() {

        if (preview != null) {

            if (transformMatrix == null) transformMatrix = new Matrix4d();

            transformMatrix.set(preview.getCamera().getTransform());

            cameraState = preview.getCamera().getViewPoint((Collection2) null);
            zoom = preview.getCamera().getZoom();
        }

        createView(preview != null ? preview.getModelName() : null, preview != null ? preview.getCaption() : null,
            preview != null ? preview.getScanIndex() : -1);

        if (transformMatrix != null) preview.getCamera().setTransform(transformMatrix, null, false);

        if (cameraState != null) preview.getCamera().setViewPoint(cameraState, null);

        preview.getCamera().setZoom((float) zoom);
        if (savedFlag != null) {
            preview.getCamera().runWhenReady(true, () -> {
                preview.setDisplayFlag(savedFlag);
            });
        }
    }

    private synchronized void disposeView() {

        if (preview == null) return;

        preview.release();

        getContext().removePreview(preview);
        getContext().removeListener((AppState.EventListener) preview);
        preview.getCamera().detach();

        try{getContentPane().removeAll();} catch (Exception e) {Log.logger.error(STRINGS[4]);}
    }

    @Override
    public DebugFlags buildModel() {
        return getView();
    }

    @Override
    public Component getDisplayComponent() {
        return getCanvas();
    }
}
