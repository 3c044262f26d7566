// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Triangles given by indices into vertex, normal and (optional) UV coordinate lists, in the CAD Exchanger stand-in. */
public class ModelData_IndexedTriangleSet extends ModelData_PolyVertexSet {
    private final ModelData_Point[] coordinates;
    private final int[][] coordinateIndices;
    private final ModelData_Vectorf[] normals;
    private final int[][] normalIndices;
    private final ModelData_Point2d[] uvCoordinates;
    private final int[][] uvIndices;

    /** Triangles {@code coordinateIndices[j]} (3 indices each); {@code uvCoordinates} and {@code uvIndices} may be null. */
    public ModelData_IndexedTriangleSet(ModelData_Point[] coordinates, int[][] coordinateIndices,
            ModelData_Vectorf[] normals, int[][] normalIndices, ModelData_Point2d[] uvCoordinates, int[][] uvIndices) {
        this.coordinates = coordinates;
        this.coordinateIndices = coordinateIndices;
        this.normals = normals;
        this.normalIndices = normalIndices;
        this.uvCoordinates = uvCoordinates;
        this.uvIndices = uvIndices;
    }

    public static int GetTypeId() {
        return 1;
    }

    @Override
    public int TypeId() {
        return GetTypeId();
    }

    public static ModelData_IndexedTriangleSet Cast(ModelData_PolyVertexSet set) {
        return (ModelData_IndexedTriangleSet) set;
    }

    public int NumberOfVertices() {
        return coordinates.length;
    }

    public ModelData_Point Coordinate(int index) {
        return coordinates[index];
    }

    public int NumberOfNormals() {
        return normals.length;
    }

    public ModelData_Vectorf Normal(int index) {
        return normals[index];
    }

    public boolean HasUVCoordinates() {
        return uvCoordinates != null;
    }

    public int NumberOfUVCoordinates() {
        return uvCoordinates.length;
    }

    public ModelData_Point2d UVCoordinate(int index) {
        return uvCoordinates[index];
    }

    public int NumberOfFaces() {
        return coordinateIndices.length;
    }

    public int CoordinateIndex(int face, int vertex) {
        return coordinateIndices[face][vertex];
    }

    public int NormalIndex(int face, int vertex) {
        return normalIndices[face][vertex];
    }

    public int UVCoordinateIndex(int face, int vertex) {
        return uvIndices[face][vertex];
    }
}
