#!/usr/bin/env bash
# Unpacks every AAR that Maven copied ($1) into a folder of its own, and puts its classes
# (classes.jar and libs/*.jar) into the class output folder ($2), as an APK would hold them.
set -e
aars=$1; classes=$2
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$classes" || [ $? = 11 ]; }
  done
done
exit 0
