package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/** Runs an external program and collects its output. */
public final class ProcessRunner
{
	private ProcessRunner()
	{
	}

	/** @return the exit value of the program, or -1 if it could not be run */
	public static int run(Writer out, File dir, String[] command)
	{
		try
		{
			// Error output is merged in, so a single read drains both and the program can't stall
			// on a full error pipe.
			Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
			try (InputStream in = process.getInputStream(); Reader reader = new InputStreamReader(in, Charset.defaultCharset()))
			{
				// Output is read to its end before the wait, since waiting first could stall a
				// program whose output fills the pipe.
				reader.transferTo(out);
			}
			return process.waitFor();
		}
		catch (IOException e)
		{
			try
			{
				// The failure text goes to the writer so the caller can see why -1 came back.
				out.write(e.toString());
			}
			catch (IOException ignored)
			{
			}
			return -1;
		}
		catch (InterruptedException e)
		{
			// Keeps the interrupt flag set for callers further up.
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
