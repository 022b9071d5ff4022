/*
 * Rewrites each line of an input stream by swapping German text for English text, using three
 * lookup tables that a static initializer fills once. execute reads the source one string at a
 * time and passes each string through replaceAllOccurances three times: first with the
 * whole-phrase table, then with the field-label table, then with the single-word table. It then
 * prints the result to the target's writer. Each pass applies its table's keys longest first, as
 * plain literal substring replacements. Text written by an earlier pass, or by an earlier key in
 * the same pass, is therefore input to every later key. The tables are static and shared by all
 * instances, and execute only reads them.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every instance works from the same three static tables, so any two
 * instances give the same output for the same input. A failure while reading, translating or
 * writing is not folded into the returned status; it leaves execute as an exception through its
 * throws clause.
 */
public class TranslateHtml implements IFrameworkGraphene {

	/**
	 * Complete German descriptions mapped to whole English sentences, applied first so that a long
	 * description is translated as one unit before the label and word tables can split it. Several
	 * values are built by concatenating the literal "WuR". The words pass runs later and maps
	 * "WuR" to " pending details ", so a phrase result such as "Termination due to damage with
	 * WuR" leaves execute as "Termination due to damage with  pending details ", with two spaces
	 * in the middle and one at the end.
	 */
	static Map<String, String> phrases = new HashMap<String, String>();
	/**
	 * Short German fragments and function words, applied last, so they only reach text that no
	 * phrase or label already consumed. Most values are padded with a space on each side, so a
	 * fragment replaced inside a compound becomes a separate word. The padding is kept as is,
	 * which means neighbouring replacements or existing spaces can leave double or triple spaces
	 * in the output.
	 */
	static Map<String, String> words = new HashMap<String, String>();
	/**
	 * Field and record descriptions, applied second. Many keys end in three literal dots. The
	 * replacement uses String.replace rather than a pattern, so such a key only fires on a line
	 * holding exactly that text with the dots included. Several values start with a space, and
	 * that space is carried into the output wherever the key matched.
	 */
	static Map<String, String> labels = new HashMap<String, String>();

