#!/usr/bin/env bash
# The Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aar-files, jetifies the ones still
# built on android.support, copies their classes into target/classes, and runs Debian's aapt over the
# manifest, src/main/res and the AARs' res to make the R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r

# what the last run copied into target/classes goes first
if [ -f $T/aar-classes.txt ]; then (cd $T/classes && xargs -r -d '\n' rm -f < ../aar-classes.txt); fi
: > $T/aar-classes.txt
: > $T/aar-classes.bin
rm -rf $T/aars && mkdir -p $T/aars

mentions() { unzip -p "$1" | grep -acF "$2" > /dev/null; }  # reads all: no SIGPIPE under pipefail

res=(-S src/main/res)
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ] && mentions "$dir/classes.jar" android/support/ \
            && ! mentions "$dir/classes.jar" androidx/; then
        java -cp "$JETIFIER_CP" tools/Jetify.java "$aar" "$T/aars/$name.jetified"
        rm -rf "$dir" && unzip -q -o "$T/aars/$name.jetified" -d "$dir" && rm "$T/aars/$name.jetified"
    fi
    [ -f "$dir/classes.jar" ] && unzip -p -q "$dir/classes.jar" >> $T/aar-classes.bin
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qq -o "$jar" -x 'META-INF/*' 'module-info.class' -d $T/classes > /dev/null
        unzip -Z1 "$jar" | grep -v '^META-INF/\|module-info.class\|/$' >> $T/aar-classes.txt || true
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read three AAPT2-only forms
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
done

# library packages whose R classes the AARs' classes use
packages=()
for dir in $T/aars/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    grep -aqF "${pkg//.//}/R\$" $T/aar-classes.bin && packages+=("$pkg")
done
rm -f $T/aar-classes.bin

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $FRAMEWORK \
    -J $T/generated-sources/r -F $T/resources.ap_ --auto-add-overlay --no-version-vectors \
    --extra-packages "$extra"
