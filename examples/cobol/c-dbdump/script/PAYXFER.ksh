#!/bin/ksh
# send the payroll totals, fetch the rates
ZFTP "PAYSEND"
NAFUTL "PAYRATE"
BETA93 $EMPFILE /naf/emp.dat
