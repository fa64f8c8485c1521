set -e
mkdir -p target/r; cd target
for a in dependency/*.aar; do
 d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
 [ -d $d/res ] && S="$S -S $d/res"
 P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i -e 's/<id name=/<item type="id" name=/' -e /android:lStar/d -e 's|"Theme.AppCompat|"@android:style/Theme.Material|' dependency/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -J r
javac -d classes $(find r -name R.java)
