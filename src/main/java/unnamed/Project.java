package unnamed;

import annotations.Nullable;

import app.image.EvictingCache;
import app.image.ImageFilter;
import app.image.ImageRequest;
import app.image.Converter;
import app.image.TextureRef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class Project {
    public static String mainName;
    private Store store = new Store();

    public Store getStore() {
        return store;
    }


    private final EventListenerList listeners = new EventListenerList();
    private String rootPath;
    private IconProvider root;
    private AppContext4 source;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        int key = 121;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 58;
        }
        strings = decoded;
        strings[3] = "PNG";
        strings[4] = "glob:*.{jpg,JPG,png,PNG}";
        strings[9] = "PNG";
        strings[11] = "images/project.png";
        strings[13] = "txt";
        strings[16] = "JPG";
        strings[17] = "txt";
        strings[19] = "JPG";
        mainName = "";
    }

    public String getRootPath() {
        return rootPath;
    }

    // ---- as a scanned page to tile: its page, source image, origin and map, and the settings of its tiled form ----

    /** How the files of a tiled page are named: the PTX header of its scan. */
    public static final FileNames FILE_NAMES = new FileNames(".ptx");

    private int pageIndex;
    private String entryName = "";
    private ScanType scanType;
    private Path sourcePath;
    private geometry.Point3 origin = new geometry.Point3();
    private MapDimensions mapDimensions;
    private RenderMode renderMode;
    private geometry.Transform transform;
    private boolean tiled;
    private int threshold;
    private int scale = 1;
    private int opacity = 255;
    private String author = "";
    private Scripts title;
    private java.util.Date createdAt;
    private String baseName = "";
    private boolean modified;

    /** Makes the project the page {@code pageIndex}, called {@code entryName}, of a {@code scanType} scan in the image {@code sourcePath}, placed at {@code origin}, with its map. */
    public void setPage(int pageIndex, String entryName, ScanType scanType, Path sourcePath, geometry.Point3 origin, MapDimensions map) {
        this.pageIndex = pageIndex;
        this.entryName = entryName;
        this.scanType = scanType;
        this.sourcePath = sourcePath;
        this.origin = origin;
        this.mapDimensions = map;
    }

    /** The label of a project: the name of its page. */
    public static String labelOf(Project project) {
        return project.getEntryName();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getEntryName() {
        return entryName;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public Path getSourcePath() {
        return sourcePath;
    }

    /** The project's main file, as loaded; null before a main file is loaded. */
    @Nullable
    public Path getProjectPath() {
        return rootPath == null ? null : Paths.get(rootPath);
    }

    public geometry.Point3 getOrigin() {
        return origin;
    }

    public MapDimensions getMapDimensions() {
        return mapDimensions;
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public void setTransform(geometry.Transform transform) {
        this.transform = transform;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(Scripts title) {
        this.title = title;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public IconProvider getRoot() {
        return root;
    }

    public AppContext4 getSource() {
        return source;
    }

    public void addListener(Listener listener) {
        for (Listener l : listeners.getListeners(Listener.class)) {
            if (l == listener) return;
        }
        listeners.add(Listener.class, listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(Listener.class, listener);
    }

    public Listener[] getListeners() {
        return listeners.getListeners(Listener.class);
    }


    public Project(AppContext4 source) {
        this.source = source;
        root = new IconProvider(this);
    }


    @Nullable
    public IconProvider findNode(String id) {
        if (root.hasId(id)) {
            return root;
        }
        return root.findDescendant(id);
    }

    public Bundle getTree() {
        return root.toBundle(true);
    }

    private void loadPoints(String path, IconProvider k) {
        try {
            String line = "";
            try (FileReader reader = new FileReader(path);
                 BufferedReader br = new BufferedReader(reader)) {
                while ((line = br.readLine()) != null) {
                    String[] coords = line.split(" ");
                    if (coords.length == 2) {
                        double x = ConfigParser.parseDouble(coords[0].trim(), 0.5);
                        double y = ConfigParser.parseDouble(coords[1].trim(), 0.5);
                        k.addPoint(x,y);
                    }
                }
            }
        } catch (Exception e) {
            Log.LOGGER.error(new StringBuilder(strings[6]).append(Log.describe(e)).toString());
        }
    }


    public void loadProject(Path projPath) {
        try {
            File mainFile = projPath.toFile();
            if (!mainFile.exists()) {
                String firstString = strings[0];
                String baseDir = AppContext.getInstance().getBaseDir().resolve(ResourceLocator.getBasePath()).toAbsolutePath().toString();
                String nodeDir = Paths.get(baseDir).resolve(strings[2]).toAbsolutePath().toString();
                String pointsPath = Paths.get(baseDir).resolve(strings[18]).toAbsolutePath().toString();
                IconProvider _root = new IconProvider(this);

                _root.setId(strings[2]);
                _root.setName(strings[12], false);

                Log.LOGGER.debug(strings[5] + projPath.toString());
                Log.LOGGER.debug(strings[15]);
                Log.LOGGER.debug(strings[20] + baseDir);
                Log.LOGGER.debug(strings[14] + nodeDir);
                Log.LOGGER.debug(strings[1] + pointsPath);

                loadPoints(pointsPath, _root);
                this.root = new IconProvider(this);
                this.root.addChild(_root);
                mainName = findMainName(this.root);
                return;
            }
            Log.LOGGER.info(new StringBuilder(strings[8])
                    .append(mainFile).append(strings[7]).toString());
            this.rootPath = mainFile.getAbsolutePath();

            List<String> files = new ArrayList<>();
            String pattern = strings[4];
            PathPatternLoggingCollector printer = new PathPatternLoggingCollector(pattern);
            Files.walkFileTree(projPath, printer);

            for (String logPath : printer.matchedPaths) {
                files.add(logPath.replace("", ""));
            }
            String prevNodeId = "", prevDirName = "", curDirName = "", curNodeId = "", curNodeName = "",
            curDir = "", fileName = "";

            this.root = new IconProvider(this);
            this.root.setName("", false);
            String defaultImagePath = strings[11];
            TextureRef defaultTexRef = TextureRef.of(Converter.APP_PACKAGE,
                    Paths.get(defaultImagePath));
            ImageRequest defaultImageReq = EvictingCache.ImageLoader.load(defaultTexRef,
                    ImageFilter.forPath(defaultImagePath));

            List<IconProvider> _nodes = new ArrayList<>();
            Map<String, IconProvider> _tree = new HashMap<>();

            for (String filePath : printer.matchedPaths) {
                String ext = filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase();
                boolean hasFirstExt = ext.equals(strings[16]);
                boolean hasSecondExt = ext.equals(strings[3]);
                if (hasFirstExt || hasSecondExt) {
                    IconProvider _node;

                    boolean dirContSubdirs = false;

                    File curFile = new File(filePath);
                    String nodeId = curFile.getAbsolutePath().substring(rootPath.length());
                    if (nodeId.startsWith(File.separator)) {
                        nodeId = nodeId.substring(1);
                    }
                    fileName = curFile.getName();
                    TextureRef recTexRef = TextureRef.of(Converter.GENERIC,
                            curFile.toPath());
                    ImageRequest recImgReq = EvictingCache.ImageLoader.load(recTexRef, null);

                    curDirName = nodeId.substring(0, nodeId.lastIndexOf(fileName));
                    if (curDirName.endsWith(File.separator)) {
                        curDirName = curDirName.substring(0, curDirName.length() - 1);
                    }

                    if ((!curDirName.equals("")) && !(
                            prevDirName.equals("") || curDirName.equals(prevDirName)
                                    || prevNodeId.equals(prevDirName))) {
                        curNodeId = prevDirName;
                        curNodeName = prevDirName;
                        curDir = "";

                        if (prevDirName.contains(File.separator)) {
                            curNodeName = prevDirName.substring(prevDirName.lastIndexOf(File.separator) + 1);
                            curDir = prevDirName.substring(0, prevDirName.lastIndexOf(File.separator));
                        }
                        _node = new IconProvider(this);

                        _node.setId(curNodeId);
                        _node.setName(curNodeName, false);

                        if (recImgReq.isValid()) {
                            _node.setImage(recImgReq, false);
                        } else {
                            _node.setImage(defaultImageReq, false);
                        }
                        if (!curDir.equals(""))
                        _node.setParentId(curDir);

                        Path pointPath = new File(filePath).toPath().getParent()
                                .resolve(new StringBuilder(fileName.substring(0, fileName.length() - 3))
                                        .append(strings[17]).toString());
                        if (pointPath.toFile().exists()) {
                            loadPoints(pointPath.toString(), _node);
                        }

                        _nodes.add(_node);
                        _tree.put(_node.getId(), _node);
                        prevNodeId = prevDirName;
                    }
                    curNodeId = nodeId;
                    curNodeName = fileName.substring(0, fileName.lastIndexOf("."));
                    curDir = "";

                    if ((!curDirName.equals(""))) {
                        curDir = curDirName;

                        if (curDirName.endsWith(curNodeName)) {
                            dirContSubdirs = true;

                            prevNodeId = curDirName;
                            curDir = curDirName.substring(0, curDirName.lastIndexOf(curNodeName));
                            curNodeId = curDirName;
                        }
                    }
                    _node = new IconProvider(this);

                    _node.setId(curNodeId);
                    _node.setName(curNodeName, false);
                    _node.setImage(recImgReq, false);

                    if (!curDir.equals(""))
                        _node.setParentId(curDir);

                    Path pointPath = new File(filePath).toPath().getParent()
                            .resolve(new StringBuilder(fileName.substring(0, fileName.length() - 3))
                                    .append(strings[13]).toString());
                    if (pointPath.toFile().exists()) {
                        loadPoints(pointPath.toString(), _node);
                    }

                    _nodes.add(_node);
                    _tree.put(_node.getId(), _node);
                    prevDirName = curDirName;
                }
            }

            // Node for the last directory, unless one was already made for it.
            if ((!curDirName.equals("")) && !(prevDirName.equals("") || prevNodeId.equals(prevDirName))) {
                curNodeId = prevDirName;
                curNodeName = prevDirName;
                curDir = "";

                if (prevDirName.contains(File.separator)) {
                    curNodeName = prevDirName.substring(prevDirName.lastIndexOf(File.separator) + 1);
                    curDir = prevDirName.substring(0, prevDirName.lastIndexOf(File.separator));
                }
                IconProvider _node = new IconProvider(this);

                _node.setId(curNodeId);
                _node.setName(curNodeName, false);
                _node.setImage(defaultImageReq, false);
                if (!curDir.equals(""))
                    _node.setParentId(curDir);

                _nodes.add(_node);
                _tree.put(_node.getId(), _node);
            }

            for (IconProvider node : _nodes) {
                if (node.getParentId() == null) {
                    root.addChild(node);
                    continue;
                }
                IconProvider _tmp = _tree.get(node.getParentId());
                if (_tmp != null) {
                    _tmp.addChild(node);
                }
            }
            mainName = findMainName(root);
        } catch (IOException e) {
            Log.LOGGER.error(new StringBuilder(strings[10]).append(e.toString()).toString());
       }
    }

    private String findMainName(IconProvider k) {
        String name = "";
        for (int i = 0; i < k.getChildren().size(); ++i) {
            IconProvider _child = k.getChildren().get(i);
            String ext = _child.getId().
                    substring(_child.getId().lastIndexOf(".") + 1).toUpperCase();
            if (ext.equals(strings[19]) || _child.getId().
                    substring(_child.getId().lastIndexOf(".") + 1).toUpperCase().equals(strings[9])) {
                name = _child.getId();
                return name;
            }
        }
        if (name.equals("")) {
            for (int i = 0; i < k.getChildren().size(); ++i) {
                IconProvider _child = k.getChildren().get(i);
                String ext = _child.getId().
                        substring(_child.getId().lastIndexOf(".") + 1).toUpperCase();
                if (!ext.equals(strings[19]) && !_child.getId().
                        substring(_child.getId().lastIndexOf(".") + 1).toUpperCase().equals(strings[9])) {
                    name = findMainName(k.getChildren().get(i));
                    return name;
                }
            }
        }
        return name;
    }


    /** The project's name: the last part of its root path. */
    public String getName() {
        return rootPath == null ? "" : java.nio.file.Paths.get(rootPath).getFileName().toString();
    }

    /** Whether the objects of the project may be dragged in {@code mode} ({@code constraint}: held to it; null: free). */
    public boolean canDrag(Defaults2 mode, DragConstraint constraint) {
        return mode != Defaults2.DEFAULT;
    }
}
