#!/bin/sh
# Called by the Maven build (pom.xml, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path, runs aapt for R and the
# resource apk, and writes the config that Robolectric reads.
# Arguments: AAR folder, classes folder, R source folder, framework-res.apk, test classes folder.
set -e
aars=$1 classes=$2 rdir=$3 framework=$4 testclasses=$5
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$classes" "$rdir" "$testclasses/com/android/tools"

res="" packages=""
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    # An AAR is unpacked once per clean build.
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        (cd "$classes" && jar xf "$dir/classes.jar")
    fi
    # Only the support libraries, the progress bar and Play services' basement (its R and version,
    # which Firebase Analytics reads) give aapt their resources: the androidx ones that Firebase
    # brings clash with them and are only needed on the class path.
    case $(basename "$dir") in
        com.android.support.*|com.github.castorflex.*|com.google.android.gms.play-services-basement)
            [ -d "$dir/res" ] && res="$res -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages="$packages${packages:+:}$pkg" ;;
    esac
done

apk="$aars/resources.ap_"
[ -f "$apk" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$apk")" ] && exit 0
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -I "$framework" -J "$rdir" --extra-packages "$packages" \
    -F "$apk"

cat > "$testclasses/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.minezo.tubedownloader
EOF
