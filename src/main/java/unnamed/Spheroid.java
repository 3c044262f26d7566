package unnamed;

import geometry.Point32;
import geometry.Point3;
import geometry.Tuple3;
import geometry.Transform;
import geometry.ClMatrix;
import geometry.Vector3;

import annotations.NonNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Tuple3d;

public class Spheroid extends Item {
	public static final int TYPE_ID = 3414;
	
	protected static final int LAYERS = 2;
	protected static final int SLICES = 24;
	
	protected boolean capped = true;
	protected float radius = 0;
	protected float height = 0;
	
	protected int vertexCount;
	protected int faceCount;
	
	protected float boundingExtent;
	
	private static volatile int[] switchMap;
	
	private static final String[] strings;
	
	// decodes the string table
	static {
		String[] decoded = new String[30];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		int key = 34;
		boolean lastBlock = false;
		
		while(encodedLength > 0) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			// a single character is decoded without a bounds check
			boolean checkBounds = chars.length > 1 || chars.length == 0;
			int index = 0;
			
			while(!checkBounds || index < chars.length) {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 98;
						break;
					default:
						mask = 44;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				checkBounds = true;
			}
			
			decoded[count++] = new String(chars).intern();
			if((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			
			if(lastBlock) {
				break;
			}
			
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0006';
			offset = -1;
			key = 89;
			lastBlock = true;
		}
		
		strings = decoded;
		strings[4] = " ";
		strings[6] = "ROW1";
		strings[8] = "HEIGHT ";
		strings[10] = "ROW3";
		strings[12] = "CAPPED 0";
		strings[14] = "DIAMETER";
		strings[16] = "ROW0";
		strings[18] = "CAPPED";
		strings[22] = "HEIGHT";
		strings[26] = "DIAMETER ";
		strings[28] = "ROW2";
	}
	
	
	static int[] getSwitchMap() {
		int[] cached = switchMap;
		if(cached != null) {
			return cached;
		} else {
			int[] map = new int[SpheroidProperty.values().length];
			
			try {
				map[SpheroidProperty.AREAUV.ordinal()] = 4;
			} catch(NoSuchFieldError e) {
			}
			
			try {
				map[SpheroidProperty.DIAMETER.ordinal()] = 1;
			} catch(NoSuchFieldError e) {
			}
			
			try {
				map[SpheroidProperty.HEIGHT.ordinal()] = 3;
			} catch(NoSuchFieldError e) {
			}
			
			try {
				map[SpheroidProperty.RADIUS.ordinal()] = 2;
			} catch(NoSuchFieldError e) {
			}
			
			switchMap = map;
			return map;
		}
	}
	
	
	public float getDiameter(boolean unscaled) {
		return this.radius * 2.0F * (unscaled? 1.0F : this.getScaleFactor());
	}
	
	
	public float getHeight(boolean unscaled) {
		return this.height * (unscaled? 1.0F : this.getScaleFactor());
	}
	
	
	public void setHeight(double value) {
		this.height = (float) value;
	}
	
	
	public float getArea(boolean unscaled) {
		float halfDiameter = this.getDiameter(unscaled) / 2.0F;
		return (float) (3.141592653589793 * halfDiameter * halfDiameter);
	}
	
	
	public void setDiameter(double value) {
		this.radius = (float) (0.5D * value);
	}
	
	
	public void setRadius(double value) {
		this.radius = (float) value;
	}
	
	
	public UnitValue<?> getDiameterValue(boolean unscaled) {
		return LocaleManager.lengthValue(this.getDiameter(unscaled));
	}
	
	
	private UnitValue<?> getHeightValue(boolean unscaled) {
		return LocaleManager.lengthValue(this.getHeight(unscaled));
	}
	
	
	public UnitValue<?> getAreaValue(boolean unscaled) {
		return LocaleManager.of(AreaKind.METRE2, this.getArea(unscaled));
	}
	
	
	public void setHeightScaled(float value, boolean unscaled) {
		this.setHeight(unscaled? value : value / this.getScaleFactor());
	}
	
	
	public void setDiameterScaled(float value, boolean unscaled) {
		this.setDiameter(unscaled? value : value / this.getScaleFactor());
	}
	
	
	public void setRadiusScaled(float value, boolean unscaled) {
		this.setRadius(unscaled? value : value / this.getScaleFactor());
	}
	
	
	public ArrayList<Point32> getControlPoints() {
		return null;
	}
	
	
	@Override
	public int getControlPointCount() {
		return 0;
	}
	
	
	@Override
	public Point32 getControlPoint(int index, boolean unscaled) {
		return null;
	}
	
	
	@Override
	public void refresh() {
		this.rebuildShape(true);
	}
	
	
	public void rebuildShape(boolean force) {
		this.updateGeometry();
		this.setDirty(true);
	}
	
	
	public Spheroid() {
	}
	
	
	public Spheroid(AppContext4 context, Account account) {
		super(context, account);
		this.setId(0, false);
		this.applyDefaults();
	}
	
	
	@Override
	public void init(AppContext4 context, Account account) {
		super.init(context, account);
		this.applyDefaults();
	}
	
	
	@Override
	public boolean isComposite() {
		return false;
	}
	
	
	@Override
	public void applyDefaults() {
		this.setModified(false);
	}
	
	
	@Override
	public void updateGeometry() {
		int mode = SpatialGrid.getMode();
		ClMatrix transform = this.getMatrix();
		if(transform == null) {
			return;
		}
		
		SpheroidBuilder builder = new SpheroidBuilder(this.radius, this.height, SLICES, false);
		this.vertexCount = builder.getVertexCount();
		this.faceCount = builder.getFaceCount();
		Point32[] vertices = builder.getVertices();
		this.localBounds = new Block();
		this.worldBounds = new Block();
		if(vertices != null) {
			int index = 0;
			boolean skipCheck = mode != 0;
			
			while(skipCheck || index < vertices.length) {
				skipCheck = false;
				Point32 vertex = vertices[index];
				this.localBounds.add((Tuple3) vertex);
				Point32 worldVertex = new Point32(vertex);
				transform.transform(worldVertex);
				this.worldBounds.add((Tuple3) worldVertex);
				++index;
			}
		}
		
		if(this.worldBounds.isValid()) {
			this.boundingExtent = 1.1F * this.getScaleFactor() * (float) Math.min(this.localBounds.getSizeX(), Math.max(this.localBounds.getSizeY(), this.localBounds.getSizeZ()));
		}
		
		this.geometryChanged();
	}
	
	
	@Override
	public Object getCapShapes() {
		ArrayList shapes = new ArrayList<>();
		SpheroidBuilder builder = new SpheroidBuilder(this.radius, this.height, SLICES, true);
		if(builder.getCap() != null) {
			shapes.add(builder.getCap());
		}
		
		return shapes;
	}
	
	
	@Override
	public void loadFromLines(List<String> lines, ItemLookup catalog) {
		int threshold = SpatialGrid.getThreshold();
		this.radius = 0.0F;
		this.height = 0.0F;
		this.capped = true;
		ClMatrix matrix = new ClMatrix();
		matrix.setIdentity();
		Iterator iterator = lines.iterator();
		boolean checkNext = threshold != 0;
		
		while(!checkNext || iterator.hasNext()) {
			checkNext = true;
			String[] parts = ((String) iterator.next()).split(strings[4]);
			String key = parts[0];
			String value;
			if(parts.length == 2) {
				value = parts[1];
				if(threshold == 0) {
					value = "";
				}
			} else {
				value = "";
			}
			
			// 0: transform line, 1: diameter, 2: height, 3: capped flag
			int action;
			if(key.equals(strings[16]) || key.equals(strings[6]) || key.equals(strings[28]) || key.equals(strings[10])) {
				action = 0;
			} else if(key.equals(strings[14])) {
				action = 1;
			} else if(key.equals(strings[22])) {
				action = 2;
			} else if(key.equals(strings[18])) {
				action = 3;
			} else {
				continue;
			}
			
			switch(action) {
				case 0:
					ActiveSource.parseTransformLine(parts, matrix);
					if(threshold != 0) {
						break;
					}
				case 1:
					this.radius = Float.parseFloat(value.trim()) * 0.5F;
					if(threshold != 0) {
						break;
					}
				case 2:
					this.height = Float.parseFloat(value.trim());
					if(threshold != 0) {
						break;
					}
				default:
					if(Integer.parseInt(value.trim()) == 0) {
						this.updateCapped(false, false, false);
					}
			}
		}
		
		this.setTransform(matrix);
		this.updateGeometry();
		this.setDirty(true);
	}
	
	
	@Override
	public List<String> toLines() {
		List lines = ActiveSource.transformLines(this.getWorldTransform());
		lines.add(new StringBuilder(strings[26]).append(this.radius * 2.0F).toString());
		lines.add(new StringBuilder(strings[8]).append(this.height).toString());
		if(!this.capped) {
			lines.add(strings[12]);
		}
		
		return lines;
	}
	
	
	@Override
	public void onRemoved() {
	}
	
	
	@Override
	public boolean canInteract(MeasureOverlay overlay, Node5 node) {
		return overlay == null || !overlay.isDragging();
	}
	
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}
	
	
	@Override
	public double distanceTo(double x, double y, double z) {
		int threshold = SpatialGrid.getThreshold();
		if(!this.isPlaced()) {
			return 1.0E10D;
		}
		
		Point32 point = new Point32((float) x, (float) y, (float) z);
		this.getInverseMatrix().transform(point);
		double radialSquared = point.x * point.x + point.y * point.y;
		if(point.z < 0.0F) {
			float radialGap = Math.max((float) Math.sqrt(radialSquared) - this.radius, 0.0F);
			return this.getScaleFactor() * Math.sqrt(point.z * point.z + radialGap * radialGap);
		}
		
		double distance;
		if(radialSquared / (this.radius * this.radius) + point.z * point.z / (this.height * this.height) <= 1.0D) {
			distance = 0.0D;
			if(threshold != 0) {
				return this.getScaleFactor() * distance;
			}
		}
		
		double length = Math.sqrt(radialSquared + point.z * point.z);
		double weight = Math.pow(point.z / length, 2.0D);
		distance = (1.0D - weight) * Math.pow(length - this.radius, 2.0D) + weight * Math.pow(length - this.height, 2.0D);
		return this.getScaleFactor() * distance;
	}
	
	
	@Override
	public boolean contains(double x, double y, double z) {
		if(!this.isPlaced()) {
			return false;
		} else {
			Point32 point = new Point32((float) x, (float) y, (float) z);
			this.getInverseMatrix().transform(point);
			double radialSquared = point.x * point.x + point.y * point.y;
			if(point.z < 0.0F) {
				return false;
			} else {
				return radialSquared / (this.radius * this.radius) + point.z * point.z / (this.height * this.height) <= 1.0D;
			}
		}
	}
	
	
	@Override
	public String getTypeName() {
		return strings[23];
	}
	
	
	@Override
	public String getDisplayName() {
		return this.getTypeName();
	}
	
	
	@Override
	public int getPolygonCount() {
		return this.faceCount;
	}
	
	
	@Override
	public int getPointCount() {
		return this.vertexCount;
	}
	
	
	@Override
	public int getExportPolygonCount() {
		return this.faceCount;
	}
	
	
	@Override
	public int getExportPointCount() {
		return this.vertexCount;
	}
	
	
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}
	
	
	public boolean isCapped() {
		return this.capped;
	}
	
	
	public void setCapped(boolean capped) {
		this.capped = capped;
	}
	
	
	public void updateCapped(boolean capped, boolean recalculate, boolean markModified) {
		if(this.capped == capped) {
			return;
		}
		
		this.setCapped(capped);
		this.invalidate();
		if(recalculate) {
			this.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
		}
		
		if(markModified) {
			this.setModified(false);
		}
		
	}
	
	
	@Override
	public Stream<ItemType> getPropertyTypes() {
		return Stream.concat(super.getPropertyTypes(), Stream.of(SpheroidProperty.values()));
	}
	
	
	@Override
	public Object getPropertyValue(ItemType type) {
		SpheroidProperty property = type.unwrap(SpheroidProperty.class);
		if(property == null) {
			return super.getPropertyValue(type);
		} else {
			boolean scaled = false;
			switch(getSwitchMap()[property.ordinal()]) {
				case 1:
					return this.getDiameterValue(scaled).times(property == SpheroidProperty.RADIUS? 0.5D : 1.0D);
				case 2:
					return this.getDiameterValue(scaled).times(property == SpheroidProperty.RADIUS? 0.5D : 1.0D);
				case 3:
					return this.getHeightValue(scaled);
				case 4:
					return this.getAreaValue(scaled);
				default:
					Log.logger.error(new StringBuilder(strings[15]).append(this.getClass().getSimpleName()).append(strings[24]).append(type).append("").toString());
					return null;
			}
		}
	}
	
	
	@Override
	public EditMode getPermission(ItemType type, Object value) {
		SpheroidProperty property = type.unwrap(SpheroidProperty.class);
		if(property == null) {
			return super.getPermission(type, value);
		} else {
			switch(getSwitchMap()[property.ordinal()]) {
				case 1:
					return this.getDefaultEditMode();
				case 2:
					return this.getDefaultEditMode();
				case 3:
					return this.getDefaultEditMode();
				case 4:
					return this.getDefaultEditMode();
				default:
					Log.logger.error(new StringBuilder(strings[15]).append(this.getClass().getSimpleName()).append(strings[9]).append(type).append("").toString());
					return EditMode.READ_ONLY;
			}
		}
	}
	
	
	@Override
	public boolean setPropertyValue(ItemType type, Object value, boolean notify) {
		int threshold = SpatialGrid.getThreshold();
		SpheroidProperty property = type.unwrap(SpheroidProperty.class);
		if(property == null) {
			return super.setPropertyValue(type, value, notify);
		}
		
		boolean scaled = false;
		Object oldValue = this.getPropertyValue(type);
		switch(getSwitchMap()[property.ordinal()]) {
			case 1:
			case 2: {
				UnitValue length = UnitValue.parse(value, LengthUnit.METRE);
				if(length == null) {
					return false;
				}
				
				UnitValue oldArea = this.getAreaValue(scaled);
				this.setDiameterScaled((property == SpheroidProperty.RADIUS? 2 : 1) * length.convertTo(LengthUnit.METRE).floatValue(), scaled);
				this.propertyChanged(SpheroidProperty.AREAUV, oldArea);
				if(threshold != 0) {
					this.firePropertyChange(type, oldValue, true, notify, notify);
					return true;
				}
			}
			case 3: {
				UnitValue length = UnitValue.parse(value, LengthUnit.METRE);
				if(length == null) {
					return false;
				}
				
				this.setHeightScaled(length.floatValue(), scaled);
				if(threshold != 0) {
					this.firePropertyChange(type, oldValue, true, notify, notify);
					return true;
				}
			}
			case 4: {
				UnitValue area = UnitValue.parse(value, AreaKind.METRE2);
				if(area == null) {
					return false;
				}
				
				double radiusValue = Math.sqrt(area.floatValue() / 3.141592653589793);
				UnitValue oldDiameter = this.getDiameterValue(scaled);
				this.setDiameterScaled((float) radiusValue * 2.0F, scaled);
				this.propertyChanged(SpheroidProperty.DIAMETER, oldDiameter);
				if(threshold != 0) {
					this.firePropertyChange(type, oldValue, true, notify, notify);
					return true;
				}
			}
			default:
				Log.logger.error(new StringBuilder(strings[7]).append(this.getClass().getSimpleName()).append(strings[3]).append(type).append("").toString());
				return false;
		}
	}
	
	
	@Override
	public Map<ItemType, String> getPropertyNames() {
		Map labels = super.getPropertyNames();
		labels.put(SpheroidProperty.RADIUS, Messages.format(strings[0], new Object[0]));
		labels.put(SpheroidProperty.HEIGHT, Messages.format(strings[5], new Object[0]));
		labels.put(SpheroidProperty.AREAUV, Messages.format(strings[13], new Object[0]));
		return labels;
	}
	
	
	@Override
	public Map<ItemType, String> getPropertyDescriptions() {
		Map descriptions = super.getPropertyDescriptions();
		this.addPropertyDescription(SpheroidProperty.RADIUS, descriptions);
		this.addPropertyDescription(SpheroidProperty.HEIGHT, descriptions);
		this.addPropertyDescription(SpheroidProperty.AREAUV, descriptions);
		return descriptions;
	}
	
	
	@Override
	public int getSortOrder() {
		return 5;
	}
	
	
	@Override
	public List<String> getDimensionLines() {
		double radiusMm = 0.5D * this.getDiameter(false) * 1000.0D;
		double heightMm = this.getHeight(false) * 1000.0F;
		ArrayList lines = new ArrayList<>();
		lines.add(new StringBuilder(strings[1]).append(String.format(Locale.US, strings[19], new Object[] {Double.valueOf(radiusMm)})).append(strings[17]).append(String.format(Locale.US, strings[27], new Object[] {Double.valueOf(heightMm)})).toString());
		return lines;
	}
	
	
	@Override
	protected ClMatrix getBaseTransform() {
		return ActiveSource.identityMatrix();
	}
	
	
	@Override
	public List<String> getReportLines(Transform transform, boolean brief, String indent, String label) {
		if(brief) {
			return null;
		} else {
			ArrayList lines = new ArrayList<>();
			lines.add(new StringBuilder(strings[29]).append(label != null? new StringBuilder(" ").append(label).toString() : "").toString());
			if(!CollectionUtil.isEmpty(this.getLabels())) {
				lines.add(new StringBuilder(strings[25]).append(ReportWriter.formatList(this.getLabels())).append("").toString());
			}
			
			lines.add(new StringBuilder(strings[21]).append(this.formatLocation(this.getLocation(), transform, null)).toString());
			lines.add(new StringBuilder(strings[11]).append(this.formatRotation(transform)).toString());
			lines.add(new StringBuilder(strings[2]).append(ReportWriter.formatScaled(this.getDiameter(false), transform)).toString());
			lines.add(new StringBuilder(strings[20]).append(ReportWriter.formatScaled(this.getHeight(false), transform)).toString());
			return lines;
		}
	}
	
	
	@Override
	public Transform3D getBoundingTransform() {
		ClMatrix transform = this.getMatrix();
		if(transform == null) {
			return null;
		} else {
			FaceAnalyzer analyzer = new FaceAnalyzer(transform);
			analyzer.setOrigin((Tuple3d) analyzer.pointAt(0.0D, 0.0D, 0.5D * this.getHeight(false)));
			Block bounds = this.computeBounds(analyzer);
			if(bounds != null && bounds.isValid()) {
				Point3 min = bounds.getMin();
				Point3 max = bounds.getMax();
				double sizeX = Math.max(max.x - min.x, Platform2.MIN_LENGTH);
				double sizeY = Math.max(max.y - min.y, Platform2.MIN_LENGTH);
				double sizeZ = Math.max(max.z - min.z, Platform2.MIN_LENGTH);
				Transform3D result = new Transform3D();
				result.set(analyzer.toFrame());
				result.setScale(new Vector3(sizeX, sizeY, sizeZ));
				return result;
			} else {
				return null;
			}
		}
	}
	
	
	@Override
	public void save(@NonNull SaveContext context) {
		try {
			DataOutputStream stream = context.getStream();
			ActiveSource.writeTransform(this.getMatrix(), stream, context.getFormat(), context.getOptions());
			stream.writeFloat(this.radius * 2.0F);
			stream.writeFloat(this.height);
			stream.writeBoolean(this.capped);
		} catch(Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		
	}
	
	
	@Override
	public boolean load(DataInputStream stream, String name, String version) {
		try {
			ClMatrix transform = ActiveSource.readTransform(stream, false);
			this.setDiameter(stream.readFloat());
			this.setHeight(stream.readFloat());
			this.capped = stream.readBoolean();
			this.setTransform(transform);
			this.updateGeometry();
			this.setDirty(true);
			return true;
		} catch(Exception e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}
	
	
	@Override
	public float getBoundRadius() {
		return this.boundingExtent;
	}
	
	
	@Override
	public Mesh buildMesh(boolean simplified, boolean withNormals, double tolerance, int segments, double maxAngle, boolean closed, boolean forExport) {
		SpheroidBuilder builder = new SpheroidBuilder(this.radius, this.height, SLICES, true);
		Mesh mesh = builder.getMesh();
		mesh.transform(new Transform(this.getMatrix()));
		return mesh;
	}
	
	
	@Override
	public boolean isSolid() {
		return true;
	}
	
	
	@Override
	public int getParameterCount() {
		return 2;
	}
	
	
	@Override
	public boolean writeShapeData(ByteBuffer buffer) {
		buffer.putFloat(this.radius).putFloat(this.height);
		return true;
	}

	/** Whether {@code box} overlaps the bounds of the dome. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block other = BoundingBox.toBlock(box);
		return Block.isValid(this.worldBounds) && other != null && this.worldBounds.intersects(other);
	}
}
