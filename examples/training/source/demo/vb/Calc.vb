Module Calc
    Dim total As Integer
    Function AddTax(ByVal amount As Integer) As Integer
        If amount > 100 Then
            AddTax = amount + 20
        Else
            AddTax = amount
        End If
    End Function
    Sub Main()
        total = AddTax(150)
        Console.WriteLine(total)
    End Sub
End Module
