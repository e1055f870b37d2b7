/*
 * Immutable pair of a kind and an entity, returned unchanged by its getters.
 */
package unnamed;

public class SourceInfo {
	private final Charset2 kind;
	private final Entity entity;

	public SourceInfo(Charset2 kind, Entity entity) {
		this.kind = kind;
		this.entity = entity;
	}

	public Charset2 getKind() {
		return kind;
	}

	public Entity getEntity() {
		return entity;
	}
}
