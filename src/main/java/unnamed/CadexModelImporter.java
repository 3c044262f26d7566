/*
 * Reads a CAD file through a reader class registered for its extension, then turns each body of
 * the loaded model into scene items. A body whose faces all lie on one cylinder, with at most two
 * planar caps, becomes a single axis marker; any other body is meshed by the B-rep mesher into
 * triangle meshes and polylines. Coordinates are divided by 1000 and then passed through the
 * loader's transform. The constructor reads the file, so registerReader must fill the static
 * registry before any instance is built. loadModel must run next, because it creates the exporter
 * that meshBody and createMesh depend on. The context fields and the counters are static, so every
 * instance shares them.
 */
package unnamed;

import geometry.AngularPoint;
import geometry.Matrix3;
import geometry.Point2;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import annotations.NonNull;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelAlgo_BRepMesherParameters$Granularity;
import cadex.ModelAlgo_BoundingBox;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis2Placement;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_BodyType;
import cadex.ModelData_Box2d;
import cadex.ModelData_Circle;
import cadex.ModelData_Color;
import cadex.ModelData_Curve;
import cadex.ModelData_CurveType;
import cadex.ModelData_CylindricalSurface;
import cadex.ModelData_Direction;
import cadex.ModelData_Edge;
import cadex.ModelData_Ellipse;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Line;
import cadex.ModelData_Model;
import cadex.ModelData_Plane;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_Shape;
import cadex.ModelData_Shape$Iterator;
import cadex.ModelData_ShapeType;
import cadex.ModelData_Surface;
import cadex.ModelData_SurfaceType;
import cadex.ModelData_Transformation;
import cadex.ModelData_Vector;
import cadex.ModelData_Vectorf;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.TexCoord2f;

/**
 * Holds the per-import settings that are copied from the DocumentLoader. It also holds the byte
 * buffer that the DataWriter fills during loadModel.
 */
public class CadexModelImporter
{
    /**
     * Set to Fine granularity in the constructor. Every meshBody call builds its mesher from these
     * parameters.
     */
    private ModelAlgo_BRepMesherParameters mesherParams;
    public static double offsetX;
    public static double offsetY;
    public static Point3 origin;
    /**
     * Static and overwritten by each constructor. Items built by any instance use the contexts of
     * the most recently constructed importer.
     */
    private static AppContext4 modelContext;
    private static Account glContext;
    /**
     * Null until loadModel assigns it. meshBody, createMesh and addPolyRepresentation dereference
     * it, so they must only run after loadModel.
     */
    private ModelExporter visitor;
    /**
     * Taken from builder.getCallback(). It is handed to every ActiveSource.transformX/Y/Z call and
     * to the exporter. convertCylindricBody checks it for null before using it directly.
     */
    private Transform transform;
    /**
     * These four flags are copied from the builder's isScrollable, isLoaded, isHighlighted and
     * isActive. The first three are forwarded to the exporter, and useCache is passed to
     * Mesh.createItem.
     */
    private boolean splitFaces;
    private boolean keepEdges;
    private boolean useTexture;
    private boolean useCache;
    /**
     * Writes into buffer. loadModel appends one final UTF string after the model has been visited,
     * so getBuffer reflects everything written up to that point.
     */
    private DataWriter dataWriter;
    private ByteArrayOutputStream buffer;
    private String sessionId;
    private String label;
    private boolean initialized;
    /**
     * A work-stealing pool with a parallelism of two, created in each constructor.
     */
    final ExecutorService executor;
    /**
     * Keyed by the upper-cased file extension. registerReader fills it and readFile looks classes
     * up in it.
     */
    private static final Map<String, Class<? extends Base_Reader>> readerRegistry;
    /**
     * These counters are static and reset only by the static initializer. shapeCount grows once
     * per cylinder marker and meshCount grows once per mesh built by createMesh.
     */
    public static int shapeCount;
    public static int planeCount;
    public static int splineCount;
    public static int meshCount;
    /**
     * Every describe overload writes into this one shared vector before formatting it, so calls
     * running at the same time overwrite each other's values.
     */
    final static Vector3 scratchVector;
    
    /**
     * Null when the builder has no engine. Otherwise it forwards values to the engine's
     * reportProgress; the values come from reportProgress and from the progress observer
     * registered in readFile.
     */
    Consumer<Float> progressListener;
    
    /**
     * Set by the counting pass in loadModel and used as the divisor in reportProgress.
     */
    private int totalFaces;

    /**
     * Filled by the static initializer. The entries serve as log prefixes, as PropertyStore keys
     * in the cylinder analysis and as format patterns in printMatrix.
     */
    private static final String[] STRINGS;
    
    /**
     * Returns the live buffer itself, so its contents keep growing while dataWriter writes.
     */
    public ByteArrayOutputStream getBuffer()
    {
        return buffer;
    }
    
    public String getSessionId()
    {
        return sessionId;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public boolean isInitialized()
    {
        return initialized;
    }
   
    /**
     * Sets up the mesher parameters and the progress listener before calling readFile. This order
     * lets readFile register a progress observer, which it does only when the listener exists. A
     * failed read is only logged, and construction continues with whatever the model holds. The
     * static contexts, the flags and the writer are set after reading.
     */
    public CadexModelImporter(final String cadFileName, @NonNull final DocumentLoader builder, ModelData_Model model, Account gl)
    {
        mesherParams = new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters$Granularity.Fine);
        executor = Executors.newWorkStealingPool(2);
        if (builder.getEngine() != null)
        {
            // Reports zero before reading, so the engine starts from a known value even if reading
            // fails early.
            builder.getEngine().reportProgress(0);
            progressListener = progress -> builder.getEngine().reportProgress(progress);
        }
        if (!readFile(cadFileName, model))
            Log.logger.error(STRINGS[8] + cadFileName);
        modelContext = builder.getParent();
        glContext = gl;
        transform = builder.getCallback();
        splitFaces = builder.isScrollable();
        keepEdges = builder.isLoaded();
        useTexture = builder.isHighlighted();
        sessionId = DefaultSettings.newSessionId();
        label = STRINGS[33];
        buffer = new ByteArrayOutputStream();
        dataWriter = new DataWriter(buffer);
        initialized = true;
        useCache = builder.isActive();
        // When Counter.getCount() is nonzero, the saved ints are reset to four zeros. toMatrix
        // later checks these saved ints before bumping Counter.
        if(Counter.getCount() != 0) BaseWriterProvider.setSavedInts(new int[] { 0, 0, 0, 0 });
    }
    
