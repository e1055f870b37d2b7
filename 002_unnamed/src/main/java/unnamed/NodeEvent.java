package unnamed;

import java.util.EventObject;

/** A change to a node of a document. */
public class NodeEvent extends EventObject
{
	public NodeEvent(Document3 source)
	{
		super(source);
	}

	@Override
	public Document3 getSource()
	{
		// The constructor only accepts a Document3, so this cast holds.
		return (Document3) super.getSource();
	}
}
