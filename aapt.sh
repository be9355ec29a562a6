#!/bin/sh
# Unpacks each AAR that Maven copied into target/aars and makes R.java and target/res.apk with aapt.
set -e
cd target/aars
res=""
pkgs=""
for aar in *.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir "$dir"
        (cd "$dir" && jar xf "../$aar")
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S target/aars/$dir/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then
        pkgs="$pkgs${pkgs:+:}$pkg"
    fi
done
cd ../..
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" -F target/res.apk
