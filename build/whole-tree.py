#!/usr/bin/env python3
"""Compiles the whole tree, the left-out list ignored, and prints the error count per part of
../shared/parts.tsv (Kotlin's errors, then javac's with Kotlin's classes on the class path).
  --parts P02,P07   compile only these parts' files (with what is already in the build and stubs/)
  --bring-in        then drop, from the chosen files, those that fail (again until the rest
                    compiles): those stay on (or go onto) build/left-out.txt, the rest come off it
Needs `mvn -B generate-sources` (or a full build) first. Logs go to target/whole/<pid>/."""
import argparse, collections, fcntl, glob, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src/main/java")
LIST = os.path.join(ROOT, "build/left-out.txt")


def mvn_classpath(pom_dir, out, scope=None):
    if not os.path.exists(out):
        os.makedirs(os.path.dirname(out), exist_ok=True)
        cmd = ["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + out]
        if scope:
            cmd.append("-Dmdep.includeScope=" + scope)
        subprocess.run(cmd, cwd=pom_dir, check=True, stdout=subprocess.DEVNULL)
    return [p for p in open(out).read().strip().split(":") if p.endswith(".jar")]


def read_parts():
    parts = {}
    for line in open(os.path.join(ROOT, "..", "shared", "parts.tsv")):
        f = line.rstrip("\n").split("\t")
        if len(f) > 1 and f[0] != "path":
            parts[f[0]] = f[1]
    return parts


def left_out():
    if not os.path.exists(LIST):
        return set()
    return {l.strip() for l in open(LIST) if l.strip() and not l.startswith("#")}


def stays_out():
    path = os.path.join(ROOT, "build/stays-out.txt")
    if not os.path.exists(path):
        return set()
    return {l.strip() for l in open(path) if l.strip() and not l.startswith("#")}


def all_sources():
    out = []
    for d, _, files in os.walk(SRC):
        for f in files:
            if f.endswith((".java", ".kt")):
                out.append(os.path.relpath(os.path.join(d, f), SRC))
    return sorted(out)


def compile_set(rels, out, java_after_kotlin_errors=True):
    """Compiles src/main/java's rels with stubs/ and R; returns {rel-or-path: error count}."""
    cp = [os.path.join(T, "classes")] + mvn_classpath(ROOT, os.path.join(T, "whole-cache", "cp.txt"), "compile")
    kcp = mvn_classpath(os.path.join(ROOT, "build/kotlinc"), os.path.join(T, "whole-cache", "kcp.txt"))
    files = [os.path.join(SRC, r) for r in rels]
    for extra in (os.path.join(ROOT, "stubs"), os.path.join(T, "generated-sources/r")):
        files += glob.glob(os.path.join(extra, "**/*.java"), recursive=True)
        files += glob.glob(os.path.join(extra, "**/*.kt"), recursive=True)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    lock = open(os.path.join(T, ".prepare.lock"), "a")
    fcntl.flock(lock, fcntl.LOCK_SH)  # build/prepare.py may not rewrite R meanwhile
    open(os.path.join(out, "sources.args"), "w").write("\n".join(files))
    kout = os.path.join(out, "kotlin")
    plugins = os.path.join(T, "kplugins")
    errors = collections.Counter()
    if any(f.endswith(".kt") for f in files):
        kotlin = subprocess.run(
            ["java", "-Xmx3g", "-Xss512m", "-cp", ":".join(kcp), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
             "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-d", kout,
             "-Xnullability-annotations=@android.annotation:warn",
             "-Xplugin=" + os.path.join(plugins, "kotlin-compose-compiler-plugin-embeddable.jar"),
             "-Xplugin=" + os.path.join(plugins, "kotlin-parcelize-compiler.jar"),
             "-cp", ":".join(cp), "@" + os.path.join(out, "sources.args")], capture_output=True, text=True)
        log = kotlin.stdout + kotlin.stderr
        open(os.path.join(out, "kotlin.log"), "w").write(log)
        if re.search(r"^exception: ", log, re.M):
            sys.exit("the Kotlin compiler crashed: see " + os.path.join(out, "kotlin.log"))
        for m in re.finditer(r"^(?:e: )?(?:file://)?(\S+?\.(?:kt|java)):\d+:\d+: error:", log, re.M):
            errors[m.group(1)] += 1
    kotlin_failed = bool(errors)
    if kotlin_failed and not java_after_kotlin_errors:
        javas = []
    else:
        javas = [f for f in files if f.endswith(".java")]
    if javas:
        open(os.path.join(out, "javac.args"), "w").write("\n".join(javas))
        javac = subprocess.run(
            ["javac", "-J-Xmx3g", "--release", "17", "-nowarn", "-Xmaxerrs", "100000", "-proc:none", "-encoding", "UTF-8",
             "-d", os.path.join(out, "java"), "-cp", ":".join([kout] + cp), "@" + os.path.join(out, "javac.args")],
            capture_output=True, text=True)
        open(os.path.join(out, "javac.log"), "w").write(javac.stdout + javac.stderr)
        for m in re.finditer(r"^(\S+\.java):\d+: error:", javac.stderr, re.M):
            errors[m.group(1)] += 1
    lock.close()
    result = collections.Counter()
    for path, n in errors.items():
        path = os.path.realpath(path)
        key = os.path.relpath(path, SRC) if path.startswith(SRC + "/") else os.path.relpath(path, ROOT)
        result[key] += n
    result.kotlin_failed = kotlin_failed  # then javac's errors may only echo Kotlin's
    result.kotlin_files = {k for k in result if k.endswith(".kt")}
    return result


DECL = re.compile(r"^(?:(?:public|internal|private|protected|abstract|open|sealed|data|final|inline|value|enum"
                  r"|annotation|fun|static|strictfp|@\w+)\s+)*(?:class|interface|object|enum|typealias)\s+(\w+)", re.M)
PKG = re.compile(r"^\s*package\s+([\w.]+)", re.M)


def text(rel):
    return open(os.path.join(SRC, rel), encoding="utf-8", errors="replace").read()


def users_of(dropped, keep):
    """Files of keep that import a top-level type that only the dropped files declare: they can't
    compile either, so they go in the same round (same-package users are left to the compiler)."""
    def decl(rel):
        t = text(rel)
        pkg = PKG.search(t)
        return (pkg.group(1) if pkg else ""), set(DECL.findall(t))
    kept_names = set()
    for rel in keep:
        kept_names |= {(p + "." + n) for p, ns in [decl(rel)] for n in ns}
    gone, out = set(dropped), set()
    while True:
        names = set()
        for rel in gone:
            p, ns = decl(rel)
            names |= {(p, n) for n in ns if p + "." + n not in kept_names}
        if not names:
            return out
        hits = set()
        for rel in keep - out:
            t = text(rel)
            for pkg, n in names:
                if re.search(r"^\s*import\s+" + re.escape(pkg + "." + n) + r"\b", t, re.M):
                    hits.add(rel)
                    break
        hits -= out
        if not hits:
            return out
        out |= hits
        for rel in hits:
            p, ns = decl(rel)
            kept_names -= {p + "." + n for n in ns}
        gone = hits


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--parts")
    ap.add_argument("--bring-in", action="store_true")
    a = ap.parse_args()
    parts = read_parts()
    out = os.path.join(T, "whole", str(os.getpid()))
    stay = stays_out()
    everything = [r for r in all_sources() if r not in stay]
    chosen = everything
    if a.parts:
        wanted = set(a.parts.split(","))
        outside = left_out()
        chosen = [r for r in everything if parts.get(r) in wanted or r not in outside]
    start_list = left_out()
    errors = compile_set(chosen, out)
    per_part, files = collections.Counter(), collections.Counter()
    with open(os.path.join(out, "errors-by-file.tsv"), "w") as f:
        for path, n in sorted(errors.items()):
            f.write("%s\t%s\t%d\n" % (parts.get(path, "-"), path, n))
            per_part[parts.get(path, "other")] += n
            files[parts.get(path, "other")] += 1
    for part in sorted(set(parts[r] for r in chosen if r in parts) | set(per_part)):
        print("%s\t%d errors\t%d files" % (part, per_part[part], files[part]))
    print("total\t%d errors\t%d files\t(logs: %s)" % (sum(per_part.values()), len(errors), out))
    if not a.bring_in:
        return
    keep = set(chosen)
    while errors:
        # while Kotlin fails, javac sees none of its classes: drop only what Kotlin rejects
        bad = (errors.kotlin_files if errors.kotlin_failed else set(errors)) & keep
        if not bad:
            sys.exit("errors outside the chosen files: " + ", ".join(sorted(errors)[:10]))
        bad |= users_of(bad, keep)
        keep -= bad
        print("out this round: " + " ".join(sorted(bad)))
        errors = compile_set(sorted(keep), out, java_after_kotlin_errors=False)
        print("%d files compile, %d errors left" % (len(keep), sum(errors.values())))
    with open(LIST + ".lock", "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        before = left_out() if os.path.exists(LIST) else set(everything)
        mine = set(chosen) if not a.parts else {r for r in chosen if parts.get(r) in wanted}
        # what fails goes (or stays) out; only what was out when this run began comes in
        after = sorted((before - (keep & start_list)) | (mine - keep) | stay)
        with open(LIST, "w") as f:
            f.write("# Sources not yet in the build, a path under src/main/java a line (README says why).\n")
            f.write("\n".join(after) + "\n")
    print("brought in %d files, left out %d more; %d stay out" % (
        len(before - set(after)), len(set(after) - before), len(after)))


if __name__ == "__main__":
    main()
