#!/usr/bin/env python3
"""Packages src/main/res, src/main/assets and the manifest with Debian's aapt2 into TARGET/resources.ap_.

Each resource that one of the tree's R classes names gets that id: the ids are read from every R.java
under src/main/java and handed to aapt2 as its stable ids. Robolectric
finds the package through com/android/tools/test_config.properties on the test class path.

usage: resources.py FRAMEWORK_RES_APK TARGET_DIR
"""
import glob, os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

framework, target = sys.argv[1], sys.argv[2]
main = "src/main"
PACKAGE = "com.miletor.basketball.wilson"

# (type, name) -> id, from every R class of the tree
ids = {}
for path in glob.glob(main + "/java/**/R.java", recursive=True):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"\bint (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
        if m and kind not in (None, "styleable"):
            ids.setdefault((kind, m.group(1)), int(m.group(2), 0))

# (type, name) of every resource that res/ defines
VALUE_TAGS = {"string-array": "array", "integer-array": "array"}
defined = set()
for path in glob.glob(main + "/res/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.basename(path).split(".")[0]
    if folder != "values":
        defined.add((folder, name))
    if not path.endswith(".xml"):
        continue
    text = open(path, encoding="utf-8").read()
    defined.update(("id", i) for i in re.findall(r"@\+id/(\w+)", text))
    if folder == "values":
        for e in ET.fromstring(text):
            kind = e.get("type") if e.tag == "item" else VALUE_TAGS.get(e.tag, e.tag)
            if e.tag == "declare-styleable":
                defined.update(("attr", a.get("name")) for a in e if ":" not in a.get("name"))
            else:
                defined.add((kind, e.get("name")))

# aapt2 gives each resource that res/ defines the id an R class names (--stable-ids)
stable = os.path.join(target, "stable-ids.txt")
with open(stable, "w", encoding="utf-8") as f:
    for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
        if (kind, name) in defined:
            f.write("%s:%s/%s = 0x%08x\n" % (PACKAGE, kind, name, value))

compiled = os.path.join(target, "compiled-res.zip")
subprocess.run(["aapt2", "compile", "--dir", main + "/res", "-o", compiled], check=True)
apk = os.path.join(target, "resources.ap_")
subprocess.run(["aapt2", "link", "--auto-add-overlay", "--manifest", main + "/AndroidManifest.xml",
                "-I", framework, "-A", main + "/assets", "--stable-ids", stable, "-o", apk, compiled], check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
    f.write("android_merged_manifest=%s\n" % os.path.abspath(main + "/AndroidManifest.xml"))
    f.write("android_merged_assets=%s\n" % os.path.abspath(main + "/assets"))
    f.write("android_custom_package=%s\n" % PACKAGE)
