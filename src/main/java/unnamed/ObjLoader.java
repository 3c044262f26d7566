package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector32;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.vecmath.TexCoord2f;

/**
 * A .obj loader.
 */
public class ObjLoader extends BaseLoader {

    public ObjLoader() {
        this.texCoords = new ArrayList<>();
        this.normals = new ArrayList<>();
        this.groupMap = new LinkedHashMap<>();
        this.currentGroup = new FaceGroup(STRINGS[5]);
        this.currentMaterialName = STRINGS[5];
        this.materials = new HashMap<>();
        this.forceMaterialLoad = false;
    }

    /**
     * The final list of all loaded shapes.
     */
    private List<Shape> shapes = new ArrayList<>();

    /**
     * Getter method for the list of all loaded shapes.
     *
     * @return list of all loaded shapes
     */
    public List<Shape> getShapes() {
        return shapes;
    }

    /**
     * Vertex coordinates, from which individual vertex reference indices
     * choose.
     */
    private List<Point3> vertices = new ArrayList<>();

    /**
     * Array of vertex coordinates, from which individual vertex reference
     * indices choose. Will be assigned to the vertices of the mesh.
     */
    private Point3[] vertexArray = null;
    /**
     * Array of texture coordinates, built from the collected texture
     * coordinates once parsing is finished.
     */
    private TexCoord2f[] texCoordArray = null;

    /**
     * Array of normals, built from the collected normals once parsing is
     * finished.
     */
    private Vector32[] normalArray = null;

    /**
     * Texture coordinates collected while parsing.
     */
    private List<TexCoord2f> texCoords;

    /**
     * Normals collected while parsing.
     */
    private List<Vector32> normals;

    /**
     * Map containing the smoothing groups.
     */
    private Map<String, FaceGroup> groupMap;

    /**
     * The parsed group that is currently worked on.
     */
    private FaceGroup currentGroup;

    /**
     * The parsed material that is currently worked on.
     */
    private String currentMaterialName;

    /**
     * Materials loaded from the referenced material libraries, by name.
     */
    private Map<String, SceneObject> materials;

    /**
     * if true, texture paths in material files are resolved and set on the
     * materials
     */
    private boolean forceMaterialLoad;

    private static final String[] STRINGS;

