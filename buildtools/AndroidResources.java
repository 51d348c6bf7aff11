/*
 * Runs the resource half of the Android build in one pass from main, with static fields holding
 * the paths and the framework attribute set that the helpers read. It reads the framework's
 * attribute names and unpacks each AAR listed in aars.txt into a Library: its jars go into the
 * classes folder and its resources are rewritten to drop what the framework cannot link. Every
 * resource folder is then compiled with aapt2 and linked in one call, fed stable ids taken from
 * the committed R.java files. The linked R.txt is checked against those files and supplies the
 * values of the R classes written for each AAR package, and a properties file points tests at the
 * manifest and the linked archive. Work under the build's android folder is cached by marker files
 * and an attribute list, so reruns skip it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run at generate-sources:
 * unpacks the AAR libraries (their classes go to target/classes), down-levels their resources to the
 * API 29 framework that Debian's aapt2 links against, compiles and links them with the app's resources
 * (ids pinned to the committed R.java files, then checked), writes R classes for the AAR packages and
 * the test_config.properties that Robolectric reads.
 *
 * Usage: java AndroidResources.java <project dir> <build dir> <framework-res.apk>
 */
public class AndroidResources {
    /**
     * The package the app's own resources link under; every stable-id line uses it, and an AAR
     * declaring this package gets no R class of its own.
     */
    static final String APP_PACKAGE = "uk.co.dalsanor.citb.cdmplanning";
    /**
     * Matches a nested class header in R.java such as "class id {"; readRJava takes its name as
     * the resource type of the fields that follow it.
     */
    static final Pattern R_CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    /**
     * Matches a scalar field in decimal or hex, e.g. "int fab = 0x7f0a0001;" gives name fab and
     * value 0x7f0a0001.
     */
    static final Pattern R_FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * The group [^}]* also takes newlines, so an int[] initializer split over several lines still
     * matches as one comma list.
     */
    static final Pattern R_ARRAY = Pattern.compile("int\\[\\]\\s+(\\w+)\\s*=\\s*\\{([^}]*)}");

    /**
     * Set once at the start of main and read by the helpers; classes is the build's classes
     * folder, where AAR jars are extracted.
     */
    static Path project, build, classes, frameworkRes;
    /**
     * Filled by readFrameworkSymbols; downLevel looks names up in it, so it must be loaded before
     * any AAR is unpacked.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]);
        build = Paths.get(args[1]);
        frameworkRes = Paths.get(args[2]);
        classes = build.resolve("classes");
        Files.createDirectories(classes);
        Path work = build.resolve("android");
        Files.createDirectories(work);

        // Must come first, because unpack calls downLevel, which reads frameworkAttrs.
        readFrameworkSymbols(work);
        List<Path> aars = new ArrayList<>();
        // aars.txt holds AAR paths joined by the platform path separator; blank pieces, as from an
        // empty file, are skipped and leave no libraries.
        for (String p : Files.readString(build.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) aars.add(Paths.get(p));
        }

        List<Library> libraries = new ArrayList<>();
        for (Path aar : aars) libraries.add(unpack(aar, work.resolve("aars")));

        List<Path> flats = new ArrayList<>();
        for (Library lib : libraries) {
            // A library whose down-levelled res folder holds no files has res null and is not
            // compiled.
            if (lib.res != null) flats.add(compile(lib.res, work.resolve("flat/" + lib.name + ".zip")));
        }
        Path appRes = project.resolve("src/main/res");
        // The app's flat archive is added after every library's, so on the link command line it
        // comes last.
        if (Files.isDirectory(appRes)) flats.add(compile(appRes, work.resolve("flat/app.zip")));

        Map<String, Map<String, String>> committed = committedIds();
        Map<String, String> dottedNames = new HashMap<>();
        if (Files.isDirectory(appRes)) {
            try (Stream<Path> s = Files.walk(appRes)) {
                // Only files whose parent folder name starts with "values" are scanned, since that
                // is where resources are declared by name attributes.
                for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                    // The name must contain a dot: name="Theme.App.Dark" maps key Theme_App_Dark
                    // back to Theme.App.Dark, since the stable-id file needs the resource's own
                    // name while R.java shows only the field name.
                    Matcher m = Pattern.compile("name=\"([\\w.]+\\.[\\w.]+)\"").matcher(Files.readString(f));
                    while (m.find()) dottedNames.put(m.group(1).replace('.', '_'), m.group(1));
                }
            }
        }
        Path stableIds = work.resolve("stable-ids.txt");
        List<String> stable = new ArrayList<>();
        // Each committed id becomes a line such as "<package>:id/fab = 0x7f0a0001"; the styleable
        // map holds int[] lists rather than single ids, so it is left out.
        committed.forEach((type, names) -> {
            // R names a resource "a.b" a_b.
            if (!type.equals("styleable")) names.forEach((n, v) -> stable.add(APP_PACKAGE + ":" + type + "/"
                    + dottedNames.getOrDefault(n, n) + " = " + v));
        });
        Files.write(stableIds, stable);

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path apk = build.resolve("resources.ap_");
        Path rTxt = work.resolve("R.txt");
        // -0 takes extensions with their dot (Debian's aapt2 2.19): PDFs and the book index XML
        // are read with AssetManager.openFd, which needs them stored uncompressed.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", frameworkRes.toString(),
                "--manifest", manifest.toString(), "--auto-add-overlay", "--no-version-vectors",
                "--stable-ids", stableIds.toString(), "--java", work.resolve("r-scratch").toString(),
                "--output-text-symbols", rTxt.toString(), "-0", ".pdf", "-0", ".xml", "-o", apk.toString()));
        // Assets are added only when the folder exists.
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) link.addAll(List.of("-A", assets.toString()));
        // Each flat archive is passed with -R in list order, libraries first and the app last;
        // --auto-add-overlay lets these add resources that earlier ones lack.
        for (Path f : flats) link.addAll(List.of("-R", f.toString()));
        // run throws on a non-zero exit, so nothing below runs after a failed link.
        run(link);

        // The linked symbols are what both the id check and the library R values are taken from.
        Map<String, Map<String, String>> linked = readRTxt(rTxt);
        // Throws when any committed id moved or vanished, before any library R class is written.
        checkCommittedIds(committed, linked);
        writeLibraryRClasses(libraries, linked, build.resolve("generated-sources/aar-r"));

        // Written last, only after the link and the id check succeed; the paths are absolute so
        // the file works from any working directory.
        Path testConfig = build.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(testConfig.getParent());
        Files.writeString(testConfig, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * One unpacked AAR: name is the file name without ".aar", pkg the manifest package or null,
     * res the down-levelled folder or null if it holds no files, and rTxt the AAR's own R.txt
     * path, which may not exist.
     */
    static class Library {
        String name, pkg;
        Path res, rTxt;
    }

    /** Unpacks an AAR once: classes into target/classes, resources down-levelled into its own folder. */
    static Library unpack(Path aar, Path root) throws IOException {
        Library lib = new Library();
        // For example "foo.aar" gives name "foo", which also names its folder under root.
        lib.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = root.resolve(lib.name);
        // The .done marker is written only after unzip and downLevel both finish, so an
        // interrupted run leaves none and the next run deletes the half-made folder and starts
        // again.
        Path done = dir.resolve(".done");
        if (!Files.exists(done)) {
            deleteTree(dir);
            unzip(aar, dir.resolve("aar"));
            downLevel(dir.resolve("aar/res"), dir.resolve("res"));
            Files.writeString(done, "");
        }
        // Jars are classes.jar plus every .jar directly under libs.
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("aar/classes.jar"))) jars.add(dir.resolve("aar/classes.jar"));
        if (Files.isDirectory(dir.resolve("aar/libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("aar/libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // One marker per AAR and jar under the classes folder's META-INF, so clearing the
            // classes folder also removes the markers and brings the extraction back.
            Path marker = classes.resolve("META-INF/aar-" + lib.name + "-" + jar.getFileName() + ".extracted");
            if (!Files.exists(marker)) {
                // Entries go straight into the shared classes folder, so a class present in two
                // jars ends up as the copy from whichever is extracted later.
                unzip(jar, classes);
                Files.createDirectories(marker.getParent());
                Files.writeString(marker, "");
            }
        }
        // The AAR manifest must exist, or readString throws; the first package="..." attribute
        // found gives the package.
        String manifest = Files.readString(dir.resolve("aar/AndroidManifest.xml"));
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        lib.pkg = m.find() ? m.group(1) : null;
        lib.res = hasFiles(dir.resolve("res")) ? dir.resolve("res") : null;
        lib.rTxt = dir.resolve("aar/R.txt");
        return lib;
    }

    // ---- down-levelling to the API 29 framework ----

    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=$|-)");
    /**
     * The match includes the leading whitespace, so removing it leaves the rest of the tag's
     * spacing intact.
     */
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");
    /**
     * Matches only self-closing <attr name="android:X"/> entries, the form used inside
     * declare-styleable.
     */
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>");
    /**
     * Lazy and DOTALL, so one match runs from an item's start tag to its first </item>, across
     * lines if need be.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*>.*?</item>", Pattern.DOTALL);
    /**
     * Catches both theme-reference spellings, "?android:attr/x" and "?android:x".
     */
    static final Pattern ATTR_REF = Pattern.compile("\\?(?:android:attr/|android:)(\\w+)");

    /**
     * Copies each resource folder into to, leaving out whole folders qualified -vN with N above
     * 29. Non-XML files are copied as they are; XML under values folders goes through
     * downLevelValues and any other XML through downLevelXml. A missing source folder yields
     * nothing.
     */
    static void downLevel(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                Matcher v = VERSION_QUALIFIER.matcher(dir.getFileName().toString());
                // The qualifier must end the name or be followed by another: values-v31 and
                // values-night-v31 are skipped, drawable-v21 and layout-v29 kept.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                Path out = to.resolve(dir.getFileName().toString());
                Files.createDirectories(out);
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, out.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        String xml = Files.readString(f);
                        boolean values = dir.getFileName().toString().startsWith("values");
                        Files.writeString(out.resolve(f.getFileName()), values ? downLevelValues(xml) : downLevelXml(xml));
                    }
                }
            }
        }
    }

    static String downLevelValues(String xml) {
        // An android: attribute unknown to API 29 becomes an app attribute inside declare-styleable,
        // so the R field (Styleable_android_X) that library code reads still exists.
        xml = replace(STYLEABLE_ATTR, xml, m -> frameworkAttrs.contains(m.group(1)) ? m.group()
                : "<attr name=\"android_" + m.group(1) + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>");
        // A style item is dropped whole when its attribute or any attr its value refers to is
        // unknown, e.g. <item name="android:foo">?android:attr/bar</item> goes if either foo or
        // bar is missing.
        xml = replace(STYLE_ITEM, xml, m -> frameworkAttrs.contains(m.group(1)) && knownRefs(m.group()) ? m.group() : "");
        return xml;
    }

    static String downLevelXml(String xml) {
        // Same rule for attributes in layouts, drawables and other XML:
        // android:x="?android:attr/y" stays only if both x and y are framework attrs.
        xml = replace(ANDROID_XML_ATTR, xml, m -> frameworkAttrs.contains(m.group(1)) && knownRefs(m.group()) ? m.group() : "");
        return xml;
    }

    /**
     * True when every theme reference in the text names a framework attr; text with no references
     * gives true.
     */
    static boolean knownRefs(String text) {
        Matcher m = ATTR_REF.matcher(text);
        while (m.find()) if (!frameworkAttrs.contains(m.group(1))) return false;
        return true;
    }

    /**
     * Rewrites each match of p with f's result; quoteReplacement makes $ and \ in that result
     * literal instead of group references.
     */
    static String replace(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Fills frameworkAttrs from aapt2's resource dump of the framework archive, keeping names from
     * lines shaped "resource 0x0101… attr/name". The list is cached in framework-attrs.txt and the
     * cache is not compared with the archive, so a changed archive is only read again once the
     * cache is deleted.
     */
    static void readFrameworkSymbols(Path work) throws Exception {
        Path cache = work.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt2", "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
            Set<String> attrs = new TreeSet<>();
            Pattern line = Pattern.compile("resource 0x0101\\w+ attr/(\\w+)");
            // Stderr is merged into this stream and all output is read before waitFor, so the
            // process cannot stall on a full pipe.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) {
                    Matcher m = line.matcher(l);
                    if (m.find()) attrs.add(m.group(1));
                }
            }
            // An empty result also fails, so the cache is never written empty.
            if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("aapt2 dump of " + frameworkRes + " failed");
            Files.write(cache, attrs);
        }
        frameworkAttrs = new HashSet<>(Files.readAllLines(cache));
    }

    // ---- aapt2 ----

    static Path compile(Path res, Path out) throws Exception {
        // Compiles a whole res folder into one zip of flat files at out, after creating out's
        // parent.
        Files.createDirectories(out.getParent());
        run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", out.toString()));
        return out;
    }

    /**
     * The child's output goes to this process's output; on a non-zero exit the message shows only
     * the first two words, e.g. "failed: aapt2 link".
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    // ---- ids ----

    /** type -> name -> value (hex), from the committed R.java files under src/main/java. */
    static Map<String, Map<String, String>> committedIds() throws IOException {
        // TreeMaps keep types and names sorted, so the stable-ids file comes out in a fixed order.
        Map<String, Map<String, String>> ids = new TreeMap<>();
        try (Stream<Path> s = Files.walk(project.resolve("src/main/java"))) {
            // Every R.java anywhere under src/main/java goes into the one map; a name seen twice
            // keeps the value from the file read last.
            for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                readRJava(Files.readString(r), ids);
            }
        }
        return ids;
    }

    /**
     * Reads line by line: a class header other than R sets the current type, and each scalar field
     * after it is stored as type, name, hex value. Styleable scalars are skipped; instead every
     * int[] in the whole text is stored under styleable, e.g. "{ 0x10, 32 }" becomes
     * "0x00000010,0x00000020".
     */
    static void readRJava(String text, Map<String, Map<String, String>> into) {
        String type = null;
        for (String line : text.split("\n")) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher f = R_FIELD.matcher(line);
            // type stays null until the first nested class, so fields declared directly on R are
            // ignored.
            if (type != null && f.find() && !type.equals("styleable")) {
                into.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), hex(f.group(2)));
            }
        }
        Matcher a = R_ARRAY.matcher(text);
        while (a.find()) {
            String values = Arrays.stream(a.group(2).split(",")).map(String::trim).filter(v -> !v.isEmpty())
                    .map(AndroidResources::hex).collect(Collectors.joining(","));
            into.computeIfAbsent("styleable", k -> new TreeMap<>()).put(a.group(1), values);
        }
    }

    /**
     * Normalises decimal or 0x text to eight lowercase hex digits so committed and linked values
     * compare as strings: "10" gives "0x0000000a", "0x7F0A0001" gives "0x7f0a0001".
     */
    static String hex(String v) {
        long n = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
        return String.format("0x%08x", n);
    }

    /** type -> name -> value from an aapt2 R.txt ("int type name 0x..." / "int[] styleable name { ... }"). */
    static Map<String, Map<String, String>> readRTxt(Path rTxt) throws IOException {
        Map<String, Map<String, String>> ids = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // Splits into at most four parts, kind, type, name and value, so an array keeps its
            // spaces until stripped; shorter lines are skipped.
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            // "int[] styleable Foo { 0x10, 0x7f040001 }" becomes "0x00000010,0x7f040001", the same
            // form readRJava gives; an empty array becomes "".
            String value = parts[0].equals("int[]")
                    ? parts[3].replaceAll("[{}\\s]", "")
                    : parts[3].trim();
            if (parts[0].equals("int[]")) {
                value = Arrays.stream(value.split(",")).filter(v -> !v.isEmpty()).map(AndroidResources::hex).collect(Collectors.joining(","));
            } else if (value.startsWith("0x")) {
                value = hex(value);
            }
            ids.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], value);
        }
        return ids;
    }

    /** Every id of the committed R classes must come out of the link with its committed value. */
    static void checkCommittedIds(Map<String, Map<String, String>> committed, Map<String, Map<String, String>> linked) {
        // Every difference is gathered and printed before the throw, so one run reports all moved
        // or missing ids.
        List<String> errors = new ArrayList<>();
        committed.forEach((type, names) -> names.forEach((name, value) -> {
            // A type or name the link did not produce counts as missing.
            String got = linked.getOrDefault(type, Map.of()).get(name);
            if (got == null) errors.add("missing resource " + type + "/" + name + " (committed " + value + ")");
            else if (!got.equals(value)) errors.add(type + "/" + name + " is " + got + ", committed " + value);
        }));
        if (!errors.isEmpty()) {
            errors.forEach(e -> System.err.println("[R check] " + e));
            throw new IllegalStateException(errors.size() + " committed resource ids did not come out as committed");
        }
        // The count includes each styleable array as one id.
        System.out.println("[R check] " + committed.values().stream().mapToInt(Map::size).sum() + " committed ids match");
    }

    /** R classes for the AAR packages: names from each AAR's R.txt, values from the linked table. */
    static void writeLibraryRClasses(List<Library> libraries, Map<String, Map<String, String>> linked, Path out) throws IOException {
        // Cleared first so R classes for AARs no longer listed do not remain.
        deleteTree(out);
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        for (Library lib : libraries) {
            // Skipped: AARs with no manifest package, with the app's package, or without an R.txt.
            if (lib.pkg == null || lib.pkg.equals(APP_PACKAGE) || !Files.exists(lib.rTxt)) continue;
            // AARs sharing a package merge into one R class, and the TreeSet keeps a field listed
            // by several of them once.
            Map<String, Set<String>> fields = byPackage.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(lib.rTxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                // Each field is kept as "kind name", e.g. "int[] Foo", under its type.
                fields.computeIfAbsent(parts[1], k -> new TreeSet<>()).add(parts[0] + " " + parts[2]);
            }
        }
        for (var pkg : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (var type : pkg.getValue().entrySet()) {
                sb.append("  public static final class ").append(type.getKey()).append(" {\n");
                Map<String, String> values = linked.getOrDefault(type.getKey(), Map.of());
                for (String field : type.getValue()) {
                    String[] kn = field.split(" ");
                    // A name the link did not produce is written as 0, or as an empty array.
                    String v = values.get(kn[1]);
                    if (kn[0].equals("int[]")) {
                        sb.append("    public static int[] ").append(kn[1]).append(" = { ").append(v == null ? "" : v).append(" };\n");
                    } else {
                        sb.append("    public static int ").append(kn[1]).append(" = ").append(v == null ? "0" : v).append(";\n");
                    }
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Each class goes to the package's folder path under out, as R.java.
            Path file = out.resolve(pkg.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString());
        }
    }

    // ---- files ----

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalised path falls outside to are skipped, as are .SF, .RSA,
                // .DSA and .MF files under META-INF; files already present are overwritten.
                Path target = to.resolve(e.getName()).normalize();
                if (!target.startsWith(to) || e.getName().matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for file entries too, since an archive may hold no entry
                    // for a folder.
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * True if any regular file lies anywhere below dir; an absent folder gives false.
     */
    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // In reverse order every child sorts before its parent, so each folder is empty by the
            // time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
