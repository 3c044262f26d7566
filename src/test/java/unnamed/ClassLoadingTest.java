package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every class of the build loads: its string decoders run without throwing. */
class ClassLoadingTest {

    @Test
    void everyClassInitializes() throws Exception {
        Path root = Path.of(Log.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    Class.forName(name, true, getClass().getClassLoader());
                } catch (Throwable e) {
                    failures.add(name + ": " + e + ", caused by " + e.getCause());
                }
            }
        }
        assertTrue(failures.isEmpty(), String.join("\n", failures));
    }
}
