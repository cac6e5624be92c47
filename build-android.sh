#!/usr/bin/env bash
# Build step run by Maven at generate-sources (pom.xml, exec-maven-plugin):
# unpacks the AARs that maven-dependency-plugin copied to target/aar-files, puts their classes
# into target/classes, links their res and src/main/res with Debian's aapt into R and
# target/resources.ap_, and builds the empty native stand-in libraries (stubs/native).
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
# unzip a jar's classes; exit 11 only says that it had no META-INF to leave out
classes() { unzip -qq -o "$1" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
res_args=()
packages=()
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || classes "$dir/classes.jar"
    for jar in "$dir"/libs/*.jar; do
      [ ! -f "$jar" ] || classes "$jar"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

for lib in fdk_aac live_openh264 svideo_alivcffmpeg QuCore; do
  [ -f $T/native/lib$lib.so ] || gcc -shared -fPIC -o $T/native/lib$lib.so stubs/native/empty.c
done
