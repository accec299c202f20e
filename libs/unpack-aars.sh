#!/usr/bin/env bash
# Unpacks each aar of target/aars into target/aar/NAME, and its classes.jar and libs/*.jar into
# target/classes, which the app module then has on its classpath.
set -euo pipefail
target=$1
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; fi
  done
done
