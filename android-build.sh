#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources, after the AAR lists are written to the build folder $1.
# Unpacks each AAR's classes into the class output (test-only AARs into the test class output),
# has aapt make R and the resources apk from src/main/res and the AARs' res, and writes the
# config that Robolectric reads them from.
set -eu
base=$(cd "$(dirname "$0")" && pwd)
out=$1
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools" "$out/assets"
res=() packages=()
main=:$(cat "$out/aars-main.txt"):
for aar in $(tr ':' ' ' < "$out/aars-test.txt"); do
  dir=$out/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $main in
    *":$aar:"*) classes=$out/classes ;;
    *) classes=$out/test-classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  # A library's classes that use its resources refer to its own R, which aapt makes here.
  if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aqF "${package//.//}/R\$"; then
    packages+=("$package")
  fi
done
# Kotlin 1.7 can't read the newer module files that test AARs bring, and needs none of them.
rm -f "$out"/test-classes/META-INF/*.kotlin_module
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.solrovex.toystoryturry
EOF
