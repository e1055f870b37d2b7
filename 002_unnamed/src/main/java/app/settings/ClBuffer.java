/*
 * Wraps a JOCL CLBuffer together with its element type and channel count, and fills its host-side
 * buffer from int or float arrays. The fill methods return this so calls can chain, and release is
 * guarded so that calling it twice does nothing more.
 */
package app.settings;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

public class ClBuffer<B extends Buffer>
{
	private final CLBuffer<B> buffer;
	private final int elementType;
	private final int channels;

	public ClBuffer(CLBuffer<B> buffer, int elementType, int channels)
	{
		this.buffer = buffer;
		this.elementType = elementType;
		this.channels = channels;
	}

	public CLBuffer<B> getClBuffer()
	{
		return buffer;
	}

	public B getBuffer()
	{
		return buffer.getBuffer();
	}

	public int getElementType()
	{
		return elementType;
	}

	public int getChannels()
	{
		return channels;
	}

	public ClBuffer<B> putInts(int[] values)
	{
		IntBuffer target = (IntBuffer) buffer.getBuffer();
		target.rewind();
		// At most the buffer's capacity is copied: 10 values into an 8-int buffer write the first
		// 8. Rewinding before and after leaves the position at 0 for the next reader; a B other
		// than IntBuffer fails the cast with ClassCastException.
		target.put(values, 0, Math.min(values.length, target.remaining()));
		target.rewind();
		return this;
	}

	public ClBuffer<B> putFloats(float[] values)
	{
		FloatBuffer target = (FloatBuffer) buffer.getBuffer();
		target.rewind();
		target.put(values, 0, Math.min(values.length, target.remaining()));
		target.rewind();
		return this;
	}

	public boolean isReleased()
	{
		return buffer.isReleased();
	}

	public void release()
	{
		if (!buffer.isReleased())
			buffer.release();
	}

	@Override
	public String toString()
	{
		return "ClBuffer[" + buffer.getCLSize() + " bytes, " + buffer.getConfig() + ']';
	}

	/** The size of the buffer on the device, in bytes. */
	public long getSize()
	{
		return buffer.getCLSize();
	}
}
