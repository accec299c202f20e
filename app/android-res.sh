#!/usr/bin/env bash
# Generates R (for the app and every library with resources) and the resource apk with Debian's
# aapt, over the app's res/ and assets/ and the res/ of each unpacked aar.
# Usage: android-res.sh SRC_MAIN AAR_DIR R_DIR APK
set -euo pipefail
main=$1 aars=$2 rdir=$3 apk=$4
args=() packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$rdir"
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
