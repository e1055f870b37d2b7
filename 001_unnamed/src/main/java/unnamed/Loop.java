package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of the faces of a mesh. */
public class Loop
{
	private final String name;
	/**
	 * Public and mutable; add appends duplicates as well.
	 */
	public final List<Face> faces = new ArrayList<>();

	public Loop(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void add(Face face)
	{
		faces.add(face);
	}
}
