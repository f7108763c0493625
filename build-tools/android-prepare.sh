#!/usr/bin/env bash
# Android resource + AAR preparation, run by Maven (exec-maven-plugin) in generate-sources.
#
#   android-prepare.sh <basedir> <build dir> [framework-res.apk] [more R packages, colon-separated]
#
# Inputs (made by maven-dependency-plugin:copy-dependencies just before this step):
#   <build>/aars/main/*.aar   AARs of scope compile/runtime
#   <build>/aars/all/*.aar    AARs of every scope (test-only ones too, e.g. androidx.test:monitor)
#   src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Outputs:
#   <build>/classes                 classes.jar (+ libs/*.jar) of every compile/runtime AAR, unpacked
#   <build>/test-aar-classes        the same for test-only AARs (surefire additionalClasspathElements)
#   <build>/android-libs/*.jar      those jars kept whole, prefixed main-- or test--
#   <build>/generated-sources/r     R.java for the app package and for every library package
#   <build>/resources.ap_           binary resource APK: resources.arsc, compiled XML, manifest, assets
#   <build>/test-classes/com/android/tools/test_config.properties   where Robolectric finds them
set -euo pipefail
start=$SECONDS

BASEDIR=$(cd "${1:?basedir}" && pwd)
BUILD=${2:?build directory}
FRAMEWORK_RES=${3:-${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}}
MORE_PACKAGES=${4:-}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

die() { echo "android-prepare: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null 2>&1 || die "'$AAPT' not found - run ./setup.sh (apt-get install aapt android-framework-res unzip)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing - run ./setup.sh"
command -v unzip >/dev/null 2>&1 || die "unzip not found - run ./setup.sh"
[ -f "$MANIFEST" ] || die "$MANIFEST missing"

mkdir -p "$BUILD"
BUILD=$(cd "$BUILD" && pwd)
EXPLODED=$BUILD/aar-exploded
LIBJARS=$BUILD/android-libs
GEN=$BUILD/generated-sources/r
ASSETS=$BUILD/merged-assets
rm -rf "$EXPLODED" "$LIBJARS" "$GEN" "$ASSETS" "$BUILD/test-aar-classes"
mkdir -p "$EXPLODED" "$LIBJARS" "$GEN" "$BUILD/classes" "$BUILD/test-classes" "$BUILD/test-aar-classes"

manifest_package() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }

res_args=()
pkgs=()
have_assets=0
count=0
shopt -s nullglob
for aar in "$BUILD"/aars/all/*.aar; do
  count=$((count + 1))
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  if [ -f "$BUILD/aars/main/$name.aar" ]; then scope=main; dest=$BUILD/classes; else scope=test; dest=$BUILD/test-aar-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # keep META-INF (*.kotlin_module files matter to kotlinc), drop only the manifest
    unzip -qq -o "$jar" -d "$dest"
    rm -f "$dest/META-INF/MANIFEST.MF"
    cp "$jar" "$LIBJARS/$scope--$name--$(basename "$jar")"
  done
  [ "$scope" = main ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    mkdir -p "$ASSETS"; cp -R "$dir/assets/." "$ASSETS/"; have_assets=1
  fi
  # A library needs its own R class when it has resource symbols (its R.txt lists them).
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
if [ -d "$APP_ASSETS" ]; then mkdir -p "$ASSETS"; cp -R "$APP_ASSETS/." "$ASSETS/"; have_assets=1; fi

extra=()
libpkgs=""
# packages whose code names the app's own resources through an R of their own
[ -n "$MORE_PACKAGES" ] && pkgs+=($(tr ':' ' ' <<<"$MORE_PACKAGES"))
if [ ${#pkgs[@]} -gt 0 ]; then
  libpkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  extra=(--extra-packages "$libpkgs")
fi
app_res=()
[ -d "$APP_RES" ] && app_res=(-S "$APP_RES")
assets=()
[ $have_assets = 1 ] && assets=(-A "$ASSETS")

# -S order matters: the first directory wins a clash, so the app's res goes first and can
# override a library's; --auto-add-overlay lets the later ones add resources of their own.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  "${extra[@]}" \
  -F "$BUILD/resources.ap_"

app_pkg=$(manifest_package "$MANIFEST")
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$app_pkg
EOF
nlib=0; [ -n "$libpkgs" ] && nlib=$(tr ':' '\n' <<<"$libpkgs" | wc -l)
echo "android-prepare: $count AARs, R for $app_pkg + $nlib library packages, resources.ap_ in $((SECONDS - start)) s"
