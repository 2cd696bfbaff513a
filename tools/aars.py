#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path and makes R with aapt.

Usage: aars.py BASEDIR FRAMEWORK_RES_APK
- Unzips each AAR's classes.jar and libs/*.jar from target/aars into target/classes (skipped when
  the AARs did not change), relocating the old Support Library names in SmartRefreshLayout's parts.
- Fixes the resource forms that Debian's aapt rejects, then runs aapt over the app's res and every
  library's res: R.java for all packages, and the resource package that Robolectric reads.
"""
import glob
import io
import os
import re
import struct
import subprocess
import sys
import zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
work = os.path.join(target, "aar")
aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))

JETIFY = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/view/", b"androidx/core/view/"),
    (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
    (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
    (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
    (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
    (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
    (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
]


def jetify(data):
    """Rewrites the UTF-8 entries of a class file's constant pool with the AndroidX names."""
    out = io.BytesIO()
    out.write(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in JETIFY:
                text = text.replace(old, new)
            out.write(b"\x01" + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.write(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    out.write(data[pos:])
    return out.getvalue()


def unpack_jar(data, relocate):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name.endswith("module-info.class") or re.match(r"META-INF/.*\.(SF|RSA|DSA|MF)$", name):
                continue
            content = jar.read(name)
            if relocate and name.endswith(".class"):
                content = jetify(content)
            path = os.path.join(classes, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(content)


def fix_res(folder):
    for path in glob.glob(os.path.join(folder, "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", fixed)
        fixed = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", fixed)
        if os.sep + "layout" in path:
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


stamp = os.path.join(work, "stamp")
state = "\n".join("%s %d" % (os.path.basename(a), os.path.getsize(a)) for a in aars)
packages, res_dirs = [], []
fresh = not (os.path.exists(stamp) and open(stamp).read() == state and os.path.isdir(classes))
for aar in aars:
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if fresh:
            for entry in z.namelist():
                if entry == "classes.jar" or re.match(r"libs/[^/]+\.jar$", entry):
                    unpack_jar(z.read(entry), name.startswith("refresh-"))
                elif entry.startswith(("res/", "assets/")) and not entry.endswith("/"):
                    z.extract(entry, out)
            fix_res(os.path.join(out, "res"))
    if os.path.isdir(os.path.join(out, "res")):
        res_dirs.append(os.path.join(out, "res"))
os.makedirs(work, exist_ok=True)
with open(stamp, "w") as f:
    f.write(state)

assets = os.path.join(work, "assets")
os.makedirs(assets, exist_ok=True)
for folder in glob.glob(os.path.join(work, "*", "assets")) + [os.path.join(base, "src", "main", "assets")]:
    if os.path.isdir(folder):
        subprocess.run(["cp", "-r", folder + "/.", assets], check=True)

r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "android", "resources.ap_")
os.makedirs(r_dir, exist_ok=True)
os.makedirs(os.path.dirname(apk), exist_ok=True)
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest, "-I", framework,
           "-S", os.path.join(base, "src", "main", "res")]
for folder in res_dirs:
    command += ["-S", folder]
command += ["-A", assets, "-J", r_dir, "--extra-packages", ":".join(sorted(set(packages) - {"com.dorlavan.kelun"})),
            "-F", apk]
subprocess.run(command, check=True)

config = os.path.join(classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dorlavan.kelun\n"
            % (manifest, apk))
