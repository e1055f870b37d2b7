package unnamed;

import java.util.Comparator;

/**
 * Orders weighted nodes by ascending weight.
 */
class NodeWeightComparator implements Comparator<WeightedNode> {

    final ModelLoader owner;

    NodeWeightComparator(ModelLoader owner) {
        this.owner = owner;
    }

    /**
     * @param node1 the first element to be compared.
     * @param node2 the second element to be compared.
     * @return A negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
     */
    @Override
    public int compare(WeightedNode node1, WeightedNode node2) {
        return node1.weight > node2.weight ? 1
                : node1.weight == node2.weight ? 0 : -1;
    }
}
