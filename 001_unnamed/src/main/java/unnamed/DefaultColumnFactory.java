/*
 * Column factory for the SwingX tables that adds nothing to the inherited ColumnFactory behaviour.
 */
package unnamed;

import org.jdesktop.swingx.table.ColumnFactory;

public class DefaultColumnFactory extends ColumnFactory {
}
