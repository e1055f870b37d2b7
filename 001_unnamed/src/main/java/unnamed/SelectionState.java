package unnamed;

import geometry.Matrix4;

import java.util.List;

public class SelectionState {

	public List<Entry> items;

	public Task2 left;

	public Task2 right;

	public Entry current;
	
	public Matrix4 primaryPane;

	public Matrix4 secondaryPane;

	public Matrix4 tertiaryPane;

	public Object payload;
	

}
