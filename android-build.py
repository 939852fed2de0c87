#!/usr/bin/env python3
"""Android build steps that plain Maven lacks (run by exec-maven-plugin in generate-sources):
fetches the AARs listed in android-deps.txt, puts their classes on the class path, runs Debian's
aapt over the app's, the AARs' and the stand-ins' resources, writes the view binding classes and
Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
T = os.path.join(ROOT, "target")
AAR, CLASSES, GEN = os.path.join(T, "aar"), os.path.join(T, "classes"), os.path.join(T, "generated-sources", "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PKG = "com.renvolia.entertainment"


def sh(*cmd):
    subprocess.run(cmd, check=True)


def install_tools():
    if not shutil.which("aapt") or not os.path.exists(FRAMEWORK):
        sh("apt-get", "update", "-q")
        sh("apt-get", "install", "-y", "-q", "aapt", "android-framework-res")


def fetch():
    deps = [l.split(":") for l in open(os.path.join(ROOT, "android-deps.txt")).read().split()]
    files = ["%s-%s.%s" % (a, v, t) for g, a, v, t in deps]
    if all(os.path.exists(os.path.join(AAR, f)) for f in files):
        return files
    items = "".join("<artifactItem><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>"
                    "<type>%s</type></artifactItem>" % tuple(d) for d in deps)
    pom = os.path.join(T, "deps-pom.xml")
    os.makedirs(T, exist_ok=True)
    open(pom, "w").write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
        '<artifactId>deps</artifactId><version>1</version><packaging>pom</packaging><build><plugins><plugin>'
        '<groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId><version>3.6.1</version>'
        '<configuration><outputDirectory>%s</outputDirectory><artifactItems>%s</artifactItems></configuration>'
        '</plugin></plugins></build></project>' % (AAR, items))
    sh("mvn", "-B", "-q", "-f", pom, "dependency:copy")
    return files


def unpack(files):
    """Extracts classes into target/classes and returns (package, res folder) of each AAR with resources."""
    libs, marker = [], os.path.join(CLASSES, ".aar-classes")
    done = os.path.exists(marker)
    for f in files:
        path, name = os.path.join(AAR, f), f.rsplit(".", 1)[0]
        out = os.path.join(AAR, name)
        if f.endswith(".jar"):
            jars = [path]
        else:
            if not os.path.isdir(out):
                zipfile.ZipFile(path).extractall(out)
            jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
            manifest = open(os.path.join(out, "AndroidManifest.xml")).read()
            res = os.path.join(out, "res")
            if os.path.isdir(res) and os.listdir(res):
                libs.append((re.search(r'package="([^"]+)"', manifest).group(1), fix_res(res)))
        for jar in jars:
            if not done and os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    open(marker, "w").close()
    return libs


def fix_res(res):
    """Rewrites what aapt 1 can't read in a library's resources."""
    for x in glob.glob(os.path.join(res, "*", "*.xml")):
        s = open(x, encoding="utf-8").read()
        t = s.replace("<id name=", '<item type="id" name=').replace('"@id/', '"@+id/')
        t = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", t)
        t = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", t)
        if t != s:
            open(x, "w", encoding="utf-8").write(t)
    return res


def aapt(libs):
    stubs = [(re.search(r'package="([^"]+)"', open(m).read()).group(1), os.path.join(os.path.dirname(m), "res"))
             for m in sorted(glob.glob(os.path.join(ROOT, "stubs", "*", "AndroidManifest.xml")))]
    libs = stubs + libs
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK, "-S", os.path.join(ROOT, "src/main/res")]
    for _, res in libs:
        cmd += ["-S", res]
    os.makedirs(GEN, exist_ok=True)
    sh(*cmd, "-J", GEN, "--extra-packages", ":".join(p for p, _ in libs), "-F", os.path.join(T, "resources.ap_"))


def camel(name, upper):
    s = "".join(w.capitalize() for w in name.split("_"))
    return s if upper else s[0].lower() + s[1:]


VIEW_PKG = {"View": "android.view", "ViewStub": "android.view", "WebView": "android.webkit"}


def bindings():
    out = os.path.join(GEN, *PKG.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    for layout in glob.glob(os.path.join(ROOT, "src/main/res/layout/*.xml")):
        name = os.path.basename(layout)[:-4]
        cls = camel(name, True) + "Binding"
        xml = open(layout, encoding="utf-8").read()
        tags = re.findall(r"<([\w.]+)((?:\s+[\w:]+\s*=\s*\"[^\"]*\")*)\s*/?>", xml)
        views = []
        for tag, attrs in tags:
            m = re.search(r'android:id="@\+?id/(\w+)"', attrs)
            if not m:
                continue
            if tag == "include":
                typ = camel(re.search(r'layout="@layout/(\w+)"', attrs).group(1), True) + "Binding"
            else:
                typ = tag if "." in tag else "%s.%s" % (VIEW_PKG.get(tag, "android.widget"), tag)
            views.append((m.group(1), typ, tag == "include"))
        root = tags[0][0]
        root = root if "." in root else "%s.%s" % (VIEW_PKG.get(root, "android.widget"), root)
        fields = "".join("  public final %s %s;\n" % (t, camel(i, False)) for i, t, _ in views)
        params = ", ".join(["%s rootView" % root] + ["%s %s" % (t, camel(i, False)) for i, t, _ in views])
        sets = "".join("    this.%s = %s;\n" % ((camel(i, False),) * 2) for i, _, _ in views)
        finds = "".join(
            "    %s %s = %s;\n" % (t, camel(i, False),
                                  "%s.bind(rootView.findViewById(R.id.%s))" % (t, i) if inc else
                                  "rootView.getId() == R.id.%s ? (%s) rootView : rootView.findViewById(R.id.%s)" % (i, t, i))
            for i, t, inc in views)
        args = ", ".join(["(%s) rootView" % root] + [camel(i, False) for i, _, _ in views])
        open(os.path.join(out, cls + ".java"), "w", encoding="utf-8").write(
            "package %s.databinding;\n\nimport android.view.*;\nimport %s.R;\n\n"
            "public final class %s implements androidx.viewbinding.ViewBinding {\n  private final %s rootView;\n%s\n"
            "  private %s(%s) {\n    this.rootView = rootView;\n%s  }\n\n"
            "  @Override public %s getRoot() { return rootView; }\n\n"
            "  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n"
            "  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n"
            "    View root = inflater.inflate(R.layout.%s, parent, false);\n"
            "    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n"
            "  public static %s bind(View rootView) {\n%s    return new %s(%s);\n  }\n}\n"
            % (PKG, PKG, cls, root, fields, cls, params, sets, root, cls, cls, name, cls, finds, cls, args))


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "test_config.properties"), "w").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n"
        % (os.path.join(ROOT, "src/main/AndroidManifest.xml"), os.path.join(T, "resources.ap_"),
           os.path.join(ROOT, "src/main/assets"), PKG))


if __name__ == "__main__":
    install_tools()
    libs = unpack(fetch())
    aapt(libs)
    bindings()
    test_config()
