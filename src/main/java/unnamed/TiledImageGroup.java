/*
 * Turns an image into a group of textured quads, one per tile of at most 2048 pixels a side, and
 * attaches that group under this one. Two flags record whether the left or right side has been
 * built, and createTiledGroup both checks and sets them. For each tile it maps the pixel rectangle
 * through PageMath into page coordinates scaled to the target width, loads that region through the
 * evicting cache, and wraps the quad and the result in a TileNode.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.EvictingCache;
import app.image.ImageRequest;
import app.image.Result;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.TexCoord2f;

public class TiledImageGroup extends BranchGroup {
    /**
     * Slot 1 is logged for a missing image, slot 0 for a tiling failure.
     */
    private static final String[] messages;

    // Decodes the message table
    static {
        // An empty source fills both slots with empty strings. Otherwise each chunk, whose length
        // is the character before it, is XOR-decoded with a seed and a seven-step position key and
        // then interned.
        String[] table = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        if (packedLength == 0) { java.util.Arrays.fill(table, ""); messages = table; } else
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int end = chars.length;
            int pos = 0;
            int seed = 2;
            boolean decoding = end <= 1;
            while (true) {
                if (decoding) {
                    int mask = seed;
                    char[] target = chars;
                    int slot = pos;
                    while (true) {
                        char ch = target[slot];
                        int key;
                        switch (pos % 7) {
                            case 0:
                                key = 17;
                                break;
                            case 1:
                                key = 11;
                                break;
                            case 2:
                                key = 31;
                                break;
                            case 3:
                                key = 14;
                                break;
                            case 4:
                                key = 3;
                                break;
                            case 5:
                                key = 49;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        target[slot] = (char) (ch ^ (mask ^ key));
                        pos++;
                        if (seed != 0) {
                            break;
                        }
                        mask = seed;
                        target = chars;
                        slot = seed;
                    }
                    decoding = false;
                    continue;
                }
                if (end <= pos) {
                    table[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = table;
                    break outer;
                }
                decoding = true;
            }
        }
    }

    /**
     * Set once a build starts for that side; nothing here clears them.
     */
    protected boolean leftDone = false;
    protected boolean rightDone = false;

    public boolean isLeftDone() {
        return leftDone;
    }

    public boolean isRightDone() {
        return rightDone;
    }

    protected boolean isAvailable(boolean left) {
        if (left && leftDone) return false;
        if (!left && rightDone) return false;
        return true;
    }

    @Nullable
    public BranchGroup createTiledGroup(boolean status, @NonNull ImageRequest imageRequest, @NonNull Canvas3D canvas,
                                        double scaleFactor, Page page, @Nullable Dimension targetSize) {
        String[] msgs = NameRegistry.getNames();

        // A side already built is rebuilt only for a valid request; a side not yet built proceeds
        // even for an invalid one.
        if (!isAvailable(status)) {
            if (!imageRequest.isValid()) {
                return null;
            }
        }

        // The flags are set before the image is checked, so a failed conversion still marks the
        // side done. A left build also marks the right side done when NameRegistry returns null.
        if (status) {
            leftDone = true;
            if (msgs == null) {
                rightDone = true;
            }
        } else {
            rightDone = true;
        }

        int TILE_SIZE = 2048;

        BranchGroup group = new BranchGroup();
        group.setCapability(BranchGroup.ALLOW_DETACH);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        BufferedImage image = imageRequest.toImage();

        if (image == null) {
            Log.logger.error(messages[1]);
            return null;
        }

        int targetWidth;

        if (targetSize != null) {
            targetWidth = targetSize.width;
        } else {
            targetWidth = image.getWidth();
        }

        int fullWidth = image.getWidth();
        int fullHeight = image.getHeight();
        // The width scale is applied to both axes, which keeps the aspect ratio. Example: a 5000
        // by 3000 image with target width 2500 gives a ratio of 0.5, three columns and two rows.
        // The last column is 904 pixels wide, the last row is 952 high, and a tile at pixel offset
        // 2048 starts at coordinate 1024.
        double xyRatio = targetWidth * 1.0 / fullWidth;

        int cols = (int) Math.ceil(fullWidth / (TILE_SIZE * 1.0));
        int rows = (int) Math.ceil(fullHeight / (TILE_SIZE * 1.0));

        try {
            for (int x = 0; x < cols; x++) {
                int offsetX = x * TILE_SIZE;
                double coordX = offsetX * xyRatio;
                // Only the last column or row can be narrower than TILE_SIZE.
                int tileWidth = (x < cols - 1) ? TILE_SIZE : (fullWidth - offsetX);
                double coordWidth = tileWidth * xyRatio;

                for (int y = 0; y < rows; y++) {
                    int offsetY = y * TILE_SIZE;
                    double coordY = offsetY * xyRatio;
                    int tileHeight = (y < rows - 1) ? TILE_SIZE : (fullHeight - offsetY);
                    double coordHeight = tileHeight * xyRatio;

                    QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.TEXTURE_COORDINATE_2);

                    quad.setCoordinate(3, PageMath.toPoint(coordX, coordY, scaleFactor, page));
                    quad.setCoordinate(2, PageMath.toPoint(coordX + coordWidth, coordY, scaleFactor, page));
                    quad.setCoordinate(1, PageMath.toPoint(coordX + coordWidth, coordY + coordHeight, scaleFactor, page));
                    quad.setCoordinate(0, PageMath.toPoint(coordX, coordY + coordHeight, scaleFactor, page));

                    // Each quad spans the whole texture, with V of 1 on the edge at offsetY and V
                    // of 0 on the far edge.
                    quad.setTextureCoordinate(0, 3, new TexCoord2f(0f, 1f));
                    quad.setTextureCoordinate(0, 2, new TexCoord2f(1f, 1f));
                    quad.setTextureCoordinate(0, 1, new TexCoord2f(1f, 0f));
                    quad.setTextureCoordinate(0, 0, new TexCoord2f(0f, 0f));

                    Rectangle rect = new Rectangle(offsetX, offsetY, tileWidth, tileHeight);
                    // Loads just this tile's rectangle, so each quad's texture covers only its own
                    // region.
                    Result result = EvictingCache.ImageLoader.load(imageRequest, rect);

                    TileNode node = new TileNode(quad, result, canvas);
                    group.addChild(node);
                }
            }
        } catch (Exception ex) {
            // Tiling stops at the first failure, but tiles already built stay in the group, which
            // is still attached and returned.
            Log.logger.error(messages[0]);
            Log.logger.error(Log.stackTrace(ex));
        }

        addChild(group);
        return group;
    }
}
