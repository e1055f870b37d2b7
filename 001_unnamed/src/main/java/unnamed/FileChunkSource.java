/*
 * Exposes the cells of an already loaded tree as a point query that needs no loading: preparation
 * completes at once with true, and readiness and completeness report true. Point counts come
 * straight from the tree. Node iteration hands three things to a NodeIterator: this source, a
 * fresh placeholder cell of undefined style, and the tree's cell iterator.
 */
package unnamed;

import core.CellStyle;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@SuppressWarnings({"all"})
public final class FileChunkSource implements PointQuery
{
	final int limit;
	final Function<String, Integer> lengthOf;
	final File directory;
	private final Constants tree;
	private final String name;
	// The constructor does not set this, so until a caller assigns it, string concatenation in
	// getDescription renders it as null.
	String label;
	
	FileChunkSource(int limit, Function<String, Integer> lengthOf, File directory, Constants tree, String name)
	{
		this.limit = limit;
		this.lengthOf = lengthOf;
		this.directory = directory;
		this.tree = tree;
		this.name = name;
	}
	
	@Override
	public long getPointCount()
	{
		return tree.getPointCount();
	}
	
	@Override
	public CompletableFuture<Boolean> prepare()
	{
		return CompletableFuture.completedFuture(true);
	}
	
	@Override
	public Iterator<NodeKeys> getNodes(int cantidadMinimaDePuntos)
	{
		// A new placeholder cell is made on each call, so iterators returned by separate calls
		// never share one.
		Cell l = new BasicCell();
		l.setStyle(CellStyle.UNDEFINED);
		Iterator pracExec = tree.getCells().iterator();
		
		return new NodeIterator(this, l, pracExec);
	}
	
	@Override
	public boolean isReady()
	{
		return true;
	}
	
	@Override
	public boolean isComplete()
	{
		return true;
	}
	
	@Override
	public String getDescription()
	{
		return strings[1] + label + strings[0] + name;
	}
	
	private static final String[] strings;
	
	// Decodes the packed string table
	static
	{
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = packed.length();
		int chunkLength = 4;
		int offset = -1;
		final int[] masks = {3, 109, 107, 81, 1, 56, 13};
		
		while (true)
		{
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (94 ^ masks[index % 7]));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			
			if ((offset += chunkLength) >= packedLength)
			{
				break;
			}
			
			chunkLength = packed.charAt(offset);
		}
		
		strings = decoded;
	}
}
