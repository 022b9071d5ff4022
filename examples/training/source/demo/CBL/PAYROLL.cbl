       IDENTIFICATION DIVISION.
       PROGRAM-ID. PAYROLL.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT EMP-FILE ASSIGN TO EMPIN.
       DATA DIVISION.
       FILE SECTION.
       FD  EMP-FILE.
       01  EMP-RECORD.
           05  EMP-ID            PIC 9(5).
           05  EMP-NAME          PIC X(20).
           05  EMP-RATE          PIC 9(3)V99.
       WORKING-STORAGE SECTION.
       01  WS-FLAGS.
           05  WS-EOF            PIC X VALUE 'N'.
               88  END-OF-FILE   VALUE 'Y'.
       01  WS-TOTALS.
           05  WS-COUNT          PIC 9(5) COMP VALUE 0.
           05  WS-TOTAL          PIC 9(7)V99 COMP-3 VALUE 0.
       01  WS-DATE               PIC X(8).
       01  WS-DATE-PARTS REDEFINES WS-DATE.
           05  WS-YEAR           PIC 9(4).
           05  WS-MONTH          PIC 99.
           05  WS-DAY            PIC 99.
       01  WS-TABLE.
           05  WS-ENTRY OCCURS 10 TIMES INDEXED BY WS-IDX.
               10  WS-AMOUNT     PIC 9(5).
       PROCEDURE DIVISION.
       MAIN-PARA.
           OPEN INPUT EMP-FILE
           PERFORM READ-PARA UNTIL END-OF-FILE
           CLOSE EMP-FILE
           DISPLAY 'TOTAL ' WS-TOTAL
           CALL 'TAXCALC' USING WS-TOTALS
           STOP RUN.
       READ-PARA.
           READ EMP-FILE
               AT END MOVE 'Y' TO WS-EOF
               NOT AT END PERFORM ADD-PARA
           END-READ.
       ADD-PARA.
           ADD 1 TO WS-COUNT
           IF EMP-RATE > 100
              COMPUTE WS-TOTAL = WS-TOTAL + EMP-RATE * 2
           ELSE
              ADD EMP-RATE TO WS-TOTAL
           END-IF.
