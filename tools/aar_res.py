#!/usr/bin/env python3
"""Copies the res/ folders of the unpacked AARs into a form that Debian's aapt2 (Android 10) links.

This aapt2 predates some forms that the AARs' resources use today, and the framework it links against
(API 29) lacks some attributes. Each copy is changed only where aapt would refuse it:
  - <id name="x"/> becomes <item type="id" name="x"/>;
  - <macro> definitions are expanded where @macro/ names them, then dropped;
  - android: attributes that the API 29 framework doesn't define are left out;
  - an attribute named twice in one <declare-styleable> is kept once, and an android: one keeps no
    format of its own;
  - a dimen given as a fraction is declared as one;
  - @id/ references create their id;
  - folders for API 30 and later are left out (their framework resources are missing from API 29).
Usage: aar_res.py <framework attrs file> <out dir> <aar dir>...
"""
import os
import re
import shutil
import sys

fw_attrs = set(open(sys.argv[1]).read().split())
out_dir = sys.argv[2]
aars = sys.argv[3:]

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
ITEM = re.compile(r'\s*<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(/>|>.*?</item>)', re.S)
ATTR_DECL = re.compile(r'\s*<attr\s+name="android:([A-Za-z0-9_]+)"[^>]*?(/>|>.*?</attr>)', re.S)
XML_ATTR = re.compile(r'\s+android:([A-Za-z0-9_]+)="[^"]*"')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR_NAME = re.compile(r'<attr\s+name="([^"]+)"')
ANDROID_ATTR_FORMAT = re.compile(r'(<attr)\s+format="[^"]*"(\s+name="android:)')
FRACTION_DIMEN = re.compile(r'<dimen\s+name="([^"]+)">([0-9.]+%p?)</dimen>')
NEWER_API = re.compile(r'-v(3\d|[4-9]\d)$')


def known(match):
    return match.group(1) in fw_attrs


def dedupe_styleable(match):
    seen = set()
    body = []
    for part in re.split(r'(?=<attr\s)', match.group(2)):
        name = ATTR_NAME.match(part)
        if name and name.group(1) in seen and not part.rstrip().endswith('</attr>'):
            body.append(part[part.index('/>') + 2:])
            continue
        if name:
            seen.add(name.group(1))
        body.append(part)
    return match.group(1) + ''.join(body) + match.group(3)


macros = {}
copies = []
for aar in aars:
    src = os.path.join(aar, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        continue
    dst = os.path.join(out_dir, os.path.basename(aar.rstrip('/')))
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst, ignore=lambda d, names: [n for n in names if NEWER_API.search(n)])
    copies.append(dst)
    for root, _, files in os.walk(dst):
        for name in files:
            path = os.path.join(root, name)
            if name.endswith('.xml') and os.path.basename(root).startswith('values'):
                text = open(path, encoding='utf-8').read()
                for m in MACRO.finditer(text):
                    macros[m.group(1)] = m.group(2).strip()

for dst in copies:
    for root, _, files in os.walk(dst):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(root, name)
            text = open(path, encoding='utf-8').read()
            new = text
            for _ in range(5):
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
            if os.path.basename(root).startswith('values'):
                new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
                new = MACRO.sub('', new)
                new = ITEM.sub(lambda m: m.group(0) if known(m) else '', new)
                new = ATTR_DECL.sub(lambda m: m.group(0) if known(m) else '', new)
                new = STYLEABLE.sub(dedupe_styleable, new)
                new = ANDROID_ATTR_FORMAT.sub(r'\1\2', new)
                new = FRACTION_DIMEN.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
            else:
                new = XML_ATTR.sub(lambda m: m.group(0) if known(m) else '', new)
            new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
print(' '.join(copies))
