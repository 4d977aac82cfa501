#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR's classes into target/classes, packages the
# app's res/ and every library's res/ with aapt v1 into target/resources.ap_, writes the libraries'
# R classes and the Robolectric test config. The hand-written app R.java stays as it is.
set -euo pipefail
T=$PWD/target A=$PWD/target/aars X=$PWD/target/aar-res G=$PWD/target/generated-sources/aapt
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$G" && mkdir -p "$X" "$G" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$A"/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# aapt v1 knows neither aapt2-only syntax nor attributes newer than API 29: rewrite or drop them.
find "$X" -path '*/res/*' -type d -regex '.*-v\(3[0-9]\)' -prune -exec rm -rf {} +
export MACROS=$(cat "$X"/*/res/values/*.xml | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
find "$X" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -pi -e '
  BEGIN { %m = map { chomp; split /\t/ } split /\n/, $ENV{MACROS} }
  s/\@macro\/([\w.]+)/$m{$1}/g; $_ = "" if /<macro name=/;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr format="[^"]*" (name="android:)/<attr $1/g;
  s/="\@id\//="\@+id\//g if $ARGV =~ m{/layout[^/]*/};
  s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;'

# android:lStar (API 31) is read by androidx.core at run time: link it from a tiny "android" package.
L=$T/lstar && mkdir -p "$L/res/values"
echo '<manifest package="android"/>' > "$L/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$L/res/values/values.xml"
aapt package -f -x -M "$L/AndroidManifest.xml" -S "$L/res" -F "$L/lstar.apk"

extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S res "${res[@]}" \
  -I "$FW" -I "$L/lstar.apk" -J "$G" --custom-package "${pkgs[0]}" --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=jacky.justin.compassapplication
PROPS
