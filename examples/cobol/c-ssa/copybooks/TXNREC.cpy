       01  TXN-RECORD.
           05  TXN-ID            PIC 9(9).
           05  TXN-AMOUNT        PIC 9(7).
