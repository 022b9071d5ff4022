       01  PAY-ALL.
           COPY TAXRATE.
           05  PAY-FLAG          PIC X.
