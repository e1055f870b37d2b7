package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;

/** How a 3D view draws a library: its render mode, the branches its scene shows and the selection it marks. */
public class SceneRenderOptions {
	private final Scene scene = new Scene();
	private RenderMode renderMode;
	private BranchSelection selection;
	private Element3 selectionRoot;
	private boolean fitToSelection;

	public Scene getScene() {
		return scene;
	}

	public RenderMode getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	/** Marks the selection of the elements below the root; with fit the view is fitted to it. */
	public void applySelection(BranchSelection selection, Element3 root, boolean fit) {
		this.selection = selection;
		this.selectionRoot = root;
		this.fitToSelection = fit;
	}

	public BranchSelection getSelection() {
		return selection;
	}

	public Element3 getSelectionRoot() {
		return selectionRoot;
	}

	public boolean isFitToSelection() {
		return fitToSelection;
	}

	/** The branches the view shows and their placement, and the scene node drawn for each part. */
	public static class Scene {
		private final List<BranchGroup> branches = new ArrayList<>();
		/**
		 * Lookups need no lock. getNode returns null for a null part, because ConcurrentHashMap
		 * rejects null keys.
		 */
		private final Map<Object, SceneNode> nodes = new ConcurrentHashMap<>();
		private Matrix4d placement;

		/**
		 * The branch list is replaced wholesale, and the placement is stored as given.
		 */
		public synchronized void setBranches(Collection<BranchGroup> shown, Matrix4d placement) {
			branches.clear();
			branches.addAll(shown);
			this.placement = placement;
		}

		public synchronized List<BranchGroup> getBranches() {
			// A copy is returned so that callers can iterate without holding the lock.
			return new ArrayList<>(branches);
		}

		public synchronized Matrix4d getPlacement() {
			// This is null until setBranches is called.
			return placement;
		}

		public void putNode(Object part, SceneNode node) {
			nodes.put(part, node);
		}

		public SceneNode getNode(Object part) {
			return part == null ? null : nodes.get(part);
		}
	}
}
