# Run by Maven: unpacks the AARs' classes, makes R and target/res.apk with aapt and tells Robolectric of them.
set -e
cd target
mkdir -p classes test-classes/com/android/tools gen
res=
for f in aar/*.aar; do
  d=${f%.aar}
  unzip -qo "$f" -d "$d"
  case $f in
    *androidx.test*) unzip -qo "$d/classes.jar" -d test-classes ;;
    *) unzip -qo "$d/classes.jar" -d classes; [ ! -d "$d/res" ] || res="$res -S $d/res" ;;
  esac
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout \
  -J gen -F res.apk
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/res.apk\nandroid_custom_package=com.zallalor.musicplayer\n' \
  > test-classes/com/android/tools/test_config.properties
