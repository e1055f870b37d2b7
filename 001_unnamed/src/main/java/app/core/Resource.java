/*
 * Reads a resource's text as UTF-8 once, through the class loader for APP_PACKAGE scope and from
 * the file system otherwise, and caches it. The read flag is set before reading, so a failure is
 * logged once and later calls keep returning null.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import core.Scope;
import unnamed.Log;

/** The text of a located resource, read on first use. */
public class Resource {

	private final Locator locator;
	private String text;
	private boolean read;

	public Resource(Locator locator) {
		this.locator = locator;
	}

	public Locator getLocator() {
		return locator;
	}

	private InputStream openStream() throws IOException {
		if (locator.getScope() == Scope.APP_PACKAGE) {
			// A leading slash is dropped because ClassLoader.getResourceAsStream takes names
			// without one.
			String name = locator.getPath().startsWith("/") ? locator.getPath().substring(1) : locator.getPath();
			return Resource.class.getClassLoader().getResourceAsStream(name);
		}
		return Files.newInputStream(Paths.get(locator.getPath()));
	}

	public synchronized String readText() {
		if (!read) {
			read = true;
			try (InputStream in = openStream()) {
				// A missing class-path resource gives a null stream, which try-with-resources
				// accepts and which becomes null text rather than an error.
				text = in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				text = null;
			}
		}
		return text;
	}

	public String getText() {
		return readText();
	}

	public boolean isAvailable() {
		return readText() != null;
	}

	@Override
	public String toString() {
		return locator.toString();
	}
}
