package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class PositionEditorFrame extends JFrame implements KeyHandler, MouseListener {

	public static void main(String[] args) {
		EventQueue.invokeLater(new LauncherTask());
	}

	private JPanel contentPanel;
	private JTextField speedField;
	JTable table;
	Session2 project = null;
	private DefaultTableModel tableModel;
	CameraItem listener;

	public Session2 getProject() {
		return project;
	}

	public void setProject(Session2 project) {
		this.project = project;
	}

	private List<Document2> nodes;
	private Point3d anchor = new Point3d();
	private double[] lastAngles = new double[3];
	HashMap<String, Document2> nodesByName = new HashMap<String, Document2>();
	private HashMap<String, PropertyMap> transformsByName = new HashMap<String, PropertyMap>();
	HashMap<String, Handler> sessionsByName = new HashMap<String, Handler>();
	private JTextField labelField;
	Handler session = null;

	public HashMap<String, Document2> getNodeMap() {
		return nodesByName;
	}

	public HashMap<String, Handler> getSessionMap() {
		return sessionsByName;
	}

	public List<Handler> getSessions() {
		return project.getHandlers();
	}

	public List<Handler> getSessionItems() {
		return project.getHandlers();
	}
	public PositionEditorFrame(final Session2 project, final Handler session) {
		setTitle(strings[4]);
		this.project = project;
		this.session = session;
		if (this.session == null) {
			this.session = this.project.createHandler();
		}

		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[28], strings[53]));

		addWindowFocusListener(new EditorFocusListener(this, project));

		JPanel nodePanel = new JPanel();
		contentPanel.add(nodePanel, strings[6]);
		nodePanel.setLayout(new MigLayout("", strings[45], strings[20]));

		nodes = null;
		if (project != null) {
			nodes = project.getDocuments();
		}


		nodePanel.add(new JLabel(strings[12]), strings[17]);

		JTextField nameField = new JTextField();
		nameField.setText(this.session.getName());
		nameField.setColumns(10);
		nodePanel.add(nameField, strings[30]);

		String[] nodeNames = null;
		int counter = 0;
		if (nodes != null) {
			nodeNames = new String[nodes.size()];
			while (counter < nodes.size()) {
				Document2 node = nodes.get(counter);
				nodeNames[counter] = node.getName();
				nodesByName.put(node.getName(), node);
				transformsByName.put(node.getName(), node.getPropertyMap());
				counter++;
			}
		}

		JComboBox<String> nodeSelector = null;
		if (nodeNames != null && nodeNames.length > 0) {
			nodeSelector = new JComboBox<String>(nodeNames);
		} else {
			nodeSelector = new JComboBox<String>();
		}
		final JComboBox<String> selectorBox = nodeSelector;
		selectorBox.addActionListener(e -> {
            String selection = (String) selectorBox.getSelectedItem();
            Document2 node = nodesByName.get(selection);
            if (node instanceof Document4) {
                lastAngles = computeAngles(node, anchor);
                return;
            }
            Matrix4d transform = node.getTransform();
            anchor.set(transform.m03, transform.m13, transform.m23);
            lastAngles = MatrixUtil.toEulerAngles(new Matrix4d(transform));
        });

		nodePanel.add(new JLabel(strings[9]), strings[48]);
		nodePanel.add(nodeSelector, strings[36]);

		JButton editNodeButton = new JButton(strings[15]);
		final JComboBox<String> openBox = nodeSelector;
		editNodeButton.addActionListener(e -> {
            String nodeName = (String) openBox.getSelectedItem();
            Document2 node = (Document2) nodesByName.get(nodeName);
            MainWindow3.editNode(node);
        });
		nodePanel.add(editNodeButton, strings[40]);


		JButton showcoordButton = new JButton(strings[39]);
		final JComboBox<String> openNodeBox = nodeSelector;
		showcoordButton.addActionListener(e -> showCoordinates(openNodeBox));
		nodePanel.add(showcoordButton, strings[29]);

		nodePanel.add(new JLabel(strings[31]), strings[11]);

		String[] axisStrings = new String[] { "", "", "" };
		final JComboBox<String> axisBox = new JComboBox<String>(axisStrings);
		nodePanel.add(axisBox, strings[26]);

		nodePanel.add(new JLabel(strings[1]), strings[8]);

		speedField = new JTextField();
		nodePanel.add(speedField, strings[19]);
		speedField.setColumns(10);
		speedField.setText("");

		JComboBox<TimeUnit2> unitBox = new JComboBox<TimeUnit2>(TimeUnit2.values());
		nodePanel.add(unitBox, strings[25]);

		nodePanel.add(new JLabel(strings[22]), strings[14]);

		labelField = new JTextField();
		nodePanel.add(labelField, strings[50]);
		labelField.setColumns(10);

		// Add button

		JButton addButton = new JButton(strings[42]);
		final JComboBox<String> nodeBox = nodeSelector;
		addButton.addActionListener(e -> {
            int index = tableModel.getRowCount();
            String nodeName = (String) nodeBox.getSelectedItem();
            Document2 node = (Document2) nodesByName.get(nodeName);
            double[] angles = new double[3];
            Point3d position = new Point3d();
            if (node instanceof Document4) {
                angles = computeAngles(node, position);
            } else {
                Matrix4d transform = node.getTransform();
                position.set(transform.m03, transform.m13, transform.m23);
                angles = MatrixUtil.toEulerAngles(new Matrix4d(transform));
            }

            double speed = Double.parseDouble(speedField.getText());
            TimeUnit2 unitType = (TimeUnit2) unitBox.getSelectedItem();
            long duration = (long) TimeUnit2.toDuration(speed, unitType);
            String label = labelField.getText();
            String axis = (String) axisBox.getSelectedItem();
            float angle = 0;

            // Rotation change since the previous waypoint around the chosen axis
            if (axis.equalsIgnoreCase("")) {
                angle = (float) ((float) angles[0] - this.lastAngles[0]);
            } else if (axis.equalsIgnoreCase("")) {
                angle = (float) ((float) angles[1] - this.lastAngles[1]);
            } else if (axis.equalsIgnoreCase("")) {
                angle = (float) ((float) angles[2] - this.lastAngles[2]);
            }

            Point3d delta = new Point3d();
            delta.set(position.x - anchor.x, position.y - anchor.y,
                    position.z - anchor.z);
            TrackWaypoint waypoint = this.session.addWaypoint(index, delta,
                    angle, axis, duration, label);
            double posX = waypoint.getPosition().x;
            double posY = waypoint.getPosition().y;
            double posZ = waypoint.getPosition().z;
            Object[] row = { index, posX, posY, posZ,
                    angle * 180 / Math.PI, axis, AmountFormatter.formatDuration(duration), label };
            tableModel.addRow(row);

            this.anchor.set(position);
            this.lastAngles = angles;

        });
		nodePanel.add(addButton, strings[32]);

		// Recreate rows

		JScrollPane tableScrollPane = new JScrollPane();
		contentPanel.add(tableScrollPane, strings[56]);

		Object[] columns = new Object[] { strings[7], strings[44],
				strings[37], strings[54], strings[43], strings[23],
				strings[21], strings[18] };

		tableModel = new EntryTableModel(this, null, columns);

		if (this.session.getWaypoints().size() > 0) {
			for (TrackWaypoint waypoint : this.session.getWaypoints()) {
				double x = waypoint.getPosition().x;
				double y = waypoint.getPosition().y;
				double z = waypoint.getPosition().z;
				double angle = waypoint.getAngle();
				String axis = waypoint.getAxis();
				long duration = waypoint.getDuration();
				String label = waypoint.getLabel();
				Object[] row = { waypoint.getIndex(), x, y, z, angle, axis,
						AmountFormatter.formatDuration(duration), label };
				tableModel.addRow(row);
			}
		}

		table = new EntryTable(this, tableModel);
		tableScrollPane.setViewportView(table);

		table.addMouseListener(new ClickActionListener(this));

		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[55]);

		JButton finishButton = new JButton(strings[10]);
		finishButton.addActionListener(e -> {
            this.session.setName(nameField.getText());
            this.session.update();
            if(session == null) {
        		if (getSessionItems() != null ) {
					project.addHandler(this.session);
				}
        	} else {
                this.project.updateHandler(this.session);
            }

            resetTransforms();
            setVisible(false);
        });

		buttonPanel.setLayout(new MigLayout("", strings[2], strings[3]));
		buttonPanel.add(finishButton, strings[57]);

		JButton cancelButton = new JButton(strings[33]);
		cancelButton.addActionListener(e -> {
            resetTransforms();
            setVisible(false);
        });
		buttonPanel.add(cancelButton, strings[51]);
	}

    private double[] computeAngles(Document2 node, Point3d position) {
		Document4 control = (Document4) node;
		Matrix4d controlTransform = control.getControl();
		Matrix4d transform = node.getWorldTransform();
		position.set(transform.m03, transform.m13, transform.m23);
		return MatrixUtil.toEulerAngles(new Matrix4d(controlTransform));
	}

	private void showCoordinates(JComboBox<String> box) {
		String nodeName = (String) box.getSelectedItem();
		Document2 node = (Document2) nodesByName.get(nodeName);
		double[] angles = new double[3];
		Point3d position = new Point3d();
		if (node instanceof Document4) {
			angles = computeAngles(node, position);
		} else {
			Matrix4d transform = node.getWorldTransform();
			position.set(transform.m03, transform.m13, transform.m23);
			angles = MatrixUtil.toEulerAngles(new Matrix4d(transform));
		}

		Point3d coords = TransformFactory.toDisplayCoordinates(position.x, position.y,
				position.z);

		JFrame detailFrame = new JFrame(strings[47]);
		detailFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		detailFrame.getContentPane().setLayout(new MigLayout("", strings[38], strings[46]));

		JPanel positionPanel = new JPanel();
		positionPanel.setLayout(new MigLayout("", strings[28], strings[24]));

		positionPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[39],
				TitledBorder.CENTER, TitledBorder.TOP, null,
				null));
		detailFrame.getContentPane().add(positionPanel, strings[49]);
		positionPanel.add(new JLabel(strings[16]), strings[17]);

		JTextField xPosField = new JTextField();
		xPosField.setText(AmountFormatter.truncate(coords.x) + "");
		xPosField.setColumns(10);
		positionPanel.add(xPosField, strings[0]);

		JTextField yPosField = new JTextField();
		yPosField.setText(AmountFormatter.truncate(coords.y) + "");
		yPosField.setColumns(10);
		positionPanel.add(yPosField, strings[34]);

		JTextField zPosField = new JTextField();
		zPosField.setText(AmountFormatter.truncate(coords.z) + "");
		zPosField.setColumns(10);
		positionPanel.add(zPosField, strings[52]);

		positionPanel.add(new JLabel(strings[35]), strings[41]);

		JTextField xRotField = new JTextField();
		xRotField.setText(AmountFormatter.truncate(angles[0] * 180 / Math.PI) + "");
		xRotField.setColumns(10);
		positionPanel.add(xRotField, strings[13]);

		JTextField yRotField = new JTextField();
		yRotField.setText(AmountFormatter.truncate(angles[1] * 180 / Math.PI) + "");
		yRotField.setColumns(10);
		positionPanel.add(yRotField, strings[27]);

		JTextField zRotField = new JTextField();
		zRotField.setText(AmountFormatter.truncate(angles[2] * 180 / Math.PI) + "");
		zRotField.setColumns(10);
		positionPanel.add(zRotField, strings[5]);

		detailFrame.pack();
		detailFrame.setVisible(true);
	}

	private void resetTransforms() {
		int counter = 0;
		while (counter < nodes.size()) {
			Document2 node = nodes.get(counter);
			PropertyMap attributes = transformsByName.get(node.getName());
			Matrix4d transform = new Matrix4d();
			transform.setIdentity();
			node.applyTransform(transform, attributes, true, true, true);
			counter++;
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {

		case KeyEvent.VK_CONTROL:

			break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {

	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {

	}

	@Override
	public void mousePressed(MouseEvent arg0) {

	}

	@Override
	public void mouseReleased(MouseEvent arg0) {

	}

	private static final String[] strings;

	// Decodes the obfuscated interface strings
	static {
		String[] components = new String[58];
		int componentIndex = 0;
		String encodings = "";
		int stringCount = encodings.length();
		char chunkLength = '\u000e';
		int index = -1;
		decode: while (true) {
			int key = 59;
			String encoded = encodings.substring(++index, index + chunkLength);
			int stage = -1;
			while (true) {
				char[] target = encoded.toCharArray();
				int position = 0;
				// a chunk of at most one character is transformed before the length check
				boolean checkLength = target.length > 1;
				while (true) {
					if (checkLength && target.length <= position) {
						break;
					}
					int mask;
					switch (position % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 16;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 94;
						break;
					}
					target[position] = (char) (target[position] ^ (key ^ mask));
					position++;
					checkLength = true;
				}
				String decoded = new String(target).intern();
				switch (stage) {

				case 0:
					components[(componentIndex++)] = decoded;
					if ((index += chunkLength) < stringCount) {
						chunkLength = encodings.charAt(index);
						break;
					}
					strings = components;
					break decode;

				default:
					components[(componentIndex++)] = decoded;
					if ((index += chunkLength) < stringCount) {
						chunkLength = encodings.charAt(index);
						continue decode;
					}
					encodings = "";
					stringCount = encodings.length();
					chunkLength = '\r';
					index = -1;
					break;
				}
				key = 70;
				encoded = encodings.substring(++index, index + chunkLength);
				stage = 0;
			}
		}
	}
}
