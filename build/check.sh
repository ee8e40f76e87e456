#!/usr/bin/env bash
# Developer check: compiles main, stubs and tests into /tmp/check-NAME (a build folder of its own)
# and prints the javac errors, filtered by an optional grep pattern.
#   bash build/check.sh NAME [PATTERN]
name=${1:?name}; pat=${2:-.}
cd "$(dirname "$0")/.."
log=/tmp/check-$name.log
mvn -o -B -q test-compile -DbuildDir=/tmp/check-$name > "$log" 2>&1
status=$?
grep -E '^\[ERROR\] /.*\.java' "$log" | sed 's|/work/main/||' | sort -u > "$log.errors"
grep -E -- "$pat" "$log.errors" | head -300
echo "javac errors in all files: $(wc -l < "$log.errors"); matching: $(grep -cE -- "$pat" "$log.errors"); mvn exit $status (log: $log)"
[ $status -eq 0 ] || [ -s "$log.errors" ] || tail -40 "$log"
