/*
 * Turns an iterator of mixed objects into NodeKeys: NodeKeys pass through, and any other item
 * becomes a new NodeKeys at a cell's point.
 */
package unnamed;

import java.util.Iterator;

class NodeIterator implements Iterator<NodeKeys>
{
	final FileChunkSource source;
	final Cell cell;
	final Iterator<?> cells;
	private long index;

	NodeIterator(FileChunkSource source, Cell cell, Iterator<?> cells)
	{
		this.source = source;
		this.cell = cell;
		this.cells = cells;
	}

	@Override
	public boolean hasNext()
	{
		return cells.hasNext();
	}

	@Override
	public NodeKeys next()
	{
		Object next = cells.next();
		// The index advances for every item, including passed-through ones, so a key is the item's
		// position in the sequence.
		long key = index++;
		if (next instanceof NodeKeys node)
		{
			return node;
		}
		Cell current = next instanceof Cell c ? c : cell;
		return new NodeKeys(key, (float) current.getPoint().x, (float) current.getPoint().y, (float) current.getPoint().z, 0, 0, 0);
	}
}
