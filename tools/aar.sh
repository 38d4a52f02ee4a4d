#!/bin/sh
# Run by Maven at generate-sources (exec-maven-plugin), after the AARs are copied to target/aar.
# Unpacks each AAR, puts its classes into target/classes, then runs aapt once over the app's
# resources and every AAR's res/: R for kr.co.priratra.neivee, for the chat SDK's package (its
# files import com.dordavel.channel.plugin.android.R) and for each library that has resources (and
# for each library whose R.txt names any), and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
framework=$1
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
packages=":com.dordavel.channel.plugin.android"
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    # An R class for each library with resource names, even with no res/ of its own (butterknife).
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to target/test-classes.
mkdir -p target/test-classes
for aar in target/aar-test/*.aar; do
    [ -f "target/aar/$(basename "$aar")" ] && continue
    unzip -qo "$aar" classes.jar -d "${aar%.aar}" && unzip -qo "${aar%.aar}/classes.jar" -d target/test-classes
done
# Assets go into the package too: Robolectric reads them from target/resources.ap_.
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets -I "$framework" \
    -J target/generated-sources/r --extra-packages "${packages#:}" -F target/resources.ap_
