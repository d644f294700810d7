#!/usr/bin/env bash
# Run by `mvn generate-sources`: unpacks the AARs that Maven copied, puts their classes on the class path
# (target/classes, target/test-classes), and compiles the resources with Debian's aapt into R.java and the
# resources package that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
    command -v $tool >/dev/null || { echo "missing $tool: apt-get install aapt android-framework-res unzip" >&2; exit 2; }
done
[ -f $FRAMEWORK ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 2; }

T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar-dir classes-dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aars/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -qo "$jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ] # 11: nothing under META-INF
        done
    done
}
unpack $T/aar-files $T/classes
unpack $T/test-aar-files $T/test-classes

res=(-S src/main/res)
pkgs=()
for dir in $T/aars/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # only the library packages whose own classes read their R
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
        pkgs+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

set -x
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
