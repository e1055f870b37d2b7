/*
 * A menu item whose text is worked out again each time it is asked for. getContext applies the
 * provider to this item, and getText passes the resulting context to the labeler. When the context
 * is null, or the label is null or empty, the title given to the superclass is used instead. The
 * layout starts as DEFAULT, and setLayout returns the item so calls can be chained.
 */
package unnamed;

import java.util.function.Function;

public class ProviderMenuItem extends ActionMenuItem implements CompactMenuItem
{
	private final Messages description;
	private final Function<ProviderMenuItem, ItemContext> provider;
	private final Function<ItemContext, String> labeler;
	private MenuLayout layout = MenuLayout.DEFAULT;
	private boolean compact;

	private ProviderMenuItem(Messages title, Messages description, Function<ProviderMenuItem, ItemContext> provider,
		Function<ItemContext, String> labeler)
	{
		super(title, false, (String) null, null);
		this.description = description;
		this.provider = provider;
		this.labeler = labeler;
	}

	public static ProviderMenuItem create(Messages title, Messages description, Function<ProviderMenuItem, ItemContext> provider,
		Function<ItemContext, String> labeler)
	{
		return new ProviderMenuItem(title, description, provider, labeler);
	}

	public ItemContext getContext()
	{
		return provider.apply(this);
	}

	@Override
	public String getText()
	{
		// Nothing is cached, so the provider runs again on every call to getText, and the label
		// follows any change in what the provider returns.
		ItemContext context = getContext();
		String label = context == null ? null : labeler.apply(context);
		return label == null || label.isEmpty() ? super.getText() : label;
	}

	public Messages getDescription()
	{
		return description;
	}

	public MenuLayout getLayout()
	{
		return layout;
	}

	public ProviderMenuItem setLayout(MenuLayout layout)
	{
		this.layout = layout;
		return this;
	}

	@Override
	public boolean isCompact()
	{
		return compact;
	}

	@Override
	public void setCompact(boolean compact)
	{
		this.compact = compact;
	}
}
