package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ShadedIconLabelTest {

	static BufferedImage paint(ShadedIconLabel label) {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		label.setSize(20, 20);
		label.paint(g);
		g.dispose();
		return image;
	}

	@Test
	void outlinedSwatchHasABlackEdgeAroundItsColour() {
		ShadedIconLabel label = new ShadedIconLabel(null, null);
		label.setColor(Color.RED);
		label.setFilled(true);
		label.setOutlined(true);
		BufferedImage image = paint(label);
		assertEquals(Color.BLACK.getRGB(), image.getRGB(0, 0));
		assertEquals(Color.RED.getRGB(), image.getRGB(3, 3));
	}

	@Test
	void highlightedSwatchIsWhiteInTheMiddleAndFramedLight() {
		ShadedIconLabel label = new ShadedIconLabel(null, null);
		label.setColor(Color.BLUE);
		label.setFilled(true);
		label.setHighlighted(true);
		BufferedImage image = paint(label);
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(1, 0));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(3, 2));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(7, 7));
	}
}
