package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public class CameraEditDialog extends ItemEditorDialog { 
	
	JTable table;
	private KeyframePanel keyframePanel=null;	
	DefaultTableModel tableModel;
	
	CameraItem camera;
	
	
	private List<ViewNode2> addedKeyframes = new ArrayList<ViewNode2>(); // to be added keyframes

	private JTextField xValueText = new JTextField(); // container for current
														// status
	private JTextField yValueText = new JTextField();
	private JTextField zValueText = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();

	private JTextField nameField = new JTextField();

	private Point3d position = new Point3d();

	public List<CameraItem> getCameras(){
		return controller.getCameraItems();
	}


	private final EventListenerList listeners = new EventListenerList();
	private ButtonGroup typeGroup=null;
	private JPanel namePanel;
	JPanel pathPanel;

	/**
	 * Return the selected button from types group.
	 * 
	 * @return the radio button that is currently selected.
	 */
	public JRadioButton getSelectedButton() {
		for (Enumeration<AbstractButton> buttons = typeGroup.getElements(); buttons
				.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {				
				return (JRadioButton)button;
			}
		}
		return null;
	}
	
	/**
	 * register new listener for cameras changed event
	 */
	public void addEditListener(CameraEditListener listener) {

		CameraEditListener METHOD_CACHE[] = listeners
				.getListeners(CameraEditListener.class);

		for (int i = 0; i < METHOD_CACHE.length; i++)
			if (METHOD_CACHE[i] == listener)
				// Already registered
				return;

		// OK, new listener, add it.
		listeners.add(CameraEditListener.class, listener);

	}

	/**
	 * removes a listener for cameras changed event
	 */
	public void removeEditListener(CameraEditListener listener) {

		listeners.remove(CameraEditListener.class, listener);
	}

	/**
	 * return the list of cameras edit listeners
	 */
	public CameraEditListener[] getEditListeners() {

		return listeners.getListeners(CameraEditListener.class);
	}

	/**
	 * Create the dialog; a new camera is created when none is given.
	 */
	public CameraEditDialog(String title, MainWindow3 parent,
			CameraItem camera) {
		super(title, parent, (byte) 6);
		this.camera = camera;

		if (this.camera==null) {

			Matrix4d matrix = new Matrix4d();
			matrix.setIdentity();
			this.camera = new CameraItem(controller
					.nextName(), ""
					+ (this.getCameras() != null ? this.getCameras().size() : 0), "", 0l,
					matrix);

			Matrix4d transf = new Matrix4d();
			transf.setIdentity();
			this.camera.setTransform(transf);
		}
		this.initDialog();

	}

	@Override
	protected void initPanel() {

		this.annotations = new TimelinePanel(this, (byte) 7);
		
		this.contentPanel.add(this.annotations, strings[27]);

	
		this.finishPanel();

	}

	@Override
	protected void onSave() {
		this.okButton.setName(strings[14]);

		if ( camera.getKeyframes().size()==0 && this.addedKeyframes.size() == 0) {
			int option = JOptionPane
					.showConfirmDialog(
							this,
							strings[0],
							strings[35],
							JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.NO_OPTION) {
				return;
			}
		}
		this.saveCamera();
		this.camera.setKeyframes(this.addedKeyframes);

		if (!controller.getCameraItems().contains(this.camera)) {

			if (this.getCameras() != null) {

				this.controller.addCameraItem(this.camera);
			}
		}
		else{
			controller.removeCameraItem(this.camera);
		}
		
		setVisible(false);
	}

	@Override
	protected void onCancel() {
		// Cancel = close dialogue
		int option = JOptionPane
				.showConfirmDialog(
						this,
						strings[48],
						strings[10],
						JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			setVisible(false);
		}

	}

	
	private void saveCamera() {

		this.camera.setName(this.nameField.getText());
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());	
		Location c = Engine.getScene().getConverter();

		Point3d point = c.toPoint(x,y,z,true);

		Vector3d newLocation = new Vector3d(point);
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		matrix.m03 = newLocation.x;
		matrix.m13 = newLocation.y;
		matrix.m23 = newLocation.z;
		this.camera.setTransform(matrix);

		for (ViewNode2 element : this.camera.getKeyframes()) {
			ViewNode2 keyframe = (ViewNode2) element;
			keyframe.refresh();
			keyframe.apply();
		}
		
		// set camera type
		if(getSelectedButton().getText()==strings[51]) {
			this.camera.setType(CameraType.valueOf(strings[55]));
		}
		else {
			this.camera.setType(CameraType.valueOf(strings[12]));
		}
		
	}
		
	
	public void buildTable(JPanel contentPanel, JPanel tablePanel) {

		contentPanel.add(tablePanel, strings[65]);
		tablePanel.setLayout(new MigLayout("", strings[38], strings[43]));
		tablePanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
				strings[52], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));

		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[8]);
				
		Object[] columns = { strings[57], strings[70],
				strings[16], strings[60], strings[29], strings[61],
				strings[24], strings[53]};

		
		tableModel = new ResultTableModel(this,null,columns);
		
		if(camera.getKeyframes().size()>0) {
			for( ViewNode2 keyframe:camera.getKeyframes()) {
				try {
					addRow((ViewNode2)keyframe);
				}catch(Throwable e) {
					System.out.println(e.toString());
				}
				
			}
		}
		
		table = new ResultTable(this,tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new CameraTableMouseListener(this));

	}

	/**
	 * build dialog controls panel
	 * 
	 * @param contentPanel
	 */
	public void buildControls(JPanel contentPanel) {
		
		contentPanel.setLayout(new MigLayout("", strings[9], strings[7]));
		contentPanel
				.setBorder(new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED,
								Color.WHITE, null), strings[13],
						TitledBorder.CENTER, TitledBorder.TOP, null,
						null));
		
		// build name panel
		namePanel = new JPanel();
		namePanel
				.setLayout(new MigLayout("", strings[9], strings[7]));
		contentPanel.add(namePanel,strings[49]);
		JCheckBox pathCheckBox = new JCheckBox(strings[30]);
		contentPanel.add(pathCheckBox, strings[44]);
		pathCheckBox.addActionListener(new PathToggleListener(this,contentPanel));
		
		// build path panel
		this.pathPanel = new PathPanel(this);
		pathPanel.setLayout(new MigLayout("", strings[9], strings[7]));		
		
		// build row for name
		buildNameRow( namePanel);

		// build row for x,y,z fields
		buildPositionFields(this.pathPanel,true);

	}
	
	/**
	 * build row for name
	 * 
	 * @param nameRowPanel
	 */
	private void buildNameRow(JPanel nameRowPanel) {
		
		JLabel label = new JLabel(strings[31]);
		nameRowPanel.add(label, strings[33]);
		nameField = new JTextField();	
		nameField.setText(camera.getName());
		nameRowPanel.add(nameField, strings[22]);
		nameField.setColumns(10);
		
	}
	
	/**
	 * build row for position fields
	 * 
	 * @param pathPanel
	 * @param enabled
	 */
	private void buildPositionFields(JPanel pathPanel,boolean enabled) {
		
		JLabel label = new JLabel(strings[66]);	
		label.setEnabled(enabled);
		pathPanel.add(label, strings[68]);
				
		Matrix4d matrix = camera.getTransform();
		Point3d point= new Point3d();
		Location c = Engine.getScene().getConverter();
		
		if(matrix!=null) {
			point = c.convert(matrix.getM03(),
				matrix.getM13(), matrix.getM23(), true);
		}
		position = new Point3d(point.x, point.y, point.z);

		this.xField.setEnabled(enabled);
		pathPanel.add(xField, strings[15]);
		xField.setColumns(10);
		xField.setText(position.x + "");
		ChangeListener listener = ( event) -> {
				
				this.position.x = Float.parseFloat(this.xField.getText());
				this.xValueText.setText(""+FormUtils.truncateToThousandth(this.position.x));
				fireValueChanged();			
		};
		ComponentUtil.addChangeListener(xField, listener);
		
		yField.setEnabled(enabled);
		pathPanel.add(yField, strings[47]);
		yField.setColumns(10);
		yField.setText(position.y + "");
		listener = (event) -> {
			position.y = Float.parseFloat(yField.getText());
			yValueText.setText(""+FormUtils.truncateToThousandth(position.y));
			fireValueChanged();

		};
		ComponentUtil.addChangeListener(yField, listener);
		
		zField.setEnabled(enabled);
		pathPanel.add(zField, strings[59]);
		zField.setColumns(10);
		zField.setText(position.z + "");
		listener = (event)->{
				position.z = Float.parseFloat(zField.getText());
				zValueText.setText(""+FormUtils.truncateToThousandth(position.z));
				fireValueChanged();				
		};
		ComponentUtil.addChangeListener(zField, listener);

		
		
		JLabel labelType = new JLabel(strings[64]);
		labelType.setEnabled(enabled);
		pathPanel.add(labelType, strings[39]);
		
		JRadioButton radioButtonTracker = new JRadioButton(strings[3]);
		
		JRadioButton radioButtonRender = new JRadioButton(strings[11]);
		if(camera.getType()==CameraType.Sequenceur_Camera) {
			radioButtonRender.setSelected(true);
		}
		else {
			radioButtonTracker.setSelected(true);
		}
		
		typeGroup = new ButtonGroup();
		typeGroup.add(radioButtonTracker);
		typeGroup.add(radioButtonRender);
		radioButtonTracker.setEnabled(enabled);
		radioButtonRender.setEnabled(enabled);
		
		pathPanel.add(radioButtonTracker, strings[40]);
		
		pathPanel.add(radioButtonRender, strings[17]);
		
	}
	
	/**
	 * build panel with the keyframe editor and its add button
	 */
	public void buildPointsPanel(JPanel contentPanel, JPanel pointsPanel) {

		pointsPanel = new JPanel();
		pointsPanel.setLayout(new MigLayout("", strings[9], strings[7]));
		contentPanel.add(pointsPanel,strings[23]);
		
		// build keyframe panel
		keyframePanel = new KeyframePanel(this,new ViewNode2(camera));		
		this.addEditListener(keyframePanel);
		this.addListenable(keyframePanel);
		tracker.track(keyframePanel);
		pointsPanel.add(keyframePanel, strings[33]);	
				
		this.addAddButton(pointsPanel);	
			
	}
	
	
	
	
	
	/**
	 * build 'add keyframe' button
	 * 
	 * @param pointsPanel
	 */
	private void addAddButton(JPanel pointsPanel) {
		
		JButton btnNewButton = new JButton(strings[69]);
		btnNewButton.addActionListener( ( e)->{

			ViewNode2 target = new ViewNode2(camera);
			this.keyframePanel.applyTarget(target);
			target.setLabel(""+(this.tableModel.getRowCount()+1));
			this.addRow(target);
			addedKeyframes.add(target);

		});
		pointsPanel.add(btnNewButton, strings[23]);
		
	}
	
	/**
	 * add a new row in keyframes table
	 * 
	 * @param target
	 */
	private void addRow(ViewNode2 target) {
		
		String panTitle = target.getTitle();
		String panName = target.getName();
		String camName = target.getCamera().getName();
		String timeLabel = target.getTiming()!=null?target.getTiming().getLabel():"";
		String duration = target.getTiming()!=null?FormUtils.formatDuration(target.getTiming().getDuration()):"";
		String status = target.getStatus();
		String typeName = target.getTypeName();
		String note = target.getNote()!=null?target.getNote():"";
		
		Object[] row = new Object[] { panTitle, panName, camName, timeLabel, duration,
		status, typeName, note};
		tableModel.addRow(row);
		
	}

	
    /**
     * convert the form content to a single summary string
     */
    @Override
    public String buildSummary(){
    	
    	String extra = strings[19];
    	String result = strings[26]+strings[5];
    	if(extra!=null) {
			result+=strings[28]+extra+strings[25];
    	}
    	result+=strings[58];
    	result+=strings[41];
    	result+=strings[1];
		
		
    	result+=strings[45];
    	result+=strings[34];
    	result+=strings[2];
    	
    	result+=strings[67];
    	result+=strings[6];

    	result+=strings[46];
    	result+=strings[62];
    	result+=strings[20];
    	result+=strings[6];
    	
    	result+=strings[37];
    	result+=strings[54];
    	result+=strings[36];
    	result+=strings[6];
    	
    	result+=strings[32];
    	result+=strings[63];
    	result+=strings[6];
    	
    	result+=strings[56];
    	result+=strings[42];
    	result+=strings[6];
    	
    	result+=strings[21];
    	result+=strings[50];

    	if(getStrings() == null) {
    		Preferences.setAutoSave(!Preferences.isAutoSave());    		
    		return result;
    	}
     	

    	return result;
    }
    
	
	/**
	 * notify all registered listeners that the camera position has been changed
	 */
	private void fireValueChanged() {
		
		CameraEvent evt = new CameraEvent();
		evt.put(strings[4], this.position);
		for (CameraEditListener l : this.getEditListeners()) {

			l.onCameraEvent(evt);
		}
	}
	


	/**
	 * notify all registered listeners with a camera preview event when items are selected
	 */
	private void fireCameraPreview() {
		
		if(this.getSelectedItems() !=null && this.getSelectedItems().length>0){
			CameraEvent evt = new CameraEvent();
			evt.put(strings[18], this.position);
			for (CameraEditListener l : this.getEditListeners()) {
	
				l.onCameraEvent(evt);
			}
		}
	}
	
	
	private static String[] stringCache;

	static Session2 getController(CameraEditDialog cameraEditDialog) {
		return cameraEditDialog.controller;
	}

	public static void setStrings(String[] stringCache) {
		CameraEditDialog.stringCache = stringCache;
	}

	public static String[] getStrings() {
		
		return stringCache;
	}

    private static final String[] strings = weirdNames();
    private static String[] weirdNames() {
		// two encoded blocks, each with its own first entry length and key
		String[] blocks = { "", "" };
		int[] firstLengths = { 'N', '\u0007' };
		int[] keys = { 30, 99 };
		String[] strings = new String[71];
		int count=0;
		
		setStrings(new String[1]);
		
		for (int block = 0; block < blocks.length; block++) {
			String val = blocks[block];
			int key = keys[block];
			int stringBuilder=-1;
			int start=0;
			int value=firstLengths[block];
			boolean exit=true;
			String tempString="";
			char[] chars = null;
			
			// each entry is preceded by a char holding its length
			while (exit) {
				
					start=++stringBuilder;
					tempString=val.substring(start,start+value);

					chars = tempString.toCharArray();
					
					int i=0;
					do {

						 int intCar = (char)chars[i];
						 
						 switch(i%7) {
							 case 1:
								 intCar=intCar^50;
								 break;
							 case 2:
								 intCar=intCar^'\\';
								 break;
							 case 3:
								 intCar=intCar^59;
								 break;
							 case 4:
								 intCar=intCar^']';
								 break;
							 case 5:
							 	 intCar=intCar^11;
							 	 break;
							 case 6:
								 intCar=intCar^109;
								 break;
							 default:
								 intCar=intCar^11;
								 break;
						 }
						 intCar=intCar^key;
						 chars[i] = (char)intCar;
						 i++;

					} while (i < chars.length);
					
					strings[count++]=new String(chars).intern();
					stringBuilder=stringBuilder+value;	// move to the length of the next entry
					
					// prepare next entry if possible
					if(stringBuilder<val.length()) {
						value=val.charAt(stringBuilder);	// length of the next entry
					}
					else {
						exit=false;
					}
			}
		}

		return strings;
	}

	
}
