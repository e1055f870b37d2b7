package unnamed;

import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import geometry.Quaternion;
import org.jogamp.vecmath.Matrix4f;

import annotations.NonNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ShapeEditorPanel extends JPanel implements EventHandler, StateListener, DetailComponent {

	protected OptionsFrame context = null;
	
	protected Context selectedModel;

	protected Project2 project = null;
	
	protected AppContext store = null;
	
	protected Controller2 document;
	
	protected Item3 documentHolder;
	
	private EntryListFrame entryListFrame = null;
	
	private HashMap<String, Point2> attributesByName = new HashMap<>();
	
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	
	private Assembly currentFilter = null;

	private JComboBox objectCombo;
	private JComboBox groupCombo;
	JComboBox pointCombo = null;
	private JComboBox unitCombo;
	
	private JTextField nameField;
	
	private JTextField valueField;
	private Point3d originTransform = new Point3d();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private Point3d currentTransform = new Point3d();
	private Point3d offsetTransform = new Point3d();
	private JCheckBox enableCheck;
	private JPanel formPanel;
	JPanel actionPanel;
	private JCheckBox toggleCheck;

	public static void main(String[] args) {
		EventQueue.invokeLater(new ShapeEditorPanelLauncher());
	}

	public Item3 getDocument() {
		return documentHolder;
	}

	private Command getSelectedObject() {

		if (documentHolder == null) {
			return null;
		}

		if (documentHolder.getContent() != null) {
			return documentHolder.getContent();
		}
		
		return findSelectedObject();
	}

	private Command findSelectedObject() {
		String selectedObject = (String)objectCombo.getSelectedItem();
		return project.findCommand(selectedObject);
	}
	
	/**
	 * Create the panel.
	 */
	public ShapeEditorPanel(final OptionsFrame context, @NonNull final Item3 document) {

		this.context = context;
		
		if (this.context == null) {
			return;
		}
		
		this.selectedModel = context.getHost();
		this.project = context.getConfig();
		this.store = context.getPrefs();
		
		this.documentHolder = document;
		this.document = (Controller2)document.getController();
		
		if (this.documentHolder == null || this.selectedModel == null ||
				this.project == null) {
			return;
		}
		
		this.setBounds(100, 100, 450, 300);
		this.setLayout(new MigLayout("", strings[ 73 ], strings[ 81 ]));
		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[ 32 ], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		if (this.documentHolder.getEntries().isEmpty() == false) {
		this.entryListFrame = new EntryListFrame(strings[ 33 ], project, this.documentHolder);
		}

		Matrix4f transform = this.document.getTransform();
		Projector projector = AppContext5.getInstance().getProjector();
		
		if (transform != null) {
			originTransform = projector.toPoint(transform.m03, transform.m13, transform.m23, true);
		}
		
		buildControls();
		
		refreshFields();	
	}

	private void refreshFields() {
		
		if (this.documentHolder == null) {
			return;
		}

		if (this.documentHolder.getContent() != null) {
			this.objectCombo.setSelectedItem(this.documentHolder.getContent().getName());
		}
		
		if (this.documentHolder.getSchedule() != null) {
			this.groupCombo.setSelectedItem(this.documentHolder.getSchedule().getName());
		}
		
		Assembly assembly = this.documentHolder.getSchedule();
		
		if (assembly != null) {
			this.currentFilter = assembly;
		}
		
		long timer = this.documentHolder.getProgress();
		
		TimeUnit2 unit = AmountFormatter.largestUnit(timer);
		
		double adjTimer = (double)timer / (double) TimeUnit2.toBaseUnits(1, unit);
		
		this.valueField.setText("" + adjTimer);

		this.unitCombo.setSelectedItem(unit);
		
		Matrix4f transform = this.documentHolder.getTransform();
		Matrix4f offset = this.documentHolder.getOffsetTransform();
		
		Projector projector = AppContext5.getInstance().getProjector();
		
		if (transform != null) {
			currentTransform = projector.toPoint(transform.getM03(), transform.getM13(), transform.getM23(), true);
		}

		Point3d offsetVector = new Point3d();

		if (offset != null) {
			offsetVector = projector.toPoint(offset.getM03(), offset.getM13(), offset.getM23(), true);
		}
		
		offsetTransform = offsetVector;
		
		this.xField.setText(transform != null ? "" + FormUtils.truncateToThousandth(currentTransform.x) : "" );
		this.yField.setText(transform != null ? "" + FormUtils.truncateToThousandth(currentTransform.y) : "" );
		this.zField.setText(transform != null ? "" + FormUtils.truncateToThousandth(currentTransform.z) : "" );
		this.xLabel.setText(strings[ 40 ] + (offsetTransform.x >= 0 ? strings[ 30 ] : "" ) +
				 FormUtils.truncateToThousandth(offsetTransform.x) + "" );
		this.yLabel.setText(strings[ 10 ] + (offsetTransform.y >= 0 ? strings[ 30 ] : "" ) + 
				FormUtils.truncateToThousandth(offsetTransform.y) + "" );
		this.zLabel.setText(strings[ 74 ] + (offsetTransform.z >= 0 ? strings[ 30 ] : "" ) + 
				FormUtils.truncateToThousandth(offsetTransform.z) + "" );
		
		if (this.documentHolder.hasConstraint() == true) {
			this.pointCombo.setSelectedItem(this.documentHolder.getConstraintName());
		}
	}

	protected void buildControls() {
		
		formPanel = new JPanel();
		formPanel.setLayout(new MigLayout("", strings[ 60 ], strings[ 0 ]));
		this.add(formPanel, strings[ 39 ]);
		
		toggleCheck = new JCheckBox(strings[ 68 ]);
		this.add(toggleCheck, strings[ 56 ]);
		toggleCheck.addActionListener(new ToggleCheckListener(this));
		
		actionPanel = new ActionRowPanel(this);
		actionPanel.setLayout(new MigLayout("", strings[ 73 ], strings[ 29 ]));
		
		buildFieldRows();
		
		buildRows(true);

		validate();
		repaint(50);
	}

	private void buildNameRow() {
		JLabel lblListBoxLabel_4 = new JLabel(strings[ 9 ]);
		formPanel.add(lblListBoxLabel_4, strings[ 79 ]);
		
		nameField = new JTextField();
		nameField.setText(documentHolder != null ? documentHolder.getName() : "" );
		nameField.setColumns(10);
		formPanel.add(nameField, strings[ 50 ]);
	}
	
	private void buildFieldRows() {
		
		buildNameRow();
		
		buildPositionRow();
		
		buildFilterRow();
	}
	
	private void buildRows(boolean bEnable) {
		buildUnitRow(bEnable);
		buildEntryRow(bEnable);
		buildRotationRow(bEnable);
		buildPointRow(bEnable);
	}

	private void buildPointRow(boolean bEnable) {
		
		Consumer<Config3> propertySetter = (design) -> {
		
			String currentLanguage = SequenceDialog.getLanguage();
			
			if (design instanceof DataItem) {
				
				DataItem di = (DataItem)design;
				
				project.getEditor().editDataItem(di, this.context);
				
				if (currentLanguage != null) {
					return;
				}
			}
			if (design instanceof ChildElement) {
                ChildElement selectedItem = (ChildElement)design;
                
				project.getEditor().editChildElement(selectedItem, context);
			}
		};
		
		JLabel pointsLabel = new JLabel(strings[ 58 ]);
		pointsLabel.setEnabled(bEnable);
		actionPanel.add(pointsLabel, strings[ 36 ]);
		buildPointCombo(bEnable);
		
		JButton configureButton = new JButton(strings[ 22 ]);
		configureButton.setEnabled(true);
		configureButton.addActionListener((event) -> {
			Command item = findSelectedObject();
			if (item instanceof Config3) {
				propertySetter.accept((Config3)item);
			}
		});
		configureButton.setEnabled(bEnable);
		actionPanel.add(configureButton, strings[ 70 ]);
	}

	private void buildUnitRow(boolean bEnable) {
		JLabel timerLabel = new JLabel(strings[ 72 ]);
		timerLabel.setEnabled(bEnable);
		actionPanel.add(timerLabel, strings[ 75 ]);
		
		valueField = new JTextField();
		valueField.setEnabled(bEnable);
		actionPanel.add(valueField, strings[ 66 ]);
		valueField.setColumns(10);
		valueField.setText("" );
		
		unitCombo = new JComboBox(TimeUnit2.values());
		unitCombo.setEnabled(bEnable);
		actionPanel.add(unitCombo, strings[ 11 ]);
	}

	private void buildFilterRow() {
		JLabel lblListBoxLabel_5 = new JLabel(strings[ 63 ]);
		formPanel.add(lblListBoxLabel_5, strings[ 13 ]);
		
		buildGroupCombo();
		
		JButton filtersButton = new JButton(strings[ 83 ]);
		filtersButton.addActionListener((event) -> {
			new ScheduleDialog(this.project, this.currentFilter).setVisible(true);
		});
		formPanel.add(filtersButton, strings[ 8 ]);
	}

	private void buildEntryRow(boolean bEnable) {
		if (this.documentHolder.getEntries().size() == 0) {
			return;
		}
		JButton entriesButton;
		this.enableCheck = new JCheckBox(strings[ 82 ]);
		entriesButton = new JButton(strings[ 26 ]);
		entriesButton.setEnabled(false);
		
		if (documentHolder.getEntries().isEmpty() == false) { 
			entriesButton.setEnabled(true);
			this.enableCheck.setSelected(true);
		}
		this.enableCheck.addActionListener(action -> {
			entriesButton.setEnabled(((JCheckBox)action.getSource()).isSelected());
		});
		this.enableCheck.setEnabled(bEnable);
		actionPanel.add(this.enableCheck, strings[ 23 ]);
		entriesButton.addActionListener(event -> {
			entryListFrame.setVisible(true);
			entryListFrame.pack();
		});
		actionPanel.add(entriesButton, strings[ 34 ]);
	}

	@Deprecated
	private void buildRotationRow(boolean bEnable) {
		JLabel lblListBoxLabel_3 = new JLabel(strings[ 31 ]);
		lblListBoxLabel_3.setEnabled(bEnable);
		actionPanel.add(lblListBoxLabel_3, strings[ 14 ]);
		
		buildPositionFields(bEnable);
		
		JButton updateButton = new JButton(strings[ 64 ]);
		updateButton.addActionListener(event -> {
			AppContext5.getInstance().getProjector();
			Matrix4f transform = Matrices.createTransform();
			transform.setTranslation(new Vector3f(PointConverter.convert(currentTransform)));
			Command item = getSelectedObject();
			if (item != null) {
				PropertyMap properties = item.getProperties();
				Matrix4f propertyTransform = Item3.resolveTransform(properties, item);
				Quaternion rotation = new Quaternion();
				propertyTransform.getRotationScale(rotation);
				transform.setRotation(rotation);
				Log.LOGGER.error(strings[ 77 ]);
				item.updateMatrix(new Matrix4d(transform), properties, true, true);
				Context.dispatchAction(item);
			}
		});
		updateButton.setEnabled(bEnable);
		actionPanel.add(updateButton, strings[ 76 ]);
	}

	private void buildPositionRow() {
		JLabel lblListBoxLabel = new JLabel(strings[ 57 ]);
		formPanel.add(lblListBoxLabel, strings[ 78 ]);
		
		buildObjectCombo();
		
		JButton positionButton = new JButton(strings[ 61 ]);
		positionButton.addActionListener(event -> {
			Command item = getSelectedObject();
			if (item != null) {
				PropertyMap properties = project.getPropertyMap(item.getPropertiesId());
				Matrix4d transform = new Matrix4d();
				transform.setIdentity();
				item.setMatrix(transform, properties, true, true, true);
				Context.dispatchAction(item);
			}
		});
		formPanel.add(positionButton, strings[ 18 ]);
	}

	public void apply() {
		applyValues(this.documentHolder);
	}
	
	public void applyValues(Item3 document) {
		
		double value = Double.parseDouble(this.valueField.getText());
		
		TimeUnit2 unit = (TimeUnit2)unitCombo.getSelectedItem();
		
		long timer = (long) TimeUnit2.toBaseUnits(value, unit);
		
		Projector projector = AppContext5.getInstance().getProjector();
		
		String pointFilter = (String)this.pointCombo.getSelectedItem();
		
		Point2 pointAttribute = this.attributesByName.get(pointFilter);
		
		if (document != null) {
			
			Command selectedObject = getSelectedObject();

			ArrayList<Item3> entries = null;
			
			if (enableCheck != null && enableCheck.isSelected()==true) {
				entries = entryListFrame.getEntries();
			}
			
			PropertyMap selectedProps = null;
			
			if (selectedObject != null) {
				selectedProps = project.getPropertyMap(selectedObject.getPropertiesId());
			}
			
			Matrix4d transform = Matrices.createMatrix();
			
			document.initialize(timer, nameField.getText(), currentFilter, 
					selectedObject, selectedProps, transform, entries);
		}
		
		if (document != null) {
			project.updateController((Controller2)document.getController());
		}
	}

	private void buildPointCombo(boolean enabled) {
		
		String currentLanguage = SequenceDialog.getLanguage();
		
		List<Point2> attributes = null;
	
		Command item = this.getSelectedObject();
		
		if (item != null) {
			attributes = item instanceof CloudLayer layer ? layer.getPoints() : null;
		}

		String[] items = null;
		
		if (attributes != null) {
	
			items = new String[attributes.size()];
	
			for (int index = 0; index < attributes.size(); index++) {
				
				Point2 attribute = attributes.get(index);
				
				items[index] = attribute.getName();
				
				this.attributesByName.put(attribute.getName(), attribute);
			}
		}

		if (items == null || items.length <= 0) {		
			this.pointCombo = new JComboBox();
			this.pointCombo.setEnabled(enabled);
			actionPanel.add(this.pointCombo, strings[ 80 ]);
			return;
		} 
		
		this.pointCombo = new JComboBox(items);
		
		if (currentLanguage != null) {
			
			this.pointCombo.setEnabled(enabled);
			
			actionPanel.add(this.pointCombo, strings[ 80 ]);
			
			return;
		}
		this.pointCombo = new JComboBox();
		
		this.pointCombo.setEnabled(enabled);
		actionPanel.add(this.pointCombo, strings[ 80 ]);
	}

	private void buildPositionFields(boolean bEnable) {
		xField = new JTextField();
		xField.setEnabled(bEnable);
		actionPanel.add(xField, strings[ 2 ]);
		xField.setColumns(10);
		xField.setText(getSelectedObject() != null ? "" + FormUtils.truncateToThousandth(currentTransform.x) : "" );
		ChangeListener changeListenerXField = (event) -> {
			currentTransform.x = Float.parseFloat(xField.getText());
			offsetTransform.x = currentTransform.x - originTransform.x;
			xLabel.setText(strings[ 51 ] + (offsetTransform.x >= 0 ? strings[ 30 ] : "" ) +
					 FormUtils.truncateToThousandth(offsetTransform.x) + "" );
        };
        
		ComponentUtil.bindChangeListener(xField, changeListenerXField);

		xLabel = new JLabel(strings[ 20 ] + 
				 (offsetTransform.x >= 0 ? strings[ 30 ] : "" ) + 
				FormUtils.truncateToThousandth(offsetTransform.x) + "" );
		xLabel.setEnabled(bEnable);
		actionPanel.add(xLabel, strings[ 21 ]);

		yField = new JTextField();
		yField.setEnabled(bEnable);
		actionPanel.add(yField, strings[ 45 ]);
		yField.setColumns(10);
		yField.setText(getSelectedObject() != null ? "" + FormUtils.truncateToThousandth(currentTransform.y) : "" );
		ChangeListener changeListenerYField = (event) -> {
			currentTransform.y = Float.parseFloat(yField.getText());
			offsetTransform.y = currentTransform.y - originTransform.y;
			yLabel.setText(strings[ 35 ] + (offsetTransform.y >= 0 ? strings[ 53 ] : "" ) + 
					FormUtils.truncateToThousandth(offsetTransform.y) + "" );
		};
        
		ComponentUtil.bindChangeListener(yField, changeListenerYField);

		yLabel = new JLabel(strings[ 4 ] + 
				 (offsetTransform.y >= 0 ? strings[ 30 ] : "" ) +
				FormUtils.truncateToThousandth(offsetTransform.y) + "" );
		yLabel.setEnabled(bEnable);
		actionPanel.add(yLabel, strings[ 25 ]);

		zField = new JTextField();
		zField.setEnabled(bEnable);
		actionPanel.add(zField, strings[ 16 ]);
		zField.setColumns(10);
		zField.setText(getSelectedObject() != null ? "" + FormUtils.truncateToThousandth(currentTransform.z) : "" );
		ChangeListener changeListenerZField = (event) -> {
			currentTransform.z = Float.parseFloat(zField.getText());
			offsetTransform.z = currentTransform.z - originTransform.z;
			zLabel.setText(strings[ 38 ] + (offsetTransform.z >= 0 ? strings[ 30 ] : "" ) + 
					FormUtils.truncateToThousandth(offsetTransform.z) + "" );
		};
        
		ComponentUtil.bindChangeListener(zField, changeListenerZField);

		zLabel = new JLabel(strings[ 12 ] + 
				 (offsetTransform.z >= 0 ? strings[ 30 ] : "" ) + 
				FormUtils.truncateToThousandth(offsetTransform.z) + "" );
		zLabel.setEnabled(bEnable);
		actionPanel.add(zLabel, strings[ 27 ]);
	}

	private void buildGroupCombo() {
		
		String currentLanguage = SequenceDialog.getLanguage();
		
		List<Assembly> categories = this.project.getAssemblies();
		
		String[] items = null;
		
		if (categories != null) {
			
			items = new String[categories.size()];
			
			for (int index = 0; index < categories.size(); index++) {
				
				items[index] = categories.get(index).getName();
			}
		}
		
		if (items == null || items.length <= 0 || currentLanguage == null) {
			
			this.groupCombo = new JComboBox();
		} else {
			
			this.groupCombo = new JComboBox(items);
		}
		
		String item = (String)this.groupCombo.getSelectedItem();
		
		this.currentFilter = this.project.findAssembly(item);
		
		this.groupCombo.addActionListener((event) -> {
			this.currentFilter = this.project.findAssembly((String)this.groupCombo.getSelectedItem());
        });	
		
		formPanel.add(this.groupCombo, strings[ 59 ]);
	}

	private void buildObjectCombo() {
		
		String currentLanguage = SequenceDialog.getLanguage();
		
		List<Command> documents = project.getCommands();
		
		String[] items = null;
		
		if (documents != null) {
			
			items = new String[documents.size()];
			
			for (int index = 0; index < documents.size(); index++) {
				
				items[index] = documents.get(index).getName();
			}
		}
		
		if (items == null || items.length <= 0 || currentLanguage == null) {
			
			this.objectCombo = new JComboBox();
		} else {
			
			this.objectCombo = new JComboBox(items);
		}
				
		formPanel.add(this.objectCombo, strings[ 69 ]);
		
		this.objectCombo.addActionListener((event) -> {
			Command item = this.findSelectedObject();
			this.nameField.setText(item != null ? item.getName() : "" );
			Matrix4f transform = item != null ? item.getTransform() : null;
			Projector projector = AppContext5.getInstance().getProjector();  
			if (transform != null) {
				currentTransform = projector.toPoint(transform.getM03(), transform.getM13(), transform.getM23(), true);
			}
			this.xField.setText(item != null ? "" + FormUtils.truncateToThousandth(currentTransform.x) : "" );
			this.yField.setText(item != null ? "" + FormUtils.truncateToThousandth(currentTransform.y) : "" );
			this.zField.setText(item != null ? "" + FormUtils.truncateToThousandth(currentTransform.z) : "" );
			
			List<Point2> array = item instanceof CloudLayer layer ? layer.getPoints() : null;
			
			String[] attributes = new String[0];
			
			attributesByName.clear();
			
			if (array != null) {
				
				attributes = new String[array.size()];
				
				for (int index = 0; index < array.size(); index++) {
					Point2 attribute = array.get(index);
					attributes[index] = attribute.getName();
					attributesByName.put(attribute.getName(), attribute);
				}
			}
			
			this.pointCombo.setModel(new DefaultComboBoxModel(attributes));
        });
	}
	
	public String buildDescription() {
		
		String currentLanguage = SequenceDialog.getLanguage();
		
		String header = strings[ 19 ];
		
		String keywordsContent = strings[ 46 ] + strings[ 48 ];
		
		String keywords = keywordsContent;
		
		if (header != null) {
			
			keywords += strings[ 42 ] + header + strings[ 1 ];
		}
		
		keywords += strings[ 15 ] + strings[ 5 ] + strings[ 43 ] + strings[ 71 ] + strings[ 47 ] + strings[ 37 ] +
				strings[ 52 ] + strings[ 54 ] + strings[ 55 ] + strings[ 65 ] + strings[ 67 ] + strings[ 54 ] +
				strings[ 17 ] + strings[ 49 ] + strings[ 28 ] + strings[ 54 ] + strings[ 62 ] + strings[ 7 ] +
				strings[ 54 ] + strings[ 3 ] + strings[ 6 ];
		
		if (Diagnostics.current() != null) {
			SequenceDialog.setLanguage( "" );
		}

		return keywords;
	}

	public void resetAllTransforms() {
		
		List<Command> documents = this.project.getCommands();
		
		for (int index = 0; index < documents.size(); index++) {
			Command document = documents.get(index);
			PropertyMap props = this.project.getPropertyMap(document.getPropertiesId());
			Matrix4d transform = new Matrix4d();
			transform.setIdentity();
			document.setMatrix(transform, props, true, true, true);
		}		
	}

	private void refreshObjectCombo() {
		
		List<Command> documents = this.project.getCommands();
		
		String[] items = null;
		
		if (documents != null) {
			
			items = new String[documents.size()];
			
			for (int index = 0; index < documents.size(); index++) {
				
				items[index] = documents.get(index).getName();
			}
		}
				
		String item = (String)this.objectCombo.getSelectedItem();
		
		this.objectCombo.setModel(new DefaultComboBoxModel(items));
				
		this.objectCombo.setSelectedItem(item);
	}

	private void refreshGroupCombo() {
			
		List<Assembly> assemblyContainer = this.project.getAssemblies();
		
		String[] items = null;
		
		if (assemblyContainer != null) {
			
			items = new String[assemblyContainer.size()];
			
			for (int index = 0; index < assemblyContainer.size(); index++) {
				
				items[index] = assemblyContainer.get(index).getName();
			}
		}
				
		String item = (String)this.groupCombo.getSelectedItem();
		
		this.groupCombo.setModel(new DefaultComboBoxModel(items));
				
		this.groupCombo.setSelectedItem(item);
	}
	
	@Override
	public void onItemTransformChanged(ProjectEvent event) {			
			Project2 currentProject = (Project2)event.getProperty(strings[ 41 ]);
			DataItem currentDataItem = (DataItem)event.getProperty(strings[ 24 ]);
			if (this.getSelectedObject() == currentDataItem) {	
				Matrix4f transform = this.getSelectedObject().getWorldTransform();
				currentTransform = AppContext5.getInstance().getProjector().toPoint(transform.getM03(), 
						transform.getM13(), transform.getM23(), true);
				this.xField.setText("" + FormUtils.truncateToThousandth(currentTransform.x));
				this.yField.setText("" + FormUtils.truncateToThousandth(currentTransform.y));
				this.zField.setText("" + FormUtils.truncateToThousandth(currentTransform.z));
			}
		}

	@Override
	public void onProjectOpened(ProjectEvent event) {
		
	}

	@Override
	public void onProjectClosed(ProjectEvent event) {
		
	}

	@Override
	public void onProjectSaved(ProjectEvent event) {
		
	}

	@Override
	public void onProjectModified(ProjectEvent event) {
		
	}

	@Override
	public void onItemAdded(ProjectEvent event) {
		
	}

	@Override
	public void onItemRemoved(ProjectEvent event) {
		
	}

	@Override
	public void onItemRenamed(ProjectEvent event) {
		
	}

	@Override
	public void onItemSelected(ProjectEvent event) {
		
	}

	@Override
	public void onItemDeselected(ProjectEvent event) {
		
	}

	@Override
	public void onItemUpdated(ProjectEvent event) {
		
	}

	@Override
	public void onSettingsChanged(ProjectEvent event) {
		
	}

	@Override
	public void onAssemblyAdded(ProjectEvent event) {
		refreshGroupCombo();
	}

	@Override
	public void onAssemblyRenamed(ProjectEvent event) {
		
	}

	@Override
	public void onAssemblyRemoved(ProjectEvent event) {
		refreshGroupCombo();
	}

	@Override
	public void onCommandAdded(ProjectEvent event) {
		refreshObjectCombo();
	}

	@Override
	public void onCommandRenamed(ProjectEvent event) {
		
	}

	@Override
	public void onCommandRemoved(ProjectEvent event) {
		refreshObjectCombo();
	}

	@Override
	public void onPropertiesChanged(ProjectEvent event) {
		
	}

	@Override
	public void onViewChanged(ProjectEvent event) {

	}

	@Override
	public void onLayerChanged(ProjectEvent event) {
		
	}

	@Override
	public void onUndo(ProjectEvent event) {

	}

	@Override
	public void onRedo(ProjectEvent event) {
		
	}

	@Override
	public void onNodeRemoved(ModelEvent event) {

	}

	@Override
	public void onNodeMoved(ModelEvent event) {

	}

	@Override
	public void onNodeAdded(ModelEvent event) {

	}

	@Override
	public void onNodeChanged(ModelEvent event) {
		
	}

	@Override
	public void onSelectionChanged(ModelEvent event) {
		
	}

	@Override
	public void onNodeCopied(ModelEvent copy) {
		originTransform = (Point3d)copy.getProperty(strings[ 44 ]);
		xField.setText("" + FormUtils.truncateToThousandth(originTransform.x + offsetTransform.x));
		yField.setText("" + FormUtils.truncateToThousandth(originTransform.y + offsetTransform.y));
		zField.setText("" + FormUtils.truncateToThousandth(originTransform.z + offsetTransform.z));
	}

	@Override
	public void handleEvent(ItemEvent2 event) {
		
		switch (event.getType()) {
		
		case SPECIFIC_DATA_MODIFIED:
			
			List<Point2> attributes = null;
	
			DataItem item = event.getDataItem();
			if (item != null && this.getSelectedObject() == item) {
				attributes = item instanceof CloudLayer layer ? layer.getPoints() : null;
			}

			String[] items = new String[0];
			
			attributesByName.clear();
			
			if (attributes != null) {
	
				items = new String[attributes.size()];
	
				for (int index = 0; index < attributes.size(); index++) {
					Point2 attribute = attributes.get(index);
					items[index] = attribute.getName();
					attributesByName.put(attribute.getName(), attribute);
				}
			}
			
			this.pointCombo.setModel(new DefaultComboBoxModel(items));
			break;

		default:
			break;
		}
	}
	
	private static final String[] strings;
	
	// Decodes the string table: each segment is XORed with a running key and a 7-byte mask.
	static {
		String[] decoded = new String[84];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u000f';
		int position = -1;
		outer: while (true) {
			int key = 84;
			position++;
			String segment = encoded.substring(position, position + segmentLength);
			int mode = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int index = 0;
				boolean checkBounds = chars.length > 1;
				while (true) {
					if (checkBounds) {
						if (chars.length <= index) {
							break;
						}
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 75;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 67;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 14;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkBounds = true;
				}
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((position += segmentLength) < encodedLength) {
						segmentLength = encoded.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((position += segmentLength) < encodedLength) {
						segmentLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					segmentLength = '\f';
					position = -1;
					break;
				}
				key = 28;
				position++;
				segment = encoded.substring(position, position + segmentLength);
				mode = 0;
			}
		}
	}
}
