       IDENTIFICATION DIVISION.
       PROGRAM-ID. SQLA.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-CUST.
           05  WS-CID         PIC 9(6).
           05  WS-CNAME       PIC X(30).
           05  WS-CBAL        PIC 9(7).
       01  WS-TOTAL           PIC 9(7) VALUE 0.
       PROCEDURE DIVISION.
       MAIN-PARA.
           EXEC SQL
               SELECT CNAME INTO :WS-CNAME FROM CUSTOMER
               WHERE CID = :WS-CID
           END-EXEC
           EXEC SQL
               INSERT INTO CUSTOMER (CID, CNAME)
               VALUES (:WS-CUST.WS-CID, :WS-CUST.WS-CNAME)
           END-EXEC
           EXEC SQL
               SELECT CNAME, CBAL
               INTO :WS-CUST.WS-CNAME, :WS-CUST.WS-CBAL FROM CUSTOMER
           END-EXEC
           EXEC SQL
               SELECT C.CBAL INTO :WS-CUST.WS-CBAL FROM CUSTOMER C
           END-EXEC
           EXEC CICS LINK PROGRAM('SQLB') END-EXEC
           GOBACK.
