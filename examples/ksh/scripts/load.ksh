#!/bin/ksh
# load the daily extract
export DATA=/data/daily.dat
. setenv
if [ -f $DATA ]; then
   cobrun LOADPGM < $DATA > /data/load.log
   rzrun POSTLOAD
fi
touch /data/load.done
cat_P $DATA
