#!/usr/bin/env python3
"""Finds the staged list: compiles, moves each source file with an error onto pom.xml's
staged list, and repeats until the build compiles. Run from the project's root."""
import re, subprocess, sys
MARK = '                    <!-- STAGED-LIST -->'
def listed(p):
    return set(re.findall(r'<exclude name="([^"]+)"/>', p))
while True:
    r = subprocess.run(['mvn', '-q', '-o', 'compile'], capture_output=True, text=True)
    out = re.sub(r'\x1b\[[0-9;]*m', '', r.stdout + r.stderr)
    if r.returncode == 0:
        print('compiles'); break
    bad = set(m.group(1) for m in re.finditer(r'/target/staged-src/(\S+?\.(?:kt|java))', out))
    bad = {b for b in bad if not b.startswith(('com/norlafen/tdwt/R', 'androidx/'))}
    p = open('pom.xml').read()
    new = sorted(bad - listed(p))
    if not new:
        print(out[-3000:]); sys.exit(1)
    print(len(new), 'more files staged', flush=True)
    p = p.replace(MARK, ''.join('                    <exclude name="%s"/>\n' % b for b in new) + MARK)
    open('pom.xml', 'w').write(p)
