/*
 * Matcher that accepts only a Holder whose value is null; any other object, including null, does
 * not match. Against another matcher, it matches any non-null one.
 */
package unnamed;

import annotations.Nullable;

/**
 * 下位の値を持たない {@link Holder} にマッチする。
 */
public class NullMatcher implements Matcher2 {
	/** 値のマッチング、下位の値を保持していないかを判定する */
	@Override
	public boolean matches(@Nullable Object that) {
		return (that instanceof Holder)
				? (((Holder)that).getValue() == null)
				: false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean matches(@Nullable Matcher2 that) {
		return (that != null);
	}
}
