package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Parts of a Windows .lnk file built here: header, LinkInfo (local, network and bare target), IDList item. */
class ShellLinkTest {

    private static final byte[] LINK_CLSID = {1, 0x14, 2, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46};

    private static ByteBuffer header(int size, byte[] clsid, int reserved) {
        ByteBuffer bb = ByteBuffer.allocate(76).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(size).put(clsid).putInt(0x3).putInt(0x20);
        bb.putLong(0).putLong(0).putLong(0);
        bb.putInt(1234).putInt(5).putInt(1).putShort((short) 0).putShort((short) 0).putInt(reserved).putInt(0);
        return bb.flip();
    }

    @Test
    void headerIsParsedAndChecked() throws IOException {
        FileHeader header = new FileHeader(header(76, LINK_CLSID, 0));
        assertEquals(1234, header.count);
        assertEquals(5, header.version);
        assertTrue(header.matches(flags -> flags == 0x3));
        assertThrows(IOException.class, () -> new FileHeader(header(75, LINK_CLSID, 0)));
        assertThrows(IOException.class, () -> new FileHeader(header(76, new byte[16], 0)));
        assertThrows(IllegalStateException.class, () -> new FileHeader(header(76, LINK_CLSID, 1)));
        assertEquals("{00021401-0000-0000-C000-000000000046}", Packager.format(LINK_CLSID));
    }

    @Test
    void localLinkInfoResolvesBasePath() {
        ByteBuffer bb = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(100).putInt(0x1C).putInt(1).putInt(0x1C).putInt(0x2D).putInt(0).putInt(0x40);
        bb.putInt(17).putInt(3).putInt(0x1234).putInt(0x10).put((byte) 0);
        bb.put("/data/a/../target.txt\0".getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
        ByteHeader info = new ByteHeader(null, bb.flip());
        assertEquals(Paths.get("/data/target.txt"), info.resolvePath());
    }

    @Test
    void networkLinkInfoResolvesShareAndSuffix() {
        ByteBuffer bb = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(100).putInt(0x1C).putInt(2).putInt(0).putInt(0).putInt(0x1C).putInt(0x40);
        bb.putInt(0x20).putInt(0).putInt(0x14).putInt(0).putInt(0);
        bb.put("/mnt/share\0docs/a.txt\0".getBytes(StandardCharsets.US_ASCII));
        ByteHeader info = new ByteHeader(null, bb.flip());
        assertEquals(Paths.get("/mnt/share/docs/a.txt"), info.resolvePath());
    }

    @Test
    void linkInfoWithoutVolumeOrNetworkPartResolvesItsSuffix() {
        ByteBuffer bb = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(100).putInt(0x1C).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0x1C);
        bb.put("/data/b.txt\0".getBytes(StandardCharsets.US_ASCII));
        assertEquals(Paths.get("/data/b.txt"), new ByteHeader(null, bb.flip()).resolvePath());
    }

    @Test
    void idListItemHoldsTypeAndData() {
        ByteBuffer bb = ByteBuffer.wrap(new byte[] {0x1F, 9, 8, 7});
        DataChunk chunk = new DataChunk(bb, (short) 5);
        assertEquals(0x1F, chunk.getType());
        assertArrayEquals(new byte[] {9, 8}, chunk.getData());
        assertEquals(5, chunk.getLength());
        assertThrows(IllegalStateException.class, () -> new DataChunk(ByteBuffer.wrap(new byte[4]), (short) 2));
    }
}
