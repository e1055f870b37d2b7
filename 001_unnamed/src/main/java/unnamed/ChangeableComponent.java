package unnamed;

import javax.swing.JComponent;

public interface ChangeableComponent
{
	JComponent getComponent();
}
