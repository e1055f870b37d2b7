package unnamed;

import annotations.Nullable;

/** マッチャーの基本契約 */
public interface Matcher2 {

	/** 値のマッチング */
	boolean matches(@Nullable Object that);

	/** マッチャーの合致により判定 */
	boolean matches(@Nullable Matcher2 that);
}
