/*
 * Wraps a UUID as an identity value; equality and hash follow the UUID, and the no-argument
 * constructor draws a random one.
 */
package unnamed;

import java.util.UUID;

public final class Id {
	private final UUID value;

	public Id() {
		this(UUID.randomUUID());
	}

	public Id(UUID value) {
		this.value = value;
	}

	public UUID getValue() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Id id && id.value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
