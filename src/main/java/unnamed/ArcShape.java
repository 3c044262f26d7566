package unnamed;

import annotations.NonNull;
import app.image.CacheEntry;
import app.image.ImageFilter;
import app.image.EvictingCache;
import app.image.Result;
import app.image.TextureRef;
import geometry.Matrix3;
import geometry.Point3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class ArcShape extends AnimatedNode implements ImageFilter<Texture> {
    private static final double TWO_PI = 6.283185307179586;
    private static final int SEGMENT_COUNT = 50;
    private static final int MIN_DIVISIONS = 3;
    private static final boolean FLAG_TRUE = true;
    private static final boolean FLAG_FALSE = false;

    protected final FloatProperty opacityProp;
    protected final FloatProperty startProp;
    protected final FloatProperty endProp;
    protected final FloatProperty offsetProp;
    protected final FloatProperty scaleProp;
    protected final FloatProperty thicknessProp;

    static final int MODE_0 = 0;
    static final int MODE_1 = 1;
    static final int MODE_2 = 2;
    static final int MODE_3 = 3;
    static final int MODE_4 = 4;
    static final int MODE_5 = 5;

    private int row;
    private int column;
    private static final HashMap<ArcKey, Geometry> GEOMETRY_CACHE = new HashMap();
    private Result texture2;
    private final float scale;
    private final Shape3D shape;
    private CacheKind kind;
    private static final String[] LOOKUP_STRINGS;

    private ArcShape(Layer mode, int column, int row, Geometry geometry, boolean useFullHeight, float scale, CacheKind kind) {
        super(LOOKUP_STRINGS[4], mode);
        this.scale = scale;
        this.kind = kind;
        this.opacityProp = this.texture.createProperty(this.appearance, LOOKUP_STRINGS[15], Float.class);
        this.startProp = this.texture.createProperty(this.appearance, LOOKUP_STRINGS[14], Float.class);
        this.endProp = this.texture.createProperty(this.appearance, LOOKUP_STRINGS[10], Float.class);
        this.offsetProp = this.texture.createProperty(this.appearance, LOOKUP_STRINGS[6], Point2i.class);
        this.scaleProp = this.texture.createProperty(this.appearance, LOOKUP_STRINGS[11], Float.class);
        this.thicknessProp = this.texture.createProperty(this.appearance, LOOKUP_STRINGS[5], Float.class);
        this.opacityProp.setInitial(Float.valueOf(0.0F));
        this.startProp.setInitial(Float.valueOf(0.0F));
        this.endProp.setInitial(Float.valueOf(0.0F));
        this.offsetProp.setInitial(new Point2i(0, 0));
        this.scaleProp.setInitial(Float.valueOf(0.0F));
        this.thicknessProp.setInitial(Float.valueOf(0.0F));
        this.shape = new Shape3D(geometry);
        this.shape.setAppearance(this.appearance);
        this.transform.addChild(this.shape);
        this.row = column;
        this.column = row;
        Transform3D transform = new Transform3D();
        transform.rotY(1.5707963267948966D);
        transform.setScale((double)scale);
        this.transform.setTransform(transform);
    }

    @Override
    public void applyParams(Float startValue, Float endValue, Float thicknessValue, Float scaleValue, Tuple2i offsetValue, Float opacityValue) {
        super.applyParams(startValue, endValue, thicknessValue, scaleValue, offsetValue, opacityValue);
        this.opacityProp.setValue(opacityValue);
        this.startProp.setValue(startValue);
        this.endProp.setValue(endValue);
        this.offsetProp.setValue(offsetValue);
        this.scaleProp.setValue(scaleValue);
        this.thicknessProp.setValue(thicknessValue);
    }

    public void bindTextures(Map<TextureIndex, Result> textures) {
        this.texture.bindTexture(this.appearance, 0, this.selectTexture(textures, TextureIndex.TEXT_INDEX_COLOR));
        this.texture.bindTexture(this.appearance, 1, this.selectTexture(textures, TextureIndex.TEXT_INDEX_DEPTH));
        this.texture.bindTexture(this.appearance, 3, this.selectTexture(textures, TextureIndex.TEXT_INDEX_MASK_Z));
        this.texture.bindTexture(this.appearance, 4, this.selectTexture(textures, TextureIndex.TEXT_INDEX_PATCH_COLOR_Z));
        this.texture.bindTexture(this.appearance, 5, this.selectTexture(textures, TextureIndex.TEXT_INDEX_PATCH_DEPTH_Z));
    }

    private Result selectTexture(Map<TextureIndex, Result> textures, TextureIndex textureIndex) {
        Result texture = textures.get(textureIndex);
        return texture != null && texture.isLoaded() ? texture : Result.empty();
    }

    @Override
    public void setState(@NonNull Visibility newState) {
        Objects.requireNonNull(newState);
        if (this.appearance == null || this.active) {
            return;
        }
        if (newState == this.state) {
            return;
        }
        this.state = newState;
        switch(this.state) {
            case HIDDEN:
                this.applyTexture((Result)null);
            default:
                break;
            case SHOWN:
                this.animating = false;
                Result texture = this.fetchTexture();
                if (!texture.isLoaded()) {
                    texture.whenLoaded().thenAccept(this::onTextureReady);
                    break;
                }

                this.applyTexture(texture);
                break;
            case DEBUG:
                this.setMode(RenderMode3.DEBUG);
        }

    }

    @Override
    public synchronized void reset() {
        this.active = true;
        this.texture.release(this.appearance);
        if (this.texture2 != null) {
            this.texture2.unsubscribe(this);
        }

        this.texture.bindTexture(this.appearance, 2, (Result)null);
    }

    public static ArcShape create(Layer mode, int count, int offset, int row, float scale, CacheKind kind) {
        int divisions = Math.max(3, (int)Math.ceil(50 / row));
        ArcKey key = new ArcKey(count, offset, row, divisions);
        Geometry geometry = null;
        if (GEOMETRY_CACHE.containsKey(key)) {
            geometry = GEOMETRY_CACHE.get(key);
        } else {
            geometry = buildGeometry(key);
        }

        return new ArcShape(mode, offset, 2 * row - 1 - count, geometry, count >= row, scale, kind);
    }

    // Builds a patch of a unit sphere as triangle strips, one strip per latitude ring.
    private static Geometry buildGeometry(ArcKey key) {
        byte segmentCount = key.divisions;
        int verticesPerStrip = 2 + segmentCount * 2;
        int[] stripCounts = new int[segmentCount];
        Arrays.fill(stripCounts, verticesPerStrip);
        int vertexFormat = 39;
        int vertexCount = verticesPerStrip * segmentCount;
        // texture units 0 and 1 use coordinate set 0, unit 2 uses set 1
        int[] texSets = new int[]{0, 0, 1};
        int texSetCount = 2;
        double startU = key.column / (2.0 * key.gridSize);
        double startV = 1.0 - (double)key.row / key.gridSize;
        double step = 1.0 / key.gridSize;
        Point3 position = new Point3();
        Matrix3 normal = new Matrix3();
        TexCoord2f tex0 = new TexCoord2f();
        TexCoord2f tex1 = new TexCoord2f();
        TriangleStripArray strip = new TriangleStripArray(vertexCount, vertexFormat, texSetCount, texSets, stripCounts);
        double currentV = startV;
        double latitude = 1.5707963267948966D - currentV * Math.PI;
        double sinLatitude = Math.sin(latitude);
        double cosLatitude = Math.cos(latitude);
        Color3f[] colors = new Color3f[]{new Color3f(1.0F, 0.0F, 0.5F), new Color3f(0.0F, 1.0F, 0.5F), new Color3f(0.0F, 0.5F, 1.0F), new Color3f(0.5F, 1.0F, 0.0F)};
        int vertexIndex = 0;
        float[] lastRowU = new float[segmentCount + 1];
        float[] firstRowU = new float[segmentCount + 1];

        for(int ring = 1; ring <= segmentCount; ++ring) {
            double previousV = currentV;
            double previousSinLatitude = sinLatitude;
            double previousCosLatitude = cosLatitude;
            currentV = startV - ring * step / segmentCount;
            latitude = 1.5707963267948966D - currentV * Math.PI;
            sinLatitude = Math.sin(latitude);
            cosLatitude = Math.cos(latitude);

            for(int segment = 0; segment <= segmentCount; ++segment) {
                double u = startU + segment * 0.5 * step / segmentCount;
                double longitude = TWO_PI * u;
                double sinLongitude = Math.sin(longitude);
                double cosLongitude = Math.cos(longitude);
                position.set(sinLongitude * Math.abs(cosLatitude), sinLatitude, -cosLongitude * Math.abs(cosLatitude));
                normal.set((float)(-position.x), (float)(-position.y), (float)(-position.z));
                tex0.x = (float)u;
                tex0.y = 1.0F - (float)currentV;
                if (ring == 1) {
                    firstRowU[segment] = tex0.x;
                }

                if (ring == segmentCount) {
                    lastRowU[segment] = tex0.x;
                }

                tex1.x = (float)segment / segmentCount;
                tex1.y = (float)ring / segmentCount;
                Color3f color = colors[vertexIndex % colors.length];

                try {
                    strip.setNormal(vertexIndex, normal);
                    strip.setCoordinate(vertexIndex, position);
                    strip.setTextureCoordinate(0, vertexIndex, tex0);
                    strip.setTextureCoordinate(1, vertexIndex, tex1);
                    strip.setColor(vertexIndex, color);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.describe(e));
                }

                ++vertexIndex;
                position.set(sinLongitude * Math.abs(previousCosLatitude), previousSinLatitude, -cosLongitude * Math.abs(previousCosLatitude));
                normal.set((float)(-position.x), (float)(-position.y), (float)(-position.z));
                tex0.y = 1.0F - (float)previousV;
                tex1.y = ((float)ring - 1.0F) / segmentCount;
                Color3f nextColor = colors[vertexIndex % colors.length];

                try {
                    strip.setNormal(vertexIndex, normal);
                    strip.setCoordinate(vertexIndex, position);
                    strip.setTextureCoordinate(0, vertexIndex, tex0);
                    strip.setTextureCoordinate(1, vertexIndex, tex1);
                    strip.setColor(vertexIndex, nextColor);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.describe(e));
                }

                ++vertexIndex;
            }
        }

        GEOMETRY_CACHE.put(key, strip);
        return strip;
    }

    @Override
    public void setBounds(float startInclusive, float endExclusive, float startExclusive, float endInclusive, float threshold) {
        this.texture.setUniform(this.appearance, LOOKUP_STRINGS[13], Float.valueOf(startInclusive), false);
        this.texture.setUniform(this.appearance, LOOKUP_STRINGS[0], Float.valueOf(endExclusive), false);
        this.texture.setUniform(this.appearance, LOOKUP_STRINGS[12], Float.valueOf(startExclusive), false);
        this.texture.setUniform(this.appearance, LOOKUP_STRINGS[7], Float.valueOf(endInclusive), false);
        this.texture.setUniform(this.appearance, LOOKUP_STRINGS[3], Float.valueOf(threshold), false);
    }

    public void applyTexture(Result result) {
        if (this.appearance == null || this.active) {
            return;
        }
        if (result != null && result.isLoaded()) {
            this.animating = true;
            this.configureTexture(result.getTexture());
            this.texture.bindTexture(this.appearance, 2, result);
            this.startFade();
        } else {
            this.animating = false;
            this.startTime = 0L;
            this.alpha.setInitial(Float.valueOf(0.0F));
            this.texture.bindTexture(this.appearance, 2, Result.empty());
        }
    }

    @Override
    public boolean matches(CacheEntry<? extends Texture> entry) {
        return this.state != Visibility.HIDDEN && this.transform.isLive() && entry != null && entry.equals(this.texture2);
    }

    public void setTextureFlag(@NonNull TextureIndex textureType, boolean flag) {
        float value = flag ? 1.0F : 0.0F;
        switch(textureType) {
            case TEXT_INDEX_MASK_Z:
                this.texture.setUniform(this.appearance, LOOKUP_STRINGS[2], value, false);
                break;
            case TEXT_INDEX_PATCH_COLOR_Z:
                this.texture.setUniform(this.appearance, LOOKUP_STRINGS[8], value, false);
                break;
            case TEXT_INDEX_PATCH_DEPTH_Z:
                this.texture.setUniform(this.appearance, LOOKUP_STRINGS[9], value, false);
                break;
            default:
                Log.LOGGER.error(LOOKUP_STRINGS[1]);
                break;
        }
    }

    /** Draws the tile with its textures, or in the debug colours of its vertices (without textures). */
    public void setMode(RenderMode3 mode) {
        RenderingAttributes attributes = new RenderingAttributes();
        attributes.setIgnoreVertexColors(mode != RenderMode3.DEBUG);
        this.appearance.setRenderingAttributes(attributes);
        if (mode == RenderMode3.DEBUG) {
            this.texture.release(this.appearance);
        }
    }

    public void setEnabled(boolean enabled) {
        this.texture.setUniform(this.appearance, LOOKUP_STRINGS[16], enabled ? 1.0F : 0.0F, false);
    }

    private void onTextureReady(Texture texture) {
        if (this.state == Visibility.SHOWN) {
            this.applyTexture(this.fetchTexture());
        }

    }

    public Result fetchTexture() {
        if (this.texture2 == null) {
            Canvas2 panel = AppContext2.getInstance().getCanvas();
            if (panel != null) {
                CacheKind kind = panel.useDefaultKind() ? CacheKind.DEFAULT : this.kind;
                Resource resource = panel.resolve(kind.keyFor(this.column, this.row));
                this.texture2 = EvictingCache.ImageLoader.load(EvictingCache.ImageLoader.lookup(resource), null).subscribe(this);
            }
        }

        return this.texture2;
    }

    // Decodes the packed lookup strings: each part is a sequence of
    // length-prefixed chunks (the first length is given separately).
    static {
        String[] strings = new String[17];
        Arrays.fill(strings, "");
        int count = 0;
        String[] packed = {"", ""};
        char[] firstLengths = {'\u000f', '\f'};
        int[] keys = {73, 116};
        int[] mask = {120, 69, 113, 121, 85, 83, 114};

        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int length = firstLengths[part];
            int pos = 0;
            while (data.length() > 0) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                }
                strings[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
                pos++;
            }
        }

        LOOKUP_STRINGS = strings;
    }

}
