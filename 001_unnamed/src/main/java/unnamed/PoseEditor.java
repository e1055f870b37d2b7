package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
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

public class PoseEditor extends JFrame implements KeyHandler, MouseListener
{
	private JPanel contentPanel;
	private JTextField valueField;
	JTable table;
	Session project = null;
	private DefaultTableModel tableModel;
	Group3 controller;
private List<Command> nodes;
private Vector3d origin = new Vector3d();
private double[] angles = new double[3];
	HashMap<String, Command> nodesByName = new HashMap<String, Command>();
private HashMap<String, PropertyMap> placementsByName = new HashMap<String, PropertyMap>();
	HashMap<String, ContentItem> modelsByName = new HashMap<String, ContentItem>();
private JTextField commentField;
	ContentItem model = null;
	private static final String[] TEXTS;

	// Decodes the texts and layout constraints used by this frame.
	static
	{
		String[] decoded = new String[58];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = '\u0014';
		int position = -1;
		int key = 58;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0: mask = 29; break;
				case 1: mask = 67; break;
				case 2: mask = 95; break;
				case 3: mask = 42; break;
				case 4: mask = 30; break;
				case 5: mask = 9; break;
				default: mask = 112; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// The second block is decoded with its own key.
			packed = "";
			packedLength = "".length();
			partLength = '\u000e';
			position = -1;
			key = 75;
			lastPart = true;
		}
		TEXTS = decoded;
	}

	public static void main(String[] args)
	{
    EventQueue.invokeLater(new MainTask());
	}
	public Session getProject() {
		return project;
	}
	public void setProject(Session project) {
		this.project = project;
	}
	public HashMap<String, Command> getNodesByName() {
		return nodesByName;
	}
	public HashMap<String, ContentItem> getModelsByName() {
		return modelsByName;
	}
	public List<ContentItem> getProjectModels() {
		return this.project.getModels();
	}
	public List<ContentItem> getAllModels() {
		return this.project.getModels();
	}
	public PoseEditor(Session project, ContentItem model) {
		super();
		int tableCode = WaypointTableFrame.getCode();
		setTitle(TEXTS[18]);
		this.project = project;
		this.model = model;
		if (this.model == null) this.model = this.project.getDefaultModel();
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", TEXTS[26], TEXTS[45]));

		this.addWindowFocusListener(new WindowFocusHandler3(this, project));
		JPanel panel_3 = new JPanel();
		contentPanel.add(panel_3, TEXTS[4]);
		panel_3.setLayout(new MigLayout("", TEXTS[11], TEXTS[2]));

		nodes = null;
		if (project != null)
		{
			nodes = project.getNodes();
		}
		JLabel lblNewLabel = new JLabel(TEXTS[22]);
		panel_3.add(lblNewLabel, TEXTS[52]);

		JTextField fileField = new JTextField();
		fileField.setText(this.model.getName());
		fileField.setColumns(10);
		panel_3.add(fileField, TEXTS[47]);
		
		String names[] = null;
		int nodeCount = 0;
		if (nodes != null)
		{
			names = new String[nodes.size()];
			for (nodeCount = 0; nodeCount < nodes.size(); nodeCount++)
			{
				Command node = nodes.get(nodeCount);
				names[nodeCount] = node.getName();
				this.nodesByName.put(node.getName(), node);
				this.placementsByName.put(node.getName(), node.getPlacement());
			}
		}
		JComboBox comboBox;
		if (names != null && names.length > 0)
			comboBox = new JComboBox(names);
		else
			comboBox = new JComboBox();
		final JComboBox nodeBox = comboBox;
		comboBox.addActionListener(
		event ->
		{
			String selectedName = (String) nodeBox.getSelectedItem();
			Command node = this.nodesByName.get(selectedName);
			if (node instanceof ChildElement)
			{
				this.angles = readPose(node, this.origin);
				return;
			}
			ContentItem subSection = null;
			Matrix4f placement = node.getLocalTransform();
			this.origin.set(placement.m03, placement.m13, placement.m23);
			double[] angles = Coords.toEulerAngles(new Matrix4d(placement));
			this.angles = angles;
		});
		
		JLabel parent = new JLabel(TEXTS[49]);
		panel_3.add(parent, TEXTS[6]);
		
		panel_3.add(comboBox, TEXTS[24]);
		
		JButton btnGoto = new JButton(TEXTS[43]);
		final JComboBox nodeBox2 = comboBox;
		btnGoto.addActionListener(
				event ->
				{
					String selectedName = (String) nodeBox2.getSelectedItem();
					Command node = this.nodesByName.get(selectedName);
					MainWindow2.dispatchAction(node);
				}
				);

		
		panel_3.add(btnGoto, TEXTS[0]);
		
		JButton btnPose1 = new JButton(TEXTS[8]);
		final JComboBox nodeBox3 = comboBox;
		btnPose1.addActionListener(
				event ->
				{
					showPoseDialog(nodeBox3);
				}
				);
		panel_3.add(btnPose1, TEXTS[41]);
		
		JLabel label = new JLabel(TEXTS[7]);
		panel_3.add(label, TEXTS[25]);
		
		String[] units = new String[] { "", "", "" };
		JComboBox unitBox = new JComboBox(units);
		panel_3.add(unitBox, TEXTS[40]);
		
		JLabel label_1 = new JLabel(TEXTS[1]);
		panel_3.add(label_1, TEXTS[23]);
		
		valueField = new JTextField();
		panel_3.add(valueField, TEXTS[55]);
		valueField.setColumns(10);
		valueField.setText("");
		
		JComboBox directionBox = new JComboBox(DurationUnit.values());
		panel_3.add(directionBox, TEXTS[20]);
		
		JLabel label_2 = new JLabel(TEXTS[31]);
		panel_3.add(label_2, TEXTS[36]);
		
		commentField = new JTextField();
		panel_3.add(commentField, TEXTS[12]);
		commentField.setColumns(10);
		
		JButton btnAdd = new JButton(TEXTS[5]);
		final JComboBox nodeBox4 = comboBox;
		btnAdd.addActionListener(
				event ->
				{
					int timeCode = tableModel.getRowCount();
					int programCode = WaypointTableFrame.getFlag();
					String selectedName = (String) nodeBox4.getSelectedItem();
					Command node = this.nodesByName.get(selectedName);
					ContentItem subSection = null;
					double[] angles = new double[3];
					Vector3d position = new Vector3d();
					if (node instanceof ChildElement)
					{
						angles = readPose(node, position);
					}
					else
					{
						Matrix4f placement = node.getLocalTransform();
						position.set(placement.m03, placement.m13, placement.m23);
						angles = Coords.toEulerAngles(new Matrix4d(placement));
					}
					double magnitude = Double.parseDouble(valueField.getText());
					DurationUnit durationFactor = (DurationUnit) directionBox.getSelectedItem();
					long duration = (long) DurationUnit.convert(Double.valueOf(magnitude), durationFactor);
					String comment = commentField.getText();
					String axis = (String) unitBox.getSelectedItem();
					float angleRadians = 0F;
					if (axis.equalsIgnoreCase("")) angleRadians = 
						(float) ((float) angles[0] - this.angles[0]);
					else if (axis.equalsIgnoreCase("")) angleRadians = 
						(float) ((float) angles[1] - this.angles[1]);
					else if (axis.equalsIgnoreCase("")) angleRadians = 
						(float) ((float) angles[2] - this.angles[2]);
					Vector3d coords = new Vector3d();
					coords.set(
							position.x - this.origin.x, 
							position.y - this.origin.y,
							position.z - this.origin.z);
					ChildItem row = this.model.addItem(
							timeCode, coords, angleRadians, axis, duration, comment);
					
					double x = row.getPosition().x;
					double y = row.getPosition().y;
					double z = row.getPosition().z;
					double angleDegrees = angleRadians * 180F / Math.PI;
					Object[] rowData = new Object[] {
							Integer.valueOf(timeCode),
							Double.valueOf(x),
							Double.valueOf(y),
							Double.valueOf(z),
							Double.valueOf(angleDegrees),
							axis,
							FormUtils.formatDuration(duration),
							comment
					};
					tableModel.addRow(rowData);
					this.origin.set(position);
					this.angles = angles;
				}
				);

		
		panel_3.add(btnAdd, TEXTS[21]);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, TEXTS[42]);
		
		Object[] columns
		= new Object[] { TEXTS[37], TEXTS[13], TEXTS[54], TEXTS[15], TEXTS[44], TEXTS[48], TEXTS[29], TEXTS[33] };
		tableModel = new ResultTableModel(this, null, columns
				);
		if (this.model.getItems().size() > 0)
		{
			Iterator<ChildItem> iterator = this.model.getItems().iterator();
			while (iterator.hasNext())
			{
				ChildItem row = iterator.next();
				double x = row.getPosition().x;
				double y = row.getPosition().y;
				double z = row.getPosition().z;
				double angleDegrees = row.getAngle();
				String axis = row.getAxis();
				long duration = row.getDuration();
				String unit = row.getComment();
				Object[] rowData = new Object[] {
						Integer.valueOf(row.getIndex()),
						Double.valueOf(x),
						Double.valueOf(y),
						Double.valueOf(z),
						Double.valueOf(angleDegrees),
						axis,
						FormUtils.formatDuration(duration),
						unit
				};
				tableModel.addRow(rowData);
			}
		}
