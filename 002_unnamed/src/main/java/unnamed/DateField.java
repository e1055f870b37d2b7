package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import geometry.Transform3D2;

/** The controls of one position row: the fields and, optionally, the change from the transform's position. */
public class DateField
{
	/**
	 * Only public fields and no constructor code, so every field is null or false until set.
	 */
	public JLabel label;
	public String deltaPrefix;
	public boolean showDelta;
	public Transform3D2 transform;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xDeltaLabel;
	public JLabel yDeltaLabel;
	public JLabel zDeltaLabel;
}
