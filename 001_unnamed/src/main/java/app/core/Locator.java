/*
 * Immutable pair of a core.Scope and a slash-separated path naming a resource; equal locators hash
 * alike, and open builds a Resource that reads it.
 */
package app.core;

import java.nio.file.Path;
import java.util.Objects;

import core.Scope;

/** Where a resource is: inside the application's package or a file. */
public final class Locator {

	private final Scope scope;
	private final String path;

	private Locator(Scope scope, String path) {
		// Both parts are required; a null throws NullPointerException at construction.
		this.scope = Objects.requireNonNull(scope);
		this.path = Objects.requireNonNull(path);
	}

	public static Locator of(Scope scope, String path) {
		return new Locator(scope, path);
	}

	public static Locator of(Scope scope, Path path) {
		return new Locator(scope, path.toString().replace('\\', '/'));
	}

	public Scope getScope() {
		return scope;
	}

	public String getPath() {
		return path;
	}

	public Resource open() {
		return new Resource(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Locator && ((Locator) o).scope == scope && ((Locator) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(scope, path);
	}

	@Override
	public String toString() {
		return scope + ":" + path;
	}
}
