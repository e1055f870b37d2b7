package unnamed;

/**
 * Package-private interface that exposes one value through getValue.
 */
interface Holder
{
	Object getValue();
}
