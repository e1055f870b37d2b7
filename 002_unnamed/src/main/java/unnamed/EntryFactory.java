/*
 * Entry points for writing archives, entries, documents and exports, none of which produces
 * output. createArchive logs an error naming the base name and returns null, and each other method
 * throws an IOException naming its subject.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class EntryFactory {
	private EntryFactory() {
	}

	public static byte[] createArchive(Command source, boolean structure, boolean node, String appName, Path workFolder, String baseName, Codec codec,
			String hostName, String password, AppContext context, boolean overwrite, BiConsumer<Float, String> progress, boolean cleanup,
			boolean preserveStructure, boolean compress) {
		// Callers of createArchive must handle a null result, since no exception is thrown here.
		Log2.logger.error("No writer is available for the archive content of " + baseName);
		return null;
	}

	public static void writeEntries(Command source, File workFolder) throws IOException {
		throw new IOException("No writer is available for the entries of " + source);
	}

	public static void write(Document4 document, File folder) throws IOException {
		throw new IOException("No writer is available for " + document);
	}

	public static byte[] serialize(Document4 document, boolean structure, boolean properties, boolean compress, Map<String, String> meta,
			Map<String, String> extra) throws IOException {
		throw new IOException("No writer is available for " + document);
	}

	public static CompletableFuture<ExportResult> export(File source, String targetFileName, File tempFolder, Document3 item, String namingConvention,
			long expectedVersion, BaseConfig config, CertStoreClient certStore, TimeStampClient timeStamp, String signingMode, String customerData,
			BiConsumer<Float, String> progress, String exportOption) throws IOException {
		// The exception is thrown before any future exists, so the caller sees it directly rather
		// than as a failed future.
		throw new IOException("No exporter is available for " + targetFileName);
	}
}
