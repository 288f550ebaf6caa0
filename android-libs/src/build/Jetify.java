import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: points the support-library classes that a served pre-AndroidX library (hellocharts)
 * names at their AndroidX classes, as Jetifier does, so that it runs on the program's AndroidX.
 * Usage: java -cp asm.jar:asm-commons.jar Jetify.java <classes folder>...
 */
public class Jetify {
    public static void main(String[] args) throws IOException {
        Map<String, String> names = new HashMap<>();
        names.put("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat");
        names.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        names.put("android/support/v4/widget/DrawerLayout", "androidx/drawerlayout/widget/DrawerLayout");
        names.put("android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat");
        SimpleRemapper remapper = new SimpleRemapper(names);
        for (String folder : args) {
            List<Path> classes;
            try (Stream<Path> walk = Files.walk(Paths.get(folder))) {
                classes = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
