       IDENTIFICATION DIVISION.
       PROGRAM-ID. TXNLOOP.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-COUNT              PIC 9(3) VALUE 0.
       01  WS-TOTAL              PIC 9(7) VALUE 0.
       01  WS-STATUS             PIC X VALUE 'N'.
           88  STATUS-OK         VALUE 'Y'.
           88  STATUS-FAILED     VALUE 'N'.
       LINKAGE SECTION.
       01  LK-AREA.
           05  LK-REQ-NUM        PIC 9(9).
           05  LK-RSP-REQ-NUM    PIC 9(9).
           05  LK-IN-TXN-CODE    PIC X(4).
           05  LK-SYS-ID         PIC X(4) VALUE 'NONE'.
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE 0 TO WS-COUNT
           PERFORM CHECK-PARA
           GO TO EXIT-PARA.
       LOOP-PARA.
           ADD 1 TO WS-COUNT
           COMPUTE WS-TOTAL = WS-TOTAL + WS-COUNT
           IF WS-COUNT < 10
              PERFORM LOOP-PARA
           END-IF
           PERFORM CHECK-PARA.
       CHECK-PARA.
           IF WS-TOTAL > 50
              SET STATUS-OK TO TRUE
           ELSE
              SET STATUS-FAILED TO TRUE
              PERFORM LOOP-PARA
           END-IF.
       EXIT-PARA.
           GOBACK.
