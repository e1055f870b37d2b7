package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the property panel of an entity: its sections of rows, the panel itself and a text description. */
public interface PropertyProvider {
	UiNode buildReadOnlyRow(PropertySource entity);

	JComponent createComponent(PropertySource entity);

	UiNode[] createSections(PropertySource entity);

	CompositeNode buildRootNode(PropertySource entity);

	List<UiNode> buildSectionWrapper(PropertySource entity);

	/**
	 * A text form of the entity, apart from its panel.
	 */
	String describe(PropertySource entity);
}
