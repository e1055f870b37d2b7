/*
 * Node for a raw image file that pairs a Candidate entry with an optional Picture source, keeping
 * the inherited file in step with the picture's path. The constructors chain down to one that
 * takes the file from the picture, or FileOps.NO_FILE, and requires a non-null entry.
 * Serialization writes the entry before the inherited fields and reads them back in the same
 * order. getByteSize counts the entry as 7 bytes, the length that writeData checks for.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.core.Flags;
import app.core.Picture;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
Model class for graphic image files.
*/
public class RawImageNode extends FileNode {
//--------------------------------------------------
// Data
//--------------------------------------------------
	/** image data */
	@Nullable
	Candidate candidate;

	/**
	 * 取得画像ファイルの実体
	 * @return 画像ファイル
	 */
	protected @Nullable
	@Override
	Picture getSource() {
		return (Picture)source;
	}

	/**
	 * 画像ファイルの実体を設定する
	 * @param source 新しい画像ファイル
	 * @return 正常終了したらtrue
	 */
	@Override
	protected final boolean setSource(Flags<?> source) {
		// Only a Picture is accepted. Anything else, including null, returns false and leaves
		// source and file as they were.
		if(source instanceof Picture) {
			this.source = source;
			file = ((Picture)source).getPath().toFile();
			return true;
		}
		return false;
	}

	//--------------------------------------------------

	/** データ、必ず非null */
	@NonNull
	public Candidate getData() {
		return candidate;
	}

	@Override
	public @NonNull
	ItemKind getType() {
		return ItemKind.RAW_IMAGE;// ファイルタイプ
	}

//--------------------------------------------------
// Constructors
//--------------------------------------------------
	/**
	 * コンストラクター。
	 */
	public RawImageNode() {
		// Starts with no file and zero rotation and scaling. The candidate is not assigned here,
		// so it stays null until readFrom fills it.
		super(FileOps.NO_FILE, 0, 0);
	}

	/**
	 * コンストラクター。
	 * @param entry エントリー、非null
	 * @param source 対応する画像ファイル
	 * @param rotation 回転
	 * @param scaling 拡大縮小
	 */
	public RawImageNode(
		   @NonNull Candidate entry,
		   @Nullable Picture source,
		   long rotation,
		   long scaling)
	{
		// The file must be chosen inside the superclass call, which has to come first. setSource
		// then sets it again from the same picture, or does nothing when source is null.
		super(
			(source != null)
				? source.getPath().toFile()
				: FileOps.NO_FILE,
			rotation,
			scaling
		);
		// A null entry throws NullPointerException here.
		this.candidate = Objects.requireNonNull(entry);
		setSource(source);
	}

	/**
	 * コンストラクター。
	 * @param entry エントリー、非null
	 * @param rotation 回転
	 * @param scaling 拡大縮小
	 */
	public RawImageNode(
		   @NonNull Candidate entry,
		   long rotation,
		   long scaling)
	{
		this(entry, null, rotation, scaling);
	}

	/**
	 * コンストラクター。
	 * @param entry エントリー、非null
	 */
	public RawImageNode(
		  @NonNull Candidate entry)
	{
		this(entry, 0, 0);
	}

	/**
	 * コピーコンストラクター。
	 * @param that このコピーを作成するモデル
	 */
	public RawImageNode(@NonNull RawImageNode that) {
		super(that);
		// The entry is copied through its own copy constructor instead of being shared.
		this.candidate = new Candidate(that.candidate);
	}

	//--------------------------------------------------

	@Override
	public RawImageNode copy() {
		return new RawImageNode(this);
	}

	@Override
	public String toString() {
		// messages[1] is the format; it receives the inherited description and the entry.
		return String.format(messages[1], super.toString(), candidate);
	}

//--------------------------------------------------
// Serializable
//--------------------------------------------------
	@Override
	public boolean writeTo(DataOutputStream output)
		throws IOException
	{
		// The entry is written first, then the inherited fields, and readFrom reads in this same
		// order. A write that does not report exactly 7 is logged with messages[0] and returns
		// false before the inherited fields are written.
		try {
			if(!writeData(output)) {
				Log.logger.error(messages[0]);
				return false;
			}
		} catch(IOException e) {
			throw toIoException(e);
		}
		return super.writeTo(output);
	}

	@Override
	public int getByteSize() {
		// The 7 matches the entry length that writeData requires.
		return super.getByteSize()
			+ 7;
	}

	@Override
	public boolean readFrom(DataSource source)
		throws IOException
	{
		// The entry comes first in the stream, mirroring writeTo.
		readData(source);
		return super.readFrom(source);
	}

	//--------------------------------------------------

	protected boolean writeData(DataOutputStream output)
		throws IOException
	{
		try {
			// True only when the entry reports writing exactly 7.
			return (candidate.write(output) == 7);
		} catch(IOException e) {
			throw toIoException(e);
		}
	}

	protected boolean readData(DataSource source)
		throws IOException
	{
		try {
			candidate = Candidate.read(source);
			// False when Candidate.read returns null; candidate is then left null.
			return (candidate != null);
		} catch(IOException e) {
			throw toIoException(e);
		}
	}

	/**
	 * Returns the same exception unchanged.
	 */
	private static IOException toIoException(IOException e) {
		return e;
	}

//--------------------------------------------------
// 固定
//--------------------------------------------------
	private static final String[] messages;
	static {
		// 符号化された文字列を復号する
		final String[] strings = new String[2];
		final String packed = "";
		int count = 0;
		int chunkLength = 24;
		int offset = -1;
		while(true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch(index % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 91;
					break;
				}
				chars[index] = (char)(chars[index] ^ (54 ^ mask));
			} while(++index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset >= packed.length()) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}

		messages = strings;
	}
}
