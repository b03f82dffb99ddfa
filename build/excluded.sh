#!/usr/bin/env bash
# Recomputes the compiler's <excludes>: compiles, excludes every file javac names in an error, and repeats until the build compiles.
# Run from the project's root after bringing classes in; it rewrites the list in pom.xml between the two markers.
set -uo pipefail
list=$(mktemp)
sed -n '/<!-- BEGIN not yet in the build -->/,/<!-- END not yet in the build -->/p' pom.xml | grep -o '<exclude>[^<]*' | sed 's/<exclude>//' > "$list.old"
: > "$list"
write() {
  python3 - "$list" <<'PY'
import re, sys
items = sorted(set(l.strip() for l in open(sys.argv[1]) if l.strip()))
s = open('pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % i for i in items)
s = re.sub(r'(<!-- BEGIN not yet in the build -->\n).*?(\s*<!-- END not yet in the build -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), s, flags=re.S)
open('pom.xml', 'w').write(s)
PY
}
while true; do
  write
  out=$(mvn -o -q -B compile -Dmaven.compiler.maxerrs=100000 2>&1)
  new=$(echo "$out" | grep -oE 'src/main/java/[^:]+\.java' | sed 's|src/main/java/||' | sort -u)
  [ -z "$new" ] && break
  echo "$new" >> "$list"
done
echo "$out" | grep -q 'BUILD FAILURE\|ERROR' && { echo "$out" | tail -20; exit 1; }
echo "not yet in the build: $(sort -u "$list" | wc -l) files"
comm -13 <(sort -u "$list") <(sort -u "$list.old") | sed 's/^/now in the build: /'
