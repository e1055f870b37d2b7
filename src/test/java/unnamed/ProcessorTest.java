/*
 * Checks that Processor.process calls parse, build and apply in that order, passes the same
 * argument array to parse and build, and applies the program that build returns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProcessorTest {
	@Test
	void processParsesBuildsAndAppliesInOrder() {
		List<String> calls = new ArrayList<>();
		String[] args = { "-project", "demo" };
		// A one-element array lets the anonymous subclass store the applied program for the
		// assertion.
		Program[] applied = new Program[1];
		// Each override records its name in calls; parse returns null, so build receives a null
		// state in this test.
		Processor processor = new Processor() {
			@Override
			protected AppState parse(String[] arguments) {
				calls.add("parse");
				assertSame(args, arguments);
				return null;
			}

			@Override
			protected Program build(AppState state, String[] arguments) {
				calls.add("build");
				assertSame(args, arguments);
				return Program.LICENCE_REJECTED;
			}

			@Override
			protected void apply(Program program) {
				calls.add("apply");
				applied[0] = program;
			}
		};
		Processor.process(processor, args);
		assertArrayEquals(new String[] { "parse", "build", "apply" }, calls.toArray());
		assertEquals(Program.LICENCE_REJECTED, applied[0]);
	}
}
