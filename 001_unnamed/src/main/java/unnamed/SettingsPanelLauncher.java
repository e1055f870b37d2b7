/*
 * Opens a settings panel in a new packed frame, centred on screen and disposed when closed.
 */
package unnamed;

import javax.swing.JFrame;

class SettingsPanelLauncher implements Runnable
{
	@Override
	public void run()
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new SettingsPanel2());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
