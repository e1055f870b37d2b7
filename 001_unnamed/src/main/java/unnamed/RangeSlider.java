/*
 * A horizontal slider panel that paints its own track, a filled span from a low value to a high
 * value, one round handle and optional numeric labels. Mouse presses and drags map the pointer's x
 * position to a value snapped to the step size. The left button moves the low end in range mode,
 * or the high end otherwise; the right button always moves the high end. setValue and setLowValue
 * clamp to the minimum–maximum range and push the other end one step away when the two meet.
 * paintComponent recomputes the track width from the current size, and the mouse handlers reuse
 * that width.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeSlider extends JPanel implements
		MouseListener,
		MouseMotionListener,
		ChangeListener
{

	private static final long serialVersionUID = 1L;
	private int paddingLeft = 5;
	private int paddingRight = 10;
	private int trackOffset = 5;
	private int trackWidth;
	private int minimum = 0;
	private int maximum = 0;
	private int value;
	private int lowValue;
	private Color fillColor = new Color(145, 168, 172, 125);
	/**
	 * Static, so it is shared by every slider instance; only the press and drag handlers write it,
	 * and they read it straight back.
	 */
	static Point lastPoint;
	private int pressedButton = 0;

	private boolean rangeMode = false;
	private boolean showLabels = true;
	private boolean showPercent = false;
	private int step = 1;

	// ----FOCUS
	public boolean hasFocus() {
		return super.hasFocus();
	}

	// ----CONSTRUCTOR
	public RangeSlider(int min, int max, int step, boolean rangeMode, boolean showLabels, boolean showPercent) {

		this.addFocusListener(new FocusHandler(this));

		minimum = min;
		maximum = max;
		this.step = step;
		this.rangeMode = rangeMode;
		// The high end starts at maximum and lowValue starts at its default of 0, so the whole
		// span from 0 is selected at first.
		this.value = this.maximum;

		setPreferredSize(new Dimension(200, 20));
		setFocusable(true);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		setBorder(null);
		setFont(new Font(labelFontName, Font.PLAIN, 9));

		this.setLayout(null);

		// A new panel has no size yet, so this width is not usable until paintComponent recomputes
		// it from the laid-out width.
		trackWidth = this.getWidth() - (paddingLeft + paddingRight);

	}

	// ---- RENDER SLIDER
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		trackWidth = this.getWidth() - (paddingLeft + paddingRight);

		// calculate
		int trackEndL = (value * 100 / maximum) * trackWidth / 100 + paddingLeft;
		int trackOffsetL = paddingLeft - trackOffset;
		int trackStartL = (lowValue * 100 / maximum) * trackWidth / 100 + paddingLeft;

		// Draw track guides.

		g2.setColor(Color.LIGHT_GRAY);
		g2.drawRect(trackOffsetL, 4, trackWidth, this.getHeight() - 10);
		g2.setColor(Color.DARK_GRAY);
		// The dark outline and the fill below are both as wide as the selected span, trackEndL
		// minus trackStartL.
		g2.drawRect(trackOffsetL, 4, trackEndL - trackStartL, this.getHeight() - 10);

		g2.setColor(Color.white);
		g2.fillRect(paddingLeft + 1, 5, trackWidth - 1, this.getHeight() - 11);


		g2.setColor(fillColor);
		g2.fillRect(trackStartL, 4, trackEndL - trackStartL, this.getHeight() - 9);

		// Draw handles.
		int handleSize = 12;

		Stroke oldStroke = g2.getStroke();

		g2.setColor(Color.WHITE);
		// The handle sits at the span length from the track's left edge, so with lowValue 0 it
		// lands just before trackEndL.
		g2.fillOval(trackOffsetL + trackEndL - trackStartL, (this.getHeight() / 2) - (handleSize / 2) - 1, handleSize,
				handleSize);

		g2.setStroke(new BasicStroke(2f));

		// A darker outline marks the focused slider; the mouse enter and exit handlers move focus.
		if(hasFocus()) {
			g2.setPaint(Color.DARK_GRAY);
		}
		else {
			g2.setPaint(Color.GRAY);
		}

		g2.drawOval(trackOffsetL + trackEndL - trackStartL, (this.getHeight() / 2) - (handleSize / 2) - 1, handleSize,
				handleSize);

		// Restoring the stroke keeps the 2-pixel width from leaking into later drawing on this
		// Graphics.
		g2.setStroke(oldStroke);

		if(showLabels) {

			String suffix = "";
			g2.setColor(Color.DARK_GRAY);
			Font font = this.getFont();

			// End Thumb
			{
				String labelText = showPercent ? String.valueOf(value * 100 / maximum) : String.valueOf(value);

				int strWidth = this.getFontMetrics(font).stringWidth(labelText);
				int textSlop = 8;
				int baseLine = 7;
				int xTextPoint = paddingLeft + trackEndL - trackStartL - (strWidth + textSlop);

				// If the label would start left of the range start, it moves to the right of the
				// span's end instead.
				if(xTextPoint < trackStartL) {
					xTextPoint = trackEndL + textSlop + 5;
				}

				g2.drawString(labelText, xTextPoint, this.getHeight() - baseLine);

			}

			// Start Thumb
			{
				// The low label is always a percent of maximum and is drawn only in range mode.
				String labelText = String.valueOf(lowValue * 100 / maximum) + suffix;

				if(rangeMode)
					g2.drawString(labelText, trackStartL, this.getHeight() - 3);

			}
		}
	}


	// End ----RENDER SLIDER

	// ---- SETTERS / GETTERS
	public int getValue() {
		return value;
	}


	public Object getValueObject() {
		return (Object) value;
	}

	/**
	 * For example, with minimum 0, step 5 and lowValue 10, setValue(2) gives value 2 and lowValue
	 * -3. lowValue is then pinned to 0, and value is raised to 5.
	 */
	void setValue(int v) {
		int oldValue = value;
		value = v;

		// Ensure the new value is within the min max range else set to closest min/max;
		if(v > maximum) {
			value = maximum;
		}
		else if(v < minimum) {
			value = minimum;
		}

		if(value <= lowValue) {
			lowValue = value - step;
			if(lowValue < minimum) {
				lowValue = minimum;
				value = lowValue + step;
			}
		}

		if(oldValue != lowValue) {
			repaint();
		}
	}

	/**
	 * Outside range mode, the low end never changes. For example, with maximum 100, step 5 and
	 * value 100, setLowValue(100) pushes value to 105. That is clamped back to 100, so lowValue
	 * becomes 95.
	 */
	private void setLowValue(int v) {
		int oldValue = lowValue;

		if(rangeMode) {
			lowValue = v;

			// Ensure the new value is within the min max range else set to closest min/max;
			if(v > maximum) {
				lowValue = maximum;
			}
			else if(v < minimum) {
				lowValue = minimum;
			}

			if(lowValue >= value) {
				value = lowValue + step;
				if(value > maximum) {
					value = maximum;
					lowValue = value - step;
				}
			}
		}

		if(oldValue != lowValue) {
			repaint();
		}
	}

	public void setFillColor(Color color) {
		fillColor = color;
	}

	Color getFillColor() {
		return fillColor;
	}

	// ---- LISTENER EVENTS
	public void mouseEntered(MouseEvent e) {
		// Taking focus on hover is what switches the handle outline to the focused colour.
		requestFocus(); // Transfer focus.
	}

	public void mouseExited(MouseEvent e) {
		getParent().requestFocus(); // Transfer focus.
	}

	/**
	 * For example, with paddingLeft 5, trackWidth 185 and x 98, 100*93/185 gives 50, plus 1 gives
	 * 51. That is 51% of maximum 200, which is 102. Integer division by step 5 then gives 20, so
	 * the result snaps to 100.
	 */
	public void mousePressed(MouseEvent e) {
		// get last mouse point
		lastPoint = e.getPoint();

		// calculate slider position as percentage.
		int percent = 100 * (lastPoint.x - paddingLeft) / (trackWidth) + 1;

		// calculate value as percentage of maximum.
		percent = (percent * maximum / 100);
		int rawValue = percent;
		percent = Math.round(percent / this.step) * step;

		// Prevent switching both sliders to the same value.
		if(percent == value) {
			// A press that lands on the current high value is nudged one step toward the raw
			// position.
			percent = (rawValue > percent) ? percent + step : percent - step;
		}

		// The button is saved here because drag events reuse it to decide which end to move.
		pressedButton = e.getButton();

		// Move low or high slider to percent.

		// left mouse button pressed
		if(1 == pressedButton) {
			if(rangeMode)
				setLowValue(percent);
			else
				setValue(percent);
		}
		// right mouse button pressed
		if(3 == pressedButton) {
			setValue(percent);
		}
	}

	/**
	 * Same mapping as in mousePressed, but without the nudge away from the current value.
	 */
	public void mouseDragged(MouseEvent e) {
		// get point
		lastPoint = e.getPoint();

		// calculate mouse position as percentage.
		int percent = 100 * (lastPoint.x - paddingLeft) / (trackWidth) + 1;

		// calculate value as percentage of maximum.
		percent = (percent * maximum / 100);

		percent = Math.round(percent / this.step) * step;
		// Update handles.
		// left mouse button dragged
		if(1 == pressedButton) {
			if(rangeMode)
				setLowValue(percent);
			else
				setValue(percent);
		}
		// right mouse button dragged
		if(3 == pressedButton) {
			setValue(percent);
		}
		// end drag.
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void stateChanged(ChangeEvent arg0) {
	}

	private static final String labelFontName = "";
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	@Override
	public void setMaximumSize(Dimension maximumSize) {
		super.setMaximumSize(maximumSize);
	}
	@Override
	public void setMinimumSize(Dimension minimumSize) {
		super.setMinimumSize(minimumSize);
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}
	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
	}
}
