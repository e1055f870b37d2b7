/*
 * A Swing window that loads a position and three axis vectors from a file and shows them in
 * editable text fields. On request it turns those three axes into an axis-angle rotation, which it
 * shows beside the position. A path reaches the window by typing or by dropping files on the path
 * field. A drop fills that field and calls loadVectors, which reads the path back, parses it
 * through Canvas, stores the converted values in the position and axis fields and prints them. The
 * compute button then runs computeAxisAngle on those stored values. Label texts, most layout
 * constraints, font names and the number formats come from the static strings table, which is
 * filled when the class initializes and so before any constructor runs.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.AxisAngle4d;

/**
 * Each input and result row is a small MigLayout panel holding a label and three right-aligned
 * text fields. The position and axis fields below carry state from a load to a later compute.
 */
public class TransformEditor extends JFrame {

	private JPanel contentPanel;
	private JTextField pathField;
	private JTextField xAxisXField;
	private JTextField xAxisYField;
	private JTextField xAxisZField;
	private JPanel yAxisPanel;
	private JLabel xAxisLabel;
	private JLabel yAxisLabel;
	private JTextField yAxisXField;
	private JTextField yAxisYField;
	private JTextField yAxisZField;
	private JPanel zAxisPanel;
	private JLabel zAxisLabel;
	private JTextField zAxisXField;
	private JTextField zAxisYField;
	private JTextField zAxisZField;
	private JPanel positionPanel;
	private JLabel positionLabel;
	private JTextField positionXField;
	private JTextField positionYField;
	private JTextField positionZField;
	private JPanel inputVectorsPanel;
	private JButton browseButton;
	private JPanel buttonPanel;
	private JButton loadButton;
	private JPanel actionPanel;
	private JButton computeButton;
	private JButton copyButton;
	private JPanel resultPanel;
	private JPanel resultPositionPanel;
	private JLabel resultPositionLabel;
	private JTextField resultPositionXField;
	private JTextField resultPositionYField;
	private JTextField resultPositionZField;
	private JPanel axisPanel;
	private JLabel axisLabel;
	private JTextField axisXField;
	private JTextField axisYField;
	private JTextField axisZField;
	private JPanel anglePanel;
	private JLabel angleLabel;
	private JTextField angleField;
	private JLabel statusLabel;
	private JTextField statusField;

	/**
	 * These stay null until a load succeeds. computeAxisAngle checks only position, so all four
	 * must be set together, as loadVectors does.
	 */
	private Point3d position;
	private Vector3d xAxis;
	private Vector3d yAxis;
	private Vector3d zAxis;

