"""Stages the sources of the 22 parts into target/staging (less excluded.txt), then runs aapt over every part's res/.

excluded.txt: one path a line (relative to the repository root), then ' # ' and the reason; '#' lines are comments.
A class that stands in two parts must have all but one copy listed, else the build stops here.
"""
import glob, os, re, shutil, subprocess, sys

app = sys.argv[1]
root = os.path.dirname(app)
target = os.path.join(app, "target")
staging = os.path.join(target, "staging")
gen_r = os.path.join(target, "generated-sources", "r")
libs = os.path.join(root, "android-libs", "target", "aar")
manifest = os.path.join(root, "005_com", "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"

excluded = {}
for line in open(os.path.join(app, "excluded.txt"), encoding="utf-8"):
    line = line.strip()
    if line and not line.startswith("#"):
        path, _, why = line.partition(" # ")
        excluded[path.strip()] = why.strip()

for d in (staging, gen_r):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)

parts = sorted(p for p in os.listdir(root) if re.match(r"\d{3}_", p))
origin = {}
for part in parts:
    src = os.path.join(root, part, "src", "main", "java")
    for dirpath, _, names in os.walk(src):
        for name in names:
            if not name.endswith((".java", ".kt")):
                continue
            full = os.path.join(dirpath, name)
            rel_repo = os.path.relpath(full, root)
            if rel_repo in excluded:
                continue
            rel = os.path.relpath(full, src)
            if rel in origin:
                sys.exit("stage: %s stands in %s and %s; list one copy in app/excluded.txt" % (rel, origin[rel], part))
            origin[rel] = part
            dest = os.path.join(staging, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copyfile(full, dest)
missing = [p for p in excluded if not os.path.exists(os.path.join(root, p))]
if missing:
    sys.exit("stage: excluded.txt names files that do not exist: %s" % missing[:5])

# Packages whose R the code uses: imported R classes, and the own package of each file that names R unqualified.
packages = set()
for base in (staging, os.path.join(root, "stubs")):
    for dirpath, _, names in os.walk(base):
        for name in names:
            text = open(os.path.join(dirpath, name), encoding="utf-8", errors="replace").read()
            packages.update(re.findall(r"^import\s+([\w.]+)\.R\s*;?\s*$", text, re.M))
            packages.update(p.rstrip(".") for p in re.findall(r"(?<![\w.])((?:[a-z]\w*\.)+)R\.\w+\.\w+", text))
            own = re.search(r"^package\s+([\w.]+)", text, re.M)
            if own and re.search(r"(?<![\w.])R\.\w+\.\w+", text):
                packages.add(own.group(1))
res_dirs = [d for d in sorted(glob.glob(os.path.join(root, "[0-9][0-9][0-9]_*", "src", "main", "res")))]
asset_dirs = [d for d in sorted(glob.glob(os.path.join(root, "[0-9][0-9][0-9]_*", "src", "main", "assets")))]
for aar in sorted(glob.glob(os.path.join(libs, "*"))):
    m = os.path.join(aar, "AndroidManifest.xml")
    if os.path.exists(m):
        pkg = re.search(r'package="([\w.]+)"', open(m, encoding="utf-8").read())
        if pkg:
            packages.add(pkg.group(1))
    if os.path.isdir(os.path.join(aar, "res")):
        res_dirs.append(os.path.join(aar, "res"))
app_pkg = re.search(r'package="([\w.]+)"', open(manifest, encoding="utf-8").read()).group(1)
packages.discard(app_pkg)
packages.discard("android")  # android.R is the framework's own R, not one aapt writes

# aapt takes one assets folder: merge the parts' assets.
assets = os.path.join(target, "assets")
shutil.rmtree(assets, ignore_errors=True)
os.makedirs(assets)
for d in asset_dirs:
    shutil.copytree(d, assets, dirs_exist_ok=True)

res_apk = os.path.join(target, "res.apk")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
       "-J", gen_r, "-F", res_apk, "-A", assets]
for d in res_dirs:
    cmd += ["-S", d]
if packages:
    cmd += ["--extra-packages", ":".join(sorted(packages))]
subprocess.run(cmd, check=True)

cfg = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n" % (res_apk, manifest, app_pkg))
print("stage: %d files staged, %d excluded, %d R packages" % (len(origin), len(excluded), len(packages)))
