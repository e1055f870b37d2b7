/*
 * A Swing row that previews one font. Given a font name, it builds a plain font at the spec's size
 * and lays out the name beside the spec's sample text drawn in that font. Given a null name, it
 * instead holds a single horizontal separator stretched across a border layout. toString gives the
 * family name, or an empty string for a separator row.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

class FontPreviewPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  final FontSpec spec;
  final Font font;

  final boolean useFallback;

  FontPreviewPanel(FontSpec spec, String fontName) {
	  this.spec = spec;
	  if(fontName != null) {
		  this.font = new Font(fontName, Font.PLAIN, spec.size);
		  this.useFallback = false;
	  } else {
		  // Without a font name the panel shows a separator
		  this.font = null;
		  this.useFallback = true;
	  }

	  setOpaque(true);
	  if (useFallback == false) {
		  FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		  // A zero vertical gap keeps stacked preview rows tight against each other.
		  layout.setVgap(0);
		  setLayout(layout);
		  JLabel nameLabel = new JLabel(font.getName());
		  add(nameLabel);
		  if(spec.sampleText != null) {
			  // Keep only the characters this font can display
			  StringBuilder textPreview = new StringBuilder();
			  for(int i = 0; i < spec.sampleText.length(); i++) {
				  char c = spec.sampleText.charAt(i);
				  // Characters the font cannot display are dropped, so for a sample "aXc" where
				  // the font lacks X, the swatch shows "ac".
				  if (font.canDisplay(c)) textPreview.append(c);
			  }
			  JLabel swatchLabel = new JLabel(textPreview.toString());
			  swatchLabel.setFont(font);
			  add(swatchLabel);
		  }
	  }
	  else {
		  setLayout(new BorderLayout());
		  add(new JSeparator(JSeparator.HORIZONTAL), separatorConstraint);
	  }
  }

  public String toString() {
	  if(font != null) return font.getFamily();
	  else return "";
  }

  private static final String separatorConstraint = BorderLayout.CENTER;
}
