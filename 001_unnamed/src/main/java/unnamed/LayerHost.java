/*
 * A host that is asked to refresh for a given CloudLayer.
 */
package unnamed;

public interface LayerHost
{
	void refresh(CloudLayer layer);
}
