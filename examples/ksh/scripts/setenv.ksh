# common settings
export LOGDIR=/data/logs
rm /data/tmp.dat
