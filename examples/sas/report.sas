/* monthly report */
* read the input file;
data sales;
  infile salesin;
  input region $ amount;
  if amount > 100 then flag = 1;
  else flag = 0;
  total = amount * 2;
run;
%macro summary(ds);
  proc print data=&ds;
  run;
%mend;
%summary(sales);