    /**
     * Always meshes the body. The cylinder detection in convertCylindricBody is not reached
     * through this method. The transformation arrives under the name appearance and the appearance
     * under the name newTransform.
     */
    List<Item> convertBody(final ModelData_Body body, final ModelData_Transformation appearance, final ModelData_Appearance newTransform, final Color aowColor)
    {
        List<Item> geometry = meshBody(body, appearance, newTransform, aowColor);
        return geometry;
    }
    
    /**
     * Walks every face and allows only cylinder and plane surfaces. All cylinder faces must share
     * one radius (compared exactly), one axis location and direction within Platform2.epsilon, and
     * one V range. Each cylinder face records its U range in a profile, and each plane face
     * records a frame in a planar entry. The edges of each face are then classified against the
     * shared axis. The first failure at any stage returns meshBody's result. When every check
     * passes, analyzeCylinder decides whether a single GeometryMarker replaces the body.
     */
    List<Item> convertCylindricBody(final ModelData_Body body, final ModelData_Transformation appearance, final ModelData_Appearance newTransform, final Color aowColor)
    {
        final ModelData_Shape$Iterator faces = new ModelData_Shape$Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
        boolean cylindricBased = true;
        ModelData_Surface surface;
        // Negative infinity is a sentinel meaning that no cylinder face has been seen yet. The
        // first cylinder face replaces it with its radius.
        double modelDataRadius = Double.NEGATIVE_INFINITY;
        Point3 modelDataLocation = null;
        Vector3 modelDataDirection = null;
        // Holds the V range (box Y) of the first cylinder face. Circle centres are later matched
        // against these two values along the local axis to tag each circle as lying at one end or
        // the other.
        AngularPoint angularExtent = null;

        ArrayList<PropertyStore> profileList = null;
        ArrayList<PropertyStore> planarList = null;
        FaceAnalyzer currentSpace = null;
        
        while (faces.HasNext())
        {
            ModelData_Shape data = faces.Next();
            ModelData_Face face = ModelData_Face.Cast(data);
            surface = face.Surface();
            ModelData_Box2d box = new ModelData_Box2d();
            // Fills a 2D box for the face. Its X range is read as U and its Y range as V in the
            // code below.
            ModelAlgo_BoundingBox.Compute(face, box);

            String surfaceName;
            switch (surface.Type())
            {
                case ModelData_ST_Cylinder:
                    surfaceName = STRINGS[7];
                    ModelData_CylindricalSurface cylindricalSurface = ModelData_CylindricalSurface.Cast(surface);
                    // The radius check uses exact inequality. Radii of 5.0 and 5.0 pass, while 5.0
                    // and 5.0000001 make the body fall back to meshing.
                    if(modelDataRadius == Double.NEGATIVE_INFINITY) modelDataRadius = cylindricalSurface.Radius();
                    else if(modelDataRadius != cylindricalSurface.Radius()) cylindricBased = false;
                    if(cylindricBased)
                    {
                        ModelData_Axis3Placement modelData_Axis3Placement = cylindricalSurface.Position();
                        double location1 = modelData_Axis3Placement.Location().X();
                        double location2 = modelData_Axis3Placement.Location().Y();
                        double location3 = modelData_Axis3Placement.Location().Z();
                        if(modelDataLocation == null)
                        {
                            modelDataLocation = new Point3(location1, location2, location3);
                        }
                        else if (Geometry2.distance(modelDataLocation.x, modelDataLocation.y, modelDataLocation.z, location1, location2, location3) > Platform2.epsilon) cylindricBased = false;
                    }
                    if(cylindricBased)
                    {
                        ModelData_Direction surfaceDirection = cylindricalSurface.Direction();
                        double direction1 = surfaceDirection.X();
                        double direction2 = surfaceDirection.Y();
                        double direction3 = surfaceDirection.Z();
                        if(modelDataDirection == null)
                        {
                            modelDataDirection = new Vector3(direction1, direction2, direction3);
                        }
                        else if (Geometry2.distance(modelDataDirection.x, modelDataDirection.y, modelDataDirection.z, direction1, direction2, direction3) > Platform2.epsilon) cylindricBased = false;
                        if(cylindricBased)
                        {
                            ModelData_Point2d profileMinCornerPoint = box.MinCorner();
                            ModelData_Point2d profileMaxCornerPoint = box.MaxCorner();
    
                            double profileMinCornerY = profileMinCornerPoint.Y();
                            double profileMaxCornerY = profileMaxCornerPoint.Y();
                            if(angularExtent == null) 
                            {
                                angularExtent = new AngularPoint(profileMinCornerY, profileMaxCornerY);
                            }
                            else if (Geometry2.distance2D(angularExtent.x, angularExtent.y, profileMinCornerY, profileMaxCornerY) > Platform2.epsilon) cylindricBased = false;
                        
                            if(cylindricBased)
                            {
                                ModelData_Point2d profileMinCornerPoint1 = box.MinCorner();
                                ModelData_Point2d profileMaxCornerPoint1 = box.MaxCorner();
                                
                                double profileMinCornerX = profileMinCornerPoint1.X();
                                double profileMaxCornerX = profileMaxCornerPoint1.X();
                                
                                // The frame is built once, from the first matching face's location
                                // and axis. Later circle centres are transformed into it, where x
                                // and y measure the distance from the axis and z measures the
                                // distance along it.
                                if(currentSpace == null)
                                {
                                    currentSpace = new FaceAnalyzer();
                                    currentSpace.setOrigin(modelDataLocation);
                                    currentSpace.setAxis(modelDataDirection, true);
                                }
                                if(profileList == null) profileList = new ArrayList<>();
                                PropertyStore profile = new PropertyStore();
                                profileList.add(profile);
                                // Stores this face's U min and U max under table keys. It also
                                // stores an empty type list, which the edge pass fills for this
                                // face.
                                profile.put(STRINGS[61], profileMinCornerX);
                                profile.put(STRINGS[18], profileMaxCornerX);
                                    
                                ArrayList<String> types = new ArrayList<>();
                                profile.put(STRINGS[57], types);
                            }
                        }
                    }
                    break;
                case ModelData_ST_Plane:
                    surfaceName = STRINGS[12];
                    // Once a non-cylindric face has been seen, later plane faces are skipped. The
                    // method has already returned by then, however.
                    if(!cylindricBased) break;
                    if(planarList == null) planarList = new ArrayList<>();

                    ModelData_Plane plane = ModelData_Plane.Cast(surface);

                    ModelData_Direction modelData_Direction = plane.Direction();
                    double planeDirection1 = modelData_Direction.X();
                    double planeDirection2 = modelData_Direction.Y();
                    double planeDirection3 = modelData_Direction.Z();

                    ModelData_Axis3Placement modelData_Axis3Placement1 = plane.Position();
                    double planeLocation1 = modelData_Axis3Placement1.Location().X();
                    double planeLocation2 = modelData_Axis3Placement1.Location().Y();
                    double planeLocation3 = modelData_Axis3Placement1.Location().Z();
                    // Each plane face gets its own frame built from the plane's location and
                    // normal. It also gets an empty tag list and point list, which are filled when
                    // its circular edges are examined.
                    PropertyStore planarSurface = new PropertyStore();
                    planarList.add(planarSurface);
                    FaceAnalyzer planeSpace = new FaceAnalyzer();
                    planarSurface.put(STRINGS[28], planeSpace);
                    planeSpace.setPosition(planeLocation1, planeLocation2, planeLocation3);
                    planeSpace.setDirection(planeDirection1, planeDirection2, planeDirection3, true);
                    ArrayList<String> planarSurfTypes = new ArrayList<>();
                    ArrayList<Point2> planarSurfPoints = new ArrayList<>();
                    planarSurface.put(STRINGS[57], planarSurfTypes);
                    planarSurface.put(STRINGS[25], planarSurfPoints);

                    ModelData_Point2d planarSurfMinCornerPoint = box.MinCorner();
                    ModelData_Point2d planarSurfMaxCornerPoint = box.MaxCorner();
                    
                    double planarSurfMinCornerX = planarSurfMinCornerPoint.X();
                    double planarSurfMaxCornerX =  planarSurfMaxCornerPoint.X();
                    
                    double planarSurfMinCornerY = planarSurfMinCornerPoint.Y();
                    double planarSurfMaxCornerY =  planarSurfMaxCornerPoint.Y();
                    break;
                // Every surface type other than cylinder and plane clears the flag.
                case ModelData_ST_BSpline:
                    surfaceName = STRINGS[48];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Offset:
                    surfaceName = STRINGS[36];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Trimmed:
                    surfaceName = STRINGS[46];
                    cylindricBased = false;
                    break;
                case ModelData_SrfT_Undefined:
                    surfaceName = STRINGS[17];
                    cylindricBased = false;
                    break;
                case ModelData_ST_LinearExtrusion:
                    surfaceName = STRINGS[30];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Cone:
                    surfaceName = STRINGS[14];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Sphere:
                    surfaceName = STRINGS[49];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Torus:
                    surfaceName = STRINGS[62];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Bezier:
                    surfaceName = STRINGS[6];
                    cylindricBased = false;
                    break;
                case ModelData_ST_Revolution:
                    surfaceName = STRINGS[51];
                    cylindricBased = false;
                    break;
                default:
                    surfaceName = "";
                    cylindricBased = false;
                    break;
            }
            // Checked after each face, so the first unsupported face ends the analysis and the
            // whole body is meshed.
            if(!cylindricBased) return meshBody(body, appearance, newTransform, aowColor);
            // Picks the entries that were added last. For a cylinder face this is its own profile;
            // for a plane face it is its own planar entry.
            PropertyStore profile = profileList != null ? profileList.get(profileList.size() - 1) : null;
            PropertyStore planarSurface = planarList != null ? planarList.get(planarList.size() - 1) : null;

            // Iterates the face's direct subshapes, then each of their subshapes, and casts every
            // one of those to an edge.
            final ModelData_Shape$Iterator vertices = new ModelData_Shape$Iterator(face);
            // One-element arrays that Curve(u, v) fills with the edge's parameter range.
            double[] u = new double[1];
            double[] v = new double[1];
            Point3 pointOnAxis = new Point3();

            verticesLoop: while (vertices.HasNext())
            {
                ModelData_Shape edges = vertices.Next();

                final ModelData_Shape$Iterator edges1 = new ModelData_Shape$Iterator(edges);
                while (edges1.HasNext())
                {
                    ModelData_Shape edge = edges1.Next();

                    ModelData_Edge modelData_Edge = ModelData_Edge.Cast(edge);
                    // A degenerated edge rejects the body at once.
                    boolean isDegenerated = modelData_Edge.IsDegenerated();
                    if (isDegenerated)
                    {
                        cylindricBased = false;
                        break verticesLoop;
                    }

                    ModelData_Curve curve1 = modelData_Edge.Curve(u, v);
                    ModelData_CurveType type = curve1.Type();
                    String curveName;
                    switch (type)
                    {
                        case ModelData_CT_Line:
                            curveName = STRINGS[35];
                            ModelData_Line line = ModelData_Line.Cast(curve1);
                            switch (surface.Type())
                            {
                                case ModelData_ST_Cylinder:
                                    ModelData_Direction direction1 = line.Direction();
                                    // The line direction is taken into the cylinder frame and must
                                    // run along the axis. Local x must stay within axisEpsilon and
                                    // local y within epsilon, so (0,0,1) passes and (0.5,0,0.87)
                                    // fails.
                                    Vector3 axis = currentSpace.toVector(direction1.X(), direction1.Y(), direction1.Z());
                                    if (Math.abs(axis.x) > Platform2.axisEpsilon || Math.abs(axis.y) > Platform2.epsilon)
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }

                                    double x1 = u[0];
                                    double x2 = v[0];
                                    
                                    // Adds one line tag to this cylinder face's type list.
                                    String type1 = STRINGS[13];
                                    ArrayList<String> types1 = (ArrayList<String>) profile.get(STRINGS[57]);
                                    types1.add(type1);
                                    break;
                                // A straight edge on a plane face rejects the body.
                                case ModelData_ST_Plane:
                                    cylindricBased = false;
                                    break verticesLoop;
                                default:
                                    break;
                            }
                            break;
                        case ModelData_CT_Circle:
                            curveName = STRINGS[63];
                            ModelData_Circle circle = ModelData_Circle.Cast(curve1);
                            switch (surface.Type())
                            {
                                case ModelData_ST_Cylinder:
                                    // A circular edge must have exactly the cylinder's radius.
                                    if (circle.Radius() != modelDataRadius)
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }
                                    ModelData_Axis2Placement modelData_Axis2Placement = circle.Position();
                                    double point1 = modelData_Axis2Placement.Location().X();
                                    double point2 = modelData_Axis2Placement.Location().Y();
                                    double point3 = modelData_Axis2Placement.Location().Z();
                                    // Moves the circle centre into the cylinder frame. The centre
                                    // must sit on the axis, and its local z must match one end of
                                    // the V range. With a V range of (0,50) and a centre at z=50,
                                    // the second tag is chosen; a centre at z=25 rejects the body.
                                    currentSpace.transformToLocal(point1, point2, point3, pointOnAxis);
                                    if (Math.abs(pointOnAxis.x) > Platform2.epsilon || Math.abs(pointOnAxis.y) > Platform2.epsilon)
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }
                                    double x1 = u[0];
                                    double x2 = v[0];

                                    String type1;
                                    if(Math.abs(angularExtent.x - pointOnAxis.z) < Platform2.epsilon) type1 = STRINGS[40]; 
                                    else if(Math.abs(angularExtent.y - pointOnAxis.z) < Platform2.epsilon) type1 = STRINGS[55]; 
                                    else
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }
                                    ArrayList<String> types1 = (ArrayList<String>) profile.get(STRINGS[57]);
                                    types1.add(type1);
                                    break;
                                // A circle on a plane face is checked in the same way. Local x is
                                // compared against axisEpsilon here. The tag and the edge's
                                // parameter range (stored as float) go into the plane's own entry.
                                case ModelData_ST_Plane:
                                    if (circle.Radius() != modelDataRadius)
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }
                                    ModelData_Axis2Placement modelData_Axis2Placement1 = circle.Position();
                                    double modelData_Axis2Placement1Point1 = modelData_Axis2Placement1.Location().X();
                                    double modelData_Axis2Placement1Point2 = modelData_Axis2Placement1.Location().Y();
                                    double modelData_Axis2Placement1Point3 = modelData_Axis2Placement1.Location().Z();
                                    
                                    currentSpace.transformToLocal(modelData_Axis2Placement1Point1, modelData_Axis2Placement1Point2, modelData_Axis2Placement1Point3, pointOnAxis);
                                    if (Math.abs(pointOnAxis.x) > Platform2.axisEpsilon || Math.abs(pointOnAxis.y) > Platform2.epsilon)
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }
                                    double x1v2 = u[0];
                                    double x2v2 = v[0];
                                    String type1v2;
                                    if(Math.abs(angularExtent.x - pointOnAxis.z) < Platform2.epsilon) type1v2 = STRINGS[20]; 
                                    else if(Math.abs(angularExtent.y - pointOnAxis.z) < Platform2.epsilon) type1v2 = STRINGS[44]; 
                                    else
                                    {
                                        cylindricBased = false;
                                        break verticesLoop;
                                    }

