package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class FrameBuilder {
    public int primaryIndex = 1;
    public int secondaryIndex = 2;
    public int tertiaryIndex = -1;
    public Node5 owner;
    public PanelContext source;
    private static String cachedKey;
    private static final String[] MODE_NAMES;

    // Decodes the mode name table.
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        setCachedKey(null);
        outer:
        while (true) {
            if (dataLength == 0) { MODE_NAMES = decoded; break; }
            int key = 126;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int xorKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    MODE_NAMES = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            key = 26;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int roundKey = xorKey;
                    int position = index;
                    while (true) {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 99;
                                break;
                            case 1:
                                mask = 62;
                                break;
                            case 2:
                                mask = 18;
                                break;
                            case 3:
                                mask = 59;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 12;
                                break;
                            default:
                                mask = 33;
                                break;
                        }
                        chars[position] = (char) (ch ^ (roundKey ^ mask));
                        index++;
                        if (xorKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        roundKey = xorKey;
                        position = xorKey;
                    }
                }
            }
        }
        MODE_NAMES[0] = "BACK";
        MODE_NAMES[1] = "FRONT";
        MODE_NAMES[3] = "FRONT";
    }

    public FrameBuilder(Node5 node) {
        owner = node;
        if (owner.getContext() instanceof PanelContext) {
            source = (PanelContext) owner.getContext();
            primaryIndex = source.getPrimaryIndex();
            secondaryIndex = source.getSecondaryIndex();
            tertiaryIndex = source.getTertiaryIndex();
        }
    }

    public boolean hasSource() {
        return source != null;
    }

    public Transform computeFrame(Node4 node) {
        String mode = source != null ? source.getFrameMode() : null;
        if (mode == null) {
            return null;
        }
        boolean axialComputation = false;
        if (source != null) {
            axialComputation = source.isNormalizedFrame();
        }
        if (source != null) {
            return frameFor(node, mode, axialComputation);
        }
        return frameFor(node, mode, axialComputation);
    }

    private static Transform frameFromAxis(Node4 node, int axisIndex) {
        if (node == null) {
            return null;
        }
        Matrix3 defaultAxis = Geometry2.defaultAxis();
        Point3 origin = node.getOrigin();
        Vector3 x = node.getAxisX();
        Vector3 y = node.getAxisY();
        Vector3 z = node.getAxisZ();
        boolean vertical = Math.abs(z.y) == 1.0;
        Transform frame = new Transform();
        frame.setOrigin((Tuple3d) origin);
        Matrix3 axesMatrix = null;
        Matrix3 colMatrix = null;
        switch (axisIndex) {
            case 1:
                if (vertical) {
                    colMatrix = new Matrix3(x);
                    if (Math.abs(colMatrix.x) == 1.0F && colMatrix.x == 1.0F) {
                        colMatrix.set(-colMatrix.x, -colMatrix.y, -colMatrix.z);
                    }
                    axesMatrix = defaultAxis;
                } else {
                    colMatrix = new Matrix3(z);
                    int sign = 1;
                    if (Math.abs(colMatrix.x) == 1.0F && colMatrix.x == 1.0F) {
                        colMatrix.set(-colMatrix.x, -colMatrix.y, -colMatrix.z);
                        sign = -1;
                    }
                    axesMatrix = new Matrix3((float) (-sign * x.x), (float) (-sign * x.y), (float) (-sign
                            * x.z));
                }
                break;
            case 2:
            default:
                if (vertical) {
                    colMatrix = new Matrix3(y);
                    if (Math.abs(colMatrix.x) == 1.0F && colMatrix.x == 1.0F) {
                        colMatrix.set(-colMatrix.x, -colMatrix.y, -colMatrix.z);
                    }
                    axesMatrix = defaultAxis;
                } else {
                    colMatrix = new Matrix3(z);
                    int sign = 1;
                    if (Math.abs(colMatrix.x) == 1.0F && colMatrix.x == 1.0F) {
                        colMatrix.set(-colMatrix.x, -colMatrix.y, -colMatrix.z);
                        sign = -1;
                    }
                    axesMatrix = new Matrix3((float) (sign * y.x), (float) (sign * y.y), (float) (sign
                            * y.z));
                }
                break;
        }
        frame.setAxes(colMatrix, axesMatrix, false, false);
        return frame;
    }

    private static Transform safeFrameFromAxis(Node4 node, int axisIndex) {
        if (node == null) {
            return null;
        }
        Matrix3 defaultAxis = Geometry2.defaultAxis();
        Transform baseFrame = node.getBaseFrame();
        if (baseFrame == null) {
            return null;
        }
        Point3 origin = baseFrame.getOrigin();
        Vector3 x = baseFrame.getAxisX();
        Vector3 y = baseFrame.getAxisY();
        Vector3 z = baseFrame.getAxisZ();
        double threshold = 0.999;
        boolean vertical = Math.abs(z.y) > threshold;
        Transform frame = new Transform();
        frame.setOrigin((Tuple3d) origin);
        Matrix3 axesMatrix = null;
        Matrix3 colMatrix = null;
        switch (axisIndex) {
            case 1:
                if (vertical) {
                    colMatrix = new Matrix3(x);
                    if (Math.abs(colMatrix.x) > threshold && colMatrix.x > threshold) {
                        colMatrix.negate();
                    }
                    axesMatrix = defaultAxis;
                } else {
                    colMatrix = new Matrix3(z);
                    int sign = 1;
                    if (Math.abs(colMatrix.x) > threshold && colMatrix.x > threshold) {
                        colMatrix.negate();
                        sign = -1;
                    }
                    axesMatrix = new Matrix3((float) (-sign * x.x), (float) (-sign * x.y), (float) (-sign
                            * x.z));
                }
                break;
            case 2:
            default:
                if (vertical) {
                    colMatrix = new Matrix3(y);
                    if (Math.abs(colMatrix.x) > threshold && colMatrix.x > threshold) {
                        colMatrix.negate();
                    }
                    axesMatrix = defaultAxis;
                } else {
                    colMatrix = new Matrix3(z);
                    int sign = 1;
                    if (Math.abs(colMatrix.x) > threshold && colMatrix.x > threshold) {
                        colMatrix.negate();
                        sign = -1;
                    }
                    axesMatrix = new Matrix3((float) (sign * y.x), (float) (sign * y.y), (float) (sign
                            * y.z));
                }
                break;
        }
        frame.setAxes(colMatrix, axesMatrix, true, true);
        return frame;
    }

    public static Transform frameFor(Node4 node, String mode, boolean useNormalized) {
        String flag = getCachedKey();
        if (node == null) {
            return null;
        }
        Transform result = null;
        // Modes that build the frame from the node's axes return inside this block.
        axisModes:
        {
            switch (mode.hashCode()) {
                case 2030823:
                    if (!mode.equals(MODE_NAMES[0])) {
                        return result;
                    }
                    break axisModes;
                case 67167753:
                    if (!mode.equals(MODE_NAMES[1])) {
                        return result;
                    }
                    break axisModes;
                case 1771589183:
                    if (!mode.equals(MODE_NAMES[5])) {
                        return result;
                    }
                    break;
                case 1771589184:
                    if (!mode.equals(MODE_NAMES[4])) {
                        return result;
                    }
                    break;
                default:
                    return result;
            }
            int axisIndex = mode.equals(MODE_NAMES[2]) ? 1 : 2;
            result = null;
            if (useNormalized) {
                result = safeFrameFromAxis(node, axisIndex);
            }
            if (result == null) {
                result = frameFromAxis(node, axisIndex);
            }
            return result;
        }
        int planeIndex = mode.equals(MODE_NAMES[3]) ? 1 : 2;
        Transform planeFrame = node.getPlaneFrame(planeIndex);
        if (planeFrame == null) {
            return null;
        }
        result = new Transform();
        copyPlane:
        {
            if (planeIndex == 1) {
                result.copyFrom(planeFrame);
                if (flag == null) {
                    break copyPlane;
                }
            }
            result.setOrigin((Tuple3f) planeFrame.getOriginF());
            Matrix3 invRot = planeFrame.getAxisXF();
            Matrix3 negatedRot = new Matrix3(invRot);
            negatedRot.negate();
            result.setAxes(negatedRot, node.getPlaneFrame(planeIndex).getAxisYF(), false, false);
        }
        double threshold = 0.99;
        if (Math.abs(result.getAxisZF().y) < threshold) {
            Vector3 rowX = new Vector3(result.getAxisXF());
            Vector3 rowZ = new Vector3(result.getAxisYF());
            int rotCase = 0;
            int xSign = 0;
            detect:
            {
                if (Math.abs(rowX.y) > threshold) {
                    rotCase = 1;
                    xSign = rowX.y > 0.0 ? 1 : -1;
                    if (flag == null) {
                        break detect;
                    }
                }
                if (Math.abs(rowZ.y) > threshold && rowZ.y < 0.0) {
                    rotCase = 2;
                }
            }
            switch (rotCase) {
                case 1: {
                    Vector3 axisX;
                    Vector3 adjZ;
                    pick:
                    {
                        if (xSign == 1) {
                            axisX = new Vector3(-rowZ.x, -rowZ.y, -rowZ.z);
                            adjZ = new Vector3(rowX);
                            if (flag == null) {
                                break pick;
                            }
                        }
                        axisX = new Vector3(rowZ);
                        adjZ = new Vector3(-rowX.x, -rowX.y, -rowX.z);
                    }
                    result.setAxes(axisX, adjZ, false, false);
                    if (flag != null) {
                        rowX.negate();
                        rowZ.negate();
                        result.setAxes(rowX, rowZ, false, false);
                        break;
                    }
                    return result;
                }
                case 2:
                    rowX.negate();
                    rowZ.negate();
                    result.setAxes(rowX, rowZ, false, false);
                    break;
                default:
                    break;
            }
            if (flag == null) {
                return result;
            }
        }
        Vector3 finalX = new Vector3(result.getAxisXF());
        Vector3 finalZ = new Vector3(result.getAxisYF());
        if (finalZ.z < 0.0) {
            finalX.negate();
            finalZ.negate();
            result.setAxes(finalX, finalZ, false, false);
        }
        return result;
    }

    public static void setCachedKey(String value) {
        cachedKey = value;
    }

    public static String getCachedKey() {
        return cachedKey;
    }
}
