/*
 * Sends progress to standard output.
 */
package unnamed;

import java.io.PrintStream;

public class ConsoleHandler2 implements ProgressSink {
	private final ConsoleUi console;
	private final PrintStream out = System.out;

	public ConsoleHandler2(ConsoleUi console) {
		this.console = console;
	}

	@Override
	public void report(String message) {
		out.println(message);
	}

	@Override
	public void setProgress(double progress) {
		// The carriage return lets each percentage overwrite the previous one, so 0.256 prints
		// 26%.
		out.print("\r" + Math.round(progress * 100) + "%");
		out.flush();
	}

	@Override
	public void complete() {
		out.println();
	}
}
