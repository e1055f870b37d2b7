/*
 * Wraps a failure raised while a Flags future ran, so that callers can throw it unchecked and
 * later report it. The static wrap call turns any throwable into an Exception in the exception
 * field: an Error is put inside a RuntimeErrorException, and a throwable that is neither Error nor
 * Exception is put inside an UnsupportedOperationException. The log and writeTo methods both use
 * isCancellation to choose between a short cancellation notice and a fuller failure report. All
 * their text comes from the messages table, which the static block builds once when the class
 * loads.
 */
package app.core;

import java.io.PrintWriter;
import java.util.concurrent.CancellationException;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

import annotations.NonNull;
import unnamed.Checks;
import unnamed.Log;

/**
 * Wraps a throwable raised while running a {@link Flags} future.
 */
public class FailureWrapper extends RuntimeException
{
	@NonNull private final Flags<?>
	future;
	
	@NonNull public final Exception
	exception;
	
	@NonNull public final Throwable
	cause;
	
	FailureWrapper(@NonNull Flags<?> future, @NonNull Throwable cause, @NonNull Exception exception)
	{
		this.future = future;
		this.exception = exception;
		this.cause = cause;
	}
	
	FailureWrapper(@NonNull Flags<?> future, @NonNull Throwable cause, @NonNull Error exception)
	{
		// An Error is put inside a RuntimeErrorException, so the exception field always holds an
		// Exception whatever was thrown.
		this(future, cause, new RuntimeErrorException(exception, exception.getMessage()));
	}
	
	public static RuntimeException wrap(Flags<?> future, Throwable e, Throwable cause)
	{
		// Error is tested first. A throwable that is neither an Error nor an Exception is kept as
		// the cause of an UnsupportedOperationException. The e argument becomes the exception
		// field, and cause is stored apart from it, unchanged.
		if (e instanceof Error) return new FailureWrapper(future, cause, (Error) e);
		else if (e instanceof Exception) return new FailureWrapper(future, cause, (Exception) e);
		else return new FailureWrapper(future, cause, new UnsupportedOperationException(messages[2], e));
	}
	
	/**
	 * Report status: fail or cancellation ({@link CancellationException}).
	 *
	 */
	public void log(Logger logger)
	{
		// A cancellation goes to info with only the future's description. A real failure writes
		// four error lines: a header, the future, the formatted exception and a description of the
		// stored cause.
		if (isCancellation())
		{
			String ft = future.toString();
			logger.info(messages[1] + ft);
		}
		else
		{
			logger.error(messages[10]);
			String ft = future.toString();
			logger.error(messages[4] + ft);
			logger.error(Checks.format(messages[7], new Object[]{exception}));
			logger.error(Log.describe(this.cause, messages[3]));
		}
	}
	
	/**
	 * Follows log but writes to the given writer with its own set of messages. Writer.append adds
	 * no line separator of its own.
	 */
	public void writeTo(PrintWriter writer)
	{
		if (isCancellation())
		{
			String ft = future.toString();
			writer.append(messages[6] + ft);
		}
		else
		{
			writer.append(messages[0]);
			String ft = future.toString();
			writer.append(messages[5] + ft);
			writer.append(Checks.format(messages[9], new Object[]{exception}));
			writer.append(Log.describe(this.cause, messages[8]));
		}
	}
	
	private boolean isCancellation() {
		// Looks only one level deep: a CancellationException inside one wrapper counts, but one
		// nested two wrappers down does not.
		return exception instanceof CancellationException
				|| exception.getCause() instanceof CancellationException;
	}

	// @off
	static
	private final String[]
	messages;

	// Decodes the obfuscated message table, stored in two parts with different keys.
	static
	{
		// The table has eleven slots, filled in order from two encoded parts.
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '%';
		// The first part uses key 74; the second part switches to key 61 further down.
		int key = 74;
		int position = -1;
		boolean secondPart = false;
		while (true)
		{
			position++;
			// Each chunk starts just after the length character before it, and its first length
			// comes from the initial value above.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				switch (index % 7)
				{
					case 0: salt = 1; break;
					case 1: salt = 13; break;
					case 2: salt = 76; break;
					case 3: salt = 68; break;
					case 4: salt = 47; break;
					case 5: salt = 93; break;
					default: salt = 45; break;
				}
				// Each character is XORed with key ^ salt, and the salt cycles through seven
				// values by position within the chunk.
				chars[index] = (char) (chars[index] ^ (key ^ salt));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				// The character after a chunk gives the next chunk's length, and decoding goes on
				// while the part has data left.
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first part runs out, the loop starts again on the second part with a new
			// initial length and key. It stops when the second part also runs out.
			if (secondPart) break;
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0011';
			position = -1;
			key = 61;
		}
		messages = decoded;
	}
	// @on
}
