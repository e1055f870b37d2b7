/*
 * Pairs a display name with a Swing component so that both can be passed around as one value.
 */
package unnamed;

import javax.swing.JComponent;

class NamedComponent {
        String name;

        JComponent component;

        public NamedComponent(String name, JComponent component) {
            this.name = name;
            this.component = component;
        }
    }
