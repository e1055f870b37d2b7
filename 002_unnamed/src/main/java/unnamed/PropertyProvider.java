package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the property panel of an entity: its sections of rows, the panel itself and a text description. */
public interface PropertyProvider {
	UiNode buildReadOnlyRow(Entity entity);

	JComponent createComponent(Entity entity);

	UiNode[] createSections(Entity entity);

	CompositeNode buildRootNode(Entity entity);

	List<UiNode> buildSectionWrapper(Entity entity);

	String describe(Entity entity);
}
