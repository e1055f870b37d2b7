/*
 * Keeps an owner and a hint text, and builds the hint window only on the first show. Both show and
 * hide post their window work to the event thread with invokeLater, so they may be called from any
 * thread and take effect later.
 */
package unnamed;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/** A small window near the mouse that tells the user what a running tool expects next. */
public class HintView
{
	private final Object owner;
	private final String text;
	private JWindow window;

	public HintView(Object owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}

	public Object getOwner()
	{
		return owner;
	}

	public String getText()
	{
		return text;
	}

	public boolean isShowing()
	{
		return window != null && window.isVisible();
	}

	/** Shows the hint beside the mouse (not in a headless run). */
	public void show()
	{
		// A headless run cannot open windows, and an empty or null text would give an empty
		// window, so nothing is shown in either case.
		if (GraphicsEnvironment.isHeadless() || text == null || text.isEmpty())
		{
			return;
		}
		SwingUtilities.invokeLater(() -> {
			if (window == null)
			{
				window = new JWindow();
				// A non-focusable window does not take keyboard focus away from the window the
				// user is working in.
				window.setFocusableWindowState(false);
				JLabel label = new JLabel(text);
				label.setOpaque(true);
				label.setBackground(new Color(255, 255, 225));
				label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
						BorderFactory.createEmptyBorder(2, 4, 2, 4)));
				window.add(label);
				window.pack();
			}
			PointerInfo pointer = MouseInfo.getPointerInfo();
			// getPointerInfo gives null when there is no mouse; the hint then goes near the screen
			// origin.
			Point at = pointer != null ? pointer.getLocation() : new Point(0, 0);
			window.setLocation(at.x + 16, at.y + 16);
			window.setVisible(true);
		});
	}

	/** Hides the hint. */
	public void hide()
	{
		SwingUtilities.invokeLater(() -> {
			if (window != null)
			{
				window.setVisible(false);
				window.dispose();
				// Clearing the field lets the next show build a fresh window.
				window = null;
			}
		});
	}
}
