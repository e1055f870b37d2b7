package unnamed;

/**
 * A node filter decides whether or not a particular node is accepted.
 *
 * <p>The check is performed in {@link #accepts(ViewNode)}.
 * </p>
 * 
 * @see #onChange(RenderContext)
 */
public interface NodeFilter {
    /**
     * Checks whether the specified object is accepted.
     *
     * @param n the object to check
     * @return {@code true} if the specified object is accepted
     */
    boolean accepts( final ViewNode n );
    
    /**
     * Callback for a render context; does nothing by default.
     *
     * @param r The render context instance
     */
    default void onChange( RenderContext r ) {}
}
