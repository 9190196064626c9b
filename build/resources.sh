#!/usr/bin/env bash
# The Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
# Takes each AAR that dependency:copy-dependencies left in target/aar: its classes onto the class path
# (target/classes), a copy of its res/ with the rewrites Debian's aapt needs, and its package for R.
# Then aapt packs the manifest, the app's res/ and the libraries' res/ into target/resources.ap_ (the
# resource package Robolectric loads) and the R classes with final ids, compiled here onto the class
# path, and writes the test_config.properties that points Robolectric at them.
set -euo pipefail
app_package=$1
# Packages whose R the first commit imports from the app's own res/.
module_packages=(com.meltarix.android.pcl com.meltarix.davsync com.meltarix.portal.android.mail.outboxsync
  com.meltarix.portal.android.onlinestorage.module com.meltarix.portal.android.onlinestorage.module.cloudcore
  com.meltarix.portal.mail)
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$target/aar-res" "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/generated-test-resources/com/android/tools"
res_args=(-S src/main/res)
packages=("${module_packages[@]}")
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name/"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  [ -f "$dir/AndroidManifest.xml" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's{<id name="([^"]*)"\s*/>}{<item name="$1" type="id"/>}g; s{<attr\b[^>]*>}{my $t = $&; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t}ge' {} +
    find "$target/aar-res/$name" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$target/aar-res/$name")
    packages+=("$package")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx -e "$app_package" -e androidx.mediarouter -e me.dm7.barcodescanner | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
javac -nowarn -J-Xmx4g -d "$target/classes" $(find "$target/generated-sources/r" -name R.java)
mkdir -p "$target/assets"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/$target/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$app_package
PROPS
# The cloud stand-in's certificate for localhost (HTTPS, as the service's addresses are): made once, kept in
# target/; the tests' JVM takes it as its key store and trust store (surefire's argLine).
[ -f "$target/localhost.p12" ] || keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$target/localhost.p12" \
  -storepass standin -keypass standin
