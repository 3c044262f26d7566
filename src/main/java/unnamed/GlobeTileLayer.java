/*
 * Renders a globe layer as a Java 3D scene graph: a grid of tiles for each render context under a
 * pickable transform group, plus a nearly invisible, back-face-culled sphere slightly larger than
 * the tile radius. The constructor builds the sphere subtree. loadAsync waits until the candidate
 * scene has prepared every render context, then buildTiles creates a fresh tile subtree, moves the
 * sphere under it and attaches it to the layer root. updateTransform keeps tiles and sphere on one
 * shared rotation and translation taken from the candidate, and dispose detaches the root and
 * releases every tile. The constructor's sphere setup, close and dispose synchronize on the
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import app.image.CacheEntry;
import app.image.ImageFilter;
import app.image.Result;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple2i;

public class GlobeTileLayer extends Layer implements ImageFilter<Object> {
  private static final float DEFAULT_SIZE = 135;
  public static final long DELAY = 10L;
  public static final boolean DEBUG = false;
  private static boolean verbose;
  public static int sceneLevel;
  public static boolean ready;
  /**
   * Starts at 500 but the constructor sets it to 135; it sizes the sphere, the unit radius in
   * buildTiles and the radius passed to renderWithRadius.
   */
  private double radius;
  /**
   * Filled by createTiles with one entry per tile per render context; dispose releases each entry
   * and empties the list.
   */
  final List<Tile> tiles;
  private TransformGroup tileGroup;
  private BranchGroup tileRoot;
  private Result texture;
  private TransformGroup rotationGroup;
  private BranchGroup sphereRoot;
  private boolean dirty;
  private Float fadeStart;
  private Float epsilon;
  private Float fadeEnd;
  private final Tuple2i viewport;
  private boolean loaded;
  private AtomicLong requestCounter;
  private static final int DIVISIONS = 4;
  public static final int STATE_IDLE = 0;
  public static final int STATE_LOADING = 1;
  public static final int STATE_READY = 2;
  private static final String[] messages;

  /**
   * Builds the layer together with the transparent sphere that surrounds its tiles.
   */
  public GlobeTileLayer(boolean hasGrid, Component2 renderer, Candidate2 candidate) {
    // The renderer is passed both to the superclass and to the visibility updater that loadTiles
    // later binds to the candidate.
    super(candidate, renderer, new SceneVisibilityUpdater(renderer));
    int guard = TileGrid.checkGlobalFlag();
    this.requestCounter = new AtomicLong();
    this.radius = 500.0;
    this.tiles = new ArrayList<>();
    this.tileGroup = null;
    this.fadeStart = 0.5F;
    this.epsilon = 0.01F;
    this.fadeEnd = 500.0F;
    this.viewport = new org.jogamp.vecmath.Point2i();
    this.loaded = false;
    // getRenderer returns the candidate's scene, so construction fails with NullPointerException
    // when there is no candidate or it has no scene yet.
    Objects.requireNonNull(this.getRenderer(), messages[0]);
    synchronized(this) {
      this.radius = 135;
      Appearance appearance = new Appearance();
      // Back faces are culled, so from outside only the near side of the sphere is drawn.
      appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_BACK, 0.0F, false));
      appearance.setLineAttributes(new LineAttributes(3.0F, LineAttributes.PATTERN_SOLID, true));
      Material material = new Material();
      material.setDiffuseColor(new Color3f(0.0F, 0.0F, 0.0F));
      appearance.setMaterial(material);
      // A transparency of 0.999999 leaves the sphere almost fully see-through, so it adds depth
      // and picking volume without visibly hiding the tiles.
      appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.999999F));
      this.rotationGroup = new TransformGroup();
      // Transform write access lets updateTransform set the rotation after the group is live.
      this.rotationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      this.sphereRoot = new BranchGroup();
      // Detach capability is required because buildTiles moves this subtree under each newly built
      // tile root.
      this.sphereRoot.setCapability(BranchGroup.ALLOW_DETACH);
      // The sphere is 15 units larger than the scaled radius; with a size factor of 1 and radius
      // 135 it would have radius 150, built with 150 divisions.
      Sphere sphere = new Sphere((float)(Geometry2.sizeFactor * this.radius) + 15.0F, 150, appearance);
      this.rotationGroup.addChild(sphere);
      this.sphereRoot.addChild(this.rotationGroup);
    }

    // The guard value read at the start is incremented and written back only when GuardFlags
    // reports a nonzero flag.
    if (GuardFlags.getFlag() != 0) {
      guard++;
      TileGrid.setGlobalFlag(guard);
    }
  }

  @Override
  protected List<Tile> getTiles() {
    return this.tiles;
  }

  /**
   * Closes resources by delegating to dispose().
   */
  @Override
  public synchronized void close() {
    this.dispose();
  }

  /**
   * Releases all scene graph nodes and references held by this layer.
   */
  public synchronized void dispose() {
    try {
      if (this.handle != null) {
        // Skips the handle step when no handle exists, then detaches only if the root is still
        // attached somewhere.
        this.handle.setActive(true);
      }

      if (this.root.getParent() != null) {
        this.detach();
      }

      this.tiles.forEach(Tile::release);
      this.tiles.clear();
    } catch (NullPointerException ignored) {
      // disposal stops quietly at the first missing reference
    }
  }

  /**
   * Starts asynchronous data loading for this layer.
   */
  @Override
  protected CompletableFuture<Boolean> loadAsync(LocatedSetting setting, Category2 category, boolean useBackup, PostAction callback, long deadlineMs) {
    long startTime = System.currentTimeMillis();
    Candidate2 candidate = this.candidate;
    Scene2 scene = candidate.getScene();
    if (scene != null) {
      String name = candidate.getName();
      this.loading = true;
      candidate.register(this);
      List<CompletableFuture<?>> futures = new ArrayList<>();
      // The fallback future is always the first entry, so the tile build waits on it as well as on
      // every context preparation.
      CompletableFuture<Boolean> fallback = CollectionUtil.withFallback(callback, CompletableFuture.completedFuture(false));
      List<CompletableFuture<?>> renderFutures = new ArrayList<>();
      renderFutures.add(fallback);
      RenderContext[] contexts;
      int count = (contexts = RenderContext.values()).length;

      // With two render contexts, renderFutures would hold three futures: the fallback plus one
      // per context.
      for(int index = 0; index < count; ++index) {
         RenderContext context = contexts[index];
         renderFutures.add(scene.prepare(context, category).whenLoaded());
      }

      // Tiles are built only after all preparations complete; an exception in any of them skips
      // loadTiles and goes to the exceptionally handler.
      futures.add(CollectionUtil.allOf(renderFutures).thenAccept(skipped -> this.loadTiles(setting, category, useBackup, callback, candidate)));
      // exceptionally logs the failure and recovers with null, so the following stage still runs
      // the callback and reports readiness.
      return CollectionUtil.allOf(futures).exceptionally(error -> {
         Log.record(CollectionUtil.format(GlobeTileLayer.messages[2], new Object[]{name, deadlineMs}), startTime);
         Log.logger.error(CollectionUtil.format(GlobeTileLayer.messages[4], new Object[]{name, Log.describe(error)}));
         return null;
      }).thenApplyAsync(unused -> {
         if (callback != null) {
            callback.run();
         }

         // The returned value reflects the render context's readiness, not whether the tile build
         // succeeded.
         boolean isReady = this.context.isReady();
         Log.record(CollectionUtil.format(GlobeTileLayer.messages[3], new Object[]{name, deadlineMs}), startTime);
         return isReady;
      });
    } else {
      // Without a scene the callback still runs, so callers are always notified, and the future
      // completes with false at once.
      if (callback != null) {
         callback.run();
      }

      Log.logger.error(CollectionUtil.format(messages[1], new Object[]{candidate.getName()}));
      return CompletableFuture.completedFuture(false);
    }
  }

  /**
   * Loads scene graph tiles into the layer from the candidate scene.
   */
  private void loadTiles(LocatedSetting setting, Category2 category, boolean useBackup, PostAction callback, Candidate2 candidate) {
    this.buildTiles(candidate, category);
    this.updater.bind(candidate, this);
  }

  /**
   * Constructs the grid of tiles based on the current scene data.
   */
  private void buildTiles(Candidate2 candidate, Category2 category) {
    double unitRadius = this.radius / Geometry2.unitSize;
    Scene2 scene = candidate.getScene();
    if (scene == null) {
      Log.logger.error(CollectionUtil.format(messages[5], new Object[]{candidate.getName()}));
    } else {
      // The old root stays attached until the new tile subtree is fully built and transformed, so
      // the old tiles remain visible until the swap.
      BranchGroup previousRoot = this.tileRoot;
      this.tileGroup = new TransformGroup();
      this.tileRoot = new BranchGroup();
      this.tileRoot.setCapability(BranchGroup.ALLOW_DETACH);
      this.tileGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
      this.tileGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      this.tileGroup.setPickable(true);
      this.tileRoot.addChild(this.tileGroup);
      this.createTiles(category, unitRadius, scene);
      this.updateTransform();
      if (previousRoot != null) this.root.removeChild(previousRoot);
      // The sphere is moved rather than shared, since a Java 3D node can have only one parent; on
      // a first build it is detached from rotationGroup's parent chain under its own branch.
      if (this.tileRoot.indexOfChild(this.sphereRoot) == -1) {
         this.sphereRoot.detach();
         this.tileRoot.addChild(this.sphereRoot);
      }

      if (this.root.indexOfChild(this.tileRoot) == -1) {
         this.root.addChild(this.tileRoot);
      }

    }
  }

  private void createTiles(Category2 category, double unitRadius, Scene2 scene) {
    int units = scene.getSize();
    RenderContext[] contexts;
    int count = (contexts = RenderContext.values()).length;

    for(int index = 0; index < count; ++index) {
       RenderContext context = contexts[index];
       TileGrid grid = new TileGrid(scene, context, DEFAULT_SIZE, this, category);

       // Tiles are visited in row-major order: with units = 3, i = 7 gives x = 1, y = 2, and each
       // context contributes 9 tiles.
       for(int i = 0; i < units * units; ++i) {
          int x = i % units;
          int y = i / units;
          Tile tile = grid.tileAt(x, y);
          this.tileGroup.addChild(tile.node);
          this.tiles.add(tile);
       }
    }

  }

  /**
   * Applies the latest transformation matrix to the tile group and the surrounding sphere.
   */
  @Override
  public void updateTransform() {
    // Before the first buildTiles there is no tile group, so this call does nothing.
    if (this.tileGroup != null) {
      App.Matrix4 rotation = this.candidate.getMatrix();
      // The candidate matrix is turned by -90 degrees about X and then moved to the candidate
      // position; tiles and sphere both receive this same transform.
      ActiveSource.rotateX(rotation, -Math.PI / 2);
      rotation.setTranslation(new org.jogamp.vecmath.Vector3d(this.candidate.getPosition()));
      Transform3D transform = new Transform3D(rotation);
      this.tileGroup.setTransform(transform);
      Transform3D tiltRotation = new Transform3D(rotation);
      if (this.rotationGroup != null) {
         this.rotationGroup.setTransform(tiltRotation);
      }

      // Reapplying the stored texture keeps the texture future refreshed after each transform
      // change.
      this.applyTexture(this.texture);
    }
  }

  /**
   * Stores the given texture result and returns its future, or that of an empty result if it is null.
   */
  public CompletableFuture<Texture> applyTexture(Result result) {
    // A null result is stored as null but answered with the future of an empty result, so callers
    // never get a null future.
    this.texture = result;
    if (result == null) {
      result = Result.empty();
    }

    return result.whenLoaded();
  }

  @Override
  public void applyFilter(ImageSource source, ProjectionTask task) {
  }

  @Override
  public boolean render(Node5 canvas, boolean force) {
    return this.renderWithRadius(canvas, (float)this.radius, force);
  }

  @Override
  protected boolean isSkipped() {
    return false;
  }

  /**
   * Returns true while this layer's root is live or the layer is busy.
   */
  @Override
  public boolean matches(CacheEntry<? extends Object> entry) {
    // The cache entry is ignored; the answer depends only on whether the layer is live or busy.
    return this.root.isLive() || this.isBusy();
  }

  @Override
  public boolean isPickable() {
    return false;
  }

  private Canvas3D getCanvas() {
    return this.context.getCanvas();
  }

  private void clearCache() {
  }

  @Override
  protected final Scene2 getRenderer() {
    return this.candidate != null ? this.candidate.getScene() : null;
  }

  static {
    // Each slot starts as a non-null string, so every messages lookup in the logging and
    // null-check calls returns a usable value.
    String[] table = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0018';
    int index = -1;
    int seed = 9;
    boolean lastPass = false;
    java.util.Arrays.fill(table, "");

    while (packedLength > 0) {
      index++;
      char[] chars = packed.substring(index, index + partLength).toCharArray();
      int position = 0;
      do {
        int key;
        switch (position % 7) {
          case 0:
            key = 86;
            break;
          case 1:
            key = 72;
            break;
          case 2:
            key = 52;
            break;
          case 3:
            key = 103;
            break;
          case 4:
            key = 15;
            break;
          case 5:
            key = 58;
            break;
          default:
            key = 63;
            break;
        }
        chars[position] = (char) (chars[position] ^ (seed ^ key));
        position++;
      } while (position < chars.length);
      table[count++] = new String(chars).intern();

      if ((index += partLength) < packedLength) {
        partLength = packed.charAt(index);
        continue;
      }

      if (lastPass) {
        break;
      }

      packed = "";
      packedLength = packed.length();
      partLength = '\u0015';
      index = -1;
      seed = 34;
      lastPass = true;
    }

    // Publishes the message table and sets the shared scene level and readiness flags once, when
    // the class is initialised.
    messages = table;
    verbose = false;
    sceneLevel = 25;
    ready = true;
  }
}
