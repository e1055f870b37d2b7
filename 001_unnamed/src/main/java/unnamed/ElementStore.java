/*
 * Creates Element3 nodes under a parent id and copies elements between nodes.
 */
package unnamed;

public interface ElementStore {
	Element3 create(String name, int kind, long parentId, Object template);

	void copy(Element3 source, Element3 target, boolean deep);
}
