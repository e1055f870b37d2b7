package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

import geometry.Point2;
import geometry.Vec2;

public class TextNode extends BaseNode implements Paintable {
	private String text = "";
	
	public String getText() {
		return this.text;
	}
	public void setText(String text) {
		this.text =text;
	}

	TextNode() {
		super();
	}

	TextNode(String label) {
		this.label = label;
	}
	
	TextNode(String[] notes, String label, ArrayList<String> tags, String image
		, String scale, String position, Calendar beginDate, Calendar endDate
		,Calendar creationTime, Calendar modificationTime, Calendar visitTime
		, Calendar lastSyncTime, String description, String origin)
	{
		super(notes, label, tags, image, "" + scale, position, beginDate
			, endDate, creationTime, modificationTime, visitTime, lastSyncTime
			, description, origin);
	}
	@Override
	public boolean positionChildren(int yPosIn) {
		positionx = yPosIn;
		int yPos = positionx + getLayout().height;
		for (BaseNode child : children) {
			child.positionChildren(yPos);
			yPos += getLayout().vGap;
		}
		return true;
	}

	@Override
	public boolean draw(boolean redraw, Point2 clickedPoint, Graphics2D gHandler
			, Calendar calendar
		, Options options, Context2 hits, int canvasWidth)
	{
		if (!(source.isShown() || expanded)) {
			return false;
		}
		boolean hitObject = false;
		Color outlineColour = new Color(100, 100, 100);
		Stroke strokeBoLine = new BasicStroke((float) 0.5);
		Composite filledCom = null;
		Composite composite = null;
		AffineTransform aff = new AffineTransform();
		aff.setToIdentity();

		NodeLayout layout = getLayout();
		int height = layout.height;
		int vGap = layout.vGap;
		int hGap = layout.hGap;
		
		if (FeatureFlags2.drawBox(redraw, clickedPoint, gHandler, new Vec2(0, positionx), hGap,
			height + vGap * children.size(), PaintStyle.FILLED, new Color(255,255,255), outlineColour,
			null, strokeBoLine, composite, filledCom)) {
			hitObject = true;
			hits.hitNode = this;
		}

		if (redraw) {
			FeatureFlags2.drawLine(gHandler, new Vec2(0, positionx), 
				new Vec2(canvasWidth, positionx), outlineColour,
							strokeBoLine, filledCom);
		}

		String descriptionText = "" + label;

		if (redraw) {

		Font f =
				new Font(table[2],
				Font.PLAIN, 16);

		float width = FeatureFlags2.measureText(gHandler, descriptionText, f);

		FeatureFlags2.drawText(gHandler, descriptionText,
						new Vec2(0, positionx + height * 0.5 + width * 0.5),
						f,
						false, new Color(0,0,0),
						new Color(0,0,0), 2, 0,
						aff);
		}

		for (BaseNode child : children) {
			if (child
					.draw(redraw, clickedPoint, gHandler, calendar,
					options, hits, canvasWidth)) {
				hitObject = true;
			}
		}

		return hitObject;
	}

	@Override
	public boolean drawSelection(boolean redraw, 
			Point2 clickedPoint, Graphics2D gHandler
			, Calendar calendar, 
		Options options, Context2 hits, int canvasWidth)
	{
		if (!(source.isShown() || expanded)) {
			return false;
		}

		boolean hitObject = false;
		Color outlineColour = new Color(100,100,100);
		Stroke outlineStroke = new BasicStroke((float) 0.5);
		Composite filledCom = null;
		Composite composite = null;
		Composite filledComCirc = AlphaComposite.getInstance(AlphaComposite.SRC_OVER
				, (float) 0.3);
		AffineTransform aff = new AffineTransform();
		aff.setToIdentity();

		NodeLayout layout = getLayout();
		int height = layout.height;
		int vGap = layout.vGap;
		int hGap = layout.hGap;

		if (redraw) {

			FeatureFlags2.drawLine(gHandler, new Vec2(0,
					positionx),
					new Vec2(canvasWidth, positionx),
					outlineColour, outlineStroke, filledCom);
		}

		for (BaseNode child : children) {
			if (child.drawSelection(redraw, clickedPoint,
					gHandler, calendar, options, hits, canvasWidth)) {
				hitObject = true;
			}
		}
		return hitObject;
	}


	@Override
	public boolean visit(NodeEventHandler eventHandler) {
		for (BaseNode child : children) {
			if (!child.visit(eventHandler)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String describe() {
		String s = table[13] + label + table[7];

		s += table[1];

		String beginString = table[0];
		String endString = table[4];

		beginString += DateUtil.format(getStart().getTime(), table[9]);
		
		endString += DateUtil.format(getEnd().getTime(), table[11]);

		s += beginString + endString + table[6];

		s += table[10] + getScale() + table[12];

		if(notes != null && notes.size() > 0) {
			s += table[3];
			for (String tag : getTags()) {
				s += table[5] + tag + table[12];
			}
		}

		return s;
	}

	@Override
	public String getLabel() {
		return table[8];
	}
	private static final String[] table;
	static {
		String[] strings = new String[14];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u000e';
		int pos = -1;
		do {
			String part = encoded.substring(++pos, pos + chunk);
			strings[count++] = decode(part, 84);
			pos += chunk;
			if (pos < length) {
				chunk = encoded.charAt(pos);
			}
		} while (pos < length);

		encoded = "";
		length = "".length();
		chunk = '\u0004';
		pos = -1;
		do {
			String part = encoded.substring(++pos, pos + chunk);
			strings[count++] = decode(part, 14);
			pos += chunk;
			if (pos < length) {
				chunk = encoded.charAt(pos);
			}
		} while (pos < length);

		table = strings;
	}

	// Decodes one entry of the string table with the given key.
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 107;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	}
