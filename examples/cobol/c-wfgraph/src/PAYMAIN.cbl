       IDENTIFICATION DIVISION.
       PROGRAM-ID. PAYMAIN.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-PGM                PIC X(8) VALUE 'PAYROLL'.
       01  WS-RUNS               PIC 9 VALUE 0.
       PROCEDURE DIVISION.
       MAIN-PARA.
           CALL 'PAYROLL'
           CALL WS-PGM.
       RUN-PARA.
           ADD 1 TO WS-RUNS
           PERFORM CHECK-PARA.
       CHECK-PARA.
           IF WS-RUNS < 3
              GO TO RUN-PARA
           END-IF
           GOBACK.
