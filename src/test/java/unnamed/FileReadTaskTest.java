/*
 * Checks that a FileReadTask started with execute passes its file to the completion handler, then
 * reports itself done with progress 100.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileReadTaskTest
{
	@Test
	void handsTheReadFileToTheHandlerWhenDone(@TempDir Path dir) throws Exception
	{
		File file = Files.writeString(dir.resolve("data.txt"), "x".repeat(3000)).toFile();
		CompletableFuture<File> handled = new CompletableFuture<>();
		// The handler is the future's complete method, so the test can block until the task calls
		// it; the first constructor argument is null here.
		FileReadTask task = new FileReadTask(null, handled::complete, file);
		task.execute();
		// Waits at most 20 seconds, so a task that never finishes fails the test rather than
		// hanging it.
		assertEquals(file, handled.get(20, TimeUnit.SECONDS));
		assertTrue(task.isDone());
		assertEquals(100, task.getProgress());
	}
}
