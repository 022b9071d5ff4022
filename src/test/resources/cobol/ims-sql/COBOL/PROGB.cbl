       IDENTIFICATION DIVISION.
       PROGRAM-ID. PROGB.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-TOTAL           PIC 9(7) VALUE 0.
       01  DLI-ISRT           PIC X(4) VALUE 'ISRT'.
       01  ORD-SSA            PIC X(9) VALUE 'ORDSEG   '.
       01  ORD-AREA           PIC X(80).
       LINKAGE SECTION.
       01  LS-AMOUNT          PIC 9(5)V99.
       01  LS-COUNT           PIC 9(3).
       01  IO-PCB             PIC X(40).
       PROCEDURE DIVISION USING LS-AMOUNT LS-COUNT.
       CALC-PARA.
           IF LS-AMOUNT > 100
              ADD LS-AMOUNT TO WS-TOTAL
           ELSE
              SUBTRACT LS-COUNT FROM WS-TOTAL
           END-IF.
       LOG-PARA.
           CALL 'CBLTDLI' USING DLI-ISRT IO-PCB ORD-AREA ORD-SSA
           EXEC SQL
               UPDATE ORDERS SET TOTAL = :WS-TOTAL WHERE ID = 1
           END-EXEC
           DISPLAY 'TOTAL ' WS-TOTAL
           GOBACK.
