#!/usr/bin/env bash
# Builds each C stand-in in this folder (stubs/native/NAME.c) into OUT/libNAME.so, the name that
# System.loadLibrary("NAME") looks for on java.library.path.
set -eu
out=$1
here=$(cd "$(dirname "$0")" && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
for c in "$here"/*.c; do
    [ -e "$c" ] || continue
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c"
done
