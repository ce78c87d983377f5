#!/usr/bin/env bash
# The Android part of the plain-Maven build. exec-maven-plugin runs it in generate-sources,
# right after maven-dependency-plugin has copied the AAR files:
#
#   tools/prebuild.sh BASEDIR BUILD_DIR APP_R_PACKAGES
#
#   in:  src/main/sources.list         which files of src/main/java to compile (globs; absent = all)
#        stubs/java                    stand-ins of outside code, always compiled
#        src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
#        BUILD_DIR/aars/*.aar          compile-scope AARs      (copy-dependencies)
#        BUILD_DIR/aars-test/*.aar     test-only AARs (androidx.test:monitor ...)
#   out: BUILD_DIR/active-src/         symlinks to the listed sources (the only main source root)
#        BUILD_DIR/classes/            classes.jar (+ libs/*.jar) of the compile AARs
#        BUILD_DIR/test-classes/       classes.jar of the test-only AARs
#        BUILD_DIR/generated-sources/r R.java: manifest package, APP_R_PACKAGES, every AAR with an R.txt
#        BUILD_DIR/app-res.apk         binary resources + manifest, from aapt
#        BUILD_DIR/test-classes/com/android/tools/test_config.properties   tells Robolectric about them
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
shopt -s nullglob globstar

BASE=$(cd "${1:?basedir}" && pwd)
mkdir -p "${2:?build dir}"
T=$(cd "$2" && pwd)
APP_R_PACKAGES=${3:-}

SRC=$BASE/src/main/java
LIST=$BASE/src/main/sources.list
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/r
APK=$T/app-res.apk
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ]; then
  echo "prebuild.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
[ -f "$MANIFEST" ] || { echo "prebuild.sh: $MANIFEST is missing" >&2; exit 1; }

# --- 1. active sources: a tree of symlinks, so that neither javac (-sourcepath) nor kotlinc
#        can see the files that are not listed ------------------------------------------
declare -A keep=()
if [ -f "$LIST" ]; then
  while IFS= read -r line || [ -n "$line" ]; do
    line=${line%%#*}; line=${line//[[:space:]]/}
    [ -z "$line" ] && continue
    neg=; [ "${line:0:1}" = "!" ] && { neg=1; line=${line:1}; }
    for f in $(cd "$SRC" && compgen -G "$line" || true); do
      [ -f "$SRC/$f" ] || continue
      if [ -n "$neg" ]; then unset "keep[$f]"; else keep[$f]=1; fi
    done
  done < "$LIST"
else
  while IFS= read -r f; do keep[$f]=1; done < <(cd "$SRC" && find . \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##')
fi
declare -A bydir=()
for f in "${!keep[@]}"; do bydir[${f%/*}]+=" $SRC/$f"; done
# the stand-ins of outside code (stubs/java) are always compiled
STUBS=$BASE/stubs/java
[ -d "$STUBS" ] && while IFS= read -r f; do bydir[${f%/*}]+=" $STUBS/$f"; done < <(cd "$STUBS" && find . \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##')
rm -rf "$T/active-src"
for d in "${!bydir[@]}"; do mkdir -p "$T/active-src/$d"; ln -s ${bydir[$d]} "$T/active-src/$d/"; done
mkdir -p "$T/active-src"
total=$(cd "$SRC" && find . \( -name '*.java' -o -name '*.kt' \) | wc -l)
echo "prebuild.sh: ${#keep[@]} of $total source files active"

# --- 2. explode the AARs, put their classes on the class paths ------------------------
unzip_to() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
explode() { # $1 dir with *.aar  $2 where to explode  $3 where the classes go
  local a d j
  for a in "$1"/*.aar; do
    d=$2/$(basename "$a" .aar)
    if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
      rm -rf "$d"; unzip_to "$a" "$d"
      # what aapt2 accepts and aapt 1 does not, said the old way (same meaning):
      #  <id name=".."/> (lifecycle 2.3, savedstate 1.1); format= on android: attrs (constraintlayout 2);
      #  @id/ before the @+id/ that makes it (material 1.3, 1.4)
      for v in "$d"/res/values*/*.xml; do
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' "$v"
      done
      for v in "$d"/res/layout*/*.xml; do sed -i 's#"@id/#"@+id/#g' "$v"; done
      touch "$d/.done"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$3"; done
  done
}
explode "$T/aars" "$T/aar/main" "$T/classes"
explode "$T/aars-test" "$T/aar/test" "$T/test-classes"

# --- 3. aapt: one resource table from the app's res and the AARs' res; R.java for all packages
res_args=(); pkgs=()
[ -d "$RES" ] && res_args=(-S "$RES")     # first -S wins: the app's res overrides the libraries'
for d in "$T"/aar/main/*/; do
  [ -n "$(ls -A "${d}res" 2>/dev/null)" ] && res_args+=(-S "${d}res")
  if [ -s "${d}R.txt" ]; then     # the library's classes use R
    pkgs+=("$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
  fi
done
IFS=: read -r -a app_pkgs <<< "$APP_R_PACKAGES"
extra=$(printf '%s\n' "${app_pkgs[@]}" "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
asset_args=(); [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

# skip aapt when nothing changed, so that javac does not see new R.java files
stamp=$( { echo "$extra"; find "$MANIFEST" "$RES" "${asset_args[@]:1}" "$T"/aars -type f -printf '%p %s %T@\n' 2>/dev/null | sort; } | sha1sum)
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$T/aapt.stamp" 2>/dev/null)" = "$stamp" ]; then
  echo "prebuild.sh: resources unchanged, aapt skipped"
else
  rm -rf "$GEN" "$T/aapt.stamp"; mkdir -p "$GEN"
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" -I "$FW" \
    -J "$GEN" -F "$APK" --extra-packages "$extra"
  echo "$stamp" > "$T/aapt.stamp"
  echo "prebuild.sh: aapt: $((${#res_args[@]} / 2)) res dirs, R.java for $(find "$GEN" -name R.java | wc -l) packages"
fi

# --- 4. Robolectric reads /com/android/tools/test_config.properties from the class path
app_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$APK" "$app_pkg" > "$T/test-classes/com/android/tools/test_config.properties"
