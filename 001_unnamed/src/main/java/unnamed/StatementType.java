package unnamed;

import java.util.Locale;

/** The kinds of JDBC statements a connection keeps ready. */
public enum StatementType implements TextRepresentable
{
	SIMPLE,
	UPDATE_DE;

	@Override
	public String text()
	{
		// Locale.ROOT keeps the text the same in every locale, for example "update_de".
		return name().toLowerCase(Locale.ROOT);
	}
}
