       01  LS-TOTALS.
           05  LS-COUNT          PIC 9(5) COMP.
           05  LS-TOTAL          PIC 9(7)V99 COMP-3.
           05  LS-TAX            PIC 9(7)V99 COMP-3.
