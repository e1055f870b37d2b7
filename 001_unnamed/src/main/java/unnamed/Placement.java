/*
 * Groups a node with its key and a numeric priority.
 */
package unnamed;

record Placement(NodeKeys key, Node3 node, double priority)
{
}
