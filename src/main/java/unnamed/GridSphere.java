/*
 * Builds a Java 3D branch holding a translucent sphere at a position and, when visible, a square
 * grid of lines through the origin in the y = 0 plane. The constructor takes defaults or values
 * from a PropertyStore and prepares an Appearance with read and write capabilities. buildNode
 * pushes the colour, shininess and transparency into that Appearance through applyMaterial before
 * building the sphere. removeMarker deletes the first child of a parent whose String user data
 * equals an entry of the string table, which is filled once in the static block.
 */
package unnamed;

import geometry.Color3f2;
import geometry.Point32;
import geometry.Vector3;
import org.jogamp.java3d.Appearance;

public class GridSphere {

    private Point32 position = new Point32();
    public Point32 getPosition() { return position; }

    private Color3f2 color = new Color3f2(1.0f, 0.9529412f, 0.60784316f);
    private double transparency = 0.4000000059604645;
    private double radius = 0.25;
    private double shininess = (double) 64;

    private int segments = 50;
    private double spacing = (double) 1;

    private Color3f2 gridColor = new Color3f2(0.39215687f, 0.39215687f, 0.39215687f);
    private double lineWidth = (double) 1;

    private boolean visible = true;
    public boolean isVisible() { return visible; }

    public void setVisible(boolean b) { visible = b; }

    private Appearance appearance = new Appearance();
    private PropertyStore config = null;

    /**
     * A null store keeps every field default; otherwise each present entry replaces its default
     * through a cast, so a value of the wrong type throws ClassCastException.
     */
    public GridSphere(PropertyStore cfg) {
    	this.config = cfg;
        if (config != null) {
            if (config.containsKey(strings[9])) color = (Color3f2) config.get(strings[6]);
            if (config.containsKey(strings[7])) transparency = (double) config.get(strings[12]);
            if (config.containsKey(strings[15])) radius = (double) config.get(strings[11]);
            if (config.containsKey(strings[16])) shininess = (double) config.get(strings[10]);
            if (config.containsKey(strings[13])) segments = (int) config.get(strings[5]);
            if (config.containsKey(strings[8])) spacing = (double) config.get(strings[3]);
            if (config.containsKey(strings[4])) gridColor = (Color3f2) config.get(strings[14]);
            if (config.containsKey(strings[1])) lineWidth = (double) config.get(strings[17]);
        }
            // Material, attribute and texture capabilities are set so these parts can still be
            // read and replaced once the node is live, which applyMaterial relies on when it is
            // called again later.
            appearance = new org.jogamp.java3d.Appearance();
            appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
            appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
            appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
            appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
            appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
            appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
    }

    /**
     * Reuses the Appearance's Material and TransparencyAttributes when present and creates and
     * attaches them otherwise. It writes the current fields into them, with black emission and the
     * base colour for ambient, diffuse and specular light.
     */
    public void applyMaterial() {
        org.jogamp.java3d.Material m = (org.jogamp.java3d.Material) null;
        org.jogamp.java3d.TransparencyAttributes tr = (org.jogamp.java3d.TransparencyAttributes) null;
            m = appearance.getMaterial();
            if (m == null) { m = new org.jogamp.java3d.Material(); appearance.setMaterial(m); }
            m.setAmbientColor(color);
            m.setEmissiveColor(0, 0, 0);
            m.setDiffuseColor(color);
            m.setSpecularColor(color);
            m.setShininess((float) shininess);
            tr = appearance.getTransparencyAttributes();
            if (tr == null) { tr = new org.jogamp.java3d.TransparencyAttributes(); appearance.setTransparencyAttributes(tr); }
            // Blended transparency takes 0 as opaque and 1 as invisible, so the default 0.4 lets
            // some of the scene show through.
            tr.setTransparencyMode(org.jogamp.java3d.TransparencyAttributes.BLENDED);
            tr.setTransparency((float) transparency);
    }

