package unnamed;

import bench.ClContext;

import com.jogamp.opencl.CLDevice;

import core.DemoMode;
import core.PrefsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Can control which OpenCL device the app uses.
 * <p>
 * Also has basic demo patching buttons.
 */
public class DevicePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	ClContext deviceManager;
	
	PrefsManager demoState;
	
	Registry3 clHelper;
	
	/**
	 * available OpenCL devices
	 */
	private transient List<CLDevice> devices;
	
	public DevicePanel() {
		setLayout(new MigLayout(strings[23], strings[10], strings[22]));
		
		demoState = PrefsManager.getInstance();
		deviceManager = ClContext.getInstance();
		clHelper = Registry3.getInstance();
		
		populateDeviceBox();
		buildActionButtons();
	}
	
	/**
	 *  Builds the device selection panel.
	 */
	private void populateDeviceBox() {
		// populate
		devices = deviceManager.isAvailable()
				? deviceManager.getDevices()
				: new ArrayList<>();
		
		// remember the currently selected device
		int devicePick = -1;
		Vector<String> devName = new Vector<>();
		for (int i = 0; i < devices.size(); ++i) {
			devName.add(devices.get(i).getName());
			if (devices.get(i) == deviceManager.getSelectedDevice()) {
				devicePick = i;
			}
		}
		
		var devPanel = new JPanel();
		devPanel.setBorder(new TitledBorder(null, strings[6], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		devPanel.setLayout(new MigLayout("", strings[19], strings[22]));
		add(devPanel, strings[26]);
		
		var label = new JLabel(Messages.get(strings[8]) + ""); //$NON-NLS-1$
		devPanel.add(label, strings[18]);
		
		var deviceBox = new JComboBox<>(devName);
		devPanel.add(deviceBox, strings[29]);
		deviceBox.setSelectedIndex(devicePick);
		
		deviceBox.addActionListener(event -> {
			final var locKey = Config.getCurrentKey();
			// ignore selection while OpenCL is unavailable
			if (!deviceManager.isAvailable()) {
				return;
			}
			
			final int p = deviceBox.getSelectedIndex();
			if (p >= 0 && p < devices.size()) {
				var appContext = AppContext.getInstance();
				if (deviceManager.selectDevice(devices.get(p))) {
					
					var mediaPanel = appContext.getMainView().getMediaPanel();
					mediaPanel.refresh();
					if (locKey != null) {
						return;
					}
				}
				JFrame frame = appContext.getFrame();
				JOptionPane.showMessageDialog(frame, strings[1], strings[4], JOptionPane.WARNING_MESSAGE);
			}
		});
		
		if (devices.isEmpty()) {
			GuiBuilder.setEnabledRecursive(devPanel, false);
		}
	}
	
	/**
	 * Builds the demo patching buttons.
	 */
	private void buildActionButtons() {
		var panel2 = new JPanel();
		panel2.setBorder(new TitledBorder(null, Messages.get(strings[24]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel2, strings[14]);
		panel2.setLayout(new MigLayout("", strings[13], strings[12]));
		
		var label2 = new JLabel(Messages.get(strings[2]) + ""); //$NON-NLS-1$
		panel2.add(label2, strings[21]);
		
		var btnFile = new JButton(Messages.get(strings[28]) + strings[25]);
		panel2.add(btnFile, strings[9]);
		btnFile.addActionListener((event) -> PatchDialog.showPatchDialog(SwingUtilities.getWindowAncestor(DevicePanel.this),
				DemoMode.DEMO_PATCH, true));

		var btnHq = new JButton(Messages.get(strings[20]) + strings[15]);
		panel2.add(btnHq, strings[16]);
		btnHq.addActionListener((event) -> PatchDialog.showPatchDialog(SwingUtilities.getWindowAncestor(DevicePanel.this),
				DemoMode.DEMO_HQ_FLATTEN, true));
		
		// demo editing buttons depend on DEMOL_EDIT
		boolean yeah = ExportFormat.DEMOL_EDIT.isEnabled();
		btnFile.setEnabled(yeah);
		btnHq.setEnabled(yeah);
		
		var label3 = new JLabel(Messages.get(strings[3]) + ""); //$NON-NLS-1$
		panel2.add(label3, strings[0]);
		
		var btnGh = new JButton(Messages.get(strings[30]) + strings[15]);
		btnGh.setEnabled(yeah);
		panel2.add(btnGh, strings[7]);
		btnGh.addActionListener((event) -> PatchDialog.showPatchDialog(SwingUtilities.getWindowAncestor(DevicePanel.this),
				DemoMode.VIRTUAL, false));
		
		var label333 = new JLabel(Messages.get(strings[17]) + ""); //$NON-NLS-1$
		panel2.add(label333, strings[27]);
		
		var augFix = new JButton(Messages.get(strings[5]) + strings[15]);
		panel2.add(augFix, strings[11]);
		augFix.addActionListener((event) -> PatchDialog.showPatchDialog(SwingUtilities.getWindowAncestor(DevicePanel.this),
				DemoMode.AUGMENT, false));
		label333.setEnabled(false);
		augFix.setEnabled(false);
		
		if (devices.isEmpty()) {
			GuiBuilder.setEnabledRecursive(panel2, false);
		}
	}
	
	// encoded strings, decoded once at class load
	private static final String[] strings;
	static {
		String[] decoded = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0015';
		int offset = -1;
		outer: while (true) {
			int key = 106;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy2 = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String result = new String(buffer).intern();
							int limitCopy2 = limit;
							switch (currentPass) {
							case 0:
								decoded[count++] = result;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = result;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u000e';
								offset = -1;
								break;
							}
							key = 123;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mask = keyCopy;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetCopy = target;
						int positionCopy = position;
						int maskCopy = mask;
						char ch = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 21;
							break;
						case 1:
							salt = 66;
							break;
						case 2:
							salt = 125;
							break;
						case 3:
							salt = 118;
							break;
						case 4:
							salt = 121;
							break;
						case 5:
							salt = 58;
							break;
						default:
							salt = 55;
							break;
						}
						targetCopy[positionCopy] = (char) (ch ^ (maskCopy ^ salt));
						index++;
						if (keyCopy != 0) {
							checkEnd = 1;
							break;
						}
						mask = keyCopy;
						target = buffer;
						position = keyCopy;
					}
				}
			}
		}
	}
}
