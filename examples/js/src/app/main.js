// Entry point of the invoice page
var invoiceTotal = 0;
function addLine(price, quantity) {
	var lineTotal = price * quantity;
	invoiceTotal = invoiceTotal + lineTotal;
	return addTax(lineTotal);
}
function showInvoice() {
	for (var i = 0; i < 3; i++) {
		addLine(10, i);
	}
	alert(formatAmount(invoiceTotal, 'USD'));
}
