package unnamed;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.Map;

/** Where and how items are saved: the output stream, the application context and the save flags. */
public class SaveContext {
    private DataOutputStream stream;
    private AppContext3 context;
    private int flags;
    private String application;
    private String version;
    private boolean access;
    private Path location;
    private Map<String, Object> attributes;

    public SaveContext(DataOutputStream stream, AppContext3 context, int flags) {
        this.stream = stream;
        this.context = context;
        this.flags = flags;
    }

    /** An empty context, filled by the {@code with...} methods. */
    public SaveContext() {
    }

    public SaveContext withStream(DataOutputStream stream) {
        this.stream = stream;
        return this;
    }

    /** The application (and {@link #withVersion version}) the data is written for. */
    public SaveContext withApplication(String application) {
        this.application = application;
        return this;
    }

    public SaveContext withVersion(String version) {
        this.version = version;
        return this;
    }

    /** Whether the data is written with access rights. */
    public SaveContext withAccess(boolean access) {
        this.access = access;
        return this;
    }

    /** The file the data is written to. */
    public SaveContext withLocation(Path location) {
        this.location = location;
        return this;
    }

    /** Extra attributes written with the items (may be null). */
    public SaveContext withAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
        return this;
    }

    private String baseName;
    private String basePath;
    private boolean embedded;
    private Path texturePath;
    private Map<String, Path> textureMap;

    /** The name of the model the data belongs to. */
    public SaveContext withBaseName(String baseName) {
        this.baseName = baseName;
        return this;
    }

    /** The path that relative file names in the data are resolved against. */
    public SaveContext withBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /** Whether referenced files are written into the data. */
    public SaveContext withEmbedded(boolean embedded) {
        this.embedded = embedded;
        return this;
    }

    /** The folder textures are written to (may be null). */
    public SaveContext withTexturePath(Path texturePath) {
        this.texturePath = texturePath;
        return this;
    }

    /** The texture files by name (may be null). */
    public SaveContext withTextureMap(Map<String, Path> textureMap) {
        this.textureMap = textureMap;
        return this;
    }

    public DataOutputStream getStream() {
        return stream;
    }

    public AppContext3 getContext() {
        return context;
    }

    /** The save's format: its flags. */
    public int getFormat() {
        return flags;
    }

    /** The save's options: its attributes (none: empty). */
    public Map<String, Object> getOptions() {
        return attributes == null ? java.util.Collections.emptyMap() : attributes;
    }

    public int getFlags() {
        return flags;
    }
}
