package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The controls of one axis row of a settings panel. */
public class AxisRow
{
	/**
	 * Public fields with no logic; each stays null until assigned.
	 */
	public String name;
	public JCheckBox enabledBox;
	public JCheckBox valuesBox;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
}
