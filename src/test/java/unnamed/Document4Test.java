/*
 * Writes a document's property map through DataWriter and reads it back with the static reader.
 * Both entries return, and the integer level comes back as the string "3".
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class Document4Test {

	@Test
	void theCacheIndexWrittenIsReadBack() throws IOException {
		Document4 book = new Document4();
		book.getProperties().put("title", "North wing");
		book.getProperties().put("level", 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter writer = new DataWriter();
		writer.setOutput(new DataOutputStream(bytes));
		book.write(writer);

		PropertyMap read = Document4.readProperties(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "index", "1");

		assertEquals(2, read.size());
		assertEquals("North wing", read.get("title"));
		assertEquals("3", read.get("level"));
	}
}
