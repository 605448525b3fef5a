// Build helper run with the JDK's source launcher from exec-maven-plugin.
//   unpack <aar-list-file> <classes-dir> <res-out-dir>: unpacks each AAR's classes.jar and libs/*.jar into
//     <classes-dir>, copies its res/ (rewritten for aapt 1) to <res-out-dir>/NN and its assets to
//     <res-out-dir>/assets, lists packages needing an R.
//   aapt <manifest> <app-res> <libs-res-dir> <gen-dir> <apk> <test-config-dir>: runs Debian's aapt, strips R's javadoc.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Tool {
    /**
     * Path of the framework resource package, passed to aapt with -I both when unpack builds the
     * lStar apk and when aapt() packages the app.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Dispatches on a[0]: "unpack" takes three paths, and any other value runs aapt() with six, so
     * a[1] to a[6] must all be present in that case.
     */
    public static void main(String[] a) throws Exception {
        if (a[0].equals("unpack")) unpack(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
        else aapt(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), Path.of(a[4]), Path.of(a[5]), Path.of(a[6]));
    }

    /**
     * Reads the AAR list, puts code into classes and resources into numbered dirs under resOut,
     * rewrites the XML across all dirs, and writes packages.txt and dirs.txt, which aapt() later
     * reads from the same directory.
     */
    static void unpack(Path list, Path classes, Path resOut) throws Exception {
        // classes is created but not cleared, so files from earlier runs stay and any entry with
        // the same name is overwritten.
        Files.createDirectories(classes);
        // resOut is wiped so numbered dirs, assets and list files from an earlier run cannot leak
        // into this one.
        deleteTree(resOut);
        Files.createDirectories(resOut);
        List<String> packages = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        int n = 0;
        // The list is one line split on the platform path separator; entries not ending in .aar,
        // such as plain jars, are skipped.
        for (String f : Files.readString(list).trim().split(File.pathSeparator)) {
            if (!f.endsWith(".aar")) continue;
            try (ZipFile zip = new ZipFile(f)) {
                // n counts AARs, giving 00, 01 and so on, one per AAR; the dir only exists if that
                // AAR had a res entry to copy.
                Path res = resOut.resolve(String.format("%02d", n++));
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        extractJar(zip.getInputStream(e), classes);
                    } else if (name.startsWith("res/")) {
                        // Resource subdirectory without the res/ prefix; for example,
                        // res/values-v31/values.xml gives values-v31.
                        String dir = name.substring(4, name.lastIndexOf('/'));
                        Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
                        // The first -vN qualifier at 30 or above drops the file: values-v31 is
                        // skipped, while drawable-v21 is kept.
                        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                        Path out = res.resolve(name.substring(4));
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                    } else if (name.startsWith("assets/")) {
                        // Assets of every AAR merge into one shared tree; with REPLACE_EXISTING, a
                        // later AAR's file wins over an earlier one.
                        Path out = resOut.resolve(name);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    } else if (name.equals("R.txt") && e.getSize() != 0) {
                        ZipEntry m = zip.getEntry("AndroidManifest.xml");
                        String manifest = new String(zip.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (p.find()) packages.add(p.group(1));
                    }
                }
                // Only AARs that produced resource files become -S dirs for aapt.
                if (Files.isDirectory(res)) resDirs.add(res);
            }
        }
        // Macros are gathered from every dir before any rewrite, because rewrite strips the
        // definitions. A macro defined in one AAR can therefore expand in another, and a repeated
        // name keeps the value from the later dir.
        for (Path res : resDirs) collectMacros(res, macros);
        for (Path res : resDirs) rewrite(res, macros);
        // Joined with ':' for aapt's --extra-packages; the result is empty when no AAR had a
        // non-empty R.txt.
        Files.writeString(resOut.resolve("packages.txt"), String.join(":", packages));
        // One dir per line in AAR order, read back by aapt() as extra -S arguments.
        Files.writeString(resOut.resolve("dirs.txt"), resDirs.stream().map(Path::toString).collect(Collectors.joining("\n")));
        // core's android:lStar is missing from the API-29 framework-res: a tiny apk declares it with its real id
        Path extra = resOut.resolve("extra");
        Files.createDirectories(extra.resolve("res/values"));
        Files.writeString(extra.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>");
        Files.writeString(extra.resolve("res/values/attrs.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
        // -x asks aapt for extending, non-application resource ids, and the public tag pins the
        // attribute's id, so the app build can resolve android:lStar through a second -I.
        run("aapt", "package", "-f", "-x", "-M", extra.resolve("AndroidManifest.xml").toString(), "-S",
                extra.resolve("res").toString(), "-I", FRAMEWORK, "-F", resOut.resolve("android-extra.apk").toString());
    }

    /**
     * Copies every file entry of one nested jar stream into classes, creating parent dirs as
     * needed.
     */
    static void extractJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Service registration files from several jars are appended together so every provider
            // stays listed; any other existing file is replaced by the later jar's copy.
            if (e.getName().startsWith("META-INF/services/") && Files.exists(out)) {
                Files.write(out, in.readAllBytes(), StandardOpenOption.APPEND);
            } else {
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Matches a macro definition whose body has no nested tags; group 1 is the name and group 2
     * the text.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /**
     * Adds every macro of every XML file under res to the shared map; a repeated name overwrites
     * the earlier value.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /**
     * Rewrites library XML into a form aapt 1 accepts, and writes a file back only if its text
     * changed.
     */
    static void rewrite(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            String s = Files.readString(f), t = s;
            // Definitions are removed first; their values are already in the map from
            // collectMacros.
            t = MACRO.matcher(t).replaceAll("");
            // A reference with no entry in the map is left as it is, because getOrDefault returns
            // the matched text. quoteReplacement keeps a $ or \ in a value literal. Example: with
            // m1 mapped to 8dp, @macro/m1 becomes 8dp.
            Matcher mu = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
            StringBuilder sb = new StringBuilder();
            while (mu.find()) mu.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(mu.group(1), mu.group())));
            mu.appendTail(sb);
            t = sb.toString();
            // Any values dir, including qualified ones like values-night, gets the resource-table
            // rewrites; every other dir gets the id rewrite.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // For example, <id name="a"/> becomes <item type="id" name="a"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Only dimens whose text ends in %; for example, <dimen name="w">50%</dimen>
                // becomes <item type="dimen" name="w">50%</item>.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                t = fixStyleables(t);
            } else {
                // Quoted @id/ references become @+id/, so aapt creates an id that a layout only
                // refers to.
                t = t.replace("\"@id/", "\"@+id/");
            }
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /**
     * Within each declare-styleable block, keeps only the first attr of each name and reduces
     * android: attrs to a bare reference without format or enum children; text outside the blocks
     * passes through unchanged.
     */
    static String fixStyleables(String s) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Reset for each block, so the same attr may still appear in different styleables.
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)<attr\\b[^>]*?(/>|>.*?</attr>)").matcher(m.group());
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String attr = a.group();
                Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(attr);
                String name = nm.find() ? nm.group(1) : "";
                // Later attrs with a name already seen are replaced by nothing; two <attr
                // name="x"/> in one block leave one.
                if (!seen.add(name)) { a.appendReplacement(body, ""); continue; }
                // For example, <attr name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>.
                if (name.startsWith("android:")) attr = "<attr name=\"" + name + "\"/>";
                a.appendReplacement(body, Matcher.quoteReplacement(attr));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(body.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Every file under dir, at any depth, whose path ends in .xml; the walk stream is closed
     * before returning.
     */
    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    /**
     * Regenerates R sources into gen and packages resources into apk, using the files that unpack
     * wrote into libs.
     */
    static void aapt(Path manifest, Path appRes, Path libs, Path gen, Path apk, Path testConfig) throws Exception {
        // gen is wiped so R files of packages no longer listed do not stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        // -m makes package dirs under gen. The app's res is the first -S, and aapt gives earlier
        // -S dirs priority, so app resources override library ones. --auto-add-overlay lets the
        // later dirs add resources the app does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-J", gen.toString(), "-I", FRAMEWORK,
                "-I", libs.resolve("android-extra.apk").toString(), "-F", apk.toString(), "-S", appRes.toString()));
        // Blank lines, such as the single line of an empty dirs.txt, are skipped.
        for (String d : Files.readAllLines(libs.resolve("dirs.txt"))) if (!d.isBlank()) { cmd.add("-S"); cmd.add(d); }
        // -A is added only when some AAR had assets.
        if (Files.isDirectory(libs.resolve("assets"))) { cmd.add("-A"); cmd.add(libs.resolve("assets").toString()); }
        cmd.add("--extra-packages");
        // Requests an R class in each recorded library package, in addition to the manifest's own.
        cmd.add(Files.readString(libs.resolve("packages.txt")));
        run(cmd.toArray(new String[0]));
        // Strips every block comment from the generated sources; the lazy match removes each
        // comment on its own rather than everything between the first and last.
        for (Path f : Files.walk(gen).filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
            Files.writeString(f, Files.readString(f).replaceAll("(?s)/\\*.*?\\*/", ""));
        }
        Path props = testConfig.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        // Absolute paths, so the properties do not depend on the working directory of the process
        // that reads them.
        Files.writeString(props, "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk="
                + apk.toAbsolutePath() + "\nandroid_custom_package=mic.app.gastosdecompras\n");
    }

    /**
     * Runs an external command and echoes its output, except blank lines and two kinds of aapt
     * warning lines.
     */
    static void run(String... cmd) throws Exception {
        // stderr is merged into stdout so a single stream is read to its end; reading it before
        // waitFor keeps a full pipe from blocking the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String line : out.split("\n")) {
            if (!line.isBlank() && !line.contains("ResourceType W") && !line.startsWith("nothing matches overlay")) System.out.println(line);
        }
        // A non-zero exit throws, failing the build with the full command line in the message.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /**
     * Removes dir and everything under it; a missing dir is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
