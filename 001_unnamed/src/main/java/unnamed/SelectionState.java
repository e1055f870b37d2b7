package unnamed;

import org.jogamp.vecmath.Matrix4d;

import java.util.List;

public class SelectionState {

	/** How a shape is drawn: not selected, selected, with a selected vertex, under the mouse. */
	public static final SelectionState UNSELECTED = new SelectionState();
	public static final SelectionState SELECTED = new SelectionState();
	public static final SelectionState SELECTED_VERTEX = new SelectionState();
	public static final SelectionState HOVERED = new SelectionState();

	public List<Entry> items;

	public Item3 left;

	public Item3 right;

	public Entry current;
	
	public Matrix4d primaryPane;

	public Matrix4d secondaryPane;

	public Matrix4d tertiaryPane;

	public Object payload;
	

}
