package unnamed;

import com.jogamp.opencl.CLDevice;

import app.settings.BenchUtil;

import core.AppConfig;
import core.PatchMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DevicePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    BenchUtil settings;
    AppConfig config;
    LayoutHelper layoutHelper;
    private transient List<CLDevice> devices;

    public  DevicePanel() {
        setLayout(new MigLayout(strings[22], strings[9], strings[21]));
        this.config = AppConfig.getInstance();
        this.settings = BenchUtil.getInstance();
        this.layoutHelper = LayoutHelper.getInstance();

        buildDeviceCombo();
        buildButtons();
    }

    private void buildDeviceCombo() {
        int selectedDeviceIndex = -1;
        devices = settings.isReady() ? settings.getDevices() : new ArrayList<CLDevice>();

        Vector<String> model = new Vector<>();

        for (int i = 0; i < devices.size(); i++) {
            model.add(devices.get(i).getName());
            if (devices.get(i) == settings.getSelectedDevice())
                selectedDeviceIndex = i;
        }

        JPanel platformPanel = new JPanel();
        platformPanel.setBorder(new TitledBorder(null, strings[25], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        add(platformPanel, strings[8]);
        platformPanel.setLayout(new MigLayout("", strings[26], strings[6]));

        platformPanel.add(new JLabel(Messages.get(strings[10]) + ""), strings[11]);

        JComboBox<String> cmbPlatforms = new JComboBox<>(model);
        platformPanel.add(cmbPlatforms, strings[16]);
        cmbPlatforms.setSelectedIndex(selectedDeviceIndex);

        cmbPlatforms.addActionListener((e) -> {
            if (!settings.isReady())
                return;
            int newIndex = cmbPlatforms.getSelectedIndex();
            if (newIndex >= 0 && newIndex < devices.size()) {
                AppContext2 context = AppContext2.getInstance();
                if (!settings.isSupported(devices.get(newIndex))) {
                    JOptionPane.showMessageDialog(
                            context.getFrame(),
                            strings[4],
                            strings[27],
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    context.getState().getSession().refresh();
                }
            }
        });

        if (devices.isEmpty()) {
            ComponentUtil.setEnabled(platformPanel, false);
        }
    }

    private void buildButtons() {
        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(null, Messages.get(strings[24]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        add(settingsPanel, strings[23]);
        settingsPanel.setLayout(new MigLayout("", strings[15], strings[6]));

        settingsPanel.add(new JLabel(Messages.get(strings[29]) + ""), strings[14]);
        JButton loadProjectButton = new JButton(Messages.get(strings[2]) + strings[19]);
        settingsPanel.add(loadProjectButton, strings[18]);
        loadProjectButton.addActionListener(e -> DemoLauncher.launch(SwingUtilities.getWindowAncestor(this), PatchMode.DEMO_PATCH, true));

        JButton importButton = new JButton(Messages.get(strings[28]) + strings[1]);
        settingsPanel.add(importButton, strings[20]);
        importButton.addActionListener(e -> DemoLauncher.launch(SwingUtilities.getWindowAncestor(this), PatchMode.DEMO_HQ_FLATTEN, true));

        boolean dynamicEmpty = DeviceType.DEMOL_EDIT.isEnabled();
        loadProjectButton.setEnabled(dynamicEmpty);
        importButton.setEnabled(dynamicEmpty);

        settingsPanel.add(new JLabel(Messages.get(strings[5]) + ""), strings[30]);
        JButton newProjectButton = new JButton(Messages.get(strings[13]) + strings[1]);
        newProjectButton.setEnabled(dynamicEmpty);
        settingsPanel.add(newProjectButton, strings[0]);
        newProjectButton.addActionListener(e -> DemoLauncher.launch(SwingUtilities.getWindowAncestor(this), PatchMode.VIRTUAL, false));

        JLabel manualLabel = new JLabel(Messages.get(strings[7]) + "");
        settingsPanel.add(manualLabel, strings[17]);
        JButton manualButton = new JButton(Messages.get(strings[12]) + strings[1]);
        settingsPanel.add(manualButton, strings[3]);
        manualButton.addActionListener(e -> DemoLauncher.launch(SwingUtilities.getWindowAncestor(this), PatchMode.AUGMENT, false));
        manualLabel.setEnabled(false);
        manualButton.setEnabled(false);

        if (devices.isEmpty()) {
            ComponentUtil.setEnabled(settingsPanel, false);
        }
    }

    private static final String[] strings;

    // Decodes the string table: two encoded parts made of length-prefixed chunks, each XORed with its own key.
    static {
        String[] strings1 = new String[31];
        int i = 0;
        String str = "";
        int length = ""
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        int key = 58;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] cArray = str.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 74;
                    break;
                }
                cArray[j] = (char) (cArray[j] ^ (key ^ mask));
                j++;
            } while (j < cArray.length);

            strings1[i++] = new String(cArray).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = str.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            str = "";
            length = ""
                    .length();
            chunkLength = ' ';
            pos = -1;
            key = 75;
            secondPart = true;
        }

        strings = strings1;
    }
}
