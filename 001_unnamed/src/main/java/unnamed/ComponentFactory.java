package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class ComponentFactory
{
	private ComponentFactory()
	{
	}

	public static JComponent create(Item... items)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (items != null)
		{
			for (Item item : items)
			{
				if (item instanceof Component component)
				{
					panel.add(component);
				}
				else if (item instanceof MenuItem menuItem)
				{
					panel.add(menuItem.createComponent());
				}
				else if (item != null)
				{
					panel.add(new JLabel(item.toString()));
				}
			}
		}
		return panel;
	}

	public static JComponent create(ModelElement element)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (Config3 child : element.getChildren())
		{
			panel.add(new JLabel(child.getName()));
		}
		JOptionPane.showMessageDialog(null, panel);
		return panel;
	}
}
