#!/usr/bin/env bash
# Stand-in: makes a sample site root at <dir> from stubs/site and the build's jars (build first).
# Usage: bash stubs/make-root.sh <dir>
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")
mkdir -p "$1"
root=$(cd "$1" && pwd)
web=$root/products/gui/website
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}

cp -r "$here/site/." "$root/"
mkdir -p "$root/logs" "$root/java/JRE/bin" "$root/java/JRE/lib/security" "$root/java/lib" "$web/bin"
for app in import-utility i3v95 sapbw ux ux_new; do mkdir -p "$web/webapps/$app"; done
rm -f "$web/.keystore"
"$jdk/bin/keytool" -genkeypair -alias tomcat -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
	-storepass changeit -keypass changeit -keystore "$web/.keystore" >/dev/null 2>&1
ln -sf "$jdk/bin/keytool" "$root/java/JRE/bin/keytool"
cp -L "$jdk/lib/security/cacerts" "$root/java/JRE/lib/security/cacerts"
chmod u+w "$root/java/JRE/lib/security/cacerts"
copy_jar() {
	if [ -f "$top/$1" ]; then cp "$top/$1" "$root/java/lib/$2"; else echo "make-root: $1 is not built yet" >&2; fi
}
copy_jar stubs/target/shared-stubs-1.0-SNAPSHOT.jar psinUtil.jar
copy_jar 003_timeFrame/target/psui_timeframe.jar psui_timeframe.jar
copy_jar 002_sydalia/target/sydalia-1.0-SNAPSHOT.jar psuiUtil.jar
echo "$root"
