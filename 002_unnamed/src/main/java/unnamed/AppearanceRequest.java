package unnamed;

import java.awt.Color;

/** What a shape asks the appearance factory for: its style, selection and hover state, colour and opacity. */
public class AppearanceRequest {
	public final String styleName;
	public final boolean highlightSelected;
	public final ShapeInfo outlineColor;
	public boolean selected;
	public boolean hovered;
	public boolean showOnTop;
	public String mode = "";
	public Color solidFill;
	/** The opacity to draw an unselected shape with; -1 keeps the style's own. */
	public float opacity = -1.0f;

	public AppearanceRequest(String styleName, boolean highlightSelected, ShapeInfo view) {
		this.styleName = styleName;
		this.highlightSelected = highlightSelected;
		this.outlineColor = view;
	}
}
