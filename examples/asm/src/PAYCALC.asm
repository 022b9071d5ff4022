* PAYCALC: COMPUTE THE PAYMENT OF AN ORDER
PAYCALC  CSECT
         USING PAYCALC,R12        ESTABLISH BASE REGISTER
         L     R2,QTY             LOAD THE ORDER QUANTITY
         L     R3,PRICE           LOAD THE UNIT PRICE
         MR    R2,R3              QUANTITY TIMES PRICE
         ST    R3,TOTAL           SAVE THE ORDER TOTAL
         C     R3,LIMIT           COMPARE TOTAL WITH CREDIT LIMIT
         BH    OVERLIM            TOTAL ABOVE LIMIT
         MVC   STATUS,=C'OK'      ORDER ACCEPTED
         B     DONE
OVERLIM  MVC   STATUS,=C'NO'      ORDER REFUSED
         BAS   R14,LOGREF         LOG THE REFUSAL
DONE     BR    R14                RETURN TO CALLER
LOGREF   LA    R4,1               COUNT ONE REFUSAL
         A     R4,REFCNT          ADD TO REFUSAL COUNT
         ST    R4,REFCNT          SAVE REFUSAL COUNT
         BR    R14                RETURN
QTY      DS    F                  ORDER QUANTITY
PRICE    DS    F                  UNIT PRICE
TOTAL    DS    F                  ORDER TOTAL
LIMIT    DC    F'5000'            CREDIT LIMIT
REFCNT   DC    F'0'               NUMBER OF REFUSALS
STATUS   DS    CL2                ORDER STATUS
         END   PAYCALC
