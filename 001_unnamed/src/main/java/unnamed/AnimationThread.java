/*
 * Repaints the label every 40 ms until its animating flag clears, a positive duration elapses or
 * an interrupt arrives, then stops the animation and repaints.
 */
package unnamed;

class AnimationThread extends Thread
{
	private static final int STEP = 40;

	final OutlinedLabel label;

	AnimationThread(OutlinedLabel label)
	{
		this.label = label;
		setDaemon(true);
	}

	@Override
	public void run()
	{
		while (label.animating && (label.duration <= 0 || label.elapsed < label.duration))
		{
			label.repaint();
			try
			{
				Thread.sleep(STEP);
			}
			catch (InterruptedException e)
			{
				break;
			}
			label.elapsed += STEP;
		}
		label.stopAnimation();
		label.repaint();
	}
}
