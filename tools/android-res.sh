#!/usr/bin/env bash
# Build step (the pom runs it in generate-sources): takes the AARs that Maven copied to
# target/aar/{main,test}, puts their classes on the class path (target/classes, target/test-classes),
# and runs Debian's aapt2 over src/main/res and the AARs' resources. aapt2 writes R.java for the app and
# for each R package that the code and the libraries use, and the resource package that Robolectric
# reads in its default (binary) mode, named in com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the app's code imports beside its own (the libraries' own come from their R.txt).
extra_packages=(com.miui.internal com.miui.miuiwidget miui com.miui.personalassistant.base miuix.appcompat
  com.miui.personalassistant.next miuix.preference miuix.nest com.ali.user.mobile.security.ui
  com.norsabex.flightsdk)

unpack() { # $1: folder of .aar files, $2: where their classes go
  local aar name dir jar stamp
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    stamp=$2/.aar-$name
    [ -e "$stamp" ] && [ "$stamp" -nt "$aar" ] && continue
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    touch "$stamp"
  done
}
unpack $target/aar/main $target/classes
unpack $target/aar/test $target/test-classes

aars=()
packages=("${extra_packages[@]}")
for aar in $target/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/unpacked/$name
  # support-compat 28 repeats androidx.core's attributes: only its classes are used.
  [[ $name == support-compat-* ]] && continue
  aars+=("$dir")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

aapt dump resources "$framework" 2>/dev/null |
  sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > $target/framework-attrs.txt
res_dirs=$(python3 tools/aar_res.py $target/framework-attrs.txt $target/aar/res "${aars[@]}")
# aapt2: each resource folder compiled once, then linked; the app's resources come last and override.
# src/main/stable-ids.txt keeps the ids that the code writes as numbers.
mkdir -p $target/aar/flat
args=()
for dir in $res_dirs; do
  flat=$target/aar/flat/$(basename "$dir").zip
  [ -s "$flat" ] || aapt2 compile --dir "$dir" -o "$flat"
  args+=(-R "$flat")
done
aapt2 compile --dir src/main/res -o $target/res-app.zip
args+=(-R $target/res-app.zip)
[ -d src/main/assets ] && args+=(-A src/main/assets)

rm -rf $target/generated-sources/r $target/resources.ap_ && mkdir -p $target/generated-sources/r
aapt2 link -o $target/resources.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml \
  --java $target/generated-sources/r --auto-add-overlay --stable-ids src/main/stable-ids.txt "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" > $target/aapt.log 2>&1 || { cat $target/aapt.log >&2; exit 1; }
# The app's Manifest class (its permission names) is in the tree: aapt2's copy of it would be a duplicate.
rm -f $target/generated-sources/r/com/miui/personalassistant/Manifest.java

mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.miui.personalassistant
EOF
