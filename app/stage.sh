#!/usr/bin/env bash
# Builds the app's inputs: the staged sources (every part less excluded.txt) and, with aapt, the resource table and R.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
exec python3 "$app/stage.py" "$app"
