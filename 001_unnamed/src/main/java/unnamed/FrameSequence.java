/*
 * Steps through an animation's frames and passes each frame's progress, from 0 to 1, to the
 * updateKeys callback. It also holds the sprite and the column index groups it was built with.
 * With clamped, hasNext turns false after frameCount calls to next; otherwise it stays true and
 * next wraps around. The column getters return copies, so callers cannot change the stored
 * indices.
 */
package unnamed;

import java.util.function.Consumer;

public class FrameSequence {

	private final TileSprite sprite;
	private final int[] colorColumns;
	private final int[] positionColumns;
	private final int[] extraColumns;
	private final Consumer<Double> updateKeys;
	private final int frameCount;
	private final boolean alternate;
	private final boolean reversed;
	private final boolean clamped;
	private int frame;

	public FrameSequence(TileSprite sprite, int red, int green, int blue, int x, int y, int z, int w, int a, int b,
			Consumer<Double> updateKeys, int frameCount, boolean alternate, boolean reversed, boolean clamped) {
		this.sprite = sprite;
		this.colorColumns = new int[] { red, green, blue };
		this.positionColumns = new int[] { x, y, z, w };
		this.extraColumns = new int[] { a, b };
		this.updateKeys = updateKeys;
		// A frame count below one becomes one, so the modulo in next never divides by zero.
		this.frameCount = Math.max(1, frameCount);
		this.alternate = alternate;
		this.reversed = reversed;
		this.clamped = clamped;
	}

	public TileSprite getSprite() {
		return sprite;
	}

	public int[] getColorColumns() {
		return colorColumns.clone();
	}

	public int[] getPositionColumns() {
		return positionColumns.clone();
	}

	public int[] getExtraColumns() {
		return extraColumns.clone();
	}

	public boolean isAlternate() {
		return alternate;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public boolean hasNext() {
		return clamped ? frame < frameCount : true;
	}

	public double next() {
		// Clamped sequences hold the last frame once past the end; unclamped ones wrap, so with 4
		// frames the fifth call uses index 0 again.
		int index = clamped ? Math.min(frame, frameCount - 1) : frame % frameCount;
		frame++;
		// Progress spreads evenly over the frames with both ends included: with 5 frames, index 2
		// gives 2/4 = 0.5. A single frame gives 1.0.
		double progress = frameCount == 1 ? 1.0 : (double) index / (frameCount - 1);
		// Reversed progress runs from 1 down to 0: with 5 frames, index 1 gives 0.75 instead of
		// 0.25.
		if (reversed)
			progress = 1.0 - progress;
		updateKeys.accept(progress);
		return progress;
	}
}
