/*
 * Callback for site events: sixteen node events and four whole-site events. Each receives a
 * SiteEvent whose getNode gives the node concerned. An implementer must define all twenty methods,
 * because none has a default.
 */
package unnamed;

/** Told of what happens to the nodes of a site and to the site itself. */
public interface SiteListener {
	void nodeRemoved(SiteEvent event);

	void nodeReplaced(SiteEvent event);

	void nodeCut(SiteEvent event);

	void nodeHidden(SiteEvent event);

	void nodeMoved(SiteEvent event);

	void nodeAdded(SiteEvent event);

	void nodeChanged(SiteEvent event);

	void nodeRenamed(SiteEvent event);

	void nodeSelected(SiteEvent event);

	void nodeOpened(SiteEvent event);

	void nodeClosed(SiteEvent event);

	void nodeCopied(SiteEvent event);

	void nodePasted(SiteEvent event);

	void nodeShown(SiteEvent event);

	void nodeExpanded(SiteEvent event);

	void nodeCollapsed(SiteEvent event);

	void siteOpened(SiteEvent event);

	void siteClosed(SiteEvent event);

	void siteSaved(SiteEvent event);

	void siteModified(SiteEvent event);
}
