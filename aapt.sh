#!/bin/sh
# Called by the build from target/ with the project's folder as $1. Unpacks each AAR copied to
# aars/: its classes go into classes/ (androidx.test's test AARs into test-classes/).
# Then runs Debian's aapt over the app's res and each AAR's res: it writes R.java for the app,
# the library com.dralalia.xldutils and each AAR package, and the resource apk that Robolectric
# loads.
set -e
base="$1"
res=""
packages="com.dralalia.xldutils"
mkdir -p classes test-classes
for file in aars/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && mkdir "$aar"
    (cd "$aar" && jar xf "../$(basename "$file")" classes.jar res AndroidManifest.xml)
    case "$aar" in
        aars/androidx.test.*) out=test-classes ;;
        *) out=classes ;;
    esac
    [ -f "$aar/classes.jar" ] && (cd "$out" && jar xf "../$aar/classes.jar")
    [ -d "$aar/res" ] && res="$res -S $aar/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
done
rm -rf classes/META-INF test-classes/META-INF
packages=$(echo "$packages" | tr ':' '\n' | sort -u | paste -sd: -)
mkdir -p generated-sources/r
aapt package -f -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ \
    --extra-packages "$packages"
# The first commit's com.renrinix.driver.Manifest is the only class of that name.
rm -f generated-sources/r/com/renrinix/driver/Manifest.java
