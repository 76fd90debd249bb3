#!/usr/bin/env bash
# STAND-IN for the appliance's daemon and helper scripts (S99ISAuthDaemon, S99ISdtasd, S99ISproxy,
# app_ctrl_helper.sh, cache_helper.sh): prints its name and arguments and exits 0.
echo "$(basename "$0") $*"
