// Android resource/AAR preparation for a plain-Maven (no Gradle, no SDK) build.
// Run by exec-maven-plugin in generate-sources as:  java build/AndroidPrep.java key=value ...
//
// 1. explodes every AAR listed in target/android/aar-main.txt / aar-test.txt
//    (written by dependency:build-classpath)
// 2. copies classes.jar + libs/*.jar of main AARs into target/classes, of test-only AARs into
//    target/test-classes (that is how their classes reach javac, kotlinc and surefire)
// 3. copies each AAR's res/ and rewrites the few aapt2-only constructs aapt1 rejects
// 4. builds target/android/android-ext.apk: a tiny "android" package (id 0x01) holding the
//    framework attrs/colors newer than Debian's framework-res.apk (API 29) that the AARs use,
//    with their real ids read from android.R$* in the android-all jar
// 5. runs aapt -> R.java for the app + extra packages + every AAR package, and resources.ap_
// 6. writes com/android/tools/test_config.properties into target/test-classes for Robolectric
// 7. (first, every run) copies src/main/java less the paths of excludedSources (comma-separated)
//    into target/included-src, the build's source directory
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  /**
   * Filled by main from the key=value arguments before any arg() call; a repeated key keeps its
   * last value.
   */
  static Map<String, String> options = new HashMap<>();
  /**
   * Absolute paths of every file unzipClasses writes in this run, in write order; main saves them
   * to aar-classes.lst so the next run can delete exactly those files.
   */
  static Set<String> unpacked = new LinkedHashSet<>();

  public static void main(String[] args) throws Exception {
    // Split at the first '=', so "excludedSources=a=b" gives the value "a=b"; an argument without
    // '=' makes substring(0, -1) throw.
    for (String s : args) { int i = s.indexOf('='); options.put(s.substring(0, i), s.substring(i + 1)); }
    Path base = Paths.get(arg("basedir", "."));
    Path target = base.resolve(arg("target", "target"));
    Path work = target.resolve("android");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Path rOut = target.resolve(arg("rDir", "generated-sources/r"));
    Path manifest = base.resolve(arg("manifest", "src/main/AndroidManifest.xml"));
    Path res = base.resolve(arg("res", "src/main/res"));
    Path assets = base.resolve(arg("assets", "src/main/assets"));
    String aapt = arg("aapt", "aapt");
    String frameworkRes = arg("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
    // No default: when absent, step 4 is skipped and aapt gets only framework-res.apk as an
    // include.
    String androidAll = arg("androidAll", null);
    String extraPackages = arg("extraPackages", "");
    if (!Files.isRegularFile(Paths.get(frameworkRes)))
      throw new IllegalStateException(frameworkRes + " not found: apt-get install aapt android-framework-res");
    try {
      // Only checks that the binary starts; the exit code of "aapt version" is ignored, and only
      // an IOException turns into the install hint.
      new ProcessBuilder(aapt, "version").redirectErrorStream(true).start().waitFor();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run '" + aapt + "': apt-get install aapt android-framework-res", e);
    }

    // Runs before the up-to-date check, so included-src is synced on every run, even when the rest
    // is skipped.
    includeSources(base.resolve("src/main/java"), arg("excludedSources", ""), target.resolve("included-src"));

    List<Path> mainAars = readList(work.resolve("aar-main.txt"));
    // Every entry of the test list is unpacked; an AAR counts as main only if it also appears in
    // aar-main.txt, and only main AARs get resources and R classes.
    List<Path> allAars = readList(work.resolve("aar-test.txt"));
    Set<Path> mainSet = new HashSet<>(mainAars);
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Path apk = work.resolve("resources.ap_");

    // up-to-date check: same inputs and outputs still there -> nothing to do
    Path stamp = work.resolve("prep.stamp");
    // The hash includes this script's own source, so editing it forces a full rerun.
    String fp = fingerprint(List.of(args).toString(), mainAars, allAars,
        List.of(res, assets, manifest, Paths.get(frameworkRes), base.resolve("build/AndroidPrep.java")));
    // The stamp alone is not enough: if a clean removed the R sources, the apk, the Robolectric
    // config or the class marker, everything runs again even with identical inputs.
    if (Files.exists(stamp) && Files.readString(stamp).equals(fp) && Files.isDirectory(rOut) && Files.exists(apk)
        && Files.exists(cfg) && Files.exists(classes.resolve(".aar-classes"))) {
      System.out.println("[AndroidPrep] up to date");
      return;
    }
    // Removed before any work, so a run that fails midway leaves no stamp; a new stamp is written
    // only at the very end.
    Files.deleteIfExists(stamp);

    // --- 1+2: explode AARs, put classes on the class path ------------------------------------
    // files unpacked last time are removed first, so a changed AAR set leaves nothing stale
    Path unpackedList = work.resolve("aar-classes.lst");
    if (Files.exists(unpackedList))
      for (String f : Files.readAllLines(unpackedList)) if (!f.isEmpty()) Files.deleteIfExists(Paths.get(f));
    Files.deleteIfExists(unpackedList);
    unpacked.clear();
    Path exploded = work.resolve("aar");
    List<Path> resDirs = new ArrayList<>();
    LinkedHashSet<String> aarPackages = new LinkedHashSet<>();
    for (Path aar : allAars) {
      boolean main = mainSet.contains(aar);
      // <artifactId>-<version>_<hash of path>: unique even if two groups share an artifactId
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "") + "_"
          + Integer.toHexString(aar.toAbsolutePath().toString().hashCode());
      Path dir = exploded.resolve(name);
      // .done is written only after a complete unzip, so an interrupted unzip is wiped and redone;
      // a finished directory is reused without reading the AAR again.
      if (!Files.exists(dir.resolve(".done"))) {
        deleteTree(dir);
        unzip(aar, dir);
        Files.writeString(dir.resolve(".done"), "");
      }
      Path dest = main ? classes : testClasses;
      if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), dest);
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
          // Sorted, so jars overwrite each other's entries in a stable order from run to run.
          for (Path j : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList())) unzipClasses(j, dest);
        }
      if (!main) continue; // resources/R only for main AARs
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      Path rtxt = dir.resolve("R.txt");
      boolean hasRes = Files.isDirectory(dir.resolve("res"));
      // An empty R.txt means the AAR declares no resources, so it gets no R class; without R.txt,
      // having a res directory decides.
      if (pkg != null && (Files.exists(rtxt) ? Files.size(rtxt) > 0 : hasRes)) aarPackages.add(pkg);
      // The res directory is used even when the manifest has no package, so its resources still
      // reach the apk.
      if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
    }

    // --- 3: sanitize copies of the AAR resources for aapt1 -------------------------------------
    Path san = work.resolve("res");
    // Rebuilt from the exploded AARs each time, because sanitize rewrites the copies in place and
    // must start from unmodified files.
    deleteTree(san);
    List<Path> sanDirs = new ArrayList<>();
    for (Path r : resDirs) {
      // Named after the exploded AAR directory, for example res/core-1.9.0_<hash>, so each copy is
      // unique.
      Path d = san.resolve(r.getParent().getFileName().toString());
      copyTree(r, d);
      sanDirs.add(d);
    }
    sanitize(sanDirs);

    // --- 4: framework extension package ------------------------------------------------------
    List<String> includes = new ArrayList<>(List.of(frameworkRes));
    if (androidAll != null) {
      Path ext = buildFrameworkExt(work, sanDirs, res, aapt, frameworkRes, androidAll);
      if (ext != null) includes.add(ext.toString());
    }

    // --- 5: aapt -------------------------------------------------------------------------------
    deleteTree(rOut);
    Files.createDirectories(rOut);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-J", rOut.toString(), "-M", manifest.toString(), "-F", apk.toString()));
    for (String inc : includes) { cmd.add("-I"); cmd.add(inc); }
    // The app's own res comes before the AAR copies; with several -S directories, aapt gives the
    // earlier one precedence, so the app's resources win over the same names in an AAR.
    if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
    for (Path d : sanDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    LinkedHashSet<String> extra = new LinkedHashSet<>();
    // Splits on colons, commas and whitespace: "a.b, c.d:e.f" gives three packages, and empty
    // pieces are dropped.
    for (String p : extraPackages.split("[:,\\s]+")) if (!p.isEmpty()) extra.add(p);
    extra.addAll(aarPackages);
    // The app's R already comes from -M; if the manifest has no package, remove(null) leaves the
    // set unchanged.
    extra.remove(manifestPackage(manifest));
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    run(cmd, work.resolve("aapt.log"));

    // --- 6: Robolectric test config ------------------------------------------------------------
    Files.createDirectories(cfg.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    if (Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
    // Properties.setProperty throws on a null value, so a manifest without a package attribute
    // stops the run here.
    p.setProperty("android_custom_package", manifestPackage(manifest));
    try (OutputStream o = Files.newOutputStream(cfg)) { p.store(o, "generated by build/AndroidPrep.java"); }
    // Saved only after every step above has succeeded; the next run deletes these files before
    // unpacking.
    Files.write(unpackedList, unpacked);
    Files.createDirectories(classes);
    // The up-to-date check requires this marker, so cleaning target/classes, which also removes
    // the unpacked classes, forces them to be unpacked again.
    Files.writeString(classes.resolve(".aar-classes"), "AAR classes unpacked by build/AndroidPrep.java\n");
    Files.writeString(stamp, fp);
    // The package count adds one for the app's own package, which was removed from the extra set.
    System.out.println("[AndroidPrep] " + allAars.size() + " AARs (" + mainAars.size() + " main), "
        + sanDirs.size() + " res dirs, R packages: " + (extra.size() + 1) + ", apk: " + apk);
  }

  /**
   * Returns a SHA-256 hex string over the arguments, both AAR lists, each AAR's size, and a path,
   * size and mtime listing of every input tree.
   */
  static String fingerprint(String args, List<Path> mainAars, List<Path> allAars, List<Path> inputs) throws Exception {
    java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
    StringBuilder sb = new StringBuilder(args).append(mainAars).append(allAars);
    // Only an AAR's size enters the hash, not its modification time.
    for (Path aar : allAars) if (Files.exists(aar)) sb.append(aar).append(Files.size(aar));
    for (Path in : inputs) {
      if (!Files.exists(in)) { sb.append(in).append(":missing"); continue; }
      try (Stream<Path> s = Files.walk(in)) {
        // Sorted, so the order Files.walk returns does not change the hash.
        for (Path f : s.sorted().collect(Collectors.toList()))
          sb.append(f).append(':').append(Files.isDirectory(f) ? "d" : Files.size(f) + "@" + Files.getLastModifiedTime(f).toMillis()).append('\n');
      }
    }
    // java.util.HexFormat needs Java 17 or newer.
    return java.util.HexFormat.of().formatHex(md.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
  }

  // src/main/java less the excluded paths (globs, relative to src/main/java, comma-separated)
  static void includeSources(Path src, String excludedList, Path dest) throws IOException {
    List<PathMatcher> excluded = new ArrayList<>();
    for (String l : excludedList.split(","))
      if (!l.trim().isEmpty()) excluded.add(FileSystems.getDefault().getPathMatcher("glob:" + l.trim()));
    Set<Path> keep = new HashSet<>();
    int n = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path rel = src.relativize(f);
        if (excluded.stream().anyMatch(m -> m.matches(rel))) continue;
        Path out = dest.resolve(rel.toString());
        keep.add(out);
        n++;
        // Skips the copy when size and mtime both match; COPY_ATTRIBUTES keeps the source's mtime,
        // so the next run's check can match.
        if (Files.exists(out) && Files.size(out) == Files.size(f)
            && Files.getLastModifiedTime(out).equals(Files.getLastModifiedTime(f))) continue;
        Files.createDirectories(out.getParent());
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    // Deletes files in dest that were not kept this time, such as deleted or newly excluded
    // sources; empty directories remain.
    if (Files.isDirectory(dest))
      try (Stream<Path> s = Files.walk(dest)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!keep.contains(f)) Files.delete(f);
      }
    // Creates dest even when nothing was copied, so it always exists as a source directory.
    Files.createDirectories(dest);
    System.out.println("[AndroidPrep] " + n + " sources included (" + excluded.size() + " excluded)");
  }

  static String arg(String k, String d) { return options.getOrDefault(k, d); }

  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return List.of();
    String s = Files.readString(f).trim();
    if (s.isEmpty()) return List.of();
    // File.pathSeparator is ':' on Unix and ';' on Windows, the separator a class-path list uses.
    return Arrays.stream(s.split(File.pathSeparator)).map(String::trim).filter(x -> !x.isEmpty())
        .map(Paths::get).collect(Collectors.toList());
  }

  static String manifestPackage(Path m) throws IOException {
    if (!Files.exists(m)) return null;
    // Reads only a double-quoted package attribute in the first <manifest> tag; a single-quoted
    // value or a missing tag gives null.
    Matcher x = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(m));
    return x.find() ? x.group(1) : null;
  }

  // ------------------------------------------------------------------------------------------
  static void sanitize(List<Path> dirs) throws IOException {
    // Two passes: macros from every values file of every AAR are collected first, so a macro
    // defined in one AAR also expands in another; a later definition with the same name wins.
    List<Path> files = new ArrayList<>();
    for (Path d : dirs) try (Stream<Path> s = Files.walk(d)) {
      s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add);
    }
    Pattern macroP = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    Map<String, String> macros = new HashMap<>();
    // isValues is true for values, values-v21, values-night and any other directory whose name
    // starts with "values".
    for (Path f : files) if (isValues(f)) {
      Matcher m = macroP.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    Pattern macroRef = Pattern.compile("@macro/([\\w.]+)");
    for (Path f : files) {
      String t = Files.readString(f), o = t;
      if (isValues(f)) {
        // aapt2 <macro>: inline at use sites, drop the definitions
        t = macroP.matcher(t).replaceAll("");
        // <id name="x"/> is aapt2-only; aapt1 wants <item type="id">
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Covers the empty-element form <id name="x"></id> as well as the self-closing form above.
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // re-declaring the format of a framework attr inside a styleable
        t = t.replaceAll("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?\\bname=\"android:)", "$1$2");
        // The first pattern handles format placed before the android: name, this one handles
        // format placed after it.
        t = t.replaceAll("(<attr\\b[^>]*?\\bname=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        // percentage dimens (aapt2 stores them as fractions)
        t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      } else {
        // aapt1 does not allow forward references to ids created later in the same file
        t = t.replace("\"@id/", "\"@+id/");
      }
      // Expansion runs on every XML file, after the macro definitions have been removed from the
      // values files.
      t = expandMacros(t, macroRef, macros, 0);
      // A file is written only if it changed.
      if (!t.equals(o)) Files.writeString(f, t);
    }
  }

  static String expandMacros(String t, Pattern ref, Map<String, String> macros, int depth) {
    // Recursion ends once no @macro/ reference is left, or after depth 10, so macros that refer to
    // each other cannot loop forever.
    if (depth > 10 || !t.contains("@macro/")) return t;
    Matcher m = ref.matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String v = macros.get(m.group(1));
      // quoteReplacement keeps $ and \ in a macro body literal; an unknown macro's reference is
      // left as it is.
      m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group(0) : v));
    }
    m.appendTail(sb);
    return expandMacros(sb.toString(), ref, macros, depth + 1);
  }

  static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

  // ------------------------------------------------------------------------------------------
  // Framework resources referenced by the AARs but missing from framework-res.apk (API 29).
  static Path buildFrameworkExt(Path work, List<Path> sanDirs, Path appRes, String aapt, String frameworkRes,
      String androidAll) throws Exception {
    // what Debian's framework-res.apk has
    Path fwList = work.resolve("framework-res.symbols");
    Set<String> have = new HashSet<>();
    if (!Files.exists(fwList)) {
      Process pr = new ProcessBuilder(aapt, "dump", "resources", frameworkRes).redirectErrorStream(true).start();
      Set<String> s = new TreeSet<>();
      // From each dump line, captures the type/name after "android:", for example attr/theme.
      Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[^:]+):");
      try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8))) {
        for (String l; (l = r.readLine()) != null; ) { Matcher m = sp.matcher(l); if (m.find()) s.add(m.group(1)); }
      }
      pr.waitFor();
      Files.createDirectories(work);
      Files.write(fwList, s);
    }
    have.addAll(Files.readAllLines(fwList));
    // what the resources reference
    Set<String> used = new TreeSet<>();
    // The app's own resources are scanned as well, unsanitized, in addition to the AAR copies.
    List<Path> dirs = new ArrayList<>(sanDirs);
    if (Files.isDirectory(appRes)) dirs.add(appRes);
    // Three forms are each recorded as attr/<name>: name="android:x" in styles, android:x= as an
    // XML attribute, and ?android:x or ?android:attr/x theme references.
    Pattern[] attrPats = { Pattern.compile("name=\"android:([A-Za-z_][\\w]*)\""),
        Pattern.compile("\\bandroid:([A-Za-z_][\\w]*)\\s*="), Pattern.compile("\\?android:(?:attr/)?([A-Za-z_][\\w]*)") };
    // Captures the type and name of @android:type/name, including the @*android: form.
    Pattern refPat = Pattern.compile("@\\*?android:([a-z]+)/([\\w.]+)");
    // parent="android:Theme.X" and parent="@android:style/Theme.X" both become style/Theme.X.
    Pattern parentPat = Pattern.compile("parent=\"@?android:(?:style/)?([\\w.]+)\"");
    for (Path d : dirs) try (Stream<Path> s = Files.walk(d)) {
      for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
        // Comments are stripped first, so references inside commented-out XML are not counted.
        String t = Files.readString(f).replaceAll("(?s)<!--.*?-->", "");
        for (Pattern p : attrPats) { Matcher m = p.matcher(t); while (m.find()) used.add("attr/" + m.group(1)); }
        Matcher m = refPat.matcher(t);
        while (m.find()) used.add(m.group(1) + "/" + m.group(2));
        m = parentPat.matcher(t);
        while (m.find()) used.add("style/" + m.group(1));
      }
    }
    // What remains is only what the AARs or the app reference but framework-res.apk lacks.
    used.removeAll(have);
    if (used.isEmpty()) return null;
    // real ids from android.R$<type> in the android-all jar
    StringBuilder values = new StringBuilder("<resources>\n");
    List<String> unknown = new ArrayList<>();
    // The parent loader is null, so classes load from the android-all jar and bootstrap only, not
    // from this script's class path.
    try (URLClassLoader cl = new URLClassLoader(new URL[] { Paths.get(androidAll).toUri().toURL() }, null)) {
      for (String u : used) {
        String type = u.substring(0, u.indexOf('/')), name = u.substring(u.indexOf('/') + 1);
        Integer id = null;
        try {
          // R field names use underscores, so style/Theme.Material is read from the field
          // Theme_Material.
          Field f = cl.loadClass("android.R$" + type).getField(name.replace('.', '_'));
          id = f.getInt(null);
        } catch (ReflectiveOperationException e) { /* not public */ }
        // A resource without a public field in android.R cannot get a real id, so it is listed in
        // the warning instead of declared.
        if (id == null) { unknown.add(u); continue; }
        String decl;
        // The values are placeholders; what matters is the <public> id, and the broad attr format
        // accepts any use.
        switch (type) {
          case "attr": decl = "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"; break;
          case "color": decl = "<color name=\"" + name + "\">#ff000000</color>"; break;
          case "dimen": decl = "<dimen name=\"" + name + "\">0dp</dimen>"; break;
          case "string": decl = "<string name=\"" + name + "\">x</string>"; break;
          case "integer": decl = "<integer name=\"" + name + "\">0</integer>"; break;
          case "bool": decl = "<bool name=\"" + name + "\">false</bool>"; break;
          case "style": decl = "<style name=\"" + name + "\"/>"; break;
          case "id": decl = "<item type=\"id\" name=\"" + name + "\"/>"; break;
          default: decl = "<item type=\"" + type + "\" name=\"" + name + "\">#ff000000</item>"; break;
        }
        // <public> pins each resource to its id from android.R, so code compiled against these R
        // ids matches the real framework.
        values.append(decl).append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
      }
    }
    values.append("</resources>\n");
    // The unknown list reports references that have no public field in android.R.
    if (!unknown.isEmpty()) System.out.println("[AndroidPrep] WARNING framework resources not found in android.R: " + unknown);
    Path extDir = work.resolve("android-ext");
    deleteTree(extDir);
    Files.createDirectories(extDir.resolve("res/values"));
    Files.writeString(extDir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(extDir.resolve("res/values/ext.xml"), values.toString());
    Path apk = work.resolve("android-ext.apk");
    // -x gives the package the extending resource ids of the "android" package, 0x01, instead of
    // the application id.
    run(List.of(aapt, "package", "-f", "-x", "-M", extDir.resolve("AndroidManifest.xml").toString(),
        "-S", extDir.resolve("res").toString(), "-F", apk.toString()), work.resolve("aapt-ext.log"));
    // The count includes the unknown resources that were reported but not declared.
    System.out.println("[AndroidPrep] framework extension (newer than framework-res.apk): " + used.size() + " resources");
    return apk;
  }

  // ------------------------------------------------------------------------------------------
  static void run(List<String> cmd, Path log) throws Exception {
    // stdout and stderr both go to the log file, which is overwritten on every call.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      List<String> lines = Files.readAllLines(log);
      // "rror" matches both "Error" and "error"; at most 40 such lines are echoed.
      lines.stream().filter(l -> l.contains("rror")).limit(40).forEach(System.err::println);
      // The message names only the first two words of the command; the log has the full output.
      throw new RuntimeException("command failed (" + rc + "), see " + log + ": " + String.join(" ", cmd.subList(0, 2)));
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        // Entries whose normalized path would leave dest are skipped.
        if (!out.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // classes + resources of an AAR's jar; META-INF/services are merged, manifest/signatures skipped
  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Skips the jar manifest, signature files and module-info, which would clash or are not
        // wanted in a merged class directory.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
            || n.startsWith("META-INF/versions/9/module-info") || n.equals("module-info.class")) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) continue;
        Files.createDirectories(out.getParent());
        // Recorded before writing, including merged service files, so the next run deletes them
        // too.
        unpacked.add(out.toAbsolutePath().toString());
        // Service files from several jars are merged line by line, removing duplicates and keeping
        // order; any other file is overwritten, so the last jar wins.
        if (n.startsWith("META-INF/services/") && Files.exists(out)) {
          Set<String> lines = new LinkedHashSet<>(Files.readAllLines(out));
          lines.addAll(new String(z.readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList()));
          Files.write(out, lines);
        } else {
          Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void copyTree(Path src, Path dst) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.collect(Collectors.toList())) {
        // Files.walk lists a directory before its contents, so directories exist before files are
        // copied into them.
        Path q = dst.resolve(src.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q);
        else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes children before their parent directories, which must be empty before
      // they can be deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
