/*
 * Builds a frame around a new value panel, sizes it to its content, centers it on screen and shows
 * it; closing the frame disposes of it.
 */
package unnamed;

import javax.swing.JFrame;

class ValuePanelLauncher implements Runnable
{
	@Override
	public void run()
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new ValuePanel(frame, null, false));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
