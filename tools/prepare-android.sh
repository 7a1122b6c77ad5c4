#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# target/aars holds, puts their classes into target/classes, and runs Debian's
# aapt on the app's resources together with the AARs' resources. It writes
# R.java for the app and every library package to target/generated-sources/r,
# the resource package to target/resources.ap_, and the properties file that
# Robolectric reads to find them.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T=$ROOT/target
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 does not read some newer resource syntax: write it in the older form.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#(<declare-styleable.*?</declare-styleable>)#my $s=$1; $s=~s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g; $s=~s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $s#gse' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.jetified" ]; then
    # Some AARs (the SmartRefreshLayout kernel) were compiled against the old support library,
    # which is not served: rename the classes they name to their AndroidX successors, as the
    # Android build's jetifier does (tools/Jetify.java holds the table).
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ] && unzip -p "$jar" '*.class' 2>/dev/null | grep -ac 'android/support/' >/dev/null; then
        "${JAVA_HOME:+$JAVA_HOME/bin/}java" "$ROOT/tools/Jetify.java" "$jar" "$T/classes"
      fi
    done
    touch "$dir/.jetified"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# Placeholder art (src/main/art/mipmaps.txt) and the two fonts the code loads, copies of a font this
# machine has (Debian's fonts-dejavu-core), beside the app's own assets.
FONTS=/usr/share/fonts/truetype/dejavu
[ -f "$FONTS/DejaVuSans.ttf" ] || { echo "$FONTS/DejaVuSans.ttf is missing: apt-get install fonts-dejavu-core" >&2; exit 1; }
rm -rf "$T/art" && mkdir -p "$T/art/assets/fonts"
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$ROOT/tools/MakeArt.java" "$ROOT/src/main/art/mipmaps.txt" "$T/art/res/mipmap-xxhdpi"
[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$T/art/assets/"
cp "$FONTS/DejaVuSans.ttf" "$T/art/assets/fonts/CentraleSans-Book.ttf"
cp "$FONTS/DejaVuSans-Bold.ttf" "$T/art/assets/fonts/CentraleSans-Medium.ttf"
assets=(-A "$T/art/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" -S "$T/art/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.galvilio
PROPS
