/*
 * Represents a subset of point-cloud nodes as a list of NodeKeys tied to an owning Group2, and
 * answers queries over only those nodes. Most descriptive methods return fixed empty, null, true
 * or false values. collectInto and findItem turn the scene's visible and selected items into node
 * predicates through FilterLibrary and stop early when a predicate is NONE. Otherwise they hand
 * the work to the inherited filter, stream and findNearest. size and iteratorEvery read the list
 * directly, and the view always reports itself ready and loaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Lightweight subset (view) of a point cloud.
 *
 */
public class PointCloudView extends PointSetBase implements PointQuery {

    private Group2 owner;
    /**
     * Nodes of this view in order; may be null, which size and iteratorEvery treat as zero items
     * and no iterator.
     */
    private List<NodeKeys> items;

    public PointCloudView(List<NodeKeys> items, Group2 owner) {
        super();
        this.items = items;
        this.owner = owner;
    }

    @Override
    public Stream<Attribute> streamItems() {
        return Stream.empty();
    }

    @Override
    public Object findAttribute(String type, String... args) {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public Group2 getOwner() {
        return owner;
    }

    @Override
    public String getOwnerName() {
        return owner != null ? owner.getName() : null;
    }

    @Override
    public String getUnit() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Collection<MenuItem> selectFeatures(ContextMenuPopup m) {
        return null;
    }

    @Override
    public CloudData getParent() {
        return null;
    }

    @Override
    public void collectInto(List<SceneItem> visibleItems, List<SceneItem> selectionItems, List<NodeKeys> recipient, boolean includePoint, int fid, Function<? super NodeKeys, NodeKeys> mapFunction, int maxLods) {
        // A null or empty view adds nothing to recipient.
        if (Checks.isEmpty(items)) {
            return;
        }

        // include or exclude domain, as defined by visible items
        Predicate<NodeKeys> domain;
        // Visible and selected items are combined by union. NONE means nothing is visible, and
        // null means no restriction, which is why the filter below runs only for a non-null
        // domain.
        domain = FilterLibrary.Predicates.forItems(visibleItems, selectionItems, SetOperation.UNION, null);
        if (domain == FilterLibrary.Predicates.NONE) {
            //nothing is visible;
            return;
        }

        // Filters are stacked starting from this view, and each filter call returns the query used
        // next.
        PointQuery machine = this;

        if (domain != null) {
            machine = machine.filter(domain);
        }

        if (includePoint) {
            // Keeps only nodes that contain fid.
            machine = machine.filter(n -> n.contains(fid));
        }

        // Maps each streamed node with mapFunction and appends the results to recipient, which is
        // not cleared first.
        List<NodeKeys> nodes = machine.stream(maxLods, true).map(mapFunction).collect(Collectors.toList());

        if (!Checks.isEmpty(nodes)) {
            recipient.addAll(nodes);
        }
    }

    @Override
    public NodeKeys findItem(Point3d origin, Vector3d direction, double maxDist, double insertFlag, float color, boolean allCellCompatible, int cellCompatible, int blendMode, Item3 animChild, boolean keepNodes, List<SceneItem> visibleItems, SetOperation visibleItemSetOp, List<SceneItem> selectedItems, Predicate<NodeKeys> keepNode) {
        // Returns null, meaning no hit, when the view is empty or either predicate is NONE.
        if (Checks.isEmpty(items)) {
            return null;
        }

        // restrict the domain by the node predicate
        Predicate<NodeKeys> domain;
        // Node-level restriction built from keepNode, animChild and the cell-compatibility
        // arguments.
        domain = FilterLibrary.Predicates.forNodes(keepNode, animChild, allCellCompatible, cellCompatible);
        if (domain == FilterLibrary.Predicates.NONE) {
            return null;
        }

        // A blendMode of 2 makes the search treat items as points; any other value does not.
        boolean itemIsPoint = blendMode == 2;

        // include or exclude subset, as defined by selected items
        Predicate<NodeKeys> subset;
        // Unlike collectInto, the caller chooses how visible and selected items are combined.
        subset = FilterLibrary.Predicates.forItems(visibleItems, selectedItems, visibleItemSetOp, null);
        if (subset == FilterLibrary.Predicates.NONE) {
            return null;
        }

        return findNearest(origin, direction, maxDist, insertFlag, Flags2.DEFAULT, itemIsPoint, domain, subset);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public CompletableFuture<Boolean> isReadyAsync() {
        return CompletableFuture.completedFuture(isReady());
    }

    @Override
    public long size() {
        // A null list counts as 0 items.
        return items != null ? items.size() : 0;
    }

    @Override
    public Iterator<NodeKeys> iteratorEvery(int step) {
        // Returns null, not an empty iterator, when the list is null.
        if (items == null) {
            return null;
        }

        // 1 returns all points
        if (step == 1) {
            // Step 1 returns the list's own iterator without copying.
            return items.iterator();
        }

        List<NodeKeys> res = new ArrayList<>();
        // Keeps every index divisible by step, so step 3 over 7 items keeps indexes 0, 3 and 6.
        // Step 0 throws ArithmeticException once the list holds an item.
        for (int i = 0; i < items.size(); i++) {
            if (i % step == 0) {
                res.add(items.get(i));
            }
        }

        return res.iterator();
    }

    public CloudData getData() {
        // Delegates to getParent, so it returns null.
        return getParent();
    }
}
