#!/usr/bin/env python3
"""Copies src/main/java into target/compiled-src, less the files named in build-excludes.txt
(the files of the first commit that do not compile yet, one path a line; # starts a comment)."""
import os, shutil
root = 'src/main/java'
out = 'target/compiled-src'
excluded = set()
for line in open('build-excludes.txt', encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        excluded.add(os.path.normpath(line))
shutil.rmtree(out, ignore_errors=True)
for folder, _, files in os.walk(root):
    for name in files:
        src = os.path.join(folder, name)
        if os.path.normpath(src) in excluded:
            continue
        dst = os.path.join(out, os.path.relpath(src, root))
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copyfile(src, dst)
