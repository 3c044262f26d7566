package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** The OBJ/MTL loader. */
class ObjLoaderTest {

    @Test
    void readsTheMeshAndItsMaterialLibraryAndCentresTheVertices(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("box.mtl"), "newmtl red\nKd 1 0 0\nd 0.25\nillum 1\nNs 300\n");
        Files.writeString(dir.resolve("box.obj"), "mtllib box.mtl\nv 0 0 0\nv 2 0 0\nv 2 2 0\nv 0 2 4\n"
                + "vn 0 0 2\ng side\nusemtl red\ns off\nf 1//1 2//1 3//1 4//1\n");
        ObjLoader loader = new ObjLoader();
        loader.load(dir.resolve("box.obj").toString());
        loader.setVerbose(true);
        Mesh mesh = loader.buildShape();

        assertEquals(new Point3(-1, -1, -2), mesh.vertices[0]);
        assertEquals(1f, mesh.normals[0].z, 1e-6);
        assertEquals(1, loader.getGroupMap().get("side").getFaceCount());
        assertEquals(2, mesh.getPrimitiveCount());
        SceneObject red = mesh.materials.get("red");
        assertEquals(0.75f, red.getTransparency(), 1e-6);
        assertEquals(1f, red.getShininess(), 1e-6, "without highlights (illum 1) the exponent is 1");
    }
}
