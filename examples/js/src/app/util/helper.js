/* Formats amounts for the invoice screen */
function formatAmount(amount, currency) {
	var rounded = Math.round(amount * 100) / 100;
	if (currency == 'EUR') {
		return rounded + ' EUR';
	}
	return currency + ' ' + rounded;
}

function addTax(amount) {
	var rate = 0.2;
	var total = amount + amount * rate;
	return formatAmount(total, 'EUR');
}
