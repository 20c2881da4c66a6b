"""Writes each library's R.java from its R.txt, with the values aapt gave the app's resources.

Usage: library-r.py APP_R_TXT OUT_DIR (PACKAGE LIBRARY_R_TXT)...
"""
import os
import sys


def symbols(path):
    table = {}
    with open(path) as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            table[(typ, name)] = (kind, value)
    return table


app = symbols(sys.argv[1])
out = sys.argv[2]
pairs = sys.argv[3:]
packages = {}
for package, r_txt in zip(pairs[::2], pairs[1::2]):
    packages.setdefault(package, set()).update(symbols(r_txt))
for package, wanted in packages.items():
    types = {}
    for typ, name in sorted(wanted):
        if (typ, name) in app:
            types.setdefault(typ, []).append((name, app[(typ, name)]))
    folder = os.path.join(out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for typ, fields in sorted(types.items()):
            f.write('    public static final class %s {\n' % typ)
            for name, (kind, value) in fields:
                f.write('        public static %s %s = %s;\n' % (kind, name, value))
            f.write('    }\n')
        f.write('}\n')
