       IDENTIFICATION DIVISION.
       PROGRAM-ID. COPYP.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT IN-FILE ASSIGN TO INDD.
           SELECT OUT-FILE ASSIGN TO OUTDD.
       DATA DIVISION.
       FILE SECTION.
       FD  IN-FILE.
       01  IN-REC.
           05  IN-ID          PIC 9(5).
           05  IN-NAME        PIC X(20).
       FD  OUT-FILE.
       01  OUT-REC.
           05  OUT-NAME       PIC X(20).
       PROCEDURE DIVISION.
       MAIN-PARA.
           READ IN-FILE
           MOVE IN-NAME TO OUT-NAME
           WRITE OUT-REC
           STOP RUN.
