       IDENTIFICATION DIVISION.
       PROGRAM-ID. PAYVSAM.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT EMP-MASTER ASSIGN TO EMPMAST
               ORGANIZATION IS INDEXED
               ACCESS MODE IS DYNAMIC
               RECORD KEY IS EM-ID.
       DATA DIVISION.
       FILE SECTION.
       FD  EMP-MASTER.
       01  EM-RECORD.
           05  EM-ID             PIC 9(5).
           05  EM-SALARY         PIC 9(7)V99.
       WORKING-STORAGE SECTION.
       01  WS-SALARY             PIC 9(7)V99.
       01  WS-RECORD             PIC X(14).
       COPY PAYCOPY.
           EXEC SQL INCLUDE SQLCA END-EXEC.
       PROCEDURE DIVISION.
       MAIN-PARA.
           OPEN I-O EMP-MASTER
           READ EMP-MASTER
           MOVE EM-SALARY TO WS-SALARY
           MOVE EM-RECORD TO WS-RECORD
           REWRITE EM-RECORD
           WRITE EM-RECORD
           DELETE EMP-MASTER
           EXEC SQL
               SELECT SALARY INTO :WS-SALARY FROM EMPTAB
               WHERE ID = :EM-ID
           END-EXEC
           EXEC SQL
               INSERT INTO EMPHIST VALUES (:EM-ID, :WS-SALARY)
           END-EXEC
           CLOSE EMP-MASTER
           GOBACK.