	static {
		// The percent sign and the dots in this key are matched as ordinary characters, as they
		// are in every key, because matching is a literal substring search.
		labels.put("50% LR-Zuschlag bei vorzei...", "50% LR surcharge for early ...");
		labels.put("Abgerechneter Mwst-Betrag", "Invoiced VAT amount");
		labels.put("Abrechnung Gesamtergebnis VW", "Billing of overall result VW");
		labels.put("Abrechnung ID-Nummer", "Billing ID number");
		labels.put("Abrechnung ID-Version die ...", "Billing ID version the ...");
		labels.put("Abschr. Euro", "Depreciated euro");
		labels.put("Abschr.Prozent", "Depreciated percent");
		labels.put("aktueller IST-Betrag", "current actual amount");
		// Keys that carry a format hint in parentheses map to values without it, so the hint
		// disappears from the output. The key must still be matched exactly, including the umlaut,
		// the slash and the parentheses, or the hint stays in the line untranslated.
		labels.put("Änderungsdatum (date/jjjjmmtt)", "Change date");
		labels.put("Änderungszeit (date/hhmmss)", "Change time");
		labels.put("Ausgabe Vertragsabrechnung", "Output contract settlement");
		labels.put("Ausgabe Vertragsabrechnung Service-Leasing", "Issue contract billing service leasing");
		// This key is a prefix of the next one. Within one map longer keys are applied first, so
		// the longer key is matched before this one can break it up. Both map
		// to the same text, so either order gives the same result here.
		labels.put("Automatische Endabrechnung bei BMW-RENT", "Automatic final settlement (mentioned)");
		labels.put("Automatische Endabrechnung bei BMW-RENT (erwähnt)", "Automatic final settlement (mentioned)");
		labels.put("Basisbewertung FZ-Bewertun...", "Basic evaluation FC evaluation ...");
		labels.put("Begründung für die Erhöhung...", "Reason for the increase ...");
		labels.put("Begründung für die Minderun...", "Reason for the minor ...");
		labels.put("Belegart SAP aus Systemtabe...", "Document type SAP from system tab ...");
		// The two spaces inside this key are part of the match. A line with a single space at that
		// point is not caught by this entry, and the value written out keeps its trailing space.
		labels.put("Belegdatum  (date/jjjjmmtt)", "Document date ");
		labels.put("Betrag mehr-km", "Amount more km");
		labels.put("Betrag mehr-km SL", "Amount more km SL");
		labels.put("Betrag minder-km", "Amount less-km");
		labels.put("Betrag minder-km SL", "Amount less-km SL");
		labels.put("Brutto Verrechnungsbetrag", "Gross settlement amount");
		labels.put("Brutto-Betrag", "Total amount");
		labels.put("Buchungskreis SAP  immer U...", "Company code SAP always U ...");
		labels.put("Buchungsmonat (date/jjjjmm)", "Booking month");
		labels.put("Cent je Mehr-KM", "Cent per extra KM");
		labels.put("Datum der Basisbewertung (d...", "Date of the basic evaluation");
		labels.put("Datum der Bewertung (date/j...", "Date of evaluation ");
		labels.put("Datum der Erstanlage (date/...", "Date of first creation");
		labels.put("Datum letzte Änderung (date...", "Date of last change");
		labels.put("DEKRA-Bewertungsnummer der ...", " evaluation number");
		labels.put("Differenz zwischen dem Ablö...", "Difference");
		labels.put("Erfassung - Ausgabe Fahrzeugverwertung", "Registration - output vehicle recycling");
		labels.put("Erstellungsdatum (date/jjjjmmtt)", "Creation date");
		labels.put("Euro je mehr-KM", "Euros the more-KM");
		labels.put("Euro Reifen", "Euro tires");
		labels.put("Euro Sonstiges", "Euro other");
		// This key is a prefix of the next one and has a different value. With longest-first
		// order, "Firmennummer immer 1" becomes "Company number always 1". If the short key were
		// applied first, the same text would become "Company number immer 1", and the longer entry
		// could no longer match it.
		labels.put("Firmennummer", "Company number");
		labels.put("Firmennummer immer 1", "Company number always 1");
		// The nine funding-amount keys all have the same length but never contain one another. The
		// unspecified order among equal-length keys therefore cannot change what any of them
		// produces.
		labels.put("Föderungsbetrag 01", "Funding amount 01");
		labels.put("Föderungsbetrag 02", "Funding amount 02");
		labels.put("Föderungsbetrag 03", "Funding amount 03");
		labels.put("Föderungsbetrag 04", "Funding amount 04");
		labels.put("Föderungsbetrag 05", "Funding amount 05");
		labels.put("Föderungsbetrag 06", "Funding amount 06");
		labels.put("Föderungsbetrag 07", "Funding amount 07");
		labels.put("Föderungsbetrag 08", "Funding amount 08");
		labels.put("Föderungsbetrag 09", "Funding amount 09");
		labels.put("Frei-KM", "Free KM");
		labels.put("Funktion/Programmname", "Function / program name");
		labels.put("Geschftspartner / Akteure", "Business partners / actors");
		labels.put("Gewinn bzw. Verlust beim Ve...", "Gain or loss on sales");
		labels.put("Händlernummer", "Dealer number");
		labels.put("Händlernummer bei Vertragsb...", "Dealer number at contract ...");
		labels.put("Hauptbuch", "General ledger");
		labels.put("Belegdatei NEWCO", "document file");
		labels.put("Hauptbuch, Kostenträger", "General ledger, cost unit");
		labels.put("Jahr (date/jj)", "Year ");
		labels.put("Kennzeichen für die Verwert...", "Indicator for recycling ...");
		labels.put("Kennzeichen für Schadensart...", "Indicator for type of damage ...");
		labels.put("Kennzeichen, Verkauf mit Fö...", "License plate,  sale type");
		labels.put("KFZ-Steuer", "Car tax");
		// The same key is put four times in this block. HashMap.put replaces the stored value each
		// time, so only the last put counts and "Konfiguration" ends up mapped to "Configuration".
		// The lines in between add other, unrelated keys.
		labels.put("Konfiguration", "configuration");
		labels.put("Konfiguration", "Configuration");
		labels.put("Steuerung Abrechnungsart", "control accounting type");
		labels.put("Konfiguration", "Configuration");
		labels.put("Konfiguration", "Configuration");
		labels.put("VE Abrechnungsart", "billing type");
		labels.put("Kontonummer", "Bank account number");
		labels.put("Kontonummer Sicherheit", "Account number security");
		labels.put("Kosten bei Vertragsübernahme", "Costs when taking over the contract");
		labels.put("Kostengruppe", "Cost group");
		labels.put("Kundennummer Fahrer", "Customer number driver");
		labels.put("KZ Verbleib KFZ-Brief 1 = ...", "whereabouts ");
		labels.put("KZ Zahlungsbedingung  1 = ...", "payment term");
		labels.put("KZ Zustand des Fahrzeugs. D...", "Concentration camp condition of the vehicle. ");
		labels.put("laufende Nummer für die Erf...", "consecutive number for the ...");
		labels.put("Leasingsonderzahlung", "Special leasing payment");
		labels.put("Leistungszeitpunkt für Ermi...", "Service date for Ermi ...");
		labels.put("lfd. Nummer der Änderung b...", "Serial number of change b ...");
		labels.put("Lieferdatum des Fahrzeugs (...", "Delivery date of the vehicle (...");
		labels.put("Lösch-Kennzeichen", "Deletion indicator");
		// Both spellings of the deletion flag are separate keys with one shared value. Neither key
		// contains the other, so each is matched on its own.
		labels.put("Löschkennzeichen", "Deletion indicator");
		labels.put("Mehrwertsteuer", "value added tax");
		labels.put("Mehrwertsteuer für Nachbere...", "VAT for post-processing ...");
		labels.put("mehrwertsteuerfreier Betrag", "VAT free amount");
		labels.put("Mehrwertsteuerfreier Rechnungsbetrag", "VAT-free invoice amount");
		labels.put("mehrwertsteuerpflichtiger Betrag", "amount subject to VAT");
		labels.put("merkantile Wertminderung", "mercantile impairment");
		labels.put("Minderwert", "Inferior value");
		labels.put("Minderwert bei Wandlung", "Inferior value on conversion");
		labels.put("Mindwert Euro", "Minimum Euro");
		labels.put("Mitarbeiterrabatt", "Employee discount");
		labels.put("Monat immer 0 (date/mm)", "Month always 0 (date / mm)");
		labels.put("MWST für LSZ", "VAT");
		labels.put("MwSt. für Verrechnungsbetrag", "VAT for the settlement amount");
		labels.put("MwSt. in Prozent", "VAT in percent");
		labels.put("Nachberechnung 1 (betrifft ...", "Recalculation 1 (affects ...");
		labels.put("Nachberechnung 2", "Recalculation 2");
		labels.put("Nachberechnung 3", "Recalculation 3");
		labels.put("Nachberechnung Buchkz  2", "Recalculation book number 2");
		labels.put("Nachberechnung Buchkz  3", "Recalculation book number 3");
		labels.put("Nachberechnung Buchkz 1; K...", "Recalculation book code 1; K ...");
		labels.put("Name 1 des Käufers bzw. Hän...", "Name 1 of the buyer or han ...");
		labels.put("Name 2 des Käufers bzw. Hän...", "Name 2 of the buyer or han ...");
		labels.put("Nebenbuch", "Subledger");
		labels.put("Netto Verrechnungsbetrag", "Net settlement amount");
		labels.put("NEWCO Belegnummer aus L14-...", "document number");
		labels.put("Nummer der Förderung 01 bei...", "Funding number 01");
		labels.put("Nummer der Förderung 02", "Grant number 02");
		labels.put("Nummer der Förderung 03", "Grant number 03");
		labels.put("Nummer der Förderung 04", "Grant number 04");
		labels.put("Nummer der Förderung 05", "Grant number 05");
		labels.put("Nummer der Förderung 06", "Grant number 06");
		labels.put("Nummer der Förderung 07", "Grant number 07");
		labels.put("Nummer der Förderung 08", "Grant number 08");
		labels.put("Nummer der Förderung 09", "Grant number 09");
		labels.put("Nummer der letzten DEKRA-Be...", "Last DEKRA number ...");
		labels.put("Nummer des Käufers (Kunde b...", "Number of the buyer (customer b ...");
		labels.put("Nutzungskosten bei Wandlung", "Usage costs for conversion");
		labels.put("Ort des Käufers bzw. Händlers", "Location of the buyer or dealer");
		labels.put("Paketverkaufsrabatt (gibt e...", "Package sales discount (gives a ...");
		labels.put("Postleitzahl des Käufers bz...", "Postcode of the buyer or ...");
		labels.put("Programmnummer", "Program number");
		labels.put("Rechnungs-Nummer", "Bill number");
		labels.put("Rechnungsgesamtbetrag inklu...", "Total invoice amount including ...");
		labels.put("Rechnungsnummer der Nachber...", "Invoice number of postprocessor ...");
		labels.put("Rechnungsnummer Verkauf aus...", "Invoice number sale from ...");
		labels.put("Reparaturpauschale Euro", "Repair flat rate Euro");
		labels.put("Requestschnittstelle CSC-UC (erwähnt)", "Request interface CSC-UC (mentioned)");
		labels.put("Restwert AG", "Residual value AG");
		labels.put("Restwert HDL", "Residual value HDL");
		labels.put("Restwertbonusbetrag", "Residual value bonus amount");
		labels.put("Restwertstützung alt nur be...", "Residual value support old only ...");
		labels.put("Restwertstützung durch die ...", "Residual value support by ...");
		labels.put("Sachbearbeiter-Name", "Agent name");
		labels.put("Sachbearbeiter-Nummer", "Clerk number");
		labels.put("Sachkonto Unisys", "Unisys G / L account");
		labels.put("Schadensbetrag bei Verkauf ...", "Damage amount on sale ...");
		labels.put("Schadensnummer im Schadensy...", "Damage number in the damage ...");
		labels.put("Schätzwert Basis für die V...", "Estimated basis for the ...");
		labels.put("Schätzwert Korrektur", "Correction estimate");
		labels.put("Schätzwerterhöhung", "Increase in estimate");
		labels.put("Schätzwertminderung", "Impairment");
		labels.put("Schätzwertzuschlag (5% des ...", "Estimate surcharge (5% of ...");
		labels.put("Selbstbeteiligung", "Deductible");
		// As with the repeated configuration key, the second put of "Service" replaces the first,
		// so the value used is "Service" with a capital letter. Because the key is short, it also
		// matches inside any longer text that no longer label consumed first.
		labels.put("Service", "service");
		labels.put("Service", "Service");
		labels.put("KFZ-Schaden", "car damage");
		labels.put("SL Endabrechnung", " SL final settlement");
		labels.put("SL Faktura-Position", " SL billing item");
		labels.put("Vertrag Kosten-Splitting", " contract cost splitting");
		labels.put("Vertrag Service-Leistung", " contract service performance");
		labels.put("Sonderaufwand", "Special expenses");
		labels.put("Storno Rechnungsnummer.", "Cancellation invoice number.");
		labels.put("Stornodatum der Fahrzeugver...", "Cancellation date of vehicle ...");
		labels.put("Strasse des Käufers bzw. Hä...", "Street of the buyer or ha ...");
		labels.put("Systemdatum der Nachberechn...", "System date of the backbilling ...");
		labels.put("Übernahme Vertragsänderungen bei Rent", "Acceptance of contract changes at Rent");
		labels.put("Übernahme Vertragsänderungen von Fleetfolio", "Transfer of contract changes from Fleetfolio");
		// The key put just above is a prefix of this one and has a different value. Longest first,
		// a line holding the full text becomes this value with its leading space and
		// "(mentioned)". If the shorter key were applied first, its value would be followed by an
		// untranslated " (erwähnt)".
		labels.put("Übernahme Vertragsänderungen von Fleetfolio (erwähnt)", " transfer of contract changes from Fleetfolio (mentioned)");
		labels.put("Uhrzeit letzte Änderung (da...", "Time of last change (since ...");
		labels.put("Valutadatum für die Rechnun...", "Value date for the invoice ...");
		labels.put("Verkaufspreis inklusive Rab...", "Sales price including Rab ...");
		// This short key matches inside any compound that starts with it and has no longer label
		// of its own, turning it into "contract" followed by the German remainder. Example: for
		// "Vertragsverlängerungen X", no phrase matches and this entry gives
		// "contractsverlängerungen X". The words key "contractsverlängerungen ", with its trailing
		// space, then gives " contract extensions X".
		labels.put("Vertrag", "contract");
		labels.put("Kalkulationsdaten WANG"," calculation data WANG");
		labels.put("Pseudoobjekte"," pseudo objects");
		labels.put("Texte"," texts");
		labels.put("Vertragsende", "End of contract");
		labels.put("Dekra Bewertungsauftrag", " Dekra evaluation order");
		labels.put("Dekra Ergebnis"," Dekra result");
		// "SL Endabrechnung" and other longer label keys contain this text. They are replaced
		// whole first, so "SL Endabrechnung" yields " SL final settlement". This key then turns
		// any remaining "Endabrechnung" into " final settlement" before the lower-case
		// "abrechnung" word key can see it.
		labels.put("Endabrechnung"," final settlement");
		labels.put("Fahrzeugverkauf"," vehicle sales");
		labels.put("Schadensabrechnung"," damage settlement");
		labels.put("VE Diverse Adressen"," Various addresses");
		labels.put("VE Fahrerabrechnung"," driver invoice");
		// The key contains a Unicode escape, which Java resolves to one character in the key
		// string. The entry only fires when the input holds that same character at that position
		// between the surrounding words.
		labels.put("VE Kopfdaten für Tabelle T309 \u0096 T311"," header data for table");
		labels.put("Vertragsnderungen", "Contract changes");
		labels.put("Vertragsübernahme", " contract takeover");
		labels.put("Vertragsverlängerungen und Kalkulationen", " contract extensions and calculations");
		labels.put("Vertragsstatus bei Vertrags...", "Contract status with contract ...");
		labels.put("Verwertungsdatum (date/jjmmtt)", "Utilization date");
		labels.put("Vorname des Käufers bzw. Hä...", "First name of buyer");
		labels.put("Vorsteuer Betrag", "Input tax amount");
		labels.put("Vorsteuerpflichtiger Betrag", "Amount subject to input tax");
		labels.put("VW OMV Netto", " net");
		// Every key is matched case-sensitively, so a capitalised "Wird" in the input is not
		// translated by this lower-case entry.
		labels.put("wird mit '0' gefüllt", "is filled with '0'");
		labels.put("wird nicht mehr gefüllt", "is no longer filled");
		labels.put("Zahlung von der Versicherung", "Payment from the insurance company");
		labels.put("Zinskosten bei Wandlung", "Interest costs on conversion");
		labels.put("ZLM Belegnummer aus L14-04...", "document number");
		labels.put("Zubehör Krrektur", "Accessories correction");

		// A German key ending in "WuR" whose text the phrases pass misses is not lost. The words
		// pass later turns each remaining "WuR" into " pending details ", though the German words
		// around it are only translated as far as the label and word tables reach.
		phrases.put("Aufsteigerleasing Übernahmevertrag mit WuR", "Advance leasing transfer agreement with " + "Awaiting details");
		// This key only fires if the line contains the full text, the vertical bar included.
		// String.replace treats "|" as an ordinary character, not as a pattern alternative.
		phrases.put("Einvernehmliche Kündigung mit Km Awaiting details und Steuer ohne Abl|sewertabr.", "Consensual termination with Km " + "WuR" + " and tax without deductions.");
		phrases.put("Schätzwertverkauf mit Nachberechnung", "Estimate sale with recalculation");
		phrases.put("FM - RLS Gebühr", "FM - RLS fee");
		phrases.put("Fahrzeugerl|se Interim", "Vehicle release interim");
		phrases.put("Einvernehmliche Kündigung mit Steuer ohne Abl|swert-Abrechnung", "Consensual termination with tax without deductions");
		phrases.put("Weiterbelastung verauslagter Kosten Schaden", "Passing on of costs incurred damage");
		phrases.put("Einvernehmliche Kündigung Übernahmevertrag mit Awaiting details", "Consensual termination of the takeover contract with " + "WuR");
		phrases.put("Kautionsszahlung", "Deposit payment");
		phrases.put("Neue Leasing Generation mit Nachberechnung und Förderung", "New leasing generation with recalculation and funding");
		phrases.put("Vermittlungsprovision", "Mediation commission");
		phrases.put("Abrechnung Mehr-/MinderKM", "Billing over / under KM");
		phrases.put("Fristlose Kündigung wegen Insolvenz mit Awaiting details und Steuer", "Termination without notice due to bankruptcy with " + "WuR" + " and tax");
		phrases.put("Fristlose Kündigung mit Steuer", "Termination without notice with tax");
		phrases.put("Wandlung mit Steuer", "Change with tax");
		phrases.put("Geplantes Vertragsende Awaiting details Steuer ohne Km-Abrechnung mit Anschlu-VT", "Planned contract end " + "WuR" + " tax without mileage accounting with connection VT");
		phrases.put("Einvernehmliche Kündigung Interimvertrag mit Awaiting details", "Amicable termination of interim contract with " + "WuR");
		phrases.put("Kündigung wegen Schaden mit Awaiting details", "Termination due to damage with " + "WuR");
		// A line is not limited to one phrase, because the loop visits every key. Example:
		// "Fristlose Kündigung; Totalschaden" matches no longer key. This entry gives "Termination
		// without notice; Totalschaden", and then "Totalschaden" gives "Termination without
		// notice; Total loss".
		phrases.put("Fristlose Kündigung", "Termination without notice");
		phrases.put("Kündigung wegen Schaden mit Awaiting details und Anschluvertrag", "Termination due to damage with " + "WuR" + " and connection contract");
		phrases.put("Totalschaden", "Total loss");
		phrases.put("Fahrzeugverkauf ReMarketing für Direct Sales", "Vehicle sales re-marketing for direct sales");
		phrases.put("Geplantes Vertragsende ohne RW/SW-Abrechnung", "Planned contract end without RW / SW billing");
		phrases.put("Aufsteigerleasing Übernahmevertrag mit Awaiting details und Steuer", "Advance leasing transfer agreement with " + "WuR" + " and tax");
		phrases.put("Restwertverkauf minus Schaden", "Residual value sale minus damage");
		phrases.put("Fz-Verwertung Diebstahl mit Nachberechnung", "Vehicle recovery theft with recalculation");
		phrases.put("Ordentliche Kündigung mit Awaiting details und Steuer", "Ordinary termination with " + "WuR" + " and tax");
		phrases.put("Kündigung wegen Schaden mit Anschluvertrag", "Termination due to damage with connection contract");
		phrases.put("Storno Versicherungs-Abrechnung", "Cancellation insurance statement");
		phrases.put("Ertraege aus Fzg.Verk. an V1-V-1", "Income from vehicle sales at V1-V-1");
		phrases.put("Abl|sewertverkauf mit Förderung", "Discount sale with promotion");
		phrases.put("Fristlose Kündigung mit Abtretung", "Termination without notice with assignment");
		phrases.put("FZ-Verwertung Wandlung", "FC conversion conversion");
		phrases.put("Abl|sewertverkauf mit Nachberechnung", "Discount sale with recalculation");
		phrases.put("Geplantes Vertragsende Steuer RW/SW-Abrechnung und Anschluvertrag", "Planned contract end tax RW / SW billing and connection contract");
		phrases.put("Korrektur der Leasing-Sonderzahlung", "Correction of the special leasing payment");
		phrases.put("Schätzwertverkauf Zeitwertschaden mit Nachberechnung", "Estimated sale of fair value damage with recalculation");
		phrases.put("Abl|sewertverkauf minus Schaden", "Discount sale minus damage");
		phrases.put("FZ-Verwertung Wandlung mit Nachberechnung", "FC conversion conversion with recalculation");
		phrases.put("Einvernehmliche Kündigung mit Awaiting details und Steuer", "Consensual termination with " + "WuR" + " and tax");
		phrases.put("Geplantes Vertragsende Awaiting details und RW/SW-Abrechnung", "Planned contract end " + "WuR" + " and RW / SW billing");
		phrases.put("Abrechnung Awaiting details-Rate", "Billing " + "WuR" + " rate");
		phrases.put("Vertragsstorno", "Contract cancellation");
		phrases.put("Zinsen aus Zahlungsvereinb.", "Interest from payment agreement.");
		phrases.put("Fz-Verwertung Diebstahl", "Vehicle recovery theft");
		phrases.put("Fristlose Kündigung wegen Insolvenz mit Abtretung", "Termination without notice due to bankruptcy with assignment");
		phrases.put("Weiterbelastung Gutachterkosten", "Passing on expert fees");
		phrases.put("Optimierungs-Gutschrift", "Optimization credit");
		phrases.put("Abl|sewertverkauf minus Schaden mit Förderung", "Discount sale minus damage with funding");
		phrases.put("Restwertverkauf mit Nachberechnung", "Residual value sale with recalculation");
		phrases.put("FM - Reparaturkosten", "FM repair costs");
		phrases.put("Kautionszinsen", "Deposit interest");
		phrases.put("Geplantes Vertragsende Km-Abrechnung mit Anschluvertrag", "Planned contract end mileage settlement with connection contract");
		phrases.put("Geplantes Vertragsende Steuer und RW/SW-Abrechnung", "Planned contract end tax and RW / SW billing");
		// A short key like this also matches inside longer phrases. Longer keys are applied first,
		// so "Wandlung mit Steuer" is matched by its own entry before this one is visited.
		// Which outcome you get depends on the length of the keys, not
		// on the order of the puts.
		phrases.put("Wandlung", "Change");
		phrases.put("Schätzwertverkauf Zeitwertschaden", "Estimated sale of fair value damage");
		phrases.put("Vertragsstorno mit Awaiting details und Steuer", "Contract cancellation with " + "WuR" + " and tax");
		phrases.put("Einvernehmliche Kündigung ohne Abl|sewert-Abrechnung", "Amicable termination without settlement value settlement");
		phrases.put("Geplantes Vertragsende mit Awaiting details ohne Km-Abrechnung mit Anschlu-VT", "Planned contract end with " + "WuR" + " without mileage accounting with connection VT");
		phrases.put("Schätzwertverkauf", "Estimate sale");
		phrases.put("Rechnungsbearbeitung Zürich-Versicherung", "Invoice processing Zurich insurance");
		phrases.put("Restwertverkauf mit Förderung", "Residual value sale with funding");
		phrases.put("Einvernehmliche Kündigung Interimvertrag ohne Km-Abrechnung", "Amicable termination of interim contract without mileage accounting");
		phrases.put("Abl|sewertverkauf mit Abtretung Förderung und Nachberechnung", "Discount sale with assignment promotion and back calculation");
		phrases.put("FM - Gutachterkosten", "FM appraisal costs");
		phrases.put("Restwertverkauf minus Schaden mit Förderung", "Residual value sale minus damage with funding");
		phrases.put("Erl|se Vertragsübernahme", "Takeover of contract");
		phrases.put("FM - Stilllegungskosten", "FM - decommissioning costs");
		phrases.put("Geplantes Vertragsende ohne Km-Abrechnung", "Planned contract end without mileage accounting");
		// The value holds two Unicode escapes. They are written to the output along with the rest
		// of the text whenever this key matches.
		phrases.put("Minderwerte aus Schätzung", "Lower values \u200b\u200bfrom estimation");
		phrases.put("Kündigung wegen Schaden", "Termination due to damage");
		phrases.put("Freie Abrechnung", "Free billing");
		phrases.put("Fristlose Kündigung wegen Insolvenz", "Termination without notice due to bankruptcy");
		phrases.put("Geplantes Vertragsende Steuer und Anschluvertrag ohne RW/SW-Abr.", "Planned contract end tax and connection contract without RW / SW abr.");
		phrases.put("Fortsetzungskosten", "Continuation costs");
		// The value keeps the German "Steuer" and the marker "WuR", so the words pass rewrites
		// both. "Steuer" is visited first, being longer, and then "WuR". The text "with WuR Steuer
		// AVT" comes out as "with  pending details   tax  AVT".
		phrases.put("Einvernehmliche Kündigung mit Awaiting details Steuer AVT ohne Abl|sewert-Abr.", "Consensual termination with " + "WuR" + " Steuer AVT without deductions.");
		phrases.put("Restwertverkauf mit Abtretung Förderung und Nachberechnung", "Residual value sale with assignment promotion and back calculation");
		phrases.put("Geplantes Vertragsende Awaiting details Steuer ohne RW/SW-Abrechnung", "Planned contract end " + "WuR" + " tax without RW / SW billing");
		phrases.put("Sunshine Leasing", "Sunshine leasing");
		phrases.put("Ordentliche Kündigung mit Steuer", "Ordinary termination with tax");
		phrases.put("Selbstbeteiligung und Weiterbelastung Zürich-Versicherung", "Deductible and charge on Zurich insurance");
		phrases.put("Einvernehmliche Kündigung mit Steuer", "Consensual termination with tax");
		phrases.put("Einvernehmliche Kündigung mit Anschluvertrag", "Consensual termination with connection contract");
		phrases.put("Geplantes Vertragsende Steuer ohne RW/SW-Abrechnung", "Planned contract end tax without RW / SW accounting");
		phrases.put("Geplantes Vertragsende Km-Abrechnung", "Planned contract end mileage settlement");
		phrases.put("Stornierung Versicherungs-Abrechnung und Fahrzeug-Verwertung", "Cancellation of insurance billing and vehicle recovery");
		phrases.put("nachträgliche Sonderausstattung", "subsequent special equipment");
		phrases.put("Storno Vertrags-Abrechnung", "Cancellation of contract settlement");
		phrases.put("Nachberechnung Fz-Verwertung mit Schaden", "Recalculation of vehicle recovery with damage");
		phrases.put("FM - ZLB II (Kfz-Brief) Versandgebühr", "FM - ZLB II (Kfz-Brief) Shipping fee");
		phrases.put("Einvernehmliche Kündigung Interimvertrag mit Steuer", "Amicable termination of interim contract with tax");
		phrases.put("Fahrzeugverkauf ReMarketing", "Vehicle sales re-marketing");
		phrases.put("Aufsteigerleasing mit Steuer", "Promotion leasing with tax");
		phrases.put("Einvernehmliche Kündigung mit Awaiting details", "Consensual termination with " + "WuR");
		phrases.put("Zinsen für Wandlung", "Interest on conversion");
		phrases.put("Fahrzeugverkauf zusätzliches Modell", "Vehicle sales additional model");
		phrases.put("Abl|sewertverkauf mit Abtretung", "Discount sale with assignment");
		phrases.put("Geplantes Vertragsende Awaiting details und Anschluvertrag ohne RW/SW-Abr.", "Planned contract end " + "WuR" + " and connection contract without RW / SW abr.");
		phrases.put("Selbstbeteiligung aus Schaden", "Deductible from damage");
		phrases.put("Einvernehmliche Kündigung", "Consensual termination");
		phrases.put("Kündigung wegen Schaden mit Awaiting details und Steuer", "Termination due to damage with " + "WuR" + " and tax");
		phrases.put("Fristlose Kündigung mit Awaiting details und Abtretung", "Termination without notice with " + "WuR" + " and assignment");
		phrases.put("Fristlose Kündigung mit Awaiting details Steuer und Abtretung", "Termination without notice with " + "WuR" + " tax and assignment");
		phrases.put("Anteilige Leasing-Sonderzahlung nach Vertrags-Umschreibung", "Pro rata leasing special payment after contract transfer");
		phrases.put("FM - Sicherstellungskosten", "FM security costs");
		phrases.put("Stornierung Fahrzeug-Verwertung", "Cancellation of vehicle recycling");
		phrases.put("Einvernehmliche Kündigung mit Awaiting details ohne Abl|sewert-Abrechnung", "Consensual termination with " + "WuR" + " without settlement value settlement");
		phrases.put("Transportkosten", "Transportation costs");
		phrases.put("Ordentliche Kündigung mit Awaiting details ohne Abl|sewertabrechnung", "Ordinary termination with " + "WuR" + " without settlement value settlement");
		phrases.put("Aufsteigerleasing", "Promotion leasing");
		phrases.put("Geplantes Vertragsende RW/SW-Abrechnung mit Anschluvertrag", "Planned contract end RW / SW billing with connection contract");
		phrases.put("Fahrzeugverkauf zusätzliches Modell mit Nachberechnung", "Vehicle sales additional model with recalculation");
		phrases.put("Fehlgeleitete Versicherungszahlung für Merkantile Wertminderung", "Misdirected insurance payment for mercantile impairment");
		phrases.put("Abr. Versicherung ohne MwSt", "Abr. Insurance without VAT");
		phrases.put("Geplantes Vertragsende mit Steuer ohne Km-Abrechnung mit Anschlu-VT", "Planned contract end with tax without mileage accounting with connection VT");
		phrases.put("zusätzliches Modell mit Nachberechnung und Förderung", "additional model with recalculation and funding");
		phrases.put("Geplantes Vertragsende Awaiting details ohne RW/SW-Abrechnung", "Planned contract end " + "WuR" + " without RW / SW billing");
		phrases.put("Stornierung Fahrzeug-Verwertung und Vertrags-Abrechnung", "Cancellation of vehicle recycling and contract settlement");
		phrases.put("Ordentliche Kündigung ohne Abl|sewertabrechnung", "Ordinary termination without a settlement of the meter reading");
		phrases.put("Einvernehmliche Kündigung Übernahmevertrag", "Amicable termination agreement");
		phrases.put("Weiterbelastung verauslagter Kosten", "Passing on of costs incurred");
		phrases.put("Kulanz Autohäuser", "Goodwill Auto");
		phrases.put("Restwertverkauf für Direct Sales", "Residual value sale for direct sales");
		phrases.put("KFZ-Steuer (nicht Rate)", "Car tax (not rate)");
		phrases.put("Restwertverkauf minus Schaden mit Förderung und Nachberechnung", "Residual value sale minus damage with funding and recalculation");
		phrases.put("Kündigung wegen Schaden mit Steuer Anschluvertrag ohne ABW-Abr.", "Termination due to damage with tax connection contract without ABW abr.");
		phrases.put("Abl|sewertverkauf mit Abtretung und Nachberechnung", "Discount sale with assignment and back calculation");
		phrases.put("Fahrzeugverkauf zusätzliches Modell mit Förderung", "Vehicle sales additional model with funding");
		phrases.put("Geplantes Vertragsende Awaiting details Steuer und Anschluvertrag ohne RW/SW-Abr.", "Planned contract end " + "Awaiting details" + " Tax and connection contract without RW / SW abr.");
		phrases.put("Ordentliche Kündigung mit Awaiting details", "Ordinary termination with " + "awaiting details");
		phrases.put("Fahrzeugverkauf ReMarketing mit Nachberechnung", "Vehicle sales re-marketing with recalculation");
		phrases.put("Einvernehmliche Kündigung mit Steuer und Anschluvertrag", "Consensual termination with tax and connection contract");
		phrases.put("Storno Versicherungs- und Vertrags-Abrechnung", "Cancellation of insurance and contract settlement");
		phrases.put("GAP - Abrechnung", "GAP accounting");
		phrases.put("Kündigung wegen Schaden mit Steuer und Anschluvertrag", "Termination due to damage with tax and connection contract");
		phrases.put("Restwertverkauf mit Abtretung für Direct Sales", "Residual value sales with assignment for direct sales");
		phrases.put("Kündigung wegen Schaden mit Steuer", "Termination due to damage with tax");
		phrases.put("FM - Platzlogistikkosten", "FM space logistics costs");
		phrases.put("Abl|sewertverkauf mit Abtretung und Förderung", "Discount sale with assignment and promotion");
		phrases.put("FM - Verauslagte Kundenrechnung", "FM - Paid customer invoice");
		phrases.put("Bussgeldbescheide o. MwSt", "Notices of fine not including VAT");
		phrases.put("Restwertverkauf mit Abtretung", "Residual value sale with assignment");
		phrases.put("Einvernehmliche Kündigung mit Km und Awaiting details ohne Abl|sewertabrechnung", "Amicable termination with km and awaiting details without settlement valuation");
		phrases.put("Abl|sewertverkauf minus Schaden mit Förderung und Nachberechnung", "Discount sale minus damage with subsidy and recalculation");
		phrases.put("Nutzungsentschädigung Händler", "User license for traders");
		phrases.put("Fahrzeugverkauf Neue Leasing Generation mit Förderung", "Vehicle sales New leasing generation with funding");
		phrases.put("Kündigung wegen Schaden mit Awaiting details ohne Abl|sewertermittlung", "Termination due to damage with awaiting details without determination of the delivery costs");
		phrases.put("Vertragsstorno mit Awaiting details", "Contract cancellation with awaiting details");
		phrases.put("Reparaturkosten unter der H|he der Selbstbeteiligung", "Repair costs below the deductible");
		phrases.put("Petrolmanagement Inland", "Domestic petrol management");
		phrases.put("Geplantes Vertragsende mit Steuer und Km-Abrechnung", "Planned contract end with tax and mileage settlement");
		phrases.put("Fahrzeugverwertung BMW-RENT", "Vehicle recycling BMW RENT");
		phrases.put("Stornierung Gebrauchwagenankauf HL", "Cancellation of used vehicle purchase HL");
		phrases.put("Fristlose Kündigung wegen Insolvenz mit Awaiting details, Steuer und Abtretung", "Termination without notice due to bankruptcy with awaiting details, tax and assignment");
		phrases.put("Fristlose Kündigung wegen Insolvenz mit Steuer und Abtretung", "Termination without notice due to bankruptcy with tax and assignment");
		phrases.put("Einvernehmliche Kündigung mit Awaiting details Steuer und Anschluvertrag", "Consensual termination with awaiting details tax and connection contract");
		phrases.put("Aufsteigerleasing Übernahmevertrag mit Steuer", "Promotion leasing transfer agreement with tax");
		phrases.put("Zeitwertschaden", "Fair value damage");
		phrases.put("Abl|sewertverkauf minus Schaden mit Nachberechnung", "Discount sale minus damage with recalculation");
		phrases.put("Einvernehmliche Kündigung mit Steuer AVT ohne Abl|swert-Abrechnung", "Consensual termination with tax AVT without deduction settlement");
		phrases.put("Einvernehm. Kündigung Interimvertrag mit Awaiting details Steuer ohne Km-Abrechnung", "Consensual Termination of interim contract with Awaiting details tax without mileage accounting");
		phrases.put("Einvernehmliche Kündigung ohne Abl|sewert-Abrechnung mit AVT", "Consensual termination without settlement value accounting with AVT");
		phrases.put("Restwertverkauf mit Förderung und Nachberechnung", "Residual value sale with funding and recalculation");
		phrases.put("Vertragsende Lease Car", "End of contract lease car");
		phrases.put("Gutschrift Petrolabrechnung", "Credit petrol settlement");
		phrases.put("Adressermittlungskosten", "Address determination costs");
		phrases.put("Vertragsstorno mit Steuer", "Contract cancellation with tax");
		phrases.put("UStG Rück-Erstattung", "VAT refund");
		phrases.put("Restwertverkauf mit Abtretung und Förderung", "Residual value sale with assignment and promotion");
		phrases.put("Geplantes Vertragsende mit Awaiting details Steuer ohne Km-Abrechnung", "Planned end of contract with awaiting details tax without mileage accounting");
		phrases.put("Nachberechnung Fz-Verwertung mit Totalschaden", "Recalculation of vehicle recovery with total loss");
		phrases.put("Schätzwertverkauf Bürgermeistermodell", "Treasury sale mayor model");
		phrases.put("Vorauszahlung Petrol", "Prepayment petrol");
		phrases.put("Kündigung wegen Schaden mit Steuer ohne Abl|sewertermittlung", "Termination due to damage with tax without determination of delivery");
		phrases.put("Einvernehmliche Kündigung mit Awaiting details und Steuer ohne Abl|sewert-Abr.", "Consensual termination with awaiting details and tax without deductions.");
		phrases.put("Ordentliche Kündigung", "Ordinary termination");
		phrases.put("Schätzwertverkauf mit Förderung", "Estimate sales with promotion");
		phrases.put("Restwertverkauf", "Residual value sale");
		phrases.put("Kündigung wegen Schaden ohne Abl|sewertermittlung", "Termination due to damage without determining the delivery costs");
		phrases.put("Nachberechnung Fz-Verwertung", "Recalculation of vehicle recycling");
		phrases.put("Geplantes Vertragsende mit Steuer ohne Km-Abrechnung", "Planned contract end with tax without mileage accounting");
		phrases.put("Fristlose Kündigung mit Awaiting details und Steuer", "Termination without notice with awaiting details and tax");
		phrases.put("Händlervorauszahlung", "Merchant prepayment");
		phrases.put("Geplantes Vertragsende ohne Km-Abrechnung mit Anschluvertrag", "Planned contract end without mileage billing with connection contract");
		phrases.put("Einvernehmliche Kündigung mit Awaiting details und AVT ohne Abl|sewert-Abrechnung", "Consensual termination with awaiting details and AVT without release value billing");
		phrases.put("Einvernehmliche Kündigung Übernahmevertrag mit Awaiting details und Steuer", "Amicable termination agreement with awaiting details and tax");
		phrases.put("Einvernehmliche Kündigung Interimvertrag mit Steuer ohne Km-Abrechnung", "Consensual termination of interim contract with tax without mileage accounting");
		phrases.put("Fz-Verwertung ALT", "Vehicle recovery ALT");
		phrases.put("Abrechnung Versicherungs-Rate", "Settlement insurance rate");
		phrases.put("Fristlose Kündigung mit Steuer und Abtretung", "Termination without notice with tax and assignment");
		phrases.put("Abrechnung GEZ-Rate", "Billing GEZ rate");
		phrases.put("Fahrzeugverkauf Neue Leasing Generation", "Vehicle sales New leasing generation");
		phrases.put("Abrechnung Kfz.Steuer-Rate", "Settlement of vehicle tax rate");
		phrases.put("Fristlose Kündigung wegen Insolvenz mit Steuer", "Termination without notice due to bankruptcy with tax");
		phrases.put("FM - Auktionskosten", "FM auction costs");
		phrases.put("Geplantes Vertragsende mit Awaiting details und Km-Abrechnung", "Planned contract end with awaiting details and mileage settlement");
		phrases.put("Geplantes Vertragsende mit Awaiting details ohne Km-Abrechnung", "Planned end of contract with awaiting details without mileage billing");
		phrases.put("Geplantes Vertragsende ohne RW/SW-Abrechnung mit Anschluvertrag", "Planned contract end without RW / SW billing with connection contract");
		phrases.put("Weiterb. Kasern.Miete o. MwSt", "Continue Barracks. Rent without VAT");
		phrases.put("FM - Sonstige Kosten", "FM - Other costs");
		phrases.put("Weiterbelastung Gutachterkosten Schaden", "Charges for appraisal costs");
		phrases.put("Geplantes Vertragsende Awaiting details Steuer RW/SW-Abr. und Anschluvertrag", "Planned contract end " + "Awaiting details" + " Tax RW / SW Abr. and connection contract");
		phrases.put("Kündigung wegen Schaden mit Awaiting details Steuer und Anschluvertrag", "Termination due to damage with awaiting details tax and connection contract");
		phrases.put("Abl|sewertverkauf", "Release sale");
		phrases.put("Einvernehmliche Kündigung Übernahmevertrag mit Steuer", "Consensual termination of transfer agreement with tax");
		phrases.put("Geplantes Vertragsende mit Steuer Km-Abrechnung und Anschluvertrag", "Planned contract end with tax mileage settlement and connection contract");
		// This key has no space between "Kündigung" and "mit", so it matches only that exact
		// spelling. If it misses, the words entry " mit " cannot catch the joined form either,
		// because that key needs a space on both sides; only the "WuR" inside would still be
		// translated.
		phrases.put("Fristlose Kündigungmit WuR Awaiting details", "Termination due to bankruptcy with awaiting details");
		phrases.put("Zinsen Rechtsanwälte", "Interest lawyer");
		phrases.put("Kündigung wegen Schaden mit WuR Anschluvertrag ohne ABW-Abr.", "Termination due to damage with awaiting details connection contract without ABW abr.");
		phrases.put("Zinserträge/Zinsaufwände", "Interest income / interest expenses");
		phrases.put("Fahrzeugverkauf Neue Leasing Generation mit Nachberechnung", "Vehicle sales New leasing generation with recalculation");
		phrases.put("Geplantes Vertragsende mit WuR Steuer und Km-Abrechnung", "Planned contract end with awaiting details tax and mileage accounting");
		phrases.put("Aufsteigerleasing Übernahmevertrag", "Advance leasing transfer agreement");
		phrases.put("Geplantes Vertragsende RW/SW-Abrechnung", "Planned contract end RW / SW billing");
		phrases.put("(4012) Storno der Nachberechnung einer Endabrechnung", "(4012) Cancellation of backbilling of a final settlement");
		phrases.put("Restwertverkauf mit Abtretung und Nachberechnung", "Residual value sale with assignment and back calculation");
		phrases.put("Abl|sewertverkauf mit Förderung und Nachberechnung", "Discount sale with promotion and back calculation");
		phrases.put("Vertragsende manuell", "Contract end manually");
		phrases.put("Abr. Kfz. Steuer ohne MwSt", "Abr. Motor vehicle Tax without VAT");
		phrases.put("Kündigung wegen Schaden mit WuR Steuer Anschluvertrag ohne ABW-Abr.", "Termination due to damage with awaiting details tax connection contract without ABW abr.");
		phrases.put("Einvernehmliche Kündigung Interimvertrag mit WuR und Steuer", "Amicable termination interim contract with awaiting details and tax");
		phrases.put("Geplantes Vertragsende Awaiting details Steuer und RW/SW-Abrechnung", "Planned contract end " + "Awaiting details" + " tax and RW / SW billing");
		phrases.put("Stornierung Versicherungs-, Fz-Verwertung und Vertrags-Abrechnung", "Cancellation of insurance, vehicle utilization and contract settlement");
		phrases.put("Einvernehmliche Kündigung mit Km ohne Abl|sewertabrechnung", "Amicable termination with km without settlement value settlement");
		// Single-word phrase keys like this one match anywhere, including inside a longer German
		// compound that no longer phrase key covers. "Diebstahlschutz", for example, becomes
		// "theftschutz", and no later table has a key for the German remainder.
		phrases.put("Diebstahl", "theft");
		phrases.put("Einvernehmliche Kündigung Interimvertrag mit WuR ohne Km-Abrechnung", "Consensual termination of interim contract with awaiting details without mileage accounting");
		phrases.put("Aufsteigerleasing mit WuR und Steuer", "Advance leasing with awaiting details and tax");
		phrases.put("Kulanz Leasingnehmer", "Goodwill lessee");
		phrases.put("Schätzwertverkauf Totalschaden mit Nachberechnung", "Estimated sales total loss with recalculation");
		phrases.put("Vertragsende Fuhrpark-Fahrzeug", "End of contract vehicle fleet vehicle");
		phrases.put("Einvernehmliche Kündigung Interimvertrag", "Consensual termination of interim contract");
		phrases.put("Subvention", "subsidy");
		phrases.put("Vertragsende Mitarbeiter-Fahrzeug", "End of contract employee vehicle");
		phrases.put("Fz-Verwertung ALT - Schaden", "Vehicle recovery ALT - damage");
		phrases.put("Kündigung wegen Schaden mit Anschluvertrag ohne ABW-Abr.", "Termination due to damage with connection contract without ABW abr.");
		phrases.put("Schätzwertverkauf Totalschaden", "Estimated sales total loss");
		phrases.put("Fristlose Kündigung wegen Insolvenz mit WuR und Abtretung", "Termination without notice due to bankruptcy with awaiting details and assignment");
		phrases.put("Einvernehmliche Kündigung mit WuR und Anschluvertrag", "Consensual termination with awaiting details and connection contract");
		phrases.put("Nachberechnung Fz-Verwertung Diebstahl", "Recalculation vehicle recovery theft");
		phrases.put("Voucher Erstattung Aufwand", "Voucher reimbursement effort");
		phrases.put("Geplantes Vertragsende mit WuR Km-Abrechnung und Anschluvertrag", "Planned end of contract with awaiting details km billing and connection contract");
		phrases.put("Geplantes Vertragsende mit WuR Steuer und Km-Abrechnung mit AVT", "Planned contract end with anticipating details tax and mileage accounting with AVT");
		phrases.put("Restwertverkauf minus Schaden für Direct Sales", "Residual value sale minus damage for direct sales");
		phrases.put("Fz-Verwertung ALT - Totalschaden/Diebstahl", "Vehicle recovery ALT - total damage / theft");
		phrases.put("Ordentliche Kündigung mit WuR Steuer ohne Abl|sewertabrechnung", "Ordinary termination with Awaiting details tax without payroll accounting");
		phrases.put("Einvernehmliche Kündigung mit Km und Steuer ohne Abl|sewertabrechnung", "Consensual termination with km and tax without settlement value settlement");
		phrases.put("Restwertverkauf minus Schaden mit Nachberechnung", "Residual value sale minus damage with recalculation");
		phrases.put("Ordentliche Kündigung mit Steuer ohne Abl|sewertabrechnung", "Ordinary termination with tax without settlement value settlement");
		phrases.put("Korrektur der Leasingrate wegen Vertragsumstellung", "Correction of the leasing rate due to contract change");
		phrases.put("Petrolmanagement In-/Ausland", "Petrol management at home / abroad");
		phrases.put("Fristlose Kündigung mit WuR", "Termination without notice with awaiting details");
		phrases.put("Abrechnung Finance-Rate", "Billing finance rate");
		phrases.put("Kündigung wegen Schaden mit WuR Steuer ohne Abl|sewertermittlung", "Termination due to damage with awaiting details tax without delivery assessment");
		phrases.put("Geplantes Vertragsende Awaiting details RW/SW-Abrechnung und Anschluvertrag", "Planned contract end " + "Awaiting details" + " RW / SW billing and connection contract");
		phrases.put("FM - Transportkosten", "FM - transportation costs");
		phrases.put("Kulanz Vertrieb", "Goodwill sales");
		phrases.put("Aufsteigerleasing mit WuR", "Advance leasing with awaiting details");
		phrases.put("Abrechnung GEZ-Rate ohne MwSt", "Billing GEZ rate without VAT");

		// With longest-first order, "Kostenträger" becomes " cost center " before the six-letter
		// keys "Kosten" and "träger" are visited. Applied the other way round, the same text would
		// become " costs  carrier ".
		words.put("Kostenträger", " cost center ");
		words.put("Doppelstock", " double-decker ");
		// Every "WuR" still in the line when this pass runs is replaced, whether it came from a
		// phrase value or from input text that neither earlier table matched.
		words.put("WuR", " pending details ");
		words.put("Splitting", " splits ");
		words.put("contractsende", " contract termination ");
		words.put("contractsnderungen", " contract changes ");
		// The trailing space is part of this key. When the compound stands at the end of a line
		// with nothing after it, this entry does not match and "contractsverlängerungen" stays in
		// the output.
		words.put("contractsverlängerungen ", " contract extensions ");
		words.put("modell", " model ");
		words.put("Kalkulationen", " calculations ");
		// This key also hits commas in text the earlier passes already translated. Example: the
		// label pass turns "Hauptbuch, Kostenträger" into "General ledger, cost unit", and this
		// entry then gives "General ledger,  cost unit", because it pads a comma that already had
		// a space after it.
		words.put(",", ", ");
		// This key and "Abrechnung" differ only in the case of the first letter. Because matching
		// is case-sensitive, each catches only its own spelling, so "Endabrechnung" and
		// "Km-Abrechnung" are handled by different entries.
		words.put("abrechnung", " calculation ");
		words.put("Kosten", " costs ");
		words.put("Leistung", " scope ");
		// The spaces on both sides limit this key, like " mit " and " ohne ", to whole words
		// standing between spaces. A word at the very start or end of a line, or one glued to its
		// neighbour, is not matched.
		words.put(" und ", " and ");
		words.put("träger", " carrier ");
		words.put("Übernahme", " acceptance ");
		words.put("contractsänderungen", " contact changes ");
		words.put("Geplantes", " Planned ");
		words.put("Ausgabe", " Issued ");
		words.put("FZ-", " Car- ");
		words.put("Verwertung", " Estimate ");
		// The value here is a single space, so the key's text is removed while the words on either
		// side stay separated by spaces.
		words.put("BMW", " ");
		words.put("Typen", " types ");
		words.put(" mit ", " with ");
		words.put(" ohne ", " without ");
		words.put("Anschluvertrag", " follow up contract ");
		// "Abl|sewert" and "ermittlung" have the same length, but they do not overlap in "X
		// Abl|sewertermittlung". Either visiting order gives "X  book value  evaluation ", so the
		// unspecified order among equal-length keys does not matter here.
		words.put("Abl|sewert", " book value ");
		words.put("Abl|swert", " book value ");
		words.put("Steuer", " tax ");
		words.put("ermittlung", " evaluation ");
		// Any "Abrechnung" still present at this point becomes " calculation ", including inside
		// hyphenated compounds. For example, "Km-Abrechnung" left over from an unmatched phrase
		// becomes "Km- calculation ".
		words.put("Abrechnung", " calculation ");
		// The dot is part of the key, so "Abr." matches only the abbreviated form. "Abrechnung" is
		// never caught by this entry, and "RW/SW-Abr." left in a line becomes "RW/SW- calculation
		// ".
		words.put("Abr.", " calculation ");

	}

