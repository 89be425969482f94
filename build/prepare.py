#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): lays out the sources that are in the build,
puts each AAR's classes on the class path and links the app's and the libraries' resources
with aapt2, writing R for every package and the resources apk that Robolectric loads."""
import fcntl, glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src/main/java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# R classes the code imports besides the app's own and the libraries'
EXTRA_R = ["com.garlavo.android.chromecast", "com.lansano.otpublishers.headless",
           "com.ixsafen.blazesdk", "app", "app.res", "resources"]


def included_sources():
    left_out = set()
    lst = os.path.join(ROOT, "build/left-out.txt")
    if os.path.exists(lst):
        left_out = {l.strip() for l in open(lst) if l.strip() and not l.startswith("#")}
    dst = os.path.join(T, "included-src")
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), SRC)
            if rel in left_out or not f.endswith((".java", ".kt")):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(d, f), os.path.join(dst, rel))


def clean_library_res(res):
    """What Debian's aapt2 (2.19, API 29) can't read: <macro>, -v30+ folders, android:lStar."""
    for d in glob.glob(os.path.join(res, "*")):
        m = re.search(r"-v(\d+)", os.path.basename(d))
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    macros = {}
    for f in glob.glob(os.path.join(res, "values*/*.xml")):
        text = open(f, encoding="utf-8").read()
        for name, body in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
            macros[name] = body.strip()
    for f in glob.glob(os.path.join(res, "*/*.xml")):
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
        for _ in range(3):
            new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
        new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def unpack_aars():
    """classes.jar (and libs/*.jar) of each AAR into target/classes; res and package aside."""
    classes = os.path.join(T, "classes")
    flats = os.path.join(T, "aapt")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(flats, exist_ok=True)
    packages = []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        lib = os.path.join(T, "aar-res", name)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            stamp = os.path.join(lib, ".done-2")
            if os.path.exists(stamp):
                continue
            shutil.rmtree(lib, ignore_errors=True)
            os.makedirs(lib)
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = os.path.join(lib, os.path.basename(entry))
                    with open(jar, "wb") as out:
                        out.write(z.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        for e in j.namelist():
                            # .kotlin_module files let Kotlin see the libraries' top-level functions
                            if (e.endswith(".class") and not e.startswith("META-INF/")) or e.endswith(".kotlin_module"):
                                j.extract(e, classes)
                    os.remove(jar)
                elif entry.startswith("res/") and not entry.endswith("/"):
                    z.extract(entry, lib)
            res = os.path.join(lib, "res")
            if os.path.isdir(res):
                clean_library_res(res)
                run(["aapt2", "compile", "--dir", res, "-o", os.path.join(flats, name + ".zip")])
            open(stamp, "w").close()
    return packages


def link(packages):
    flats = os.path.join(T, "aapt")
    app_flat = os.path.join(flats, "app", "app.zip")
    os.makedirs(os.path.dirname(app_flat), exist_ok=True)
    run(["aapt2", "compile", "--dir", os.path.join(ROOT, "src/main/res"), "-o", app_flat])
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    libs = sorted(glob.glob(os.path.join(flats, "*.zip")))
    extra = sorted(set(packages + EXTRA_R) - {"com.lorbebex.android"})
    cmd = ["aapt2", "link", "-o", os.path.join(T, "resources.ap_"), "-I", FRAMEWORK,
           "--manifest", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "--java", gen, "--auto-add-overlay", "--no-version-vectors",
           "--min-sdk-version", "24", "--target-sdk-version", "34",
           "--extra-packages", ":".join(extra)]
    for lib in libs:
        cmd += ["-R", lib]
    cmd.append(app_flat)
    run(cmd)
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_custom_package=com.lorbebex.android\n")


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


if __name__ == "__main__":
    os.makedirs(T, exist_ok=True)
    with open(os.path.join(T, ".prepare.lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)  # build/whole-tree.py reads what this writes
        included_sources()
        link(unpack_aars())
