// Android "pre-build" step for a plain Maven build. Needs only a JDK (11+) plus Debian's
// `aapt` and `android-framework-res` packages. Run by exec-maven-plugin in generate-sources as
//   java build-tools/AndroidPrebuild.java <basedir> <builddir> <extraPackages ':'-separated> <appPackage>
//
//  1. explodes every AAR that maven-dependency-plugin copied to target/aar/{main,test}/*.aar
//  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or
//     target/test-classes (test-only AARs): that is how javac, kotlinc and surefire see them
//  3. makes the AARs' res/ digestible for aapt v1 + API-29 framework-res.apk (see sanitize())
//  4. runs aapt -> target/generated-sources/r/**/R.java (app package + every AAR package with
//     resources + the given extra packages) and target/android/resources.ap_
//  5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrebuild {
  static final String FW = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
      "/usr/share/android-framework-res/framework-res.apk");
  static final String AAPT = System.getenv().getOrDefault("AAPT", "aapt");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path target = Paths.get(args[1]).toAbsolutePath();
    String extraPkgs = args.length > 2 ? args[2] : "";
    String appPkg = args.length > 3 ? args[3] : "";
    if (!Files.isRegularFile(Paths.get(FW))) die(FW + " missing: apt-get install aapt android-framework-res");

    Set<String> fwRes = frameworkResources(target.resolve("android/framework-resources.txt"));
    Map<String, Set<String>> droppedStyleableAttrs = new TreeMap<>(); // styleable -> android attrs removed

    List<Path> resDirs = new ArrayList<>();
    Set<String> pkgs = new LinkedHashSet<>();
    for (String scope : List.of("main", "test")) {
      Path src = target.resolve("aar").resolve(scope);
      if (!Files.isDirectory(src)) continue;
      Path dest = target.resolve(scope.equals("main") ? "classes" : "test-classes");
      Path stamps = dest.resolve("META-INF/aar-stamps");
      Files.createDirectories(stamps);
      List<Path> aars;
      try (Stream<Path> s = Files.list(src)) {
        aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
      }
      // exploded dirs of AARs that are no longer dependencies (target/aar/*/*.aar is cleaned on every build)
      try (Stream<Path> s = Files.list(src)) {
        for (Path d : s.filter(Files::isDirectory).collect(Collectors.toList())) {
          if (!Files.exists(src.resolve(d.getFileName() + ".aar"))) deleteTree(d);
        }
      }
      for (Path aar : aars) {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = src.resolve(name);
        Path stamp = stamps.resolve(name);
        // file names carry group, artifact and version; the size catches a changed SNAPSHOT
        String id = Long.toString(Files.size(aar));
        if (!Files.exists(stamp) || !read(stamp).equals(id) || !Files.isDirectory(dir)) {
          deleteTree(dir);
          unzip(aar, dir, n -> true);
          List<Path> jars = new ArrayList<>();
          if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
          if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
              s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
          }
          for (Path jar : jars) {
            unzip(jar, dest, n -> !(n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")));
          }
          if (Files.isDirectory(dir.resolve("res"))) sanitize(dir.resolve("res"), fwRes);
          Files.write(stamp, id.getBytes(StandardCharsets.UTF_8));
        }
        // resources of main-scope AARs go into the app's resource table
        if (scope.equals("main")) {
          if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
          Path rtxt = dir.resolve("R.txt");
          Path man = dir.resolve("AndroidManifest.xml");
          if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(man));
            if (m.find()) pkgs.add(m.group(1));
          }
          // remember what sanitize() dropped (needed for the R patch below), also on incremental runs
          Path dropped = dir.resolve("dropped-styleable-attrs.txt");
          if (Files.exists(dropped)) {
            for (String l : Files.readAllLines(dropped)) {
              String[] p = l.split(" ");
              droppedStyleableAttrs.computeIfAbsent(p[0], k -> new TreeSet<>()).add(p[1]);
            }
          }
        }
      }
    }

    // ------------------------------------------------------------------ aapt
    Path gen = target.resolve("generated-sources/r");
    Path out = target.resolve("android");
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(out);
    List<String> extra = new ArrayList<>();
    for (String p : extraPkgs.split(":")) if (!p.isBlank()) extra.add(p.trim());
    extra.addAll(pkgs);
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FW,
        "-S", base.resolve("src/main/res").toString()));           // first -S wins: app res first
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    cmd.addAll(List.of("-J", gen.toString(), "-F", out.resolve("resources.ap_").toString()));
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    Files.write(out.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd).getBytes(StandardCharsets.UTF_8));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) die("aapt failed (command in " + out.resolve("aapt-command.txt") + ")");
    Files.copy(base.resolve("src/main/AndroidManifest.xml"), out.resolve("AndroidManifest.xml"),
        StandardCopyOption.REPLACE_EXISTING);

    // ------------------------------------------------------------------ R patch
    // Library code compiled against compileSdk>=31 reads e.g. R.styleable.ColorStateListItem_android_lStar.
    // API 29's framework has no android:lStar, so sanitize() removed it from the styleable; give the
    // missing field the index of the same-named app attribute (ColorStateListItem_lStar) if there is one.
    int patched = 0;
    try (Stream<Path> s = Files.walk(gen)) {
      for (Path r : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
        // aapt writes ~75% javadoc (62 MB for 28 R.java): drop it, javac and kotlinc parse these files
        String txt = read(r).replaceAll("(?s)/\\*\\*.*?\\*/\\s*\n", "");
        StringBuilder add = new StringBuilder();
        for (Map.Entry<String, Set<String>> e : droppedStyleableAttrs.entrySet()) {
          for (String attr : e.getValue()) {
            String field = e.getKey() + "_android_" + attr;
            if (txt.contains(" " + field + "=") || txt.contains(" " + field + " =")) continue;
            Matcher m = Pattern.compile("public static (final )?int " + Pattern.quote(e.getKey() + "_" + attr) + "\\s*=\\s*(\\d+);").matcher(txt);
            String idx = m.find() ? m.group(2) : null;
            if (idx == null) continue;
            add.append("        public static final int ").append(field).append(" = ").append(idx).append(";\n");
            patched++;
          }
        }
        if (add.length() > 0) {
          int i = txt.indexOf("public static final class styleable {");
          int j = txt.indexOf('\n', i) + 1;
          txt = txt.substring(0, j) + add + txt.substring(j);
        }
        Files.write(r, txt.getBytes(StandardCharsets.UTF_8));
      }
    }

    // ------------------------------------------------------------------ Robolectric config
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String props = "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
        + "android_merged_manifest=" + out.resolve("AndroidManifest.xml") + "\n"
        + (appPkg.isEmpty() ? "" : "android_custom_package=" + appPkg + "\n");
    Files.write(cfg, props.getBytes(StandardCharsets.UTF_8));
    System.out.println("[android-prebuild] " + resDirs.size() + " AAR res dirs, R packages: " + extra.size()
        + " extra, " + patched + " R fields patched");
  }

  // ---------------------------------------------------------------------------------------------
  // aapt (v1, Android 10) cannot read some things that aapt2-era AARs contain:
  //   <macro name="x">v</macro> + @macro/x  -> inline v          (material >= 1.6)
  //   <id name="x"/>                         -> <item type="id" name="x"/>   (lifecycle 2.6, activity 1.8, ...)
  //   the same <attr> twice in a <declare-styleable>  -> keep the first   (constraintlayout 2.0)
  //   android:X not in API-29 framework-res (android:lStar, API 31) -> drop it (attribute, style item,
  //   styleable entry; the styleable case is recorded for the R patch)
  static void sanitize(Path res, Set<String> fwRes) throws IOException {
    Set<String> fwAttrs = new HashSet<>();
    for (String r : fwRes) if (r.startsWith("attr/")) fwAttrs.add(r.substring(5));
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) {
      xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    Map<String, String> macros = new HashMap<>();
    Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    for (Path x : xmls) {
      if (!x.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = macroDef.matcher(read(x));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    List<String> dropped = new ArrayList<>();
    Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    Pattern androidRef = Pattern.compile("@android:([a-z]+)/([A-Za-z0-9_.]+)");
    Pattern androidAttr = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
    Pattern styleable = Pattern.compile("(<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    Pattern attrRef = Pattern.compile("\\s*<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    Pattern androidItem = Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL);
    for (Path x : xmls) {
      String in = read(x);
      String t = in;
      boolean values = x.getParent().getFileName().toString().startsWith("values");
      if (values) {
        t = macroDef.matcher(t).replaceAll("");
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // aapt2 accepts fractions in <dimen> (material: <dimen name="m3_fab_corner_size">30%</dimen>)
        t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>",
            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        t = replace(t, androidItem, m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
        t = replace(t, styleable, m -> {
          Set<String> seen = new HashSet<>();
          String body = replace(m.group(3), attrRef, a -> {
            String n = a.group(1);
            if (!seen.add(n)) return "";
            if (n.startsWith("android:") && !fwAttrs.contains(n.substring(8))) {
              dropped.add(m.group(2) + " " + n.substring(8));
              return "";
            }
            // <attr format="float" name="android:alpha"/> in a styleable = "redefinition" for aapt v1
            return n.startsWith("android:") ? a.group().replaceAll("\\s+format=\"[^\"]*\"", "") : a.group();
          });
          return m.group(1) + body + m.group(4);
        });
      }
      for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
        t = replace(t, macroRef, m -> macros.getOrDefault(m.group(1), m.group()));
      }
      t = replace(t, androidAttr, m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
      // references to framework resources newer than API 29 (e.g. @android:color/system_neutral1_600, API 31)
      t = replace(t, androidRef, m -> fwRes.contains(m.group(1) + "/" + m.group(2)) ? m.group()
          : m.group(1).equals("color") ? "#FF808080" : m.group());
      // aapt2 accepts forward references @id/x to ids declared later with @+id/x, aapt v1 does not
      if (!values) t = t.replace("\"@id/", "\"@+id/");
      if (!t.equals(in)) Files.write(x, t.getBytes(StandardCharsets.UTF_8));
    }
    Files.write(res.getParent().resolve("dropped-styleable-attrs.txt"), dropped);
  }

  static Set<String> frameworkResources(Path cache) throws Exception {
    if (!Files.exists(cache) || Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(Paths.get(FW))) < 0) {
      Process p = new ProcessBuilder(AAPT, "dump", "resources", FW).redirectErrorStream(true).start();
      Set<String> attrs = new TreeSet<>();
      Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)");
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
        for (String l; (l = r.readLine()) != null; ) {
          Matcher m = pat.matcher(l);
          if (m.find()) attrs.add(m.group(1));
        }
      }
      if (p.waitFor() != 0 || attrs.isEmpty()) die("aapt dump resources " + FW + " failed");
      Files.createDirectories(cache.getParent());
      Files.write(cache, attrs);
    }
    return new HashSet<>(Files.readAllLines(cache));
  }

  interface Repl { String apply(Matcher m); }

  static String replace(String s, Pattern p, Repl f) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  interface NameFilter { boolean accept(String name); }

  static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (!filter.accept(e.getName())) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

  static void die(String msg) { System.err.println("[android-prebuild] ERROR: " + msg); System.exit(1); }
}
