/*
 * Adds nothing to Cell; it only makes a concrete kind of it.
 */
package unnamed;

public class BasicCell extends Cell
{
}
