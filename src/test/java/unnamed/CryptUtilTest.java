package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptUtilTest {

    @Test
    void fileRoundTripsWithTheCallersPasswordAndFailsWithAnother(@TempDir Path dir) throws Exception {
        byte[] text = "Station 1\t512.30\t204.10\nÜberhang\n".getBytes(StandardCharsets.UTF_8);
        Path plain = Files.write(dir.resolve("plain.txt"), text);
        Path secret = dir.resolve("secret.bin");
        Path back = dir.resolve("back.txt");

        CryptUtil.encryptFile("survey pass", plain.toFile(), secret.toFile());
        byte[] cipher = Files.readAllBytes(secret);
        assertEquals(0, cipher.length % 16);
        assertFalse(Arrays.equals(text, Arrays.copyOf(cipher, text.length)), "the file is encrypted");

        CryptUtil.decryptFile("survey pass", secret.toFile(), back.toFile());
        assertArrayEquals(text, Files.readAllBytes(back));
        try (InputStream in = CryptUtil.decryptStream("survey pass", Files.newInputStream(secret))) {
            assertArrayEquals(text, in.readAllBytes());
        }
        assertThrows(CryptoException.class, () -> CryptUtil.decryptFile("other pass", secret.toFile(), back.toFile()));
    }
}