    public org.jogamp.java3d.BranchGroup buildNode() {
        Painter.getCounters();
        org.jogamp.java3d.BranchGroup bg = new org.jogamp.java3d.BranchGroup();
        // The branch is left out of picking and may be detached from a live scene. Its user data
        // tags it so it can be found among a parent's children.
        bg.setPickable(false);
        bg.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
        bg.setUserData(strings[0]);
        org.jogamp.java3d.Transform3D t3d = new org.jogamp.java3d.Transform3D();
        t3d.setTranslation(new Vector3(position));
        org.jogamp.java3d.TransformGroup tg = new org.jogamp.java3d.TransformGroup(t3d);
        tg.setCapability(org.jogamp.java3d.TransformGroup.ALLOW_TRANSFORM_READ);
        tg.setCapability(org.jogamp.java3d.TransformGroup.ALLOW_TRANSFORM_WRITE);
        applyMaterial();
        // Normals are generated so the Material lighting applies, and 100 divisions set the
        // tessellation. Only the grid below depends on visible; the sphere is always added.
        org.jogamp.java3d.utils.geometry.Sphere sph = new org.jogamp.java3d.utils.geometry.Sphere((float) radius, org.jogamp.java3d.utils.geometry.Primitive.GENERATE_NORMALS, 100, appearance);
        tg.addChild(sph);
        if (isVisible()) {
            // Format 5 combines coordinates and per-vertex colour. Each direction has 2 * segments
            // + 1 lines of two vertices each. With the default 50 segments that is 101 lines per
            // direction and 404 vertices.
            org.jogamp.java3d.LineArray gridLines = new org.jogamp.java3d.LineArray(4 * (2 * segments + 1), 5);
            // Solid, antialiased lines; the width of 1 is replaced straight after by lineWidth.
            org.jogamp.java3d.LineAttributes attrs = new org.jogamp.java3d.LineAttributes(1.0f, 0, true);
            attrs.setLineWidth((float) lineWidth);
            org.jogamp.java3d.Appearance app = new org.jogamp.java3d.Appearance();
            app.setLineAttributes(attrs);
            // The first loop fills vertex pairs 0 to 2 * segments as lines parallel to x. z steps
            // by spacing from -spacing * segments to +spacing * segments, so the default runs from
            // -50 to 50.
            float z = -(float) spacing * segments;
            int idx = 0;
            for (; idx < 2 * segments + 1;) {
                gridLines.setCoordinate(2 * idx, new geometry.Point32(-(float) spacing * segments, 0, z));
                gridLines.setCoordinate(2 * idx + 1, new geometry.Point32((float) spacing * segments, 0, z));
                gridLines.setColor(2 * idx, gridColor);
                gridLines.setColor(2 * idx + 1, gridColor);
                z = (float)(z + spacing);
                idx++;
            }
            // The second loop fills the next 2 * segments + 1 pairs with lines parallel to z,
            // stepping x over the same range.
            float x = -(float) spacing * segments;
            idx = 2 * segments + 1;
            for (; idx < 2 * (2 * segments + 1);) {
                gridLines.setCoordinate(2 * idx, new geometry.Point32(x, 0, -(float) spacing * segments));
                gridLines.setCoordinate(2 * idx + 1, new geometry.Point32(x, 0, (float) spacing * segments));
                gridLines.setColor(2 * idx, gridColor);
                gridLines.setColor(2 * idx + 1, gridColor);
                x = (float)(x + spacing);
                idx++;
            }
            org.jogamp.java3d.Shape3D gridShape = new org.jogamp.java3d.Shape3D(gridLines, app);
            tg.addChild(gridShape);
        }
        bg.addChild(tg);
        return bg;
    }

    public void removeMarker(org.jogamp.java3d.TransformGroup parent) {
        Painter.getCounters();
        for (int k = 0; k < parent.numChildren(); k++) {
            Object ud = parent.getChild(k).getUserData();
            // Only the first match is removed. Breaking at once also avoids walking indices that
            // shift after removeChild.
            if (ud != null && ud instanceof String s && s.equals(strings[2])) {
                parent.removeChild(k);
                break;
            }
        }
    }

    public static final String label;

    // String constants
    // Encoded
    private static final String[] strings;

    static {
        // Slots start as empty strings so any index not reached by the packed data is never null.
        // More than 18 decoded chunks would overflow the array.
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunk = 25;
        int pos = -1;
        // each chunk after the first is preceded by its length
        while (length > 0) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunk), 83);
            pos += chunk;
            if (pos >= length) break;
            chunk = packed.charAt(pos);
        }
        packed = "";
        length = packed.length();
        chunk = 27;
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunk), 37);
            pos += chunk;
            if (pos >= length) break;
            chunk = packed.charAt(pos);
        }
        strings = decoded;
        label = strings[2];
    }

    /**
     * XORs each char with the seed combined with a key that repeats every seven positions, then
     * interns the result.
     */
    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = switch (i % 7) {
                case 0 -> 96;
                case 1 -> 127;
                case 2 -> 70;
                case 3 -> 52;
                case 4 -> 110;
                case 5 -> 83;
                default -> 107;
            };
            chars[i] ^= seed ^ key;
        }
        return new String(chars).intern();
    }
}