    static {
        // the table is stored in two blocks of xor-masked, length-prefixed segments
        String[] table = new String[29];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 38;
        int position = -1;
        int mask = 98;
        boolean lastBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 64;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ key));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                segmentLength = 17;
                position = -1;
                mask = 19;
                lastBlock = true;
            } else {
                break;
            }
        }
        STRINGS = table;
        STRINGS[1] = "off";
        STRINGS[2] = "usemtl";
        STRINGS[3] = "Ka";
        STRINGS[4] = "vn";
        STRINGS[5] = "default";
        STRINGS[7] = "mtllib";
        STRINGS[8] = "Ni";
        STRINGS[11] = "Ks";
        STRINGS[12] = "vt";
        STRINGS[13] = "newmtl";
        STRINGS[14] = "Ns";
        STRINGS[19] = "default";
        STRINGS[20] = "-halo";
        STRINGS[21] = "map_Kd";
        STRINGS[22] = "illum";
        STRINGS[24] = "Kd";
        STRINGS[25] = "Tr";
    }

    public void setForceMaterialLoad(boolean force) {
        /* set the internal flag to force material load.
         */
        this.forceMaterialLoad = force;
    }

    public Point3[] getVertexArray() {
        return this.vertexArray;
    }

    public TexCoord2f[] getTexCoordArray() {
        return texCoordArray;
    }

    public Vector32[] getNormalArray() {
        return normalArray;
    }

    public List<TexCoord2f> getTexCoords() {
        return this.texCoords;
    }

    public List<Vector32> getNormals() {
        return this.normals;
    }

    public Map<String, FaceGroup> getGroupMap() {
        return this.groupMap;
    }

    @Override
    public Node2 createModel() {
        /* not supported; the mesh is built by buildShape().
         */
        throw new NotSupportedFailure();
    }

    /**
     * Parses the vertex coordinates at the current stream position and
     * returns them transformed. Expects three numbers for the vertex
     * coordinates; an optional fourth token is skipped.
     */
    private static Point3 parseVertex(StreamTokenizer st, Transform co)
            throws IOException {
        double x = readDouble(st);
        double y = readDouble(st);
        double z = readDouble(st);
        double xNew = ActiveSource.transformX(x, y, z, 1.0, co);
        double yNew = ActiveSource.transformY(x, y, z, 1.0, co);
        double zNew = ActiveSource.transformZ(x, y, z, 1.0, co);
        Point3 v = new Point3(xNew, yNew, zNew);
        // read remaining returns, if present
        if (st.nextToken() == StreamTokenizer.TT_EOL) {
            st.pushBack();
        }
        return v;
    }

    /**
     * Parses the normal coordinates at the current stream position and
     * returns them transformed as a direction. Expects three numbers for the
     * normal coordinates.
     */
    private static Vector32 parseNormal(StreamTokenizer st, Transform co)
            throws IOException {
        float x = readFloat(st);
        float y = readFloat(st);
        float z = readFloat(st);
        float xNew = (float) ActiveSource.transformX(x, y, z, 0.0, co);

        float yNew = (float) ActiveSource.transformY(x, y, z, 0.0, co);
        float zNew = (float) ActiveSource.transformZ(x, y, z, 0.0, co);
        Vector32 n = new Vector32(xNew, yNew, zNew);
        return n;
    }

    /**
     * Parses the texture coordinates at the current stream position and
     * returns them. Expects a u and v value for the texture coordinates; an
     * optional third token is skipped.
     */
    private static TexCoord2f parseTexCoord(StreamTokenizer st)
            throws IOException {
        TexCoord2f uv = new TexCoord2f(readFloat(st), readFloat(st));
        // read remaining returns, if present
        if (st.nextToken() == StreamTokenizer.TT_EOL) {
            st.pushBack();
        }
        return uv;
    }

    /**
     * Makes the parser switch to a different smoothing group or establishes a
     * new one, if no smoothing group with the new name already exists.
     *
     * @param st a StreamTokenizer that is positioned after the keyword of
     *           the group line.
     */
    private static FaceGroup parseGroup(StreamTokenizer st,
                                        FaceGroup defaultG, Map<String, FaceGroup> groups)
            throws IOException {

        FaceGroup result;
        boolean state = (defaultG != null) ? defaultG.isSmoothing() : false;
        if (st.nextToken() == StreamTokenizer.TT_WORD) {
            // parse next smoothing groups name
            result = (groups != null) ? groups.get(st.sval) : null;
            if (result == null) {
                result = new FaceGroup(st.sval);
                if (groups != null) {
                    groups.put(result.getName(), result);
                }
            }
        } else {
            if (st.ttype == StreamTokenizer.TT_EOL) {
                result = groups.get(STRINGS[19]);
                st.pushBack();
            } else {
                throw new IncorrectFormatException(STRINGS[0] + st.lineno());
            }
        }
        result.setSmoothing(state);
        while (st.nextToken() == StreamTokenizer.TT_WORD) {
        }
        st.pushBack();
        return result;
    }

    /**
     * Reads a group name and returns a new group with that name; the rest of
     * the line's words are skipped.
     *
     * @param st a StreamTokenizer that is positioned after the keyword of
     *           the group line.
     */
    private static FaceGroup parseGroupName(StreamTokenizer st)
            throws IOException {

        FaceGroup result = new FaceGroup("");
        if ((st.nextToken() == StreamTokenizer.TT_WORD)) {
            result.setName(st.sval);
        } else if (st.ttype == StreamTokenizer.TT_EOL) {
            st.pushBack();
        }
        while (st.nextToken() == StreamTokenizer.TT_WORD) {
        }
        st.pushBack();
        return result;
    }

    /**
     * Joins the words of the rest of the line, separated by spaces, into a
     * material file name and loads that material file.
     *
     * @param st        a StreamTokenizer that is positioned after the keyword
     *                  of the line.
     * @param basePath  the path to the .obj file
     * @param materials map containing the loaded material information
     *                  (this is a return field for this method)
     */
    private static void parseMaterialFileNames(StreamTokenizer st,
                                               URL basePath, Map<String, SceneObject> materials, boolean verbose,
                                               File parentDir)
            throws IOException {

        String names = new String();
        int count = 0;
        boolean abort = false;
        while (true) {
            if (abort) {
                if (count == 0) {
                    throw new IncorrectFormatException(STRINGS[6] + st.lineno());
                }
                loadMaterialFile(names.substring(0, names.length() - 1),
                        basePath, materials, verbose, parentDir);
                // leave the line end for the caller
                st.pushBack();
                break;
            }
            switch (st.nextToken()) {
                case StreamTokenizer.TT_EOL:
                case StreamTokenizer.TT_EOF:
                    // signalize the end of the file name
                    abort = true;
                    continue;
                case StreamTokenizer.TT_WORD:
                    // append the word to the file name
                    names += st.sval + " ";
                    count++;
                    continue;
                default:
                    break;
            }
        }
    }

    @Override
    public int parseRecord(StreamTokenizer st, URL basePath)
            throws IOException {

        int token;

        if ("v".equals(st.sval)) {
            // reading a vertex line
            vertices.add(parseVertex(st, callback));

        } else if (STRINGS[4].equals(st.sval)) {
            // reading a normal coordinates line
            Vector32 n = parseNormal(st, callback);
            n.normalize();
            normals.add(n);

        } else if (STRINGS[12].equals(st.sval)) {
            // reading a texture coordinates line
            TexCoord2f uv = parseTexCoord(st);
            texCoords.add(uv);
        } else if ("f".equals(st.sval)) {
            // reading a face line (indices of the form 1, 1/1, 1//1 or 1/1/1)
            // make the slash a separate token while the indices are read
            st.ordinaryChar('/');

            List<Integer> vIndexList = new ArrayList<Integer>();
            List<Integer> tIndexList = new ArrayList<Integer>();
            List<Integer> nIndexList = new ArrayList<Integer>();
            // as long as we do not encounter an EOL token ...
            while (st.nextToken() != StreamTokenizer.TT_EOL) {
                st.pushBack();
                // read the vertex index
                int index = (readInt(st)) - 1;
                if (index < 0) {
                    // relative index
                    index += vertices.size() + 1;
                }
                vIndexList.add(index);
                if (st.nextToken() != '/') {
                    // only a vertex index
                    st.pushBack();
                    continue;
                }
                if (st.nextToken() != '/') {
                    // read the texture coordinate index
                    st.pushBack();
                    index = (readInt(st)) - 1;
                    if (index < 0) {
                        // relative index
                        index += texCoords.size() + 1;
                    }
                    tIndexList.add(index);
                    st.nextToken();
                }
                if (st.ttype == '/') {
                    // read the normal index
                    index = (readInt(st)) - 1;
                    if (index < 0) {
                        // relative index
                        index += normals.size() + 1;
                    }
                    nIndexList.add(index);
                } else {
                    st.pushBack();
                }
            }
            // restore the parser settings
            st.pushBack();
            st.wordChars('/', '/');
            // check for at least one texture coordinate index
            if (!tIndexList.isEmpty()) {
                if (tIndexList.size() != vIndexList.size()) {
                    // if the list of texture coordinate indices
                    // do not have the same size as the list of
                    // vertex indices we clear it to avoid a
                    // parsing error
                    tIndexList.clear();
                }
            }
            // check for at least one normal coordinate index
            if (!nIndexList.isEmpty()) {
                if (nIndexList.size() != vIndexList.size()) {
                    // if the list of normal indices do not have
                    // the same size as the list of vertex indices
                    // we clear it to avoid a parsing error
                    nIndexList.clear();
                }
            }
            // set the parsed indices with the current group
            if (vIndexList.size() > 2) {
                currentGroup.addFace(new TagSet(vIndexList, tIndexList,
                        nIndexList, currentMaterialName));
            }
        } else if ("g".equals(st.sval) || "o".equals(st.sval)) {
            // switch to the named group or create it
            currentGroup = parseGroup(st, currentGroup, groupMap);
        } else if ("s".equals(st.sval)) {
            // turn smoothing of the current group on or off
            if (st.nextToken() == StreamTokenizer.TT_WORD) {
                currentGroup.setSmoothing(!STRINGS[1].equals(st.sval));
            } else {
                throw new IncorrectFormatException(STRINGS[28] + st.lineno());
            }
        } else if (STRINGS[2].equals(st.sval)) {
            // if a material is parsed
            if (st.nextToken() == StreamTokenizer.TT_WORD) {
                currentMaterialName = st.sval;
            } else {
                throw new IncorrectFormatException(STRINGS[23]
                        + st.lineno());
            }
        } else if (STRINGS[7].equals(st.sval)) {
            // read the material library and (pre-)parse it
            parseMaterialFileNames(st, basePath, materials, forceMaterialLoad,
                    parentDir);
        } else {
            // unknown lines are skipped as a whole, because ignoring single
            // tokens would lead to a syntax error
            do {
                token = st.nextToken();
            } while (!((token == StreamTokenizer.TT_EOL) || (token == StreamTokenizer.TT_EOF)));
            // pushback EOL or EOF to trigger the rule TT_EOL || TT_EOF
            st.pushBack();
        }
        if (st.nextToken() == StreamTokenizer.TT_EOL) {
            // This line is OK.
            return 0;
        } else if (st.ttype == StreamTokenizer.TT_EOF) {
            // Reached end of file.
            return 0;
        } else {
            // There's more text on this line.
            throw new IncorrectFormatException(STRINGS[16] + st.lineno());
        }
    }

    /**
     * Turns the collected vertex coordinates, texture coordinates and normals
     * into arrays, counts the faces of all groups and computes the bounds of
     * the vertices.
     * @param verbose if true, the vertices are moved so that the center of
     *                their bounds lies at the origin
     */
    @Override
    public void setVerbose(boolean verbose) {

        // create a helper instance for calculation of the geometric center
        Block bdsHelper = new Block();
        // Introduce an array for the vertex coordinates and add them. Note that
        // the vertex coordinates end up in an ArrayList while loading, but need
        // to be in an array for later use.
        vertexArray = new Point3[vertices.size()];
        for (int vertexCounter = 0; vertexCounter < vertices.size(); vertexCounter++) {
            vertexArray[vertexCounter] = new Point3(vertices.get(vertexCounter));
            bdsHelper.include(vertexArray[vertexCounter]);
        }
        vertices = null;
        Point3 cbPoint = bdsHelper.getCenter();
        if (verbose) {
            // move the vertex coordinates so that the center lies at the
            // origin
            for (int vertexCounter = 0; vertexCounter < vertexArray.length;
                 vertexCounter++) {
                vertexArray[vertexCounter].x -= cbPoint.x;
                vertexArray[vertexCounter].y -= cbPoint.y;
                vertexArray[vertexCounter].z -= cbPoint.z;
            }
        }
        // Introduce an array for the texture coordinates and add them.
        // Note that the texture coordinates end up in an ArrayList while
        // loading, but need to be in an array for later use.
        TexCoord2f[] tcs = (!CollectionUtil.isEmpty(this.texCoords)) ?
                this.texCoords.toArray(new TexCoord2f[this.texCoords.size()]) : null;
        this.texCoordArray = tcs;
        this.texCoords = null;

        Vector32[] normalTemp = (!CollectionUtil.isEmpty(this.normals)) ?
                this.normals.toArray(new Vector32[this.normals.size()]) : null;
        this.normalArray = normalTemp;
        this.normals = null;

        this.loadedCount = this.vertexArray.length;
        this.skippedCount = 0;
        if (!CollectionUtil.isEmpty(this.groupMap)) {
            List<FaceGroup> smgGroups = new ArrayList<>();
            FaceGroup smg;
            for (Iterator<FaceGroup> itSMH
                 = this.groupMap.values().iterator(); itSMH.hasNext(); ) {
                smg = itSMH.next();

                smgGroups.add(smg);
                this.skippedCount += smg.getFaceCount();
            }
        }
        // collect the bounds of the final vertex coordinates
        this.geometry = new BoundingBox();
        for (Point3 p : vertexArray) {
            geometry.add(p);
        }
    }


    /**
     * Parses the meta data of the respective .mtl file line at the current
     * position of the specified StreamTokenizer and imports the meta data into
     * the current or a new SceneObject instance.
     *
     * @param stm          the StreamTokenizer who's position is after the first
     *                     word of the line
     * @param materials    the map of materials to which new materials can be added
     * @param lastMaterial the latest material that was loaded
     * @param path         the base path where the material file is located at
     * @param file         the directory texture paths are resolved against
     * @param verbose      if true, texture paths are resolved and set
     * @return the material that should be used to store additional
     * material definition lines
     */
    private static SceneObject parseMaterialLine(StreamTokenizer stm,
                                                 Map<String, SceneObject>
                                                         materials, SceneObject lastMaterial, URL path,
                                                 File file, boolean verbose) throws IOException {

        int index;
        if (STRINGS[13].equals(stm.sval)) {
            // line starts a new material, read the material's name
            if (stm.nextToken() == StreamTokenizer.TT_WORD) {
                lastMaterial = new SceneObject();
                lastMaterial.setLighting(true, 0, 2);
                String currentName = stm.sval;
                materials.put(currentName, lastMaterial);
                lastMaterial.setName(currentName);
            } else {
                // a new material without a following name is not allowed
                throw new IncorrectFormatException(STRINGS[18]
                        + stm.lineno());
            }
        } else if (STRINGS[3].equals(stm.sval)) {
            // line is an ambient reflection coefficients line
            geometry.Color3f2 ambColor = new geometry.Color3f2(readFloat(stm), readFloat(stm), readFloat(stm));
            if (lastMaterial != null) {
                lastMaterial.setAmbientColor(ambColor.x, ambColor.y, ambColor.z);
            }
        } else if (STRINGS[24].equals(stm.sval)) {
            // line is a diffuse reflection coefficients line
            geometry.Color3f2 diffColor = new geometry.Color3f2(readFloat(stm), readFloat(stm), readFloat(stm));
            if (lastMaterial != null) {
                lastMaterial.setDiffuseColor(diffColor.x, diffColor.y, diffColor.z);
            }
        } else if (STRINGS[11].equals(stm.sval)) {
            // line is a specular reflection coefficients line
            geometry.Color3f2 specColor = new geometry.Color3f2(readFloat(stm), readFloat(stm), readFloat(stm));
            if (lastMaterial != null) {
                lastMaterial.setSpecularColor(specColor.x, specColor.y, specColor.z);
            }
        } else if (STRINGS[14].equals(stm.sval)) {
            // line is a specular exponent line
            float currentSpecExpVal = readFloat(stm);
            if (lastMaterial != null) {
                if (lastMaterial.isLightingEnabled() && (lastMaterial.getIllumination() < 2)) {
                    // without specular highlights the exponent is fixed to 1
                    lastMaterial.setShininess(1f);
                } else {
                    // clamp the specular exponent to the range 1..128
                    currentSpecExpVal = Math.min(currentSpecExpVal,
                            128.0f);
                    currentSpecExpVal = Math.max(1.0f, currentSpecExpVal);
                    lastMaterial.setShininess(currentSpecExpVal);
                }
            }
        } else if (STRINGS[8].equals(stm.sval)) {
            // the value of this line is read and ignored
            readFloat(stm);
        } else if (STRINGS[25].equals(stm.sval)) {
            // the value of this line is read and ignored
            readFloat(stm);
        } else if ("d".equals(stm.sval)) {
            // line is a dissolve factor line, optionally with an option word
            if (stm.nextToken() == StreamTokenizer.TT_WORD) {
                if (STRINGS[20].equals(stm.sval)) {
                    // the value after this option is read and ignored
                    readFloat(stm);
                } else {
                    stm.pushBack();
                    float dissolveFactor = readFloat(stm);
                    if (lastMaterial != null) {
                        if (dissolveFactor < 1.0f) {
                            // the alpha transparency range is inverted to
                            // the dissolve factor range
                            lastMaterial.setTransparency(1.0f - Math.max(0.0f, dissolveFactor));
                        }
                    }
                }
            } else {
                throw new IncorrectFormatException(STRINGS[17]
                        + stm.lineno());
            }
        } else if (STRINGS[22].equals(stm.sval)) {
            // line is an illumination model line
            int illuminationModel = readInt(stm);
            if (lastMaterial != null) {
                lastMaterial.setIllumination(illuminationModel);
            }
        } else if (STRINGS[21].equals(stm.sval)) {
            // line names a texture file; the words of the rest of the line
            // form the file name
            String questionedFileName = "";
            boolean cancel = false;
            while (!cancel) {
                // read the whole line
                index = stm.nextToken();
                if ((index == StreamTokenizer.TT_EOL)
                        || (index == StreamTokenizer.TT_EOF)) {
                    // cancel if the line is ended
                    cancel = true;
                } else if (index == StreamTokenizer.TT_WORD) {
                    // add the word to all previously read words
                    questionedFileName = questionedFileName + stm.sval + " ";
                }
            }
            // remove the last added whitespace from the file name
            questionedFileName = questionedFileName.substring(0,
                    questionedFileName.length() - 1);
            if (verbose) {
                if (questionedFileName.equals("")) {
                    throw new IncorrectFormatException(STRINGS[15]
                            + stm.lineno());
                }
                Path texturePath = Paths.get(file.getPath(), questionedFileName);
                lastMaterial.setTexture(texturePath.toString(), texturePath, null);
            }
            stm.pushBack();
        } else {
            // unknown lines are skipped as a whole, because ignoring single
            // tokens would lead to a syntax error
            do {
                index = stm.nextToken();
            } while (!((index == StreamTokenizer.TT_EOL) || (index == StreamTokenizer.TT_EOF)));
            stm.pushBack();
        }
        if (stm.nextToken() == StreamTokenizer.TT_EOL) {
            // This line is OK.
        } else if (stm.ttype == StreamTokenizer.TT_EOF) {
            // Reached end of file.
        } else {
            // There's stuff after the stuff we're expecting to parse on this
            // line
            throw new IncorrectFormatException(STRINGS[10] + stm.lineno());
        }
        // if we reach here, the material line information is parsed
        return lastMaterial;
    }

    /**
     * Parses and loads the meta data of a materials description file.
     *
     * @param reader    the reader of the materials description file
     * @param basePath  the base path, where the .obj file is located
     * @param localFile the directory texture paths are resolved against
     * @param verbose   if true, texture paths are resolved and set
     * @return the map of the parsed materials by name
     */
    public static Map<String, SceneObject> parseMaterials(Reader reader, URL basePath, File localFile, boolean verbose) throws IOException {

        int index;

        Map<String, SceneObject> result = new HashMap<>();
        SceneObject lastMaterial = null;
        StreamTokenizer stm = NumberParser.createTokenizer(reader);
        while (true) {
            // start with a more general look at the current slot
            index = stm.nextToken();
            if (index == StreamTokenizer.TT_EOF) {
                break;
            }
            // process the actual line (while until EOL has been reached)
            switch (stm.ttype) {
                case StreamTokenizer.TT_WORD:
                    lastMaterial = parseMaterialLine(stm, result, lastMaterial, basePath, localFile, verbose);
                    break;
                case StreamTokenizer.TT_EOL:
                    break;
                default:
                    throw new IncorrectFormatException(STRINGS[27]
                            + stm.sval + STRINGS[9] + stm.lineno());
            }
        }
        return result;
    }

    /**
     * (Pre-)Parses the material definitions for the loaded .obj file in one file
     * (referenced as material libraries '.mtl').
     *
     * @param mtlFileName   the name of the material definition library
     * @param basePath      the base path the file name is resolved against,
     *                      or null to open it as a local file
     * @param materials     map receiving the loaded material information
     * @param objSourceFile the directory texture paths are resolved against
     */
    private static void loadMaterialFile(String mtlFileName, URL basePath,
                                         Map<String, SceneObject> materials, boolean verbose, File objSourceFile) {

        InputStream stream = null;
        try {
            if (basePath != null) {
                // the file is resolved relative to the .obj file
                URL mtlURL = new URL(basePath, mtlFileName);
                stream = mtlURL.openStream();
            } else {
                stream = new FileInputStream(mtlFileName);
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[26] + mtlFileName.toString());
        }
        if (stream != null) {
            try {
                // parse the material file contents and add them to the
                // total map of materials
                materials.putAll(parseMaterials(
                        new BufferedReader(new InputStreamReader(stream, FormatOptions.encoding)),
                        basePath, objSourceFile, verbose));
            } catch (IOException e) {
                throw new ParsingErrorException(e.getMessage());
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new ParsingErrorException(e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the loaded smoothing groups.
     * Call this method only after the file has been loaded!
     *
     * @return a simple list containing all {@link FaceGroup} instances of the
     * loaded .obj file, or null if there are none.
     */
    public List<FaceGroup> getSmoothingGroups() {
        List<FaceGroup> result = null;

        if (this.groupMap != null) {
            result = new ArrayList<>();
            FaceGroup smg;
            for (Iterator<FaceGroup> itSMH = this.groupMap.values().iterator();
                 itSMH.hasNext(); ) {
                smg = itSMH.next();
                result.add(smg);
            }
        }
        return result;
    }

    @Override
    public void onParseStart() {
        this.vertices = new ArrayList<Point3>();
        this.vertexArray = null;
        this.texCoords = new ArrayList<TexCoord2f>();
        this.normals = new ArrayList<Vector32>();
        this.groupMap = new LinkedHashMap<String, FaceGroup>();
        // init first default group with default group label and store it into the
        // group map
        this.currentGroup = new FaceGroup(STRINGS[5]);
        this.groupMap.put(STRINGS[5], this.currentGroup);

        this.currentMaterialName = STRINGS[5];
        this.materials = new HashMap<String, SceneObject>();
    }

    @Override
    public void onLoadStart() {
        this.vertices = null;
        this.vertexArray = null;
        this.texCoords = null;
        this.normals = null;
        this.groupMap = null;
        this.materials = null;
    }

    public Mesh buildShape() {
        Mesh result = null;
        result = new Mesh(null);
        // add the loaded vertices to the mesh
        result.vertices = this.getVertexArray();
        // import the normal coordinates and the texture coordinates
        result.normals = this.getNormalArray();
        result.texCoords = this.getTexCoordArray();
        // import the smoothing groups
        result.faceGroups = getSmoothingGroups();
        // import the loaded object materials
        result.materials = new HashMap<>();
        for (FaceGroup smg : result.faceGroups) {

            if (smg.faces != null) {

                // include the materials used by the faces of the group
                for (TagSet tagset : smg.faces) {
                    String label = tagset.label;
                    if (!result.materials.containsKey(label)) {
                        result.materials.put(label, this.materials.get(label));
                    }
                }
            }
        }
        // build the geometry info
        result.update();
        return result;
    }


}
