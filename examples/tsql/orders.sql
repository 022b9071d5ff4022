-- order totals
CREATE PROCEDURE dbo.UpdateTotals @CustId INT
AS
BEGIN
    DECLARE @Total DECIMAL(10,2);
    /* sum the open orders */
    SELECT @Total = SUM(o.Amount) FROM dbo.Orders o WHERE o.CustId = @CustId AND o.Status = 'OPEN';
    IF @Total > 1000
    BEGIN
        UPDATE dbo.Customers SET Rating = 'A' WHERE CustId = @CustId;
    END
    ELSE
    BEGIN
        INSERT INTO dbo.Audit (CustId, Note) VALUES (@CustId, 'low');
    END
    BEGIN TRY
        DELETE FROM dbo.Pending WHERE CustId = @CustId;
    END TRY
    BEGIN CATCH
        PRINT 'delete failed';
    END CATCH
END
GO
