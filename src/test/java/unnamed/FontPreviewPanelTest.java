/*
 * Checks that FontSpec lists font families and selects one by name, keeping its current choice for
 * an unknown name. It also checks that FontPreviewPanel shows a name and a sample at the spec's
 * size, or only a separator without a font name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;

class FontPreviewPanelTest {

	@Test
	void fontChoiceListsFamiliesAndSelectsByName() {
		FontSpec spec = new FontSpec();
		assertTrue(spec.getItemCount() > 0);
		// Uses the last listed entry, whichever families the machine provides.
		String family = spec.getItemAt(spec.getItemCount() - 1).toString();
		spec.setFamily(family);
		assertEquals(family, spec.getFamily());
		spec.setFamily("no such family");
		assertEquals(family, spec.getFamily());
	}

	@Test
	void previewShowsNameAndSampleInTheFont() {
		FontSpec spec = new FontSpec();
		FontPreviewPanel panel = new FontPreviewPanel(spec, Font.SANS_SERIF);
		// The expected text is the family that Font itself reports for the logical name.
		assertEquals(new Font(Font.SANS_SERIF, Font.PLAIN, 12).getFamily(), panel.toString());
		// Two children, with the sample label at index 1, whose font size must equal spec.size.
		assertEquals(2, panel.getComponentCount());
		JLabel sample = (JLabel) panel.getComponent(1);
		assertEquals(spec.size, sample.getFont().getSize());
	}

	@Test
	void panelWithoutFontNameShowsSeparator() {
		FontPreviewPanel panel = new FontPreviewPanel(new FontSpec(), null);
		assertEquals("", panel.toString());
		assertEquals(1, panel.getComponentCount());
		assertTrue(panel.getComponent(0) instanceof JSeparator);
	}
}
