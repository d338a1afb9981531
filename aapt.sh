# Run by pom.xml before compiling: puts the classes of each AAR in target/aar on the class paths,
# and has aapt make R for the app and each AAR's package, and the resource apk Robolectric reads.
set -e
root=$PWD
cd target
res= packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf $dir
  unzip -q $aar -d $dir
  [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
  [ ! -d $dir/res ] || res="$res -S $dir/res"
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M $root/src/main/AndroidManifest.xml -S $root/src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} \
  -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.github.valvarex.cutout.test
END
