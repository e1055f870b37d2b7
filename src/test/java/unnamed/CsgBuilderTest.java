package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

/** The shell selection and the fit deviation the sphere fit of RouteTool, and the line check of TangentTool, rest on. */
class CsgBuilderTest {

	private static BaseShape ball(double r) {
		return new ShapeBase() {
			@Override
			public boolean containsPoint(double x, double y, double z) {
				return x * x + y * y + z * z <= r * r;
			}
		};
	}

	private static PointCloudView cloud() {
		List<NodeKeys> nodes = new ArrayList<>();
		nodes.add(new NodeKeys(1, 1.05f, 0, 0, 0, 0, 0));
		nodes.add(new NodeKeys(2, 0, 0.95f, 0, 0, 0, 0));
		nodes.add(new NodeKeys(3, 0, 0, 0, 0, 0, 0));
		nodes.add(new NodeKeys(4, 2, 0, 0, 0, 0, 0));
		return new PointCloudView(nodes, null);
	}

	@Test
	void keepsThePointsBetweenTheIncludedAndTheExcludedShape() {
		BaseShape outer = ball(1.1), inner = ball(0.9);
		List<NodeKeys> shell = CsgBuilder.a(List.of(new Node(outer)), List.of(cloud()),
				List.of(new Node(inner, IsolationMode.EXCLUDE)), null, 1, false, 0, null, 0, CsgNode::new, null);
		assertEquals(2, shell.size());
		assertTrue(shell.stream().allMatch(n -> n instanceof CsgNode));
		assertEquals(List.of(1L, 2L), shell.stream().map(NodeKeys::getKey).toList());
		assertEquals(1, CsgBuilder.a(List.of(new Node(outer)), List.of(cloud()), List.of(), null, 1, false, 0, null,
				1, CsgNode::new, null).size());
	}

	@Test
	void sphereSamplerMeasuresTheDeviationOfTheShellPoints() {
		RandomSource sampler = new SphereGeometry();
		sampler.setBounds(SphereGeometry.bounds(0, 0, 0, 1));
		assertTrue(Double.isNaN(sampler.e()));
		List<Object> sets = new ArrayList<>(List.of(cloud()));
		List<Object> value = List.of(new Node(ball(1.1)));
		List<Object> complement = List.of(new Node(ball(0.9), IsolationMode.EXCLUDE));
		sampler.sample((List) sets, value, complement, false, 0, 0.1);
		assertEquals(0.05, sampler.e(), 1e-6);
		assertEquals(1, sets.size());
	}

	@Test
	void onlyAnOpenStraightShapeIsALine() {
		ShapeBase line = new ShapeBase();
		line.setPoints(List.of(new Point3f(0, 0, 0), new Point3f(1, 1, 0), new Point3f(3, 3, 0)));
		assertTrue(line.bP());
		ShapeBase bent = new ShapeBase();
		bent.setPoints(List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(1, 1, 0)));
		assertFalse(bent.bP());
		ShapeBase dot = new ShapeBase();
		dot.setPoints(List.of(new Point3f(1, 1, 1)));
		assertFalse(dot.bP());
	}
}
