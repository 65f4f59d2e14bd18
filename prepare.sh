#!/bin/sh
# Run by Maven in generate-sources: stages src/main/java into target/src without the files that
# build-excludes.txt lists, unpacks the AndroidX AARs (classes into target/classes, res/ to aapt)
# and has aapt write com.drawapp.magicdoodle.R and target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/src $T/aar $T/generated-sources/r
mkdir -p $T/src $T/aar $T/classes $T/generated-sources/r
cp -r src/main/java/. $T/src/
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build-excludes.txt | while read -r f; do
  if [ -n "$f" ]; then rm -rf "$T/src/$f"; fi
done
RES=""
PKGS=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt 1 can't read aapt2's <id name="x"/> tags
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES \
  $ASSETS --auto-add-overlay --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
