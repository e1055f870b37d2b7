package unnamed;

import annotations.NonNull;
import annotations.Nullable;

/**
 * 大きさと {@link ProgressTracker} を保持する。
 */
public class Shape2 {
	/** toString の書式 */
	private static final String format;

	/** デフォルトのコンストラクター */
	public Shape2() {
		this(null, null);
	}

	/**
	 * 短縮コンストラクター。
	 * @param fill ステータスバー、null可
	 */
	public Shape2(@Nullable ProgressTracker fill) {
		this(null, fill);
	}

	/**
	 * 幅を先に指定するコンストラクター。
	 * @param width 幅
	 * @param height 高さ
	 */
	public Shape2(float width, float height) {
		this(width, height, null);
	}

	/**
	 * ステータスバーをデフォルトで指定するためのコンストラクター。
	 * @param width 幅
	 * @param height 高さ
	 * @param capacity ステータスバーの容量
	 */
	public Shape2(float width, float height, int capacity) {
		this(width, height, new BoundedProgressTracker(capacity));
	}

	/**
	 * グラフィック設定のコンストラクター。
	 * @param width 幅
	 * @param height 高さ
	 * @param fill ステータスバー
	 */
	public Shape2(float width, float height, @Nullable ProgressTracker fill) {
		this(new Size(width, height), fill);
	}

	/**
	 * 短いコンストラクター。
	 * @param size 大きさ、null可
	 */
	public Shape2(@Nullable Size size) {
		this(size, null);
	}

	/**
	 * グラフィック設定のコンストラクター。
	 * @param size 大きさ、null可
	 * @param fill ステータスバー、null可
	 */
	public Shape2(@Nullable Size size, @Nullable ProgressTracker fill) {
		setSize(size);
		setFill(fill);
	}

	//--------------------------------------------------

	/**
	 * ステータスバーを返す。
	 */
	public ProgressTracker getFill() {
		return fill;
	}
	/**
	 * サイズを返す。
	 */
	public Size getSize() {
		return size;
	}

	//--------------------------------------------------

	/** サイズを設定する、null ならデフォルト値を使い false を返す */
	public final boolean setSize(@Nullable Size size) {
		if(size == null) {
			this.size = new Size(0, 100);
			return false;
		} else {
			this.size = size;
			return true;
		}
	}

	/** ステータスバーを設定する、null ならデフォルト値を使い false を返す */
	public final boolean setFill(@Nullable ProgressTracker fill) {
		if(fill == null) {
			this.fill = new BoundedProgressTracker(1);
			return false;
		} else {
			this.fill = fill;
			return true;
		}
	}

	//--------------------------------------------------

	/** data-model */
	@NonNull
	protected Size size;

	/** data-model */
	@NonNull
	protected ProgressTracker fill;

	//--------------------------------------------------

	/** 概要を返す */
	@Override
	public String toString() {
		return
			String.format(format, size.getWidth(), size.getHeight(), fill.toString());
	}

//--------------------------------------------------
// 固定
//--------------------------------------------------
	static {
		// 符号化された書式を復号する
		final char[] chars = "".toCharArray();
		int index = 0;
		do {
			final int mask;
			switch(index % 7) {
			case 0:
				mask = 92;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 81;
				break;
			case 5:
				mask = 95;
				break;
			default:
				mask = 90;
				break;
			}
			chars[index] = (char)(chars[index] ^ (73 ^ mask));
		} while(++index < chars.length);
		format = new String(chars).intern();
	}
}