	/**
	 * Processes the input strictly in order and writes one output line for each string the walker
	 * returns, so output line n corresponds to input item n. The three passes read only the shared
	 * static tables and the current string, so one call leaves nothing behind that changes a later
	 * call.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		PrintWriter out = target.getPrintWriter();
		// The walker is built over the source stream, and the loop pulls strings until hasNext
		// reports none left. An empty source therefore produces no output but still returns a
		// status.
		FileWalker fw = new FileWalker(source.getStream());
		String line;
		while (fw.hasNext()) {
			line = fw.next();
			// whole phrases first, then field labels, then single words
			line = replaceAllOccurances(line, phrases);
			// The labels pass sees the line after phrase replacement. Its keys are German, so it
			// mostly catches field descriptions, but a short key such as "Vertrag" can still
			// rewrite German text that the phrases pass left behind.
			line = replaceAllOccurances(line, labels);
			// Running last, the words pass also sees English text inserted by the two previous
			// passes. Its German keys rarely occur there, but the comma key and the "WuR" key do,
			// which is where most of the extra spaces in the output come from.
			line = replaceAllOccurances(line, words);
			// Every string is written, whether or not any key matched, so lines with nothing to
			// translate pass through unchanged.
			out.println(line);
		}
		// The status is built with no arguments and is the same for every input. A failure reaches
		// the caller only as a thrown exception, never through this value.
		return new TaskStatus();
	}

	/**
	 * Applies every key of the map to the line and returns the result. Each key replaces all of
	 * its literal, non-overlapping occurrences, scanning left to right. Replacements are applied
	 * one after another, so a value inserted by one key can be matched by a key visited later in
	 * the same call. Keys are visited longest first; keys of equal length follow the map's
	 * iteration order, which is not specified. With overlapping keys of equal length, the result
	 * can therefore depend on that order rather than
	 * on the order in which the entries were added. An empty map returns the line unchanged.
	 */
	public String replaceAllOccurances(String line, Map<String, String> mapRef) {
		String key;
		// Keys are copied into a new list so they can be sorted; the map itself is not reordered
		// or changed. The copy and the sort are redone on every call, so each input line costs
		// three sorts, one per table.
		List<String> keys = new ArrayList<String>(mapRef.keySet());
		// The comparator returns the second length minus the first, so longer keys sort first.
		// String lengths are never negative, so the subtraction cannot overflow. Collections.sort
		// is stable, so keys of equal length keep the order in which the key set produced them.
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		// The loop walks the sorted copy rather than the map, so the longest-first order is what
		// decides which of two overlapping keys gets the text.
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			key = it.next();
			// The contains check only skips the replace call for absent keys. Replacing a key that
			// is not in the line would return equal text, so the result is the same either way.
			if (line.contains(key)) {
				// The line is reassigned at once, so every key visited later searches the
				// already-rewritten text. Example, in the words pass: "Abrechnung mit Steuer"
				// becomes " calculation  mit Steuer", then " calculation  mit  tax ", and the
				// shorter " mit " key still finds its match, giving " calculation  with  tax ".
				line = line.replace(key, mapRef.get(key));
			}
		}
		// The rewritten string is returned. When no key occurs in the line, it is the same text
		// that came in.
		return line;
	}

}
