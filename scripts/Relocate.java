import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: Google Analytics 8.4.0 needs classes of its own play-services-basement 8.4.0 that
 * Firebase's newer basement has under the same names with other contents. This moves every class of
 * the given jars, except the com.google.android.gms.analytics API, under
 * com.google.android.gms.analytics.legacy and writes them into OUT_DIR, so both basements can live
 * side by side. Usage: java -cp JETIFIER_CLASSPATH scripts/Relocate.java OUT_DIR JAR...
 */
public class Relocate {
    private static final String GMS = "com/google/android/gms/";
    private static final String API = GMS + "analytics/";

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[0]);
        Map<String, byte[]> classes = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            try (ZipFile jar = new ZipFile(args[i])) {
                for (ZipEntry entry : java.util.Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            classes.put(entry.getName().replaceAll("\\.class$", ""), in.readAllBytes());
                        }
                    }
                }
            }
        }
        Set<String> moved = new HashSet<>();
        for (String name : classes.keySet()) {
            if (name.startsWith(GMS) && !name.startsWith(API)) {
                moved.add(name);
            }
        }
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return moved.contains(name) ? API + "legacy/" + name.substring(GMS.length()) : name;
            }
        };
        for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(entry.getValue()).accept(new ClassRemapper(writer, remapper), 0);
            Path file = out.resolve(remapper.map(entry.getKey()) + ".class");
            Files.createDirectories(file.getParent());
            Files.write(file, writer.toByteArray());
        }
    }
}
