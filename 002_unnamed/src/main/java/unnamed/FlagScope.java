package unnamed;

/**
 * Two scopes, locally and globally, kept as enum constants.
 */
public enum FlagScope {
	locally,
	globally
}