	/**
	 * computeAxisAngle replaces this with the loaded position, so the initial empty point is only
	 * a placeholder until the first compute.
	 */
	private Point3d outputPosition = new Point3d();
	private Vector3d rotationAxis = new Vector3d();
	private double rotationAngle = 0.0;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Queues the launcher runnable on the AWT event dispatch thread, so the frame is built on
		// that thread and not on the main thread.
		EventQueue.invokeLater(new EditorLauncher());
	}

	/**
	 * Create the frame.
	 */
	public TransformEditor() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 552);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// Every strings index used here and below relies on the static initializer having filled
		// all 54 slots.
		contentPanel.setLayout(new MigLayout("", strings[47], strings[27]));

		JLabel pathLabel = new JLabel(strings[38]);
		contentPanel.add(pathLabel, strings[36]);

		pathField = new JTextField();
		contentPanel.add(pathField, strings[34]);
		pathField.setColumns(10);
		// The handler instance is not kept in a field. Dropped files reach loadDroppedFiles
		// through the callback.
		new DropHandler(pathField, true, (files) -> {
			loadDroppedFiles(files);
		});

		inputVectorsPanel = new JPanel();
		contentPanel.add(inputVectorsPanel, strings[7]);
		inputVectorsPanel.setLayout(new MigLayout("", strings[18], strings[45]));

		positionPanel = new JPanel();
		inputVectorsPanel.add(positionPanel, strings[25]);
		positionPanel.setLayout(new MigLayout(strings[22], strings[20], strings[11]));

		positionLabel = new JLabel(strings[14]);
		positionPanel.add(positionLabel, strings[53]);

		positionXField = new JTextField();
		positionXField.setHorizontalAlignment(SwingConstants.TRAILING);
		positionXField.setColumns(10);
		positionPanel.add(positionXField, strings[9]);

		positionYField = new JTextField();
		positionYField.setHorizontalAlignment(SwingConstants.TRAILING);
		positionYField.setColumns(10);
		positionPanel.add(positionYField, strings[28]);

		positionZField = new JTextField();
		positionZField.setHorizontalAlignment(SwingConstants.TRAILING);
		positionZField.setColumns(10);
		positionPanel.add(positionZField, strings[26]);

		JPanel xAxisPanel = new JPanel();
		inputVectorsPanel.add(xAxisPanel, strings[0]);
		xAxisPanel.setLayout(new MigLayout(strings[15], strings[6], strings[41]));

		xAxisLabel = new JLabel(strings[30]);
		xAxisPanel.add(xAxisLabel, strings[23]);

		xAxisXField = new JTextField();
		xAxisXField.setHorizontalAlignment(SwingConstants.TRAILING);
		xAxisPanel.add(xAxisXField, strings[9]);
		xAxisXField.setColumns(10);

		xAxisYField = new JTextField();
		xAxisYField.setHorizontalAlignment(SwingConstants.TRAILING);
		xAxisPanel.add(xAxisYField, strings[8]);
		xAxisYField.setColumns(10);

		xAxisZField = new JTextField();
		xAxisZField.setHorizontalAlignment(SwingConstants.TRAILING);
		xAxisPanel.add(xAxisZField, strings[5]);
		xAxisZField.setColumns(10);

		yAxisPanel = new JPanel();
		inputVectorsPanel.add(yAxisPanel, strings[2]);
		yAxisPanel.setLayout(new MigLayout(strings[15], strings[6], strings[41]));

		yAxisLabel = new JLabel(strings[39]);
		yAxisPanel.add(yAxisLabel, strings[50]);

		yAxisXField = new JTextField();
		yAxisXField.setHorizontalAlignment(SwingConstants.TRAILING);
		yAxisXField.setColumns(10);
		yAxisPanel.add(yAxisXField, strings[9]);

		yAxisYField = new JTextField();
		yAxisYField.setHorizontalAlignment(SwingConstants.TRAILING);
		yAxisYField.setColumns(10);
		yAxisPanel.add(yAxisYField, strings[8]);

		yAxisZField = new JTextField();
		yAxisZField.setHorizontalAlignment(SwingConstants.TRAILING);
		yAxisZField.setColumns(10);
		yAxisPanel.add(yAxisZField, strings[5]);

		zAxisPanel = new JPanel();
		inputVectorsPanel.add(zAxisPanel, strings[52]);
		zAxisPanel.setLayout(new MigLayout(strings[15], strings[6], strings[41]));

		zAxisLabel = new JLabel(strings[21]);
		zAxisPanel.add(zAxisLabel, strings[3]);

		zAxisXField = new JTextField();
		zAxisXField.setHorizontalAlignment(SwingConstants.TRAILING);
		zAxisXField.setColumns(10);
		zAxisPanel.add(zAxisXField, strings[9]);

		zAxisYField = new JTextField();
		zAxisYField.setHorizontalAlignment(SwingConstants.TRAILING);
		zAxisYField.setColumns(10);
		zAxisPanel.add(zAxisYField, strings[8]);

		zAxisZField = new JTextField();
		zAxisZField.setHorizontalAlignment(SwingConstants.TRAILING);
		zAxisZField.setColumns(10);
		zAxisPanel.add(zAxisZField, strings[5]);

		buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[13]);
		buttonPanel.setLayout(new MigLayout("", strings[10], strings[41]));

		browseButton = new JButton("");
		browseButton.setFont(new Font(strings[19], Font.BOLD, 16));
		buttonPanel.add(browseButton, strings[1]);
		// The value is read here, in the middle of building the buttons, and checked only once the
		// whole window has been laid out.
		int flag = RuntimeState.flag();

		loadButton = new JButton("");
		loadButton.setFont(new Font(strings[46], Font.BOLD, 16));
		buttonPanel.add(loadButton, strings[9]);

		actionPanel = new JPanel();
		contentPanel.add(actionPanel, strings[32]);
		actionPanel.setLayout(new MigLayout("", strings[44], strings[41]));

		computeButton = new JButton("");
		// This is the button that runs computeAxisAngle. It works on whatever the last load
		// stored, not on edits typed into the input fields afterwards.
		computeButton.addActionListener((e) -> {
			computeAxisAngle();
		});
		computeButton.setFont(new Font(strings[46], Font.BOLD, 16));
		actionPanel.add(computeButton, strings[1]);

		copyButton = new JButton("");
		copyButton.setFont(new Font(strings[46], Font.BOLD, 16));
		actionPanel.add(copyButton, strings[9]);

		resultPanel = new JPanel();
		contentPanel.add(resultPanel, strings[51]);
		resultPanel.setLayout(new MigLayout("", strings[31], strings[48]));

		resultPositionPanel = new JPanel();
		resultPanel.add(resultPositionPanel, strings[33]);
		resultPositionPanel.setLayout(new MigLayout("", strings[6], strings[29]));

		resultPositionLabel = new JLabel(strings[24]);
		resultPositionPanel.add(resultPositionLabel, strings[3]);

		resultPositionXField = new JTextField();
		resultPositionXField.setHorizontalAlignment(SwingConstants.TRAILING);
		resultPositionXField.setColumns(10);
		resultPositionPanel.add(resultPositionXField, strings[9]);

		resultPositionYField = new JTextField();
		resultPositionYField.setHorizontalAlignment(SwingConstants.TRAILING);
		resultPositionYField.setColumns(10);
		resultPositionPanel.add(resultPositionYField, strings[8]);

		resultPositionZField = new JTextField();
		resultPositionZField.setHorizontalAlignment(SwingConstants.TRAILING);
		resultPositionZField.setColumns(10);
		resultPositionPanel.add(resultPositionZField, strings[5]);

		axisPanel = new JPanel();
		resultPanel.add(axisPanel, strings[43]);
		axisPanel.setLayout(new MigLayout("", strings[6], strings[41]));

		axisLabel = new JLabel(strings[16]);
		axisPanel.add(axisLabel, strings[3]);

		axisXField = new JTextField();
		axisXField.setHorizontalAlignment(SwingConstants.TRAILING);
		axisXField.setColumns(10);
		axisPanel.add(axisXField, strings[9]);

		axisYField = new JTextField();
		axisYField.setHorizontalAlignment(SwingConstants.TRAILING);
		axisYField.setColumns(10);
		axisPanel.add(axisYField, strings[8]);

		axisZField = new JTextField();
		axisZField.setHorizontalAlignment(SwingConstants.TRAILING);
		axisZField.setColumns(10);
		axisPanel.add(axisZField, strings[5]);

		anglePanel = new JPanel();
		resultPanel.add(anglePanel, strings[37]);
		anglePanel.setLayout(new MigLayout("", strings[4], strings[41]));

		angleLabel = new JLabel(strings[12]);
		anglePanel.add(angleLabel, strings[3]);

		angleField = new JTextField();
		angleField.setHorizontalAlignment(SwingConstants.TRAILING);
		angleField.setColumns(10);
		anglePanel.add(angleField, strings[9]);

		statusLabel = new JLabel(strings[17]);
		contentPanel.add(statusLabel, strings[35]);

		statusField = new JTextField();
		statusField.setColumns(10);
		contentPanel.add(statusField, strings[42]);

		// runtime state check taken while the buttons were built
		if (flag == 0) {
			RuntimeNotice.report("");
		}
	}

	/**
	 * Only the first dropped file is used. An empty array or a file that does not exist leaves the
	 * path field and all loaded values as they were.
	 */
	private void loadDroppedFiles(File[] files) {
		if (files.length > 0) {
			File file = files[0];
			if (file.exists()) {
				String absolutePath = file.getAbsolutePath();
				// The path must be written to the field before loadVectors runs, because
				// loadVectors reads its path from the field rather than taking it as an argument.
				pathField.setText(absolutePath);
				loadVectors();
			}
		}
	}

	/**
	 * Returns true on every path, including when the file is missing. In that case the previously
	 * loaded values and fields are left in place.
	 */
	private boolean loadVectors() {
		String path = pathField.getText();
		File mechFile = new File(path);
		if (mechFile.exists()) {
			// Canvas is given the file path and a null second argument. The position and the three
			// axes are then taken from it through its getters.
			Canvas mech = new Canvas(mechFile.toPath(), null);
			if (mech != null) {
				// GeometryConversions turns each value into a vecmath Point3d or Vector3d. The
				// field assignment order does not matter, because no field depends on another.
				this.position = GeometryConversions.toPoint(mech.getPosition());
				this.xAxis = GeometryConversions.toVector(mech.getXAxis());
				this.zAxis = GeometryConversions.toVector(mech.getZAxis());
				this.yAxis = GeometryConversions.toVector(mech.getYAxis());

				// Each component is printed with the shared format pattern at strings[49], so all
				// twelve input fields use the same number layout.
				positionXField.setText(String.format(strings[49], this.position.x));
				positionYField.setText(String.format(strings[49], this.position.y));
				positionZField.setText(String.format(strings[49], this.position.z));

				xAxisXField.setText(String.format(strings[49], this.xAxis.x));
				xAxisYField.setText(String.format(strings[49], this.xAxis.y));
				xAxisZField.setText(String.format(strings[49], this.xAxis.z));

				yAxisXField.setText(String.format(strings[49], this.yAxis.x));
				yAxisYField.setText(String.format(strings[49], this.yAxis.y));
				yAxisZField.setText(String.format(strings[49], this.yAxis.z));

				zAxisXField.setText(String.format(strings[49], this.zAxis.x));
				zAxisYField.setText(String.format(strings[49], this.zAxis.y));
				zAxisZField.setText(String.format(strings[49], this.zAxis.z));

			}
		}
		return true;
	}

	private void computeAxisAngle() {
		// Without a prior load, the axes are null as well, so returning here keeps Matrices.rotate
		// from being called with missing input.
		if (position == null) {
			return;
		}
		// The axis and angle are cleared first, so that when Matrices.rotate returns null the
		// result fields show zeros rather than values left from an earlier compute.
		rotationAxis.x = 0.0;
		rotationAxis.y = 0.0;
		rotationAxis.z = 0.0;

		rotationAngle = 0.0;
		
		// The three axis vectors are passed in x, y, z order. The returned axis components and
		// angle are copied into the result fields only when the result is not null.
		AxisAngle4d a4d = Matrices.rotate(xAxis, yAxis, zAxis);
		if (a4d != null) {
			rotationAxis.x = a4d.x;
			rotationAxis.y = a4d.y;
			rotationAxis.z = a4d.z;
			rotationAngle = a4d.angle;
		}
		
		// This shares the loaded Point3d object instead of copying it, so the result position is
		// the same object as the input position.
		outputPosition = position;

		// The X component uses the pattern at strings[40], while the other result fields use
		// strings[49].
		resultPositionXField.setText(String.format(strings[40], outputPosition.x));
		resultPositionYField.setText(String.format(strings[49], outputPosition.y));
		resultPositionZField.setText(String.format(strings[49], outputPosition.z));

		angleField.setText(String.format(strings[49], rotationAngle));

		axisXField.setText(String.format(strings[49], rotationAxis.x));
		axisYField.setText(String.format(strings[49], rotationAxis.y));
		axisZField.setText(String.format(strings[49], rotationAxis.z));
	}

	private static final String[] strings;

	// Decodes the string table from two length-prefixed blocks, each with its own key.
	static {
		// Holds exactly 54 entries. Each decoded chunk fills the next slot through ii, across both
		// blocks.
		String[] strs = new String[54];
		int ii = 0;

		String str = "";
		int length = str.length();

		// Starting at -1, the increment at the top of the loop moves to index 0. The first chunk
		// therefore spans indices 0 to 13, because its length is fixed at 14.
		int charStart = -1;
		int multiplier = 14;
		int key = 65;
		boolean firstBlock = true;
		while (true) {
			charStart++;
			int charEnd = charStart + multiplier;
			String chunk = str.substring(charStart, charEnd);
			char[] chars = chunk.toCharArray();
			int jj = 0;
			do {
				int keyValue;
				// The per-character mask cycles through seven values by position within the chunk.
				// For example, at jj equal to 8, 8 % 7 is 1, so 73 is used.
				switch (jj % 7) {
				case 0:
					keyValue = 88;
					break;
				case 1:
					keyValue = 73;
					break;
				case 2:
					keyValue = 12;
					break;
				case 3:
					keyValue = 90;
					break;
				case 4:
					keyValue = 32;
					break;
				case 5:
					keyValue = 36;
					break;
				default:
					keyValue = 85;
					break;
				}
				// Each character is XORed with the block key combined with the positional value.
				// In the first block at jj equal to 1, the mask is 65 ^ 73, which is 8.
				chars[jj] ^= key ^ keyValue;
				jj++;
			} while (jj < chars.length);
			// Interning makes equal decoded texts share one String instance.
			strs[ii++] = new String(chars).intern();
			// After a chunk, charStart points at the character just past it, and that character
			// holds the next chunk's length. The loop's increment then skips that length
			// character. For example, after the first chunk charStart is 14, the length is read
			// from index 14, and the next chunk starts at 15.
			charStart += multiplier;
			if (charStart < length) {
				multiplier = str.charAt(charStart);
				continue;
			}
			// Reaching the end of the second block ends decoding. Reaching the end of the first
			// block resets the cursor and the length to 14 and switches the key to 87 for the
			// second block.
			if (!firstBlock)
				break;
			firstBlock = false;
			str = "";
			length = str.length();
			multiplier = 14;
			charStart = -1;
			key = 87;
		}
		// The table is published only after both blocks are decoded, so a constructor never sees a
		// partly filled array.
		strings = strs;
	}
}
