package unnamed;

import annotations.Exposed;
import annotations.NonNull;
import app.core.Style2;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class ShapeRegion extends BaseShape {
	public static final int TYPE_ID = 3505;
	private static final float INSET_SCALE = 0.15F;
	private static final double EDGE_TOLERANCE = 0.04D;
	private List<org.jogamp.vecmath.Point3f> originalOutline = null;
	private List<org.jogamp.vecmath.Point3f> baseOutline = null;
	private DataSource2 baseSurface;
	protected List<Integer> baseSurfaceIndices = null;
	private List<org.jogamp.vecmath.Point3f> adjustedOutline = null;
	private DataSource2 adjustedSurface;
	protected List<Integer> adjustedIndices = null;
	private String label = null;
	private DataSource2 insetSurface;

	public ShapeRegion() {
	}

	public ShapeRegion(AppState context, Group2 parent) {
		super(context, parent);
	}

	@Override
	public void initFrom(ComponentInfo loader) {
		super.initFrom(loader);
		if (attributes == null || this.frame == null) {
			return;
		}
		String labelText = (String) this.attributes.get(strings[59]);
		if (getLabelText() == null || getLabelText() == "") {
			setLabel(labelText, false);
		}
		this.label = labelText;
		this.originalOutline = Utils.buildOutline(this.frame, this.width, this.height, 0.04D);
		this.baseOutline = computeOutline(this.frame, this.width, this.height, 0.04D, (double) this.elevation, false);
		this.baseSurface = new PolygonOps(this.baseOutline, false);
		this.baseSurfaceIndices = this.baseSurface.triangulate(true);
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	public CloudLayer buildSelectionResult() {
		List<org.jogamp.vecmath.Point3f> outline = this.adjustedOutline != null ? this.adjustedOutline : this.baseOutline;
		if (Checks.isNullOrEmpty(outline) || outline.size() < 3) {
			return null;
		}
		LayerBuilder session = new LayerBuilder((Object) null);
		VertexList list = new VertexList(outline);
		session.chunks = Arrays.asList(new VertexList[] {list});
		return session.build(true, null, null, true, false);
	}

	private static List<org.jogamp.vecmath.Point3f> computeOutline(Camera frame, double width, double length, double depth, double height,
																boolean inset) {
		Vector3d frontPlane = DistanceCalculator.firstPlane();
		Vector3d bottomPlane = DistanceCalculator.secondPlane();
		List<org.jogamp.vecmath.Point3f> vertices = Utils.makeRectangle((List) null, width, length, depth);
		org.jogamp.vecmath.Point3f minE = Utils.firstCorner(vertices);
		org.jogamp.vecmath.Point3f minB = Utils.secondCorner(vertices);
		org.jogamp.vecmath.Point3f maxA = Utils.thirdCorner(vertices);
		org.jogamp.vecmath.Point3f maxB = Utils.fourthCorner(vertices);
		double radius = 0.3D * height;
		if (inset) {
			minE.y = (float) ((double) minE.y + 0.2D * length);
			minB.y = (float) ((double) minB.y + 0.2D * length);
			maxB.y = (float) ((double) maxB.y + radius);
			maxA.y = (float) ((double) maxA.y + radius);
			minE.x = (float) ((double) minE.x - radius);
			minB.x = (float) ((double) minB.x + radius);
			maxB.x = (float) ((double) maxB.x - radius);
			maxA.x = (float) ((double) maxA.x + radius);
		}
		double amount = inset ? height - 2.0D * radius : height;
		org.jogamp.vecmath.Point3f peakA = DistanceCalculator.project(minE, frontPlane, -amount);
		org.jogamp.vecmath.Point3f peakB = DistanceCalculator.project(minB, frontPlane, amount);
		org.jogamp.vecmath.Point3f peakC = DistanceCalculator.project(maxB, bottomPlane, amount);
		org.jogamp.vecmath.Point3d intersectionA = DistanceCalculator.intersect(peakA, bottomPlane, peakC, frontPlane, false);
		if (intersectionA == null) {
			return null;
		}
		org.jogamp.vecmath.Point3f startA = new org.jogamp.vecmath.Point3f(intersectionA);
		org.jogamp.vecmath.Point3f startB = new org.jogamp.vecmath.Point3f(DistanceCalculator.intersect(peakB, bottomPlane, peakC, frontPlane, false));
		List<org.jogamp.vecmath.Point3f> outputVertices = new ArrayList<>();
		outputVertices.add(frame != null ? frame.transform(minE) : minE);
		outputVertices.add(frame != null ? frame.transform(peakA) : peakA);
		outputVertices.add(frame != null ? frame.transform(startA) : startA);
		outputVertices.add(frame != null ? frame.transform(startB) : startB);
		outputVertices.add(frame != null ? frame.transform(peakB) : peakB);
		outputVertices.add(frame != null ? frame.transform(minB) : minB);
		outputVertices.add(frame != null ? frame.transform(maxA) : maxA);
		outputVertices.add(frame != null ? frame.transform(maxB) : maxB);
		return outputVertices;
	}

	@Override
	public PropertyMap getInfoTable() {
		PropertyMap info = new PropertyMap();
		fillBaseProperties(info, -1, getTypeId(), this.frame, this.width, this.height, this.plane, getEnvironment());
		if (this.plane == null) {
			return info;
		}

		double effectiveDepth = this.height + (true ? 0.04D : 0.0D);
		org.jogamp.vecmath.Vector3d edgeWidth = this.plane.map((double) this.width, 0.0D, 0.0D);
		org.jogamp.vecmath.Vector3d edgeHeight = this.plane.map(0.0D, effectiveDepth, 0.0D);
		double edgeWidthLength = this.frame.measure(edgeWidth.x, edgeWidth.y, edgeWidth.z);
		double edgeHeightLength = this.frame.measure(edgeHeight.x, edgeHeight.y, edgeHeight.z);
		info.put(HeaderParser.buildName(strings[16], -1, -1, false, false, false, false, false), Double.valueOf(edgeWidthLength));
		info.put(HeaderParser.buildName(strings[18], -1, -1, false, false, false, false, false), Double.valueOf(edgeHeightLength));
		return info;
	}

	@Override
	public void applyPlacement(Camera camera, double pivotX, double pivotY) {
		if (this.frame == null || camera == null) {
			return;
		}
		Camera orientedCamera = new Camera(camera);
		if (DistanceCalculator.dot(this.frame.getDirection(), orientedCamera.getDirection()) < 0.0D) {
			orientedCamera.flip();
		}
		this.points = Utils.placeOutline(orientedCamera, pivotX, pivotY, 0.04D);
		rebuildGeometry();
		this.savedPoints = this.sourcePoints;
		this.placed = true;
		setDirty(true);
	}

	@Override
	public List<org.jogamp.vecmath.Point3f> getBaseOutline() {
		return this.baseOutline;
	}

	@Override
	public List<org.jogamp.vecmath.Point3f> getAdjustedOutline() {
		return this.adjustedOutline;
	}

	@Override
	public boolean isEditable(FilterSettings context, RenderContext state) {
		if (isLocked()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean handleClick(FilterSettings context, RenderContext state, MouseState event, int startX, int startY,
							   org.jogamp.vecmath.Point3d hint, boolean isClick, Item3 item) {
		boolean moved = false;
		SelectionCheck selectionMode = new SelectionCheck(state);
		int mode = selectionMode.mode;
		Camera controlPlane = selectionMode.isActive() ? selectionMode.getCameraFor(this) : this.plane;
		PickRay ray = new PickRay(state, new org.jogamp.vecmath.Point2d(startX, startY), new org.jogamp.vecmath.Point2d(event.screenX, event.screenY), getEnvironment());
		org.jogamp.vecmath.Point3d near = ray.getNear();
		org.jogamp.vecmath.Point3d far = ray.getFar();
		Item3 target = context != null ? context.getTarget() : null;
		if (target == null) {
			return moved;
		}
		switch (mode) {
			case 2:
				moved = pickAlong(context, controlPlane, near, far, false);
				break;
			default:
				moved = pickAlong(context, controlPlane, near, far, context.getOptions() != null && context.getOptions().snap);
				break;
		}
		if (moved) {
			fireChange();
			invalidateCache();
			rebuildGeometry();
		}
		return moved;
	}

	@Override
	public void rebuildGeometry() {
		super.rebuildGeometry();
		this.plane = null;
		this.adjustedOutline = null;
		this.adjustedSurface = null;
		this.adjustedIndices = null;
		this.insetSurface = null;
		if (this.points == null || this.points.size() <= 3) {
			return;
		}
		this.plane = Utils.buildPlane(this.points, 0.04D);
		if (this.frame == null) {
			initFrom((ComponentInfo) null);
		}
		if (DistanceCalculator.dot(this.frame.getDirection(), this.plane.getDirection()) < 0.0D) {
			this.plane.flip();
		}
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;
		for (org.jogamp.vecmath.Point3f point : this.points) {
			org.jogamp.vecmath.Point3f local = this.plane.map(point);
			if (local.x < minX) {
				minX = (double) local.x;
			}
			if (local.y < minY) {
				minY = (double) local.y;
			}
			if (local.z < minZ) {
				minZ = (double) local.z;
			}
			if (local.x > maxX) {
				maxX = (double) local.x;
			}
			if (local.y > maxY) {
				maxY = (double) local.y;
			}
			if (local.z > maxZ) {
				maxZ = (double) local.z;
			}
		}
		this.adjustedOutline = computeOutline(this.plane, this.width, this.height, 0.04D, (double) this.elevation, false);
		this.adjustedSurface = new PolygonOps(this.adjustedOutline, false);
		this.adjustedIndices = this.baseSurface.triangulate(true);
		List<org.jogamp.vecmath.Point3f> insetOutline = computeOutline(this.plane, this.width, this.height, 0.04D, (double) this.elevation, true);
		this.insetSurface = new PolygonOps(insetOutline, false);
		double scene = Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
		this.labelScale = 0.15F * (float) scene;
		updateBounds();
	}

	@Override
	public void addToScene(BranchGroup parent, RenderContext context, Listener callbacks) {
		int mode = getFillMode(true);
		boolean filled = isFilled();
		boolean outlined = isOutlined();
		Utils.buildScene(parent, getAdjustedOutline(), getBaseOutline(), this.frame, context, SettingsStore.showEdges, false, false, true,
						 getAppearanceKey(), "", true, filled, outlined, mode, getColorRole(), -1);
		addBaseToScene(parent, context);
	}

	@Override
	public void paintOverlay(RenderContext context, Graphics2D g) {
		AppHolder holder = AppHolder.current();
		Color selectedColor = RenderContext.colorFor(ColorRole.SELECTED_VERTEX, "", getColorRole(), (Integer) null, context);
		FilterSettings query = FilterSettings.current();
		List<org.jogamp.vecmath.Point3d> displayPoints = toPoints(this.points);
		paintBase(context, g);
		if (Checks.isNullOrEmpty(displayPoints) || this.frame == null) {
			paintDefault(context, g);
			return;
		}

		SelectionCheck selectionMode = new SelectionCheck(context);
		int mode = selectionMode.mode;
		boolean hasSelectedGeometry = selectionMode.isActive();
		int i;
		if (hasSelectedGeometry) {
			for (i = 0; i < displayPoints.size(); ++i) {
				int referenceSize = i == getHighlightIndex() ? 12 : 6;
				Composite composite = i == getHighlightIndex() ? AppearanceCatalog.fifthAlphaComposite : AppearanceCatalog.halfAlphaComposite;
				ItemNameFormatter.drawPoint(displayPoints.get(i), referenceSize, context, g, getColorRole(), selectedColor, true, true, composite);
			}
			switch (mode) {
				case 1:
					if (!query.hidden) {
						for (i = 0; i < displayPoints.size(); ++i) {
							if (i < displayPoints.size() - 1 || displayPoints.size() == 4) {
								ItemNameFormatter.drawSegment(displayPoints.get(i), displayPoints.get((i + 1) % this.points.size()),
															  0.01D, Color.white, context, g);
							}
						}
						if (getSelectedIndex() != -1) {
							ItemNameFormatter.drawMarker(getVertex(getSelectedIndex()), null, holder.getScene(), colorFor(ColorRole.SELECTED), context, g);
						}
						if (this.frame != null && SettingsStore.showEdges) {
							for (i = 0; i < this.points.size(); ++i) {
								org.jogamp.vecmath.Point3f point = this.points.get(i);
								org.jogamp.vecmath.Point3f rawPoint = this.originalOutline.get(i);
								org.jogamp.vecmath.Point3f localOrigin = this.frame.map(point);
								org.jogamp.vecmath.Point3f localPoint = this.frame.map(localOrigin.x, localOrigin.y, 0.0F);
								drawLine(new org.jogamp.vecmath.Point3f(localPoint), rawPoint, this.frame, context, g, Color.cyan);
							}
							if (this.originalOutline != null && this.placed && this.points.size() > 2) {
								org.jogamp.vecmath.Point3f basePoint = this.points.get(0);
								org.jogamp.vecmath.Point3f originCenter = this.points.get(2);
								org.jogamp.vecmath.Point3f center = DistanceCalculator.project(basePoint, originCenter);
								basePoint = this.originalOutline.get(0);
								originCenter = this.originalOutline.get(2);
								org.jogamp.vecmath.Point3f baseCenter = DistanceCalculator.project(basePoint, originCenter);
								org.jogamp.vecmath.Point3d localCenter = this.frame.map(new org.jogamp.vecmath.Point3d(center));
								org.jogamp.vecmath.Point3d mappedCenter = this.frame.pointAt(localCenter.x, localCenter.y, 0.0D);
								org.jogamp.vecmath.Point3f labelCenter = new org.jogamp.vecmath.Point3f(mappedCenter);
								drawLine(labelCenter, baseCenter, this.frame, context, g, Color.cyan);
							}
						}
					}
					paintDefault(context, g);
					break;
				case 2:
					if (!query.hidden && this.frame != null && SettingsStore.showEdges) {
						BoundingBox bounds = BoundingBox.fromPlane(this.plane, this.frame, this.width, this.height);
						if (BoundingBox.isValid(bounds)) {
							double minX = bounds.getMin().x;
							double minY = bounds.getMin().y;
							double minZ = bounds.getMin().z;
							double maxX = bounds.getMax().x;
							double maxY = bounds.getMax().y;
							double maxZ = bounds.getMax().z;
							org.jogamp.vecmath.Point3d localMin = this.frame.pointAt(minX, minY, minZ);
							org.jogamp.vecmath.Point3d localMax = this.frame.pointAt(minX, minY, maxZ);
							org.jogamp.vecmath.Point3f minZMin = new org.jogamp.vecmath.Point3f(localMin);
							org.jogamp.vecmath.Point3f minZMax = new org.jogamp.vecmath.Point3f(localMax);
							drawLine(minZMin, minZMax, this.frame, context, g, Color.cyan);
							localMin = this.frame.pointAt(minX, maxY, minZ);
							localMax = this.frame.pointAt(minX, maxY, maxZ);
							minZMin = new org.jogamp.vecmath.Point3f(localMin);
							minZMax = new org.jogamp.vecmath.Point3f(localMax);
							drawLine(minZMin, minZMax, this.frame, context, g, Color.cyan);
							localMin = this.frame.pointAt(maxX, maxY, minZ);
							localMax = this.frame.pointAt(maxX, maxY, maxZ);
							minZMin = new org.jogamp.vecmath.Point3f(localMin);
							minZMax = new org.jogamp.vecmath.Point3f(localMax);
							drawLine(minZMin, minZMax, this.frame, context, g, Color.cyan);
							localMin = this.frame.pointAt(maxX, minY, minZ);
							localMax = this.frame.pointAt(maxX, minY, maxZ);
							minZMin = new org.jogamp.vecmath.Point3f(localMin);
							minZMax = new org.jogamp.vecmath.Point3f(localMax);
							drawLine(minZMin, minZMax, this.frame, context, g, Color.cyan);
						}
					}
				default:
					paintDefault(context, g);
					break;
			}
		} else {
			if (hasVertices() && getVertexCount() > 1) {
				for (i = 0; i < displayPoints.size(); ++i) {
					int referenceSize = i == getHighlightIndex() ? 12 : 6;
					Composite composite = i == getHighlightIndex() ? AppearanceCatalog.fifthAlphaComposite : AppearanceCatalog.halfAlphaComposite;
					ItemNameFormatter.drawPoint(displayPoints.get(i), referenceSize, context, g, getColorRole(), selectedColor, true, true, composite);
					if (!query.hidden && (i < displayPoints.size() - 1 || displayPoints.size() == 4)) {
						int nextIndex = (i + 1) % this.points.size();
						ItemNameFormatter.drawSegment(displayPoints.get(i), displayPoints.get(nextIndex), 0.01D, Color.white, context, g);
					}
				}

				if (!query.hidden && getSelectedIndex() != -1) {
					ItemNameFormatter.drawMarker(getVertex(getSelectedIndex()), null, holder.getScene(), colorFor(ColorRole.SELECTED), context,
												 g);
				}
			}
			paintDefault(context, g);
		}

	}

	@Override
	public List<String> getWarnings() {
		return super.getWarnings();
	}

	@Override
	public void readParams(List<String> lines, ExportJob opts) {
		super.readParams(lines, opts);
		initFrom((ComponentInfo) null);
		rebuildGeometry();
		finishLoad();
	}

	@Override
	public int getTypeCode() {
		return 3505;
	}

	@Override
	public double distanceTo(double wx, double wy, double wz) {
		DataSource2 region = this.adjustedSurface != null ? this.adjustedSurface : this.baseSurface;
		return region != null ? region.surfaceDistance(wx, wy, wz) : Double.POSITIVE_INFINITY;
	}

	@Override
	public BoundingBox getBounds() {
		if (this.placed && !Checks.isNullOrEmpty(this.adjustedOutline)) {
			return BoundsFactory.create(this.adjustedOutline);
		}
		return BoundsFactory.create(this.baseOutline);
	}

	@Override
	public List<org.jogamp.vecmath.Point3d> getVertices(org.jogamp.vecmath.Point3d probe) {
		List<org.jogamp.vecmath.Point3f> outline = !Checks.isNullOrEmpty(this.adjustedOutline) ? this.adjustedOutline : this.baseOutline;
		if (Checks.isNullOrEmpty(outline)) {
			return null;
		}
		List<org.jogamp.vecmath.Point3d> vertices = new ArrayList<>();
		for (org.jogamp.vecmath.Point3f point : outline) {
			vertices.add(new org.jogamp.vecmath.Point3d(point));
		}
		return vertices;
	}

	@Override
	public boolean containsShape(BoundingBox shapeBounds) {
		Containment containment = classifyShape(shapeBounds);
		if (containment != Containment.INCLUDED && containment != Containment.PARTIALLY) {
			return false;
		}
		return true;
	}

	@Override
	public Containment classifyShape(BoundingBox shapeBounds) {
		DataSource2 region = this.adjustedSurface != null ? this.adjustedSurface : this.baseSurface;
		List<Integer> indices = this.adjustedSurface != null ? this.adjustedIndices : this.baseSurfaceIndices;
		if (region == null || !region.isValid()) {
			return Containment.EXCLUDED;
		}
		Containment result = shapeBounds.classify(region, indices, (MeshSet2<?>) null);
		if (result == Containment.INCLUDED || result == Containment.PARTIALLY) {
			return Containment.PARTIALLY;
		}
		return Containment.EXCLUDED;
	}

	@Override
	public String getLabelText() {
		return Checks.isNullOrEmpty(this.names) ? ( this.label != null ? this.label : "") : this.names.get(0);
	}

	@Override
	public int getPriority() {
		int nameResult = priorityOf(HeaderParser.prefixName(strings[49]));
		if (nameResult != 1) {
			return nameResult;
		}
		nameResult = priorityOf(HeaderParser.prefixName(strings[20]));
		if (nameResult != 1) {
			return nameResult;
		}
		nameResult = priorityOf(HeaderParser.prefixName(strings[56]));
		if (nameResult != 1) {
			return nameResult;
		}
		nameResult = priorityOf(HeaderParser.prefixName(strings[60]));
		if (nameResult != 1) {
			return nameResult;
		}
		nameResult = priorityOf(HeaderParser.prefixName(strings[51]));
		if (nameResult != 1) {
			return nameResult;
		}
		nameResult = priorityOf(HeaderParser.prefixName(strings[50]));
		if (nameResult != 1) {
			return nameResult;
		}
		return 1;
	}

	@Override
	@Exposed
	public String getTypeName() {
		return strings[9];
	}

	@Override
	@Exposed
	public String getDescription() {
		return Messages.format(strings[44], new Object[0]);
	}

	@Override
	public PropertyMap fillProperties(String key, PropertyMap result) {
		result = super.fillProperties(key, result);
		CylinderProps cylinderProps = (CylinderProps)result.get(strings[3]);
		cylinderProps.setStartRadius(SettingsStore.cylinderStartRadius);
		cylinderProps.setEndRadius(SettingsStore.cylinderEndRadius);
		cylinderProps.setStartOffset(SettingsStore.cylinderStartOffset);
		cylinderProps.setEndOffset(SettingsStore.cylinderEndOffset);
		cylinderProps.rotation = 0.0D;
		cylinderProps.capped = true;
		cylinderProps.smooth = true;
		cylinderProps.sides = 3;
		cylinderProps.style = Style2.STANDARD;
		cylinderProps.visible = this.isAxisAligned() ? SettingsStore.cylinderVisible : false;
		cylinderProps.color = SettingsStore.cylinderColor;
		cylinderProps.width = SettingsStore.cylinderWidth;
		cylinderProps.alpha = SettingsStore.cylinderAlpha;
		return result;
	}

	private static final String[] strings;

	static {
		// Decodes the XOR-masked string table; each entry is preceded by its length
		String[] decoded = new String[62];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char entryLength = '\u000e';
		int offset = -1;
		int key = 10;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 52;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 52;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += entryLength;
			if (offset < packedLength) {
				entryLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			entryLength = '\n';
			offset = -1;
			key = 4;
			lastBlock = true;
		}
		strings = decoded;
	}

	@Override
	public Map<Attribute, String> getPropertyKeys() {
		Map<Attribute, String> result = super.getPropertyKeys();
		result.put(CenterAttr.CENTER_X, strings[7]);
		result.put(CenterAttr.CENTER_Y, strings[57]);
		result.put(CenterAttr.CENTER_Z, strings[12]);
		result.put(ShapeProperty.DIR_X_X, strings[30]);
		result.put(ShapeProperty.DIR_X_Y, strings[28]);
		result.put(ShapeProperty.DIR_X_Z, strings[33]);
		result.put(ShapeProperty.DIR_Y_X, strings[19]);
		result.put(ShapeProperty.DIR_Y_Y, strings[34]);
		result.put(ShapeProperty.DIR_Y_Z, strings[2]);
		result.put(ShapeProperty.DIR_Z_X, strings[23]);
		result.put(ShapeProperty.DIR_Z_Y, strings[52]);
		result.put(ShapeProperty.DIR_Z_Z, strings[25]);
		result.put(ShapeProperty.WIDTH, strings[41]);
		result.put(ShapeProperty.DEPTH, strings[10]);
		result.put(ShapeProperty.HEIGHT, strings[4]);
		return result;
	}

	@Override
	public Map<Attribute, String> getPropertyValues() {
		Map<Attribute, String> result = super.getPropertyValues();
		Camera currentFrame = getCameraAt(1);
		if (currentFrame == null) {
			return result;
		}
		org.jogamp.vecmath.Point3f origin = currentFrame.getCenter();
		Group2 environment = getEnvironment();
		Scene2 scene = AppHolder.current().getScene();
		org.jogamp.vecmath.Point3d center = Collection2.project(new org.jogamp.vecmath.Point3d(origin), environment, scene);
		Vector3d axisX = currentFrame.getAxisX();
		Vector3d axisY = currentFrame.getAxisY();
		Vector3d axisZ = currentFrame.getDirection();
		org.jogamp.vecmath.Vector3d directionX = Collection2.project(axisX, environment, scene);
		org.jogamp.vecmath.Vector3d directionY = Collection2.project(axisY, environment, scene);
		org.jogamp.vecmath.Vector3d directionZ = Collection2.project(axisZ, environment, scene);
		ReportFiles.putFormattedValue(CenterAttr.CENTER_X, Double.valueOf(center.x), result);
		ReportFiles.putFormattedValue(CenterAttr.CENTER_Y, Double.valueOf(center.y), result);
		ReportFiles.putFormattedValue(CenterAttr.CENTER_Z, Double.valueOf(center.z), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_X_X, Double.valueOf(directionX.x), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_X_Y, Double.valueOf(directionX.y), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_X_Z, Double.valueOf(directionX.z), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_Y_X, Double.valueOf(directionY.x), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_Y_Y, Double.valueOf(directionY.y), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_Y_Z, Double.valueOf(directionY.z), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_Z_X, Double.valueOf(directionZ.x), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_Z_Y, Double.valueOf(directionZ.y), result);
		ReportFiles.putFormattedValue(ShapeProperty.DIR_Z_Z, Double.valueOf(directionZ.z), result);
		ReportFiles.putFormattedValue(ShapeProperty.WIDTH, Double.valueOf(this.width), result);
		ReportFiles.putFormattedValue(ShapeProperty.HEIGHT, Double.valueOf(this.height), result);
		ReportFiles.putFormattedValue(ShapeProperty.DEPTH, Double.valueOf(this.depth), result);
		return result;
	}

	@Override
	public Stream<Attribute> getPropertyStream() {
		return Stream.concat(super.getPropertyStream(), Stream.of(ShapeProperty.values()));
	}

	@Override
	public Object getProperty(Attribute propertyKey) {
		ShapeProperty shapeProperty = (ShapeProperty) propertyKey.as(ShapeProperty.class);
		if (shapeProperty == null) {
			return super.getProperty(propertyKey);
		}
		Log.logger.error(strings[35] + this.getClass().getSimpleName() + strings[27] + String.valueOf(propertyKey) + "");
		return null;
	}

	@Override
	public boolean setProperty(Attribute propertyKey, Object value, boolean refresh) {
		ShapeProperty shapeProperty = (ShapeProperty) propertyKey.as(ShapeProperty.class);
		if (shapeProperty == null) {
			return super.setProperty(propertyKey, value, refresh);
		}
		Log.logger.error(strings[13] + this.getClass().getSimpleName() + strings[55] + String.valueOf(propertyKey) + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> getInfoPairs(String patternName) {
		List<Pair<String, String>> pairs = new ArrayList<>();
		pairs.add(new Pair<>(strings[47], String.valueOf(getMode())));
		List<String> names = new ArrayList<>();
		names.add(strings[31]);
		names.add(strings[6]);
		for (String name : names) {
			String value = getPropertyValue(name);
			pairs.add(new Pair<>(name, value != null ? value : ""));
		}
		pairs.add(new Pair<>(strings[21], getWidthText()));
		pairs.add(new Pair<>(strings[32], getHeightText()));
		String size = (int) (this.width * 1000.0D) + "" + (int) (this.height * 1000.0D);
		pairs.add(new Pair<>(strings[29], size));
		pairs.add(new Pair<>(strings[40], formatSetting(strings[36])));
		pairs.add(new Pair<>(strings[17], formatSetting(strings[24])));
		pairs.add(new Pair<>(strings[22], formatSetting(strings[58])));
		pairs.add(new Pair<>(strings[48], formatSetting(strings[14])));
		pairs.add(new Pair<>(strings[39], formatSetting(strings[26])));
		pairs.add(new Pair<>(strings[53], formatSetting(strings[5])));
		pairs.add(new Pair<>(strings[46], formatSetting(strings[38])));
		if (SettingsStore.isAllowedForTracker(strings[1], this)) {
			pairs.add(new Pair<>(strings[8], formatSetting(strings[15])));
		}
		if (SettingsStore.isAllowedForTracker(strings[37], this)) {
			pairs.add(new Pair<>(strings[45], formatSetting(strings[54])));
		}
		if (SettingsStore.isAllowedForTracker(strings[61], this)) {
			pairs.add(new Pair<>(strings[42], formatSetting(strings[43])));
		}
		return pairs;
	}

	@Override
	public void loadState(EventArgs stateData, org.jogamp.vecmath.Matrix4d callback) {
		List<org.jogamp.vecmath.Point3f> vertices = (List) stateData.get(strings[0]);
		List<org.jogamp.vecmath.Point3f> transformedVertices = Utils.transformList(vertices, callback);
		if (transformedVertices == null) {
			return;
		}
		this.points = transformedVertices;
		invalidateCache();
		rebuildGeometry();
		fireChange();
	}

	@Override
	public void applyStyle(@NonNull DataHandle settings) {
		super.applyStyle(settings);
	}

	@Override
	public boolean loadFromStream(DataInputStream in, String sectionName, String filePath) {
		return super.loadFromStream(in, sectionName, filePath);
	}

	@Override
	public PropertyMap getCornerData() {
		PropertyMap properties = super.getCornerData();
		if (this.points == null) {
			return properties;
		}
		List<org.jogamp.vecmath.Point3f> cornerList = new ArrayList<>();
		for (int index = 0; index < this.points.size(); ++index) {
			cornerList.add(new org.jogamp.vecmath.Point3f(this.points.get(index)));
		}
		properties.put(strings[11], cornerList);
		return properties;
	}

	@Override
	public boolean repositionCorners() {
		List<org.jogamp.vecmath.Point3f> originalPoints = this.originalOutline;
		if (originalPoints.size() != 4) {
			return false;
		}
		Camera frame = this.getCamera();
		if (frame == null) {
			return false;
		}
		Camera orientedFrame = new Camera(frame);
		if (DistanceCalculator.dot(this.frame.getDirection(), orientedFrame.getDirection()) < 0.0D) {
			orientedFrame.flip();
		}
		double pivotX = this.getPivotX();
		double pivotY = this.getPivotY();
		this.points = Utils.placeOutline(orientedFrame, pivotX, pivotY, 0.04D);
		this.placed = true;
		rebuildGeometry();
		this.savedPoints = this.sourcePoints;
		this.setDirty(true);
		return true;
	}

	@Override
	public int findVertexAt(int screenX, int screenY, RenderContext state, org.jogamp.vecmath.Point3d hint, double baseRadius) {
		if (Checks.isNullOrEmpty(this.points)) {
			return -1;
		}
		List<org.jogamp.vecmath.Point3d> points = toPoints(this.points);
		int bestIndex = NearestPoint.findVertex(screenX, screenY, points, null, true, state, baseRadius);
		return bestIndex;
	}

	@Override
	public int findEdgeAt(int screenX, int screenY, RenderContext state, org.jogamp.vecmath.Point3d hint, double baseRadius) {
		if (Checks.isNullOrEmpty(this.points)) {
			return -1;
		}
		List<org.jogamp.vecmath.Point3d> points = toPoints(this.points);
		int bestIndex = NearestPoint.findEdge(screenX, screenY, points, null, state, baseRadius);
		return bestIndex;
	}

	@Override
	public boolean autoFitToImage() {
		if (!isReady()) {
			return false;
		}
		if (this.plane == null) {
			return false;
		}
		if (this.insetSurface == null) {
			return false;
		}
		ImageSize size = getImageSize();
		if (size == null) {
			return false;
		}
		Camera frame = getCamera();
		MapView study = getView(0);
		BufferedImage image = study.getImage();
		if (image == null) {
			return false;
		}
		int imageWidth = image.getWidth();
		double pixelSize = size.targetWidth / imageWidth;
		Camera fitPlane = this.insetSurface.getPlane();
		Predicate<org.jogamp.vecmath.Point3d> inSurface = p -> {
			double distance = fitPlane.signedDistance(p);
			if (Math.abs(distance) > SettingsStore.maxDistance) {
				return false;
			}
			return this.insetSurface.contains(p.x, p.y, p.z);
		};

		boolean fitted = Utils.fitOutlineToImage(image, pixelSize, frame, this.plane, this.points, this.width, this.height, 0.04D, inSurface);
		if (!fitted) {
			return false;
		}
		rebuildGeometry();
		this.savedPoints = this.sourcePoints;
		this.placed = true;
		setDirty(true);
		invalidateCache();
		return true;
	}
}
