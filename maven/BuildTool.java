// Build helper run by Maven as `java BuildTool.java <command> ...` (JDK only, no compile step).
//   aars DIR CLASSES RES PACKAGES  unpack every AAR in DIR: classes into CLASSES, res/ into RES/<aar>,
//                                  the packages of AARs with a non-empty R.txt into PACKAGES
//   aapt APP OUT                   link the resources of APP (the repo root) with Debian's aapt into OUT
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Each command reads its paths from fixed argument positions. An unknown first argument throws
 * with that argument as the message, and too few arguments fail on the array index.
 */
public class BuildTool {
    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "aars" -> aars(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Path.of(args[4]));
            case "aapt" -> aapt(Path.of(args[1]), Path.of(args[2]));
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    /**
     * The package list is written even when DIR is missing, so the PACKAGES file always exists and
     * may be empty. CLASSES is created up front for the same reason.
     */
    static void aars(Path dir, Path classes, Path res, Path packages) throws IOException {
        List<String> names = new ArrayList<>();
        Files.createDirectories(classes);
        if (Files.isDirectory(dir)) try (Stream<Path> s = Files.list(dir)) {
            // Paths are sorted, so AARs are extracted in name order and the package list comes out
            // in a stable order. When two AARs hold the same class path, the later name wins,
            // because each copy uses REPLACE_EXISTING.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // Only a trailing ".aar" is stripped. For example, "core-1.0.aar" gives
                // "core-1.0", which names that AAR's folder under RES.
                String base = aar.getFileName().toString().replaceAll("\\.aar$", "");
                String pkg = null;
                boolean hasR = false;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // classes.jar and every jar under libs/ are read as nested zips, and all
                        // of them are merged into the one CLASSES tree.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                                for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                    // && binds tighter than ||, so directories are skipped, and so
                                    // are files under META-INF/ that end in .SF. Every other
                                    // META-INF entry is copied.
                                    if (c.isDirectory() || c.getName().startsWith("META-INF/") && c.getName().endsWith(".SF")) continue;
                                    Path out = classes.resolve(c.getName());
                                    Files.createDirectories(out.getParent());
                                    // Files.copy reads the ZipInputStream only to the end of the
                                    // current entry, so the loop then moves on to the next entry.
                                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                                }
                            }
                        } else if (n.startsWith("res/")) {
                            // For example, res/values/strings.xml from core-1.0.aar lands at
                            // RES/core-1.0/res/values/strings.xml. aapt() adds each such
                            // "<folder>/res" as a resource directory.
                            Path out = res.resolve(base).resolve(n);
                            Files.createDirectories(out.getParent());
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            // Only XML files in values folders are rewritten. The regex only
                            // matches a self-closing id tag whose sole attribute is name, so an id
                            // with other attributes or a body is left as it is.
                            if (n.startsWith("res/values") && n.endsWith(".xml")) {
                                // aapt v1 reads ids only in the <item type="id"> form
                                data = new String(data, "UTF-8").replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>").getBytes("UTF-8");
                            }
                            Files.write(out, data);
                        } else if (n.equals("R.txt")) {
                            // The size comes from the zip entry header. A size of 0, or -1 when
                            // the size is unknown, counts as having no R.txt.
                            hasR = e.getSize() > 0;
                        } else if (n.equals("AndroidManifest.xml")) {
                            // The first package="..." attribute in the manifest text is taken,
                            // found by regex and not by XML parsing.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                            if (m.find()) pkg = m.group(1);
                        }
                    }
                }
                // Both flags are checked after the whole zip is read, so entry order inside the
                // AAR doesn't matter. A package declared by several AARs is listed only once.
                if (hasR && pkg != null && !names.contains(pkg)) names.add(pkg);
            }
        }
        // The file holds one package per line, which is the form aapt() reads back with
        // readAllLines.
        Files.createDirectories(packages.getParent());
        Files.write(packages, names);
    }

    /**
     * The lazy [^>]*? keeps the name match inside one opening tag. Group 1 is the tag name and
     * group 2 is the resource name.
     */
    static final Pattern VALUE = Pattern.compile("<(string|color|dimen|integer|bool|plurals|style|attr|string-array|integer-array|array|fraction|drawable)\\s[^>]*?name=\"([^\"]+)\"");
    /**
     * Either attribute order is accepted. When type comes first, groups 1 and 2 hold type and
     * name; when name comes first, groups 3 and 4 hold name and type.
     */
    static final Pattern ITEM = Pattern.compile("<item\\s[^>]*?(?:type=\"(\\w+)\"[^>]*?name=\"([^\"]+)\"|name=\"([^\"]+)\"[^>]*?type=\"(\\w+)\")");

    /** type -> (R field name -> resource name) of every resource the given folders define. */
    static Map<String, Map<String, String>> defined(List<Path> resDirs) throws IOException {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> dirs = Files.list(res)) {
                for (Path d : dirs.filter(Files::isDirectory).toList()) {
                    // Qualifiers are cut at the first dash. For example, "drawable-hdpi" gives
                    // "drawable" and "values-v21" gives "values".
                    String type = d.getFileName().toString().split("-")[0];
                    try (Stream<Path> files = Files.list(d)) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            if (type.equals("values")) {
                                String xml = Files.readString(f);
                                Matcher m = VALUE.matcher(xml);
                                while (m.find()) {
                                    // string-array, integer-array and array all fall under the R
                                    // type "array". Every other tag keeps its own name as the
                                    // type.
                                    String t = m.group(1).endsWith("array") ? "array" : m.group(1);
                                    add(all, t, m.group(2));
                                }
                                m = ITEM.matcher(xml);
                                while (m.find()) add(all, m.group(1) != null ? m.group(1) : m.group(4), m.group(1) != null ? m.group(2) : m.group(3));
                            } else {
                                // A file resource is named by the part before the first dot. For
                                // example, "icon.9.png" gives "icon".
                                add(all, type, f.getFileName().toString().split("\\.")[0]);
                            }
                        }
                    }
                }
            }
        }
        return all;
    }

    /**
     * Entries are keyed by the R field name: dots become underscores, so "Theme.App" is stored
     * under "Theme_App" with "Theme.App" as its value. Names in the android: namespace are
     * skipped.
     */
    static void add(Map<String, Map<String, String>> all, String type, String name) {
        if (name.startsWith("android:")) return;
        all.computeIfAbsent(type, k -> new HashMap<>()).put(name.replace('.', '_'), name);
    }

    static void aapt(Path app, Path out) throws Exception {
        Path gen = out.resolve("generated-sources/r");
        Path work = out.resolve("aapt");
        // Both output trees are cleared first, so no source or file left from an earlier run
        // survives into this one.
        deleteTree(gen);
        deleteTree(work);
        Files.createDirectories(gen);
        // AAR resources are looked for two levels above OUT, one folder per AAR, laid out the way
        // aars() writes them.
        Path aarRes = out.resolve("../../libs/target/aar-res").normalize();
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(app.resolve("src/main/res"));
        if (Files.isDirectory(aarRes)) try (Stream<Path> s = Files.list(aarRes)) {
            // Sorting fixes the order of the AAR folders in the -S list built below. The app's own
            // res folder always comes first.
            s.sorted().forEach(p -> resDirs.add(p.resolve("res")));
        }
        // Pin the ids of the committed R.java to every name that the resources define.
        Map<String, Map<String, String>> names = defined(resDirs);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        // type holds the name of the last nested class seen, so each field line is credited to the
        // R class it follows.
        for (String line : Files.readAllLines(app.resolve("src/main/java/dev/teltatro/scorza/R.java"))) {
            Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("public static int (\\w+) = (0x[0-9a-f]+);").matcher(line);
            // aapt v1 wants attr as type 1: attr and the types numbered before it stay unpinned.
            if (f.find() && !List.of("styleable", "anim", "animator", "attr").contains(type)) {
                // Only fields whose underscored name some resource defines are pinned. Each pin
                // uses the real resource name, dots included, and the id exactly as it is written
                // in R.java.
                String real = names.getOrDefault(type, Map.of()).get(f.group(1));
                if (real != null) pub.append("  <public type=\"").append(type).append("\" name=\"").append(real)
                        .append("\" id=\"").append(f.group(2)).append("\"/>\n");
            }
        }
        // The pin file sits at pinned/values/public.xml, so the pinned folder can be passed as a
        // resource directory with -S.
        Path pinned = work.resolve("pinned/values/public.xml");
        Files.createDirectories(pinned.getParent());
        Files.writeString(pinned, pub.append("</resources>\n"));
        // android:lStar (API 31) is unknown to Debian's API 29 framework: declare it in a tiny package.
        Path lstar = work.resolve("lstar");
        Files.createDirectories(lstar.resolve("res/values"));
        Files.writeString(lstar.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(lstar.resolve("res/values/attrs.xml"), "<resources>\n  <attr name=\"lStar\" format=\"float\"/>\n  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        // The small package is linked into lstar.apk, which the main link includes with -I, so
        // that android:lStar resolves to the id declared above.
        run(List.of("aapt", "package", "-f", "-x", "-M", lstar.resolve("AndroidManifest.xml").toString(), "-S", lstar.resolve("res").toString(), "-F", work.resolve("lstar.apk").toString()));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", app.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", work.resolve("lstar.apk").toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString(),
                "-S", pinned.getParent().getParent().toString()));
        // Folders that don't exist are left out, since the app's res folder or an AAR's res folder
        // may be missing.
        for (Path r : resDirs) if (Files.isDirectory(r)) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(app.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(app.resolve("src/main/assets").toString()); }
        // This throws if the package list is missing. dev.teltatro.ui is always added to the AAR
        // packages, and the whole list is joined with ':'.
        List<String> packages = new ArrayList<>(Files.readAllLines(out.resolve("../../libs/target/aar-packages.txt").normalize()));
        packages.add("dev.teltatro.ui");
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        run(cmd);
        // The committed dev.teltatro.scorza.R is the one that compiles.
        Files.deleteIfExists(gen.resolve("dev/teltatro/scorza/R.java"));
    }

    /**
     * The child's output goes to this process's console. A non-zero exit throws, with the full
     * command line in the message.
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each entry before its parent directory, so every directory is
            // already empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
