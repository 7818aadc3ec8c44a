/*
 * Pulls Android library archives (AARs) into a plain Java build so that the app and its tests
 * compile and run against them. main reads the main classpath list first and, per AAR, extracts
 * classes, unpacks resources and records the manifest package. It then builds a single aapt
 * command from the app's manifest, resources and assets plus what it gathered. Test-only AARs are
 * extracted next, aapt runs, and the Robolectric properties are written only if aapt succeeds.
 * unjar is the extractor shared by both class directories.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: puts the AAR libraries into the build and runs aapt once.
 * args: aar-classpath-file basedir targetdir aar-test-classpath-file
 * - copies each AAR's classes.jar and libs/*.jar classes into target/classes;
 * - unpacks each AAR's res/ (material's classes only: the app uses one class of it and none of its resources) (rewriting the {@code <id name="x"/>} shorthand that this aapt rejects);
 * - runs aapt to make R for the app and every library package, and the resource apk;
 * - copies the classes of the AARs that only the tests use into target/test-classes;
 * - writes the test_config.properties that Robolectric reads.
 */
public class AarPrep {
    public static void main(String[] args) throws Exception {
        Path cpFile = Paths.get(args[0]);
        Path base = Paths.get(args[1]);
        Path target = Paths.get(args[2]);
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar-res");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(rDir);
        // A missing main classpath file gives "", whose split yields one empty entry that the
        // suffix check skips, so aapt then sees only the app's own resources.
        String cp = Files.exists(cpFile) ? new String(Files.readAllBytes(cpFile), StandardCharsets.UTF_8).trim() : "";
        List<String> packages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : cp.split(File.pathSeparator)) {
            if (!aar.endsWith(".aar")) continue;
            // For example "/m2/appcompat-1.2.0.aar" gives "appcompat-1.2.0", so its resources land
            // under target/aar-res/appcompat-1.2.0/res/.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path resOut = aarRes.resolve(name);
            boolean hasRes = false;
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar)) {
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry e = en.nextElement();
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                    } else if (n.startsWith("res/") && !name.startsWith("material-")) {
                        Path out = resOut.resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml") && n.startsWith("res/values")) {
                            String s = new String(data, StandardCharsets.UTF_8);
                            // For example `<id name="foo"/>` becomes `<item type="id"
                            // name="foo"/>`; the next line handles the empty open-close form the
                            // same way.
                            s = s.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                            s = s.replaceAll("<id name=\"([^\"]*)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                            data = s.getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(out, data);
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        String s = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(s);
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            // Only archives that contributed at least one resource file get an -S entry, so
            // material and resource-less AARs add none.
            if (hasRes) resDirs.add(resOut.resolve("res").toString());
            // Duplicate package names are dropped, keeping first-seen order.
            if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res goes before the library dirs; aapt gives precedence to the leftmost -S, so
        // the app's values win on clashing names.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Makes aapt also write an R class under each library's package, joined by ':'.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Path testClasses = target.resolve("test-classes");
        List<String> mainAars = Arrays.asList(cp.split(File.pathSeparator));
        // Unlike the main list, this file must exist; otherwise reading it throws and the build
        // step fails.
        String testCp = new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8).trim();
        for (String aar : testCp.split(File.pathSeparator)) {
            // Paths are compared as exact strings; AARs already on the main classpath are skipped
            // because their classes are already in target/classes.
            if (!aar.endsWith(".aar") || mainAars.contains(aar)) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) try (InputStream in = zip.getInputStream(e)) { unjar(in, testClasses); }
            }
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops here, so the Robolectric config is never written for a failed
        // resource build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.rennerel.mobileplatform\n").getBytes(StandardCharsets.UTF_8));
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Jar signatures and manifests under META-INF are not copied.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = classes.resolve(e.getName()).normalize();
            // Entry names that normalize to a path outside the destination, such as "../x", are
            // skipped.
            if (!out.startsWith(classes)) continue;
            Files.createDirectories(out.getParent());
            // When two jars hold the same class, the one extracted later overwrites it, so
            // classpath order decides.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
