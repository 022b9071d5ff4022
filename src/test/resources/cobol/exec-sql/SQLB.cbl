       IDENTIFICATION DIVISION.
       PROGRAM-ID. SQLB.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-ORD.
           05  WS-OID         PIC 9(6).
           05  WS-AMT         PIC 9(7).
       PROCEDURE DIVISION.
       MAIN-PARA.
           EXEC SQL
               UPDATE ORDERS SET AMT = :WS-ORD.WS-AMT WHERE OID = 1
           END-EXEC
           EXEC SQL
               INSERT INTO ORDERS
               VALUES (:WS-OID, :WS-AMT)
           END-EXEC
           EXEC CICS LINK PROGRAM('SQLA') END-EXEC
           GOBACK.
