package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Matrix4f;

/** The widgets of one form row that edits the translation of a transform. */
public class NodeRef {
	JLabel label;
	String name;
	boolean withDelta;
	/**
	 * The transform whose translation the x, y and z fields edit.
	 */
	Matrix4f transform;
	JTextField xField;
	JTextField yField;
	JTextField zField;
	JLabel xDelta;
	JLabel yDelta;
	JLabel zDelta;
}
