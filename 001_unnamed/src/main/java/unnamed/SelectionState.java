package unnamed;

import org.jogamp.vecmath.Matrix4d;

import java.util.List;

public class SelectionState {

	public List<Entry> items;

	public Item3 left;

	public Item3 right;

	public Entry current;
	
	public Matrix4d primaryPane;

	public Matrix4d secondaryPane;

	public Matrix4d tertiaryPane;

	public Object payload;
	

}
