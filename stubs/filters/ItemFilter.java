// Stand-in for filters.ItemFilter of an outside obfuscated library: a box that hands on the shape it was made with
// (the same box as model.Holder).
package filters;

public class ItemFilter extends model.Holder
{
	public ItemFilter(Object value)
	{
		super(value);
	}
}