                                    ArrayList<String> types1v2 = (ArrayList<String>) planarSurface.get(STRINGS[57]);
                                    types1v2.add(type1v2);
                                    ArrayList<Point2> points = (ArrayList<Point2>) planarSurface.get(STRINGS[25]);
                                    points.add(new Point2((float)x1v2, (float)x2v2));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Every other curve type rejects the body.
                        case ModelData_CT_Ellipse:
                            curveName = STRINGS[23];
                            ModelData_Ellipse ellipse = ModelData_Ellipse.Cast(curve1);
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_Parabola:
                            curveName = STRINGS[59];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_Hyperbola:
                            curveName = STRINGS[15];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_Bezier:
                            curveName = STRINGS[24];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_BSpline:
                            curveName = STRINGS[4];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_Offset:
                            curveName = STRINGS[0];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_Trimmed:
                            curveName = STRINGS[60];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_Undefined:
                            curveName = STRINGS[43];
                            cylindricBased = false;
                            break verticesLoop;
                        case ModelData_CT_UserDefined:
                            curveName = STRINGS[19];
                            cylindricBased = false;
                            break verticesLoop;
                        default:
                            curveName = "";
                            cylindricBased = false;
                            break verticesLoop;
                    }
                }
            }
            if(!cylindricBased) return meshBody(body, appearance, newTransform, aowColor);
        }

        // Reached only when the face loop finished without a rejection.
        if (!cylindricBased) return meshBody(body, appearance, newTransform, aowColor);

        // analyzeCylinder runs only if at least one cylinder face produced a profile. A null
        // result means the body is meshed instead.
        PropertyStore planarProfile = profileList != null ? analyzeCylinder(modelDataRadius, modelDataDirection, modelDataLocation, angularExtent, currentSpace, profileList, planarList) : null;
        if (planarProfile != null)
        {
            // Reads a diameter, two end points and a caps flag from the result by table key.
            double diameter1 = (Double) planarProfile.get(STRINGS[11]);
            Point3 startPoint3d = (Point3) planarProfile.get(STRINGS[10]);
            Point3 endPoint3d = (Point3) planarProfile.get(STRINGS[58]);
            boolean caps = (Boolean) planarProfile.get(STRINGS[38]);

            Point3 startPoint = toModelPoint(startPoint3d.x, startPoint3d.y, startPoint3d.z);
            Point3 endPoint = toModelPoint(endPoint3d.x, endPoint3d.y, endPoint3d.z);

            // Without a transform, a value of 20 becomes 0.02. With a transform, the vector
            // (value/1000, 0, 0) is passed through transform.transform, and its length becomes the
            // diameter.
            double diameter = diameter1 / 1000.0;
            if (transform != null)
            {
                Matrix3 modelPoint = new Matrix3((float)(diameter1 / 1000.0), 0.0F, 0.0F);
                transform.transform(modelPoint);
                diameter = modelPoint.length();
            }
            // The marker is built on the shared static contexts and must be given its axis before
            // update and finish.
            GeometryMarker eoGeometryMarker = new GeometryMarker(modelContext, glContext);
            eoGeometryMarker.setAxis(startPoint, endPoint, diameter);
            eoGeometryMarker.update();
            eoGeometryMarker.finish();

            List<Item> geometry = new ArrayList<>();
            geometry.add(eoGeometryMarker);
            // Counts the bodies that were replaced by a marker instead of a mesh.
            shapeCount++;

            return geometry;

        }

        return meshBody(body, appearance, newTransform, aowColor);
    }
    
    /**
     * Divides each coordinate by 1000 and passes the result through the builder's transform. The
     * fourth argument is 1.0, as for mesh and polyline vertices, while normals pass 0.0. For
     * example, (1500, 0, 250) becomes (1.5, 0, 0.25) before the transform.
     */
    private Point3 toModelPoint(double x, double y, double z)
    {
        x = x / 1000.0;
        y = y / 1000.0;
        z = z / 1000.0;
        double x2d = ActiveSource.transformX(x, y, z, 1.0, transform);
        double y2d = ActiveSource.transformY(x, y, z, 1.0, transform);
        double z2d = ActiveSource.transformZ(x, y, z, 1.0, transform);
        Point3 result2d = new Point3(x2d, y2d, z2d);
        return result2d;
    }
    
    // Checks that the side faces cover the full circle and that the planar faces form matching caps
    private static PropertyStore analyzeCylinder(double radius, final Vector3 finalModelDataDirection, final Point3 finalModelDataLocation, final AngularPoint angularExtent, final FaceAnalyzer space, ArrayList<PropertyStore> profileList, ArrayList<PropertyStore> planarList)
    {
        // One flag per whole degree, marked by each profile's angular range.
        boolean[] angles = new boolean[360];
        for(PropertyStore profile : profileList)
        {
            // When this key holds no list, every count stays zero and the check below returns
            // null.
            ArrayList<String> types = (ArrayList<String>) profile.get(STRINGS[1]);
            int lineCount = 0;
            int bottomArcCount = 0;
            int topArcCount = 0;
            int completedCount = 0;
            if (types != null)
            {
                for (String type : types)
                {
                    if (type.equals(STRINGS[31])) lineCount++;
                    else if (type.equals(STRINGS[56])) bottomArcCount++;
                    else if (type.equals(STRINGS[54])) topArcCount++;
                    completedCount++;
                }
            }
            // Each profile needs exactly four tags: one of the first kind, one of the second and
            // two of the third.
            if (completedCount != 4 || lineCount != 1 || bottomArcCount != 1 || topArcCount != 2) return null;
            // Missing angles default to zero. Radians are truncated to whole degrees, and an end
            // below the start wraps. For example, 5.5 rad gives 315 and 1.0 rad gives 57, which
            // becomes 417, so degrees 315 to 359 and 0 to 57 are marked.
            double fullBottom = profile.getDouble(STRINGS[50], 0d);
            double fullTop = profile.getDouble(STRINGS[27], 0d);
            int localBottom = (int) (fullBottom * (180.0 / Math.PI));
            int localTop = (int) (fullTop * (180.0 / Math.PI));
            if (localTop < localBottom) localTop += 360;
            for (int localAngle1 = localBottom; localAngle1 <= localTop; localAngle1++)
            {
                angles[localAngle1 % 360] = true;
            }
        }

        // Every degree must be covered by some profile; a single unmarked degree rejects the
        // cylinder.
        int uncovered = 0;
        for (int angle = 0; angle < 360; angle++)
        {
            uncovered += !angles[angle] ? 1 : 0;
        }
        if (uncovered != 0) return null;
        // More than two planar faces fails. Zero or one leaves caps false, and exactly two sets
        // caps true, with both planes checked below.
        if (planarList != null && planarList.size() > 2) return null;
        boolean caps = planarList != null && planarList.size() == 2 ? true : false;
        if (planarList != null && planarList.size() == 2)
        {
            caps = true;

            for (PropertyStore planarSurface : planarList)
            {
                // A missing tag list or point list under its key rejects the cylinder.
                ArrayList<String> types = (ArrayList<String>) planarSurface.get(STRINGS[57]);
                if (types == null) return null;
                ArrayList<Point2> points = (ArrayList<Point2>) planarSurface.get(STRINGS[52]);
                if (points == null) return null;
                int bottomArcCount = 0;
                int topArcCount = 0;
                int completedCount = 0;
                for (String type : types)
                {
                    if (type.equals(STRINGS[53])) bottomArcCount++;
                    else if (type.equals(STRINGS[5])) topArcCount++;
                    completedCount++;
                }
                // Each cap must carry exactly two tags, both of the first kind or both of the
                // second.
                if (completedCount != 2) return null;
                if (bottomArcCount != 2 && topArcCount != 2) return null;

                // The degree flags are cleared and reused for each cap. Each point's x and y are
                // read as a start and end angle in radians, in the same way as the side profiles.
                for (int i = 0; i < 360; i++) angles[i] = false;
                for (Point2 point : points)
                {
                    double bottomAngle = point.x;
                    double topAngle = point.y;
                    int bottommost = (int) (bottomAngle * (180.0 / Math.PI));
                    int topmost = (int) (topAngle * (180.0 / Math.PI));
                    if (topmost < bottommost) topmost += 360;
                    for (int angle = bottommost; angle <= topmost; angle++) angles[angle % 360] = true;
                }
                int uncoveredPlanar = 0;
                for (int angle = 0; angle < 360; angle++)
                {
                    uncoveredPlanar += !angles[angle] ? 1 : 0;
                }
                if (uncoveredPlanar != 0) return null;
            }
        }

        // The result holds the radius, two axis points obtained with Geometry2.offset from the
        // axis location and direction at each end of the V range, and the caps flag.
        PropertyStore planarProfile = new PropertyStore();
        planarProfile.put(STRINGS[26], radius);
        planarProfile.put(STRINGS[32], Geometry2.offset(finalModelDataLocation, finalModelDataDirection, angularExtent.x));
        planarProfile.put(STRINGS[2], Geometry2.offset(finalModelDataLocation, finalModelDataDirection, angularExtent.y));
        planarProfile.put(STRINGS[45], caps);
        return planarProfile;
    }
    
    /**
     * First scans the faces: any cylinder or trimmed surface sets full to false, and full is
     * passed to createMesh. Then it meshes the body and converts each resulting set. Triangle sets
     * go to createMesh, polyline sets go to createPolyline, and any other type is only logged.
     * Each item gets the body's color, when one exists, and is styled through the exporter.
     */
    protected List<Item> meshBody(final ModelData_Body body, final ModelData_Transformation appearance, final ModelData_Appearance newTransform, final Color aowColor)
    {
        boolean full = true;
        ModelData_Shape$Iterator faces = new ModelData_Shape$Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
        for (; faces.HasNext(); )
        {
            ModelData_Shape shape = faces.Next();
            ModelData_Face face = ModelData_Face.Cast(shape);
            if (face.Surface().Type() == ModelData_SurfaceType.ModelData_ST_Cylinder || face.Surface().Type() == ModelData_SurfaceType.ModelData_ST_Trimmed)
            {
                full = false;
                break;
            }
        }
        
        // Wraps just this body in a new B-rep representation to read its appearance. color stays
        // null when there is no appearance or ToColor reports no color.
        ModelData_Appearance appearance1 = new ModelData_BRepRepresentation(body).Appearance(body);
        Color color = null;
        ModelData_Color modelColor = new ModelData_Color();
        if(appearance1 != null && appearance1.ToColor(modelColor)) color = new Color(modelColor.R(), modelColor.G(), modelColor.B());
        
        ModelAlgo_BRepMesher mesher = new ModelAlgo_BRepMesher(mesherParams);
        ModelData_PolyShapeList visual = mesher.Compute(body);
        List<Item> geometry = new ArrayList<>();
        for(long i = 0; i < visual.Size(); i++)
        {
            ModelData_PolyVertexSet polySet = visual.Access(i);
            Item polygon = null;
        	if (polySet.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) polygon = createMesh(polySet, appearance, full, newTransform);
            else if(polySet.TypeId() == ModelData_PolyLineSet.GetTypeId()) polygon = createPolyline(ModelData_PolyLineSet.Cast(polySet), appearance); 
            else Log.logger.info(STRINGS[9] + polySet.TypeId()); 
            if(polygon != null)
            {
                // The body color is applied to every item. The aowColor passed in goes only to
                // writeStyle.
                if(color != null) polygon.setColor(color, false, false);
                geometry.add(polygon);
                visitor.writeStyle(polygon, aowColor);
            }
        }
        return geometry;
    }
    
    /**
     * Transforms each vertex by the model transformation, divides it by 1000 and then passes it
     * through the builder's transform. The points of every polyline in the set go into one list in
     * order, so one PolylineShape holds them all and the boundaries between polylines are not
     * kept. A null set returns null.
     */
    private Item createPolyline(ModelData_PolyLineSet polySet, final ModelData_Transformation appearance)
    {
        if(polySet != null)
        {
            Item geometry = null;
            ArrayList<Point3> coords = new ArrayList<>();
            double[] x = new double[1];
            double[] y = new double[1];
            double[] z = new double[1];
            for(int j = 0; j < polySet.NumberOfPolyLines(); j++)
            {
                for(int k = 0; k < polySet.NumberOfVertices(j); k++)
                {
                    ModelData_Point point = polySet.Coordinate(j, k);
                    x[0] = point.X();
                    y[0] = point.Y();
                    z[0] = point.Z();
                    // Transform writes its results back into the one-element arrays, which are
                    // then read and scaled.
                    appearance.Transform(x, y, z);

                    double x2d1 = x[0] / 1000.0;
                    double y2d1 = y[0] / 1000.0;
                    double z2d1 = z[0] / 1000.0;

                    double x2d = ActiveSource.transformX(x2d1, y2d1, z2d1, 1.0, transform);
                    double y2d = ActiveSource.transformY(x2d1, y2d1, z2d1, 1.0, transform);
                    double z2d = ActiveSource.transformZ(x2d1, y2d1, z2d1, 1.0, transform);

                    Point3 coord = new Point3(x2d, y2d, z2d);
                    coords.add(coord);
                }
            }
            geometry = new PolylineShape(modelContext, glContext);
            ((PolylineShape)geometry).setPoints(coords);
            geometry.finish();
            return geometry;
        }
        
        return null;
    }
    
    /**
     * Builds one Mesh from an indexed triangle set. Vertices are transformed as points, and
     * normals are transformed by the model transformation, then by the builder's transform with
     * 0.0 as the fourth argument, then normalized. UV coordinates are copied unchanged. When the
     * exporter supplies a texture path, a material is registered under a fixed table name and
     * every triangle is labelled with that name.
     */
    private Item createMesh(ModelData_PolyVertexSet geometry, final ModelData_Transformation appearance, boolean meshOnly, final ModelData_Appearance newTransform)
    {
        Path texturePath = visitor.getTexturePath(newTransform);
        SceneObject texImage = null;
        String texName = null;
        if(texturePath != null)
        {
            texName = STRINGS[21];
            texImage = SceneObject.create(texName, false, texturePath.toString());
        }
        List<Point3> coords = new ArrayList<>();
        List<Matrix3> normals = new ArrayList<>();
        List<TexCoord2f> texs = new ArrayList<>();
        List<FaceGroup> faceGroups = new ArrayList<>();
        // A single face group with an empty name receives every triangle of the set.
        FaceGroup faceGroup = new FaceGroup("");
        faceGroups.add(faceGroup);
        ModelData_IndexedTriangleSet polySet = ModelData_IndexedTriangleSet.Cast(geometry);
        for(int n = 0; n < polySet.NumberOfVertices(); n++)
        {
            ModelData_Point point = polySet.Coordinate(n);
            
            // Fresh arrays for every vertex, because Transform overwrites their contents in place.
            double []x = new double[1];
            double []y = new double[1];
            double []z = new double[1];
            
            x[0] = point.X();
            y[0] = point.Y();
            z[0] = point.Z();

            appearance.Transform(x, y, z);

            double x2d1 = x[0] / 1000.0;
            double y2d1 = y[0] / 1000.0;
            double z2d1 = z[0] / 1000.0;

            double x2d = ActiveSource.transformX(x2d1, y2d1, z2d1, 1.0, transform);
            double y2d = ActiveSource.transformY(x2d1, y2d1, z2d1, 1.0, transform);
            double z2d = ActiveSource.transformZ(x2d1, y2d1, z2d1, 1.0, transform);
            Point3 coord = new Point3(x2d, y2d, z2d);
            coords.add(coord);
        }
        
        for(int n = 0; n < polySet.NumberOfNormals(); n++)
        {
            ModelData_Vectorf vec = polySet.Normal(n);
            ModelData_Vector modelData_Vector = new ModelData_Vector(vec.X(), vec.Y(), vec.Z());
            modelData_Vector.Transform(appearance);

            double x2d = ActiveSource.transformX(modelData_Vector.X(), modelData_Vector.Y(), modelData_Vector.Z(), 0.0, transform);
            double y2d = ActiveSource.transformY(modelData_Vector.X(), modelData_Vector.Y(), modelData_Vector.Z(), 0.0, transform);
            double z2d = ActiveSource.transformZ(modelData_Vector.X(), modelData_Vector.Y(), modelData_Vector.Z(), 0.0, transform);
            
            Matrix3 normal = new Matrix3((float)x2d, (float)y2d, (float)z2d);
            // Normalized so that each normal ends with length one, whatever the two transforms did
            // to its length.
            normal.normalize();
            normals.add(normal);
        }
        
        if(polySet.HasUVCoordinates())
        {
            for(int n = 0; n < polySet.NumberOfUVCoordinates(); n++)
            {
                ModelData_Point2d texCoord = polySet.UVCoordinate(n);
                TexCoord2f uvCoord = new TexCoord2f((float)texCoord.X(), (float)texCoord.Y());
                texs.add(uvCoord);
            }
        }
                
        for(int j = 0, number = polySet.NumberOfFaces(); j < number; j++)
        {
            TagSet tagSet = new TagSet();
            if(texName != null) tagSet.label = texName;
            // Each triangle has three corners. Per corner, the tag is the vertex index, the flag
            // is the normal index and the rank is the UV index, the last only when UVs exist.
            for(int k = 0; k < 3; k++)
            {
                tagSet.addTag(polySet.CoordinateIndex(j, k));
                tagSet.addFlag(polySet.NormalIndex(j, k));
                if(polySet.HasUVCoordinates()) 
                    tagSet.addRank(polySet.UVCoordinateIndex(j, k));
            }
            faceGroup.addFace(tagSet);
        }
        Point3[] coordz = coords.toArray(new Point3[coords.size()]);
        Matrix3[] normalz = normals.toArray(new Matrix3[normals.size()]);
        TexCoord2f[] texCoords = null;
        // When there are no UVs, texCoords stays null and the mesh keeps its own default.
        if(!CollectionUtil.isEmpty(texs)) texCoords = texs.toArray(new TexCoord2f[texs.size()]);

        Mesh mesh = new Mesh(null);
        mesh.vertices = coordz;
        mesh.normals = normalz;
        if(texCoords != null) mesh.texCoords = texCoords;

        mesh.faceGroups = faceGroups;
        mesh.update();
        // The material map is created only when needed, after update, and only when both the name
        // and the image exist.
        if(texName != null && texImage != null)
        {
            if(mesh.materials == null) mesh.materials = new HashMap<>();
            mesh.materials.put(texName, texImage);
        }
        Item newGeometry = mesh.createItem(true, modelContext, glContext, true, useCache);
        
        // Logs before incrementing, so it logs at counts 0, 1000, 2000 and so on.
        if(meshCount % 1000 == 0) Log.logger.debug(STRINGS[22] + meshCount);
        meshCount++;
        return newGeometry;
    }
    
    /**
     * Keys are upper-cased, and readFile upper-cases the extension too, so "step" and "STEP" find
     * the same reader. Registering an extension again replaces the earlier class.
     */
    public static void registerReader(String extension, Class<? extends Base_Reader> reader)
    {
        readerRegistry.put(extension.toUpperCase(), reader);
    }

    /**
     * Removes every match of a table pattern from the class name, keeps the text before the first
     * underscore and lowercases it. A remaining "Abc_Reader" gives "abc". A name without an
     * underscore makes substring throw.
     */
    private static String getReaderFormat(Base_Reader reader)
    {
        String name = reader.getClass().getName();
        name = name.replaceAll(STRINGS[34], "");
        name = name.substring(0, name.indexOf('_'));
        return name.toLowerCase();
    }
    
    static
    {
        // Decodes the string table
        String[] decoded = new String[64];
        // Prefilled so that any slot the loop does not reach holds a string rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 94;
        boolean secondPart = false;
        // Each round takes chunkLength characters after position and XORs each one with key XOR a
        // mask that repeats every seven characters. It then stores the interned result in the next
        // slot. The character after a chunk gives the next chunk's length. When the text runs out,
        // the loop switches once to a second text with its own key and starting length, and it
        // stops after that second part.
        while (encodedLength > 0)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) break;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0012';
            position = -1;
            key = 118;
            secondPart = true;
        }
        STRINGS = decoded;

        // Runs after the table is filled, resetting the registry, all four counters and the
        // scratch vector.
        readerRegistry = new HashMap<String, Class<? extends Base_Reader>>();
        shapeCount = 0;
        planeCount = 0;
        splineCount = 0;
        meshCount = 0;
        scratchVector = new Vector3(0.0, 0.0, 0.0);
    }
    
    /**
     * Formats the point's coordinates through the shared scratch vector.
     */
    static String describe(ModelData_Point point)
    {
        scratchVector.set(point.X(),point.Y(), point.Z());
        return scratchVector.toString();
    }
    
    static String describe(ModelData_Direction direction)
    {
        scratchVector.set(direction.X(),direction.Y(), direction.Z());
        return scratchVector.toString();
    }
    
    /**
     * Formats the placement's axis direction, not its location, in both placement overloads.
     */
    static String describe(ModelData_Axis3Placement axis3Placement)
    {
        scratchVector.set(axis3Placement.Axis().X(),axis3Placement.Axis().Y(), axis3Placement.Axis().Z());
        return scratchVector.toString();
    }
    
    static String describe(ModelData_Axis2Placement axis2Placement)
    {
        scratchVector.set(axis2Placement.Axis().X(),axis2Placement.Axis().Y(), axis2Placement.Axis().Z());
        return scratchVector.toString();
    }

    /**
     * Copies the 3x3 rotation part from Data(row, column) and sets the bottom row to 0 0 0 1. The
     * translation column is divided by 1000 to match the scaling of points elsewhere in this
     * class. When saved ints exist, Counter is also incremented as a side effect.
     */
    static Transform toMatrix(final ModelData_Transformation appearance)
    {
        Transform transform = new Transform();
        transform.m00 = appearance.Data(0, 0);
        transform.m10 = appearance.Data(1, 0);
        transform.m20 = appearance.Data(2, 0);
        transform.m30 = 0.0;
        transform.m01 = appearance.Data(0, 1);
        transform.m11 = appearance.Data(1, 1);
        transform.m21 = appearance.Data(2, 1);
        transform.m31 = 0.0;

        transform.m02 = appearance.Data(0, 2);
        transform.m12 = appearance.Data(1, 2);
        transform.m22 = appearance.Data(2, 2);
        transform.m32 = 0.0;

        transform.m03 = appearance.Data(0, 3) / 1000.0;
        transform.m13 = appearance.Data(1, 3) / 1000.0;
        transform.m23 = appearance.Data(2, 3) / 1000.0;
        transform.m33 = 1.0;
        
        if(BaseWriterProvider.getSavedInts() != null) Counter.setValue(Counter.getValue() + 1);
        return transform;
    }
    
    /**
     * Prints four lines, each indented by rows copies of a table string. Element (i, j) is printed
     * at column i of line j, which is the transpose of the layout used by the other overload.
     */
    static void printMatrix(final Transform transformation, int rows)
    {   
        for (int j = 0; j < 4; j++)
        {
            for(int i = 0; i < rows; i++)
            {
                System.out.print(STRINGS[47]);
            }
            for (int i = 0; i < 4; i++)
            {
                System.out.print(String.format(STRINGS[16], transformation.getElement(i, j)) + " ");
            }
            System.out.println();
        }
    }
    
    /**
     * Prints element (j, i) at column i of line j, with each value formatted by a table pattern.
     */
    static void printMatrix(final Transform transformation)
    {   
        for (int j = 0; j < 4; j++)
        {
            for (int i = 0; i < 4; i++)
            {
                System.out.print(String.format(STRINGS[39], transformation.getElement(j, i)) + " ");
            }
            System.out.println();
        }
    }
    
    /**
     * Only indexed triangle sets are turned into meshes; any other set type is logged as an error.
     * Each mesh takes its color from the poly set's own appearance, is styled with that color and
     * is committed.
     */
    void addPolyRepresentation(final ModelData_PolyRepresentation representation, final ModelData_Transformation appearance, final ModelData_Appearance newTransform)
    {
        final ModelData_PolyShapeList list = representation.Get();
        
       
        for (int i = 0; i < list.Size(); i++)
        {
            ModelData_PolyVertexSet polySet = list.Access(i);

            if (polySet.TypeId() == ModelData_IndexedTriangleSet.GetTypeId())
            {
                Item geometry = createMesh(polySet, appearance, true, newTransform);
                Color color = toColor(polySet.Appearance());
                geometry.setColor(color, false, false);
                visitor.writeStyle(geometry, color);
                geometry.commit();
            }
            else Log.logger.error(STRINGS[29] + polySet.TypeId());
        }
    }
    
    /**
     * Accepts solid, sheet and wireframe bodies and logs any other type. The color is computed for
     * every body but is used only for accepted ones.
     */
    void addBRepRepresentation(final ModelData_BRepRepresentation representation, final ModelData_Transformation appearance)
    {
        ModelData_BodyList bodyList = representation.Get();
        for (long i = 0; i < bodyList.Size(); i++)
        {
            ModelData_Body body = bodyList.Access(i);
            boolean isAccepted = false;
            ModelData_BodyType type = body.BodyType();
            switch (type)
            {
                case ModelData_BT_Solid:
                    isAccepted = true;
                    break;
                case ModelData_BT_Sheet:
                    isAccepted = true;
                    break;
                case ModelData_BT_Wireframe:
                    isAccepted = true;
                    break;
                default:
                    Log.logger.info(STRINGS[37] + type);
            }
            Color color = getColor(representation, body);
            if (isAccepted) convertBody(body, appearance, representation.Appearance(body), color);
        }
    }
    
    /**
     * Returns null when there is no appearance or ToColor reports that none is present.
     */
    private Color toColor(final ModelData_Appearance appearance)
    {
        ModelData_Color color = new ModelData_Color();
        if (appearance == null || !appearance.ToColor(color)) return null;
        return new Color(color.R(), color.G(), color.B());
    }
    
    /**
     * A null representation gives null without reading the body.
     */
    public Color getColor(final ModelData_BRepRepresentation representation, final ModelData_Body body)
    {
        return representation != null ? toColor(representation.Appearance(body)) : null;
    }
    
    /**
     * Creates the exporter from this instance's settings first. With a model, a counting pass runs
     * before the exporting pass, so totalFaces is set before any progress is reported. The final
     * UTF string is written even when the model is null. A write failure is logged and not
     * rethrown.
     */
    public void loadModel(String cadFileName, final ModelData_Model model, final Context2 data, boolean format, boolean visual, boolean clean, boolean useBSplines)
    {
        long Start = System.currentTimeMillis();
        
        visitor = new ModelExporter(cadFileName, format, data, visual, clean, useBSplines, transform, CadexModelImporter.modelContext, this, keepEdges, splitFaces, useTexture, dataWriter, sessionId, label, initialized);
        
        if(model != null)
        {
            CountingVisitor countingVisitor = new CountingVisitor(this);
            model.Accept(countingVisitor);
            totalFaces = countingVisitor.count;
            
            model.Accept(visitor);
            long toTreeModel = System.currentTimeMillis();
            Log.logger.info(STRINGS[3] + (toTreeModel - Start));
        }
        
        try
        {
            dataWriter.writeUTF(STRINGS[42]);
        }
        catch(IOException e1)
        {
            Log.logger.error(STRINGS[41]);
            Log.logger.error(Log.format(e1));
        }

    }
    
    void reportProgress(final int count)
    {
         // Maps face progress onto the range 20 to 100. For example, 50 of 200 faces is 25%, which
         // gives 20 + 0.8 × 25 = 40. Float division means a zero totalFaces yields Infinity or NaN
         // instead of an exception.
         float progress = (float)count / totalFaces * 100;
         if(progressListener != null) progressListener.accept(20 + 0.80f * progress);
    }

    /**
     * Returns false when no reader is registered for the extension. The reader is created through
     * its no-argument constructor. Transfer runs only if ReadFile succeeds, and its result becomes
     * the return value. Reflection errors are logged and give false.
     */
    @SuppressWarnings("unchecked")
    private boolean readFile(final String cadFileName, final ModelData_Model model)
    {
        final String fileExtension = FilenameUtils.getExtension(cadFileName);
        final String enumName = fileExtension.toUpperCase();
        boolean status = false;
        @SuppressWarnings("rawtypes")
        Class readerClass = readerRegistry.get(enumName);
        if (readerClass == null)
            return status;
        try
        {
            // try-with-resources closes the progress status once reading and transfer finish.
            try (Base_ProgressStatus progressStatus = new Base_ProgressStatus())
            {
                Base_Reader reader = (Base_Reader)readerClass.getConstructor().newInstance();
                if(progressListener != null)
                {
                    // The observer is registered only when there is a listener for it to report
                    // to.
                    progressStatus.Register(new ProgressObserver(this, cadFileName));
                    reader.SetProgressStatus(progressStatus);
                }
                if (reader.ReadFile(new Base_UTF16String(cadFileName)))
                {
                    status = reader.Transfer(model);
                }
            }
        }
        catch (ReflectiveOperationException | IllegalArgumentException | SecurityException ex)
        {
            Log.logger.error(Log.format(ex));
        }
        return status;
    }
}
