#!/bin/ksh
# send the payroll totals, fetch the rates
ZFTP "PAYNOTE"
ZFTP "PAYSEND"
NAFUTL "PAYRATE"
BETA93 $EMPFILE /naf/emp.dat
