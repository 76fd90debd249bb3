#!/usr/bin/env bash
# STAND-IN for the appliance's migration tool. `-E FILE` packs the work path's settings files
# (IWSS_WORKPATH) into the tar FILE; `-I FILE --PARTIAL|--DBPolicy` unpacks them into the work path.
# intscan.ini, which holds the machine's own role and addresses, and the logs stay out of both.
work=${IWSS_WORKPATH:-/etc/iscan/}
case "$1 $#" in
"-E 2")
	mkdir -p "$(dirname "$2")" && tar -cf "$2" -C "$work" --exclude=./intscan.ini --exclude='*.log' . ;;
"-I 3")
	case "$3" in --PARTIAL|--DBPolicy) ;; *) exit 2 ;; esac
	tar -xf "$2" -C "$work" --exclude=./intscan.ini ;;
*)
	echo "usage: migration.sh -E FILE | -I FILE --PARTIAL|--DBPolicy" >&2
	exit 2 ;;
esac
