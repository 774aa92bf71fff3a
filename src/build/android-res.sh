#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR to $T/aars/main/ (compile/runtime scope) and $T/aars/test/ (test scope).
#  1. unzips each AAR to $T/aar/<file name>/ and puts its classes.jar (and libs/*.jar) on the
#     class path by extracting it into $T/classes (main) or $T/test-classes (test-only);
#  2. runs Debian's aapt over the app's res plus every AAR's res:
#     R.java for com.wnl.manac, com.tx.commonwebviewlib and each AAR package -> $T/generated-sources/r,
#     compiled resources + assets -> $T/manac.ap_ (what Robolectric loads).
set -euo pipefail
cd "$(dirname "$0")/../.."          # project root
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() {   # $1 = dir of .aar files, $2 = dir to unzip them to, $3 = class output dir
  mkdir -p "$3"
  local aar name
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ -d "$2/$name" ] && [ "$2/$name" -nt "$aar" ]; then continue; fi
    rm -rf "$2/$name" && mkdir -p "$2/$name"
    unzip -q -o "$aar" -d "$2/$name"
    for j in "$2/$name"/classes.jar "$2/$name"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$T/aars/main" "$T/aar" "$T/classes"
unpack "$T/aars/test" "$T/aar-test" "$T/test-classes"

res_args=()
pkgs=(com.tx.commonwebviewlib)
for dir in "$T"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "${dir}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  --custom-package com.wnl.manac \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/manac.ap_"
echo "aapt: R for com.wnl.manac:$extra; resources -> $T/manac.ap_"
