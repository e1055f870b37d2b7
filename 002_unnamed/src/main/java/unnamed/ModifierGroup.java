package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix4f;

/** The modifier rules kept for one object, with its properties and the camera that shows them. */
public class ModifierGroup {
	private Command command;
	private List<ModifierRule> rules = new ArrayList<>();
	private PropertyMap properties = new PropertyMap();
	private Matrix4f transform;
	private CameraItem cameraItem;

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public List<ModifierRule> getRules() {
		return rules;
	}

	public void setRules(List<ModifierRule> rules) {
		// Copied, so the caller's list and the group's list change independently.
		this.rules = new ArrayList<>(rules);
	}

	public int getRuleCount() {
		return rules.size();
	}

	public ModifierRule getRule(int index) {
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < rules.size() ? rules.get(index) : null;
	}

	public void addRule(ModifierRule rule) {
		rules.add(rule);
	}

	public void insertRule(int index, ModifierRule rule) {
		// The index is clamped into range. With 4 rules, -3 inserts at 0 and 10 appends at 4.
		rules.add(Math.max(0, Math.min(index, rules.size())), rule);
	}

	public void removeRule(int index) {
		// Indexes out of range are ignored.
		if (index >= 0 && index < rules.size()) {
			rules.remove(index);
		}
	}

	/** The name of the object a rule applies to: the group's object. */
	public String getSourceName(int index) {
		// The index is ignored: every rule shares the group's object name, which is empty when
		// there is no command.
		return command == null ? "" : command.getName();
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		// Null is replaced by an empty map, so getProperties never returns null.
		this.properties = properties == null ? new PropertyMap() : properties;
	}

	public Matrix4f getTransform() {
		return transform;
	}

	public void setTransform(Matrix4f transform) {
		this.transform = transform;
	}

	public CameraItem getCameraItem() {
		return cameraItem;
	}

	/** A camera that shows the object from where its transform puts it. */
	public CameraItem createCameraItem() {
		// Identity when there is no transform.
		Matrix4d matrix = MatrixUtil.identity();
		if (transform != null) {
			matrix.set(transform);
		}
		// Replaces any earlier camera item. The id comes from the identity hash, which is not
		// guaranteed unique.
		cameraItem = new CameraItem(getSourceName(0), String.valueOf(System.identityHashCode(this)), "", 0L, matrix);
		return cameraItem;
	}

	/** Marks the rows of the rules in the view's corner; the selected rule's mark is filled. */
	public void paint(Graphics2D g, ViewType view, PovPresenter viewer, int selectedRow) {
		// Drawn on a copy, so stroke and colour changes do not leak into the caller's graphics.
		// The copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setStroke(new BasicStroke(1f));
			for (int i = 0; i < rules.size(); i++) {
				ModifierRule rule = rules.get(i);
				g2.setColor(rule.isActive() ? Color.GREEN : Color.GRAY);
				// Rows are 14 apart with 10-wide boxes: row 0 at y=10, row 2 at y=38. A
				// selectedRow of -1 fills no box.
				int y = 10 + i * 14;
				if (i == selectedRow) {
					g2.fillRect(10, y, 10, 10);
				} else {
					g2.drawRect(10, y, 10, 10);
				}
			}
		} finally {
			g2.dispose();
		}
	}
}
