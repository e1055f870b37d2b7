package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The features granted by the installed licence. */
public final class TokenStore
{
	private static final List<Token> granted = new ArrayList<>();

	private TokenStore()
	{
	}

	/** @return the granted features, or {@code null} if none are */
	public static synchronized Token[] tokens()
	{
		// Null, not an empty array, when nothing is granted. Otherwise a new array is returned on
		// each call.
		return granted.isEmpty() ? null : granted.toArray(new Token[0]);
	}
}
