       IDENTIFICATION DIVISION.
       PROGRAM-ID. PROGA.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           DECIMAL-POINT IS COMMA.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-AMOUNT          PIC 9(5)V99 VALUE 0.
       01  WS-COUNT           PIC 9(3) VALUE 0.
       01  DLI-GU             PIC X(4) VALUE 'GU  '.
       01  CUST-SSA           PIC X(9) VALUE 'CUSTSEG  '.
       01  CUST-AREA          PIC X(80).
       COPY CUSTREC.
       LINKAGE SECTION.
       01  DB-PCB             PIC X(40).
       PROCEDURE DIVISION.
       MAIN-PARA.
           PERFORM READ-PARA
           IF WS-COUNT > 5
              ADD 1 TO WS-AMOUNT ROUNDED
           ELSE
              SUBTRACT 1 FROM WS-AMOUNT
           END-IF
           CALL 'PROGB' USING WS-AMOUNT WS-COUNT
           STOP RUN.
       READ-PARA.
           CALL 'CBLTDLI' USING DLI-GU DB-PCB CUST-AREA CUST-SSA
           EXEC SQL
               SELECT CNAME INTO :CUST-NAME FROM CUSTOMER
               WHERE CID = :CUST-ID
           END-EXEC.