table = new ResultTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseHandler(this));

		JPanel functionPanel = new JPanel();
		contentPanel.add(functionPanel, TEXTS[30]);

		JButton applyButton = new JButton(TEXTS[35]);
		applyButton.addActionListener(
		event ->
		{
			int modelCode = WaypointTableFrame.getCode();
			this.model.setName(fileField.getText());
			this.model.refresh();
			if (model == null)
			{
				List<ContentItem> models = getAllModels();
				if (models != null)
				{
					project.addModel(this.model);
					if (modelCode == 0)
					this.project.updateModel(this.model);
				}
			}
			else
			{
				this.project.updateModel(this.model);
			}
			applyPlacements();
			this.setVisible(false);
		});

		functionPanel.setLayout(new MigLayout("", TEXTS[38], TEXTS[17]));
		functionPanel.add(applyButton, TEXTS[32]);
		
		JButton button = new JButton(TEXTS[57]);
		button.addActionListener(
				event ->
				{
					applyPlacements();
					this.setVisible(false);
				});
		functionPanel.add(button, TEXTS[10]);
		
		if (Marker.getInstance() != null)
		WaypointTableFrame.setFlag(tableCode + 1);
	}
private double[] readPose(Command node, Vector3d position)
{
	ContentItem subSection = null;
	Matrix4f placement = ((ChildElement) node).getParentNode().getLocalTransform();
	Matrix4f pr = node.getGlobalTransform();
	position.set(pr.m03, pr.m13, pr.m23);
	double[] angles = Coords.toEulerAngles(new Matrix4d(placement));
	return angles;
}
private void showPoseDialog(final JComboBox nodeBox)
{
	int flag = WaypointTableFrame.getCode();
	String selectedName = (String) nodeBox.getSelectedItem();
	Command node = this.nodesByName.get(selectedName);
	ContentItem section = null;
	double[] angles = new double[3];
	Vector3d position = new Vector3d();
	if (node instanceof ChildElement)
	{
		angles = readPose(node, position);
	}
	else
	{
		Matrix4f placement = node.getGlobalTransform();
		position.set(placement.m03, placement.m13, placement.m23);
		angles = Coords.toEulerAngles(new Matrix4d(placement));
	}
	Vector3d coords = ScanIndex.convertPoint(position.x, position.y, position.z);
	JFrame view = new JFrame(TEXTS[39]);
	view.setDefaultCloseOperation(
			JFrame.DISPOSE_ON_CLOSE);
	view.getContentPane().setLayout(new MigLayout("", TEXTS[50], TEXTS[9]));
	JPanel panel_4 = new JPanel();
	panel_4.setLayout(new MigLayout("", TEXTS[26], TEXTS[46]));
	panel_4.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	view.getContentPane().add(panel_4, TEXTS[3]);
	
	JLabel lblX_1 = new JLabel(TEXTS[27]);
	panel_4.add(lblX_1, TEXTS[52]);
	
	JTextField xField = new JTextField();
	xField.setText(""+FormUtils.truncateToThousandth(coords.x));
	xField.setColumns(10);
	panel_4.add(xField, TEXTS[56]);
	JTextField yField = new JTextField();
	yField.setText(""+FormUtils.truncateToThousandth(coords.y));
	yField.setColumns(10);
	panel_4.add(yField, TEXTS[14]);
	JTextField zField = new JTextField();
	zField.setText(""+FormUtils.truncateToThousandth(coords.z));
	zField.setColumns(10);
	panel_4.add(zField, TEXTS[16]);
	
	JLabel angleLabel = new JLabel(TEXTS[19]);
	panel_4.add(angleLabel, TEXTS[28]);
	
	JTextField rollField = new JTextField();
	rollField.setText(""+FormUtils.truncateToThousandth(angles[0]*180/Math.PI));
	rollField.setColumns(10);
	panel_4.add(rollField, TEXTS[51]);
	JTextField pitchField = new JTextField();
	pitchField.setText(""+FormUtils.truncateToThousandth(angles[1]*180/Math.PI));
	pitchField.setColumns(10);
	panel_4.add(pitchField, TEXTS[34]);
	JTextField yawField = new JTextField();
	yawField.setText(""+FormUtils.truncateToThousandth(angles[2]*180/Math.PI));
	yawField.setColumns(10);
	panel_4.add(yawField, TEXTS[53]);
	
	view.pack();
	view.setVisible(true);
}
private void applyPlacements()
{
	int nodeCount = 0;
	// Restores each node's saved placement.
	for (nodeCount = 0; nodeCount < nodes.size(); nodeCount++)
	{
		Command node = nodes.get(nodeCount);
		ContentItem subSection = null;
		PropertyMap pp = this.placementsByName.get(node.getName());
		Matrix4d mx = new Matrix4d();
		mx.setIdentity();
		node.applyPlacement(mx, pp, true, true, true);
	}
}
@Override
public void mouseClicked(MouseEvent e)
{
	
}
@Override
public void mousePressed(MouseEvent e)
{
	
}
@Override
public void mouseReleased(MouseEvent e)
{
	
}
@Override
public void mouseEntered(MouseEvent e)
{
	
}
@Override
public void mouseExited(MouseEvent e)
{
	
}
@Override
public boolean handleKey(KeyEvent keyEvent)
{
	switch (keyEvent.getKeyCode())
	{
	case KeyEvent.VK_CONTROL:
			return true;
	default:
			return true;
	}
}
}
