/*
 * Turns one record, given as a sorted map from column name to cell text, into a small
 * classification of its start rule and its status, kept in @Expose fields. The constructor reads
 * the "Startzeitpunkt" and "Status" cells and then runs evaluateStart, which fills the action and
 * target lists in step. An empty start text gives UNKNOWN with target NONE. An exact match in the
 * static timeStrings set gives TIMED_TRIGGER with the whole text as target, and each occurrence of
 * "after" or "nach" gives NEXT_IN_SEQUENCE with the word that follows it. The status cell is
 * reduced to one of three labels by a substring test that ignores case.
 */
package com.midadex.lang.csv;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is built from one record, and the lists start empty. After the constructor
 * returns, only the getters touch the object, and they hand out the lists themselves.
 */
public class JobRecordEvaluation {

  /**
   * Tested only after INACTIVE in the constructor, because the text "inactive" itself contains
   * "active". With the two checks swapped, every inactive record would be labelled active.
   */
  private static final String ACTIVE = "active";

  /**
   * Checked first on the lower-cased status text, so any spelling of it in upper or mixed case
   * still matches.
   */
  private static final String INACTIVE = "inactive";

  /**
   * Serves two roles: it is the status label when neither keyword occurs, and it is the action
   * recorded for an empty start text.
   */
  private static final String UNKNOWN = "UNKNOWN";

  /**
   * Lowercase keyword. extractAfter lower-cases the text before testing for it, so "Nach" and
   * "NACH" match too, and so does an occurrence inside a longer word, since only containment is
   * tested.
   */
  private static final String NACH = "nach";

  /**
   * Same rules as NACH. Its occurrences are all collected before any NACH occurrence, whatever
   * their order in the text.
   */
  private static final String AFTER = "after";

  /**
   * Raw status cell. It is null when the map has no "Status" key, and then the constructor throws
   * at toLowerCase, so it is never null on a built instance.
   */
  @Expose
  private final String statusText;

  /**
   * Holds exactly one label after construction: INACTIVE, ACTIVE or UNKNOWN.
   */
  @Expose
  private final List<String> status = new ArrayList<>();

  /**
   * Raw start cell. evaluateStart reads this field rather than a parameter, so it must be assigned
   * before that call, and it must not be null because length() is called on it.
   */
  @Expose
  private final String startText;

  /**
   * Index-aligned with target: every step that adds an action also adds its matching target, so
   * the two lists always grow together to the same size. One record can hold several entries. For
   * example, a start text in the timed set that also contains "after" gets TIMED_TRIGGER first,
   * then NEXT_IN_SEQUENCE.
   */
  @Expose
  private final List<String> action = new ArrayList<>();

  /**
   * Holds NONE for an empty start text, the full start text for a timed trigger, or the word after
   * a keyword for a sequence entry. That word is empty when the keyword ends the text.
   */
  @Expose
  private final List<String> target = new ArrayList<>();

  // Known start descriptions that are treated as timed triggers
  static Set<String> timeStrings = new HashSet<>();
  static {
    // Lookup is exact String equality through HashSet.contains, so a start text that differs in
    // case, spacing or a trailing blank matches nothing here. Adding a string already present
    // leaves the set unchanged. The set is static, mutable and shared by all instances, and it is
    // filled once during class initialisation, before any constructor can run.
    timeStrings.add("00:00 - 23:59;alle 15 Minuten;MO-SO");
    timeStrings.add("00:00 - 23:59;alle 20 Minuten;MO-FR");
    timeStrings.add("00:00 - 23:59;alle 30 Minuten;MO-SO");
    timeStrings.add("00:00 -Run on 5th monday of a month or on next work day");
    timeStrings.add("00:00 Uhr;;7Tage");
    timeStrings.add("00:00 Uhr;;AQ0");
    timeStrings.add("00:00 Uhr;;AT-2, Runs on the third last workday of the month");
    timeStrings.add("00:00 Uhr;;AT0");
    timeStrings.add("00:00 Uhr;;AT1");
    timeStrings.add("00:00 Uhr;;AT10");
    timeStrings.add("00:00 Uhr;;AT11");
    timeStrings.add("00:00 Uhr;;AT12");
    timeStrings.add("00:00 Uhr;;AT15");
    timeStrings.add("00:00 Uhr;;AT2");
    timeStrings.add("00:00 Uhr;;AT3");
    timeStrings.add("00:00 Uhr;;AT4");
    timeStrings.add("00:00 Uhr;;AT5");
    timeStrings.add("00:00 Uhr;;AT6");
    timeStrings.add("00:00 Uhr;;AT7");
    timeStrings.add("00:00 Uhr;;BayerischeFeiertage (Nur Feiertage, die nicht bundesweit gelten)");
    timeStrings.add("00:00 Uhr;;Die-Sam, run on free day");
    timeStrings.add("00:00 Uhr;;Dienstag1N");
    timeStrings.add("00:00 Uhr;;DienstagA");
    timeStrings.add("00:00 Uhr;;DienstagB");
    timeStrings.add("00:00 Uhr;;DienstagN");
    timeStrings.add("00:00 Uhr;;DonnerstagA");
    timeStrings.add("00:00 Uhr;;DonnerstagB");
    timeStrings.add("00:00 Uhr;;DonnerstagN");
    timeStrings.add("00:00 Uhr;;Erstfaktura");
    timeStrings.add("00:00 Uhr;;Faktura-1");
    timeStrings.add("00:00 Uhr;;Faktura-2");
    timeStrings.add("00:00 Uhr;;Faktura-3");
    timeStrings.add("00:00 Uhr;;Faktura1");
    timeStrings.add("00:00 Uhr;;FakturaUebernahme");
    timeStrings.add("00:00 Uhr;;FreitagB");
    timeStrings.add("00:00 Uhr;;FreitagN");
    // Some entries, like this one, hold two schedule phrases run together. They match only a start
    // cell holding that exact combined text, not either phrase alone.
    timeStrings.add("00:00 Uhr;;Halbjahresende, last working day from the semester 00:00 Uhr;;Jahresende, 2nd last working day from the year");
    timeStrings.add("00:00 Uhr;;Jahresende, run on 2nd last day from the Year 00:00 Uhr;;Jahresende, run on 2nd last day from the Year");
    timeStrings.add("00:00 Uhr;;KT1, Runs on the 1st of a month");
    timeStrings.add("00:00 Uhr;;KT15A");
    timeStrings.add("00:00 Uhr;;KT20B");
    timeStrings.add("00:00 Uhr;;KT21A");
    timeStrings.add("00:00 Uhr;;MittwochA");
    timeStrings.add("00:00 Uhr;;MittwochN");
    timeStrings.add("00:00 Uhr;;MO-FR (werktags)");
    timeStrings.add("00:00 Uhr;;Monatsende, -Run on the last work day of month (exept December) -Run on the 2nd last work day in December");
    timeStrings.add("00:00 Uhr;;Montag1A");
    timeStrings.add("00:00 Uhr;;Montag2A");
    timeStrings.add("00:00 Uhr;;Montag3A");
    timeStrings.add("00:00 Uhr;;Montag4A -Run on 4th monday of a month or on next work day");
    timeStrings.add("00:00 Uhr;;MontagA");
    timeStrings.add("00:00 Uhr;;Quartalsende, -Runs on the last working day from the Quarter -Runs on the 2nd last working day from the Year");
    timeStrings.add("00:00 Uhr;;SamstagN");
    timeStrings.add("00:00 Uhr;;Sonntag");
    timeStrings.add("00:00 Uhr;;Stammdatenabgleich");
    timeStrings.add("00:00-06:00;alle 1/2 Stnd.;MO - SO");
    timeStrings.add("00:00-10:00;;DI-SA (werktags) (alle 20 Min.) Nicht parallel zu PRBB1AOV (L60ORD)");
    timeStrings.add("00:00-13:45;alle 15 Min;MO-SO");
    timeStrings.add("00:00-23:00;;SA-SO alle 60 Min.");
    timeStrings.add("00:00-23:45;;MO-FR (werktags) alle 15 Min.");
    timeStrings.add("00:00-23:59, alle 30min ;;Every Day");
    timeStrings.add("00:00-23:59;alle 15 Min.;MO - SO");
    timeStrings.add("00:00-23:59;jede volle Stunde;");
    timeStrings.add("00:00, Every Day");
    timeStrings.add("00:00;;MO-SO");
    timeStrings.add("00:05-06:35;alle 30min;DI-SA");
    timeStrings.add("00:05-06:35;alle 5min;DI-SA");
    timeStrings.add("00:05-06:35;alle 5min;Tu-SA");
    timeStrings.add("00:05-08:00;alle 30min;DI-SA");
    timeStrings.add("00:05-08:00;alle 30min;Mo-Fr");
    // Blanks after the separators are part of the key: "00:05; Mo-Su" and "00:05;Mo-Su" are
    // different strings, and only the exact form listed here counts as timed.
    timeStrings.add("00:05; Mo-Su");
    timeStrings.add("00:05;;Tue - Sun");
    timeStrings.add("00:20-08:00;alle 15min;MO-SO");
    timeStrings.add("00:20-08:00;alle 30min;DI-SA");
    timeStrings.add("00:20-08:00;alle 60min;DI-SA");
    timeStrings.add("00:20-18:00;alle 30min;MO-FR");
    timeStrings.add("00:30;;MO - SO");
    timeStrings.add("00:33;;MO - SO");
    timeStrings.add("00:50;;Mo-Su");
    timeStrings.add("01:00 - 20:00;Mintlich;MO-SO");
    timeStrings.add("01:00 1st day of Month");
    timeStrings.add("01:00 next day ;; Mo-Fr");
    timeStrings.add("01:00 Uhr;;Mo-Fr SO wenn Frequency=Faktura (Nach FAKT.sh, Samstag, BB1ANML1)");
    timeStrings.add("01:00;; erster im Monat");
    timeStrings.add("01:00;;erster Werktag der Woche");
    timeStrings.add("01:00;;every day, starting 22.11.2005");
    timeStrings.add("01:00;;every Mo,Di,Mi,Do,Fr of every week, starting 11.05.2004");
    timeStrings.add("01:00;;MO - SO");
    timeStrings.add("01:00;;Mo-Fr (nach Bankkalender)");
    timeStrings.add("01:00;;Mo-Fr");
    timeStrings.add("01:05;;Th-Sa");
    timeStrings.add("01:20;;Mo-Su");
    timeStrings.add("01:45;;every day");
    timeStrings.add("02:00 - 19:00;alle 5 Minuten;MO-FR");
    timeStrings.add("02:00 - jeden 4ten Arbeitstag im Monat");
    timeStrings.add("02:00 -13:55;alle 15 Min;SA");
    timeStrings.add("02:00 -13:55;alle 6 Min.;SA");
    timeStrings.add("02:00 -19:00;alle 15 Min;MO-FR");
    timeStrings.add("02:00 ; Start BB8B3HB1");
    timeStrings.add("02:00 ;MO-FR");
    timeStrings.add("02:00 Uhr;;Die-Sam (muss vor Start 00LBATCH gelaufen sein)");
    timeStrings.add("02:00; First day of the month");
    timeStrings.add("02:00;;MO - SO");
    timeStrings.add("02:00;;MO-SUN");
    timeStrings.add("02:30;;every Sa of every week, starting 23.04.2003");
    timeStrings.add("03:00-05:00;;DI-SA (werktags) (alle 20 Min.) nach BB8AIUB1:PRBB1AIV (Gutenacht:ZWILAGER)");
    timeStrings.add("03:00;;Mo-Fr");
    timeStrings.add("03:00;;Mo-Su");
    timeStrings.add("03:00;;MO-SUN");
    timeStrings.add("03:00;MO-SO");
    timeStrings.add("03:30;;Th-Sa");
    timeStrings.add("04:00 - 08:00;alle 15 Min.;MO - SO");
    timeStrings.add("04:00, Every Day");
    timeStrings.add("04:00; Mo-Su");
    timeStrings.add("04:00;; Mo-Fr");
    timeStrings.add("04:00;;1ter Werktag im Monat");
    timeStrings.add("04:00;;DI-SA");
    timeStrings.add("04:00;;every day");
    timeStrings.add("04:10;;Di-Sa");
    timeStrings.add("04:10;;Mo-Fr (nach Bankkalender)");
    timeStrings.add("04:10;;Mo-Fr excepting free days");
    timeStrings.add("04:10;;Tu-Su");
    timeStrings.add("04:30;;Di-Sa (nach Bankkalender)");
    timeStrings.add("04:30;;Mo-Fr excepting free days");
    timeStrings.add("04:45;; Mo-Su");
    timeStrings.add("05:00 Uhr;;AT7 Nach Ende BB1AD3L1 (00LBATCH) Runs on the 7th workday of a month");
    timeStrings.add("05:00 Uhr;;MO-SO nicht parallel zu PRBB1ALI (L60012, ORDERDATEN)");
    timeStrings.add("05:00;;MO - SO");
    timeStrings.add("05:00;;Mo-Fr");
    timeStrings.add("05:00;;Th-Sa");
    timeStrings.add("05:00;;THU-SA");
    timeStrings.add("05:00;7Tage ONR=10;");
    timeStrings.add("05:00;7Tage;ONR=010");
    timeStrings.add("05:05;;MO - SO");
    timeStrings.add("05:10;;MO - SO");
    timeStrings.add("05:15;;MO - SO");
    timeStrings.add("05:20;;MO - SO");
    timeStrings.add("05:25;;MO - SO");
    timeStrings.add("05:30;;MO - SO");
    timeStrings.add("05:30;;Mo- Su");
    timeStrings.add("05:30;;Mo-Fr (nach Bankkalender)");
    timeStrings.add("05:30;MO-SO");
    timeStrings.add("05:35;;MO - SO");
    timeStrings.add("05:40;;MO - SO");
    timeStrings.add("05:40;;Mo-Su");
    timeStrings.add("05:50;;Mo-Fr excepting free days");
    timeStrings.add("05:50;;Th-Sa");
    // The time text is never parsed, only compared whole, so a dot in place of a colon in the time
    // is just another literal string to match.
    timeStrings.add("05.30;; Mo-So;;");
    timeStrings.add("06:00 ;MO-FR");
    timeStrings.add("06:00 Mo-Fr");
    timeStrings.add("06:00 Uhr;;AdHoc");
    timeStrings.add("06:00 Uhr;;AH01");
    timeStrings.add("06:00 Uhr;;AH02");
    timeStrings.add("06:00 Uhr;;AH1, RUNS ON THE FIRST WORKDAY OF THE HALFYEAR");
    timeStrings.add("06:00 Uhr;;Anforderung");
    timeStrings.add("06:00 Uhr;;April");
    timeStrings.add("06:00 Uhr;;AT-1, Runs on the second last workday of the month");
    timeStrings.add("06:00 Uhr;;AT-2");
    timeStrings.add("06:00 Uhr;;AT13");
    timeStrings.add("06:00 Uhr;;AT14");
    timeStrings.add("06:00 Uhr;;AT16");
    timeStrings.add("06:00 Uhr;;AT17");
    timeStrings.add("06:00 Uhr;;AT18");
    timeStrings.add("06:00 Uhr;;AT19");
    timeStrings.add("06:00 Uhr;;AT20");
    timeStrings.add("06:00 Uhr;;AT8");
    timeStrings.add("06:00 Uhr;;AT9");
    timeStrings.add("06:00 Uhr;;August");
    timeStrings.add("06:00 Uhr;;Dezember");
    timeStrings.add("06:00 Uhr;;Dienstag2N");
    timeStrings.add("06:00 Uhr;;Dienstag3N");
    timeStrings.add("06:00 Uhr;;Dienstag4N");
    timeStrings.add("06:00 Uhr;;Dienstag5N");
    timeStrings.add("06:00 Uhr;;DienstagO");
    timeStrings.add("06:00 Uhr;;DonnerstagO");
    timeStrings.add("06:00 Uhr;;Faktura");
    timeStrings.add("06:00 Uhr;;Faktura2");
    timeStrings.add("06:00 Uhr;;Faktura3");
    timeStrings.add("06:00 Uhr;;Februar");
    timeStrings.add("06:00 Uhr;;FreitagA");
    timeStrings.add("06:00 Uhr;;FreitagO");
    timeStrings.add("06:00 Uhr;;JA");
    timeStrings.add("06:00 Uhr;;Januar");
    timeStrings.add("06:00 Uhr;;Juli");
    timeStrings.add("06:00 Uhr;;Juni");
    timeStrings.add("06:00 Uhr;;KT15");
    timeStrings.add("06:00 Uhr;;KT20");
    timeStrings.add("06:00 Uhr;;KT21");
    timeStrings.add("06:00 Uhr;;L06030");
    timeStrings.add("06:00 Uhr;;Mai");
    timeStrings.add("06:00 Uhr;;MittwochB");
    timeStrings.add("06:00 Uhr;;MittwochMOM - Runs only on 2nd or 3rd Wednesday - Not for the 1st to 10th of a month - Not for the 11th of a month (not february)");
    timeStrings.add("06:00 Uhr;;MittwochO");
    timeStrings.add("06:00 Uhr;;MO-FR Nach Ende BB1AD3L1 (00LBATCH)");
    timeStrings.add("06:00 Uhr;;Montag1N");
    timeStrings.add("06:00 Uhr;;Montag2N");
    timeStrings.add("06:00 Uhr;;Montag3N");
    timeStrings.add("06:00 Uhr;;Montag4N");
    timeStrings.add("06:00 Uhr;;Montag5N");
    timeStrings.add("06:00 Uhr;;MontagB");
    timeStrings.add("06:00 Uhr;;MontagN");
    timeStrings.add("06:00 Uhr;;MontagO");
    timeStrings.add("06:00 Uhr;;Mrz");
    timeStrings.add("06:00 Uhr;;November");
    timeStrings.add("06:00 Uhr;;Oktober");
    timeStrings.add("06:00 Uhr;;SamstagO");
    timeStrings.add("06:00 Uhr;;September");
    timeStrings.add("06:00 Uhr;;SonntagO");
    timeStrings.add("06:00-13:00;jeweils einmalig;MO-FR");
    timeStrings.add("06:00-19:55;alle 5min;Mo-Fr");
    timeStrings.add("06:00-22:00; um 2 und 32;MO - SO");
    timeStrings.add("06:00;;every Saturday");
    timeStrings.add("06:00;;Mo-Fr (nach Bankkalender)");
    timeStrings.add("06:00;;Mo-Fr excepting free days");
    timeStrings.add("06:00;;Mo-Fr");
    timeStrings.add("06:00;;MO-SO");
    timeStrings.add("06:00;;Mo-Su");
    timeStrings.add("06:00;;only 26th of month;");
    timeStrings.add("06:15;;every Saturday");
    timeStrings.add("06:15;;Mo-Fr excepting free days");
    timeStrings.add("06:15;;Th, Fr, Sa");
    timeStrings.add("06:30;; Sunday");
    timeStrings.add("06:30;;every Saturday");
    timeStrings.add("06:30;;Mo-Fr excepting free days");
    timeStrings.add("06:30;;MO-FR");
    timeStrings.add("06:30;;Mo-Sa");
    timeStrings.add("06:30;;MO-SO");
    timeStrings.add("06:45 Uhr;;So-Fr");
    timeStrings.add("06:45;; M0-fr excepting free days");
    timeStrings.add("06.15 Uhr;;MO-FR");
    timeStrings.add("07:00 - 19:50; alle 10min;Mo-Fr");
    timeStrings.add("07:00 - 20:00;jeweils einmalig;Multiple Schedule Times: 1: At 07:00 every Mo,Di,Mi,Do,Fr of every week, starting 28.03.2003, 2: At 20:00 every Mo,Di,Mi,Do,Fr of every week, starting 28.03.2003");
    timeStrings.add("07:00 - 22:55 Uhr MO-FR alle 5 Minuten");
    timeStrings.add("07:00 - 23:55;alle 5 min;MO-FR momentan nur auf Test -- KEIN LIVEGANG");
    timeStrings.add("07:00 -19:00;alle 6 Min.;MO-FR");
    timeStrings.add("07:00 ; Start BB8B3EB1");
    timeStrings.add("07:00 (everyday)");
    timeStrings.add("07:00 bis 22:55 alle 5 Minuten MO-FR");
    timeStrings.add("07:00 every day");
    timeStrings.add("07:00 on Saturdays");
    timeStrings.add("07:00 Uhr;;AT-1 Nach Ende BB1AD3L1 (00LBATCH) Runs on the second last workday of the month");
    timeStrings.add("07:00-18:00;stndlich;Mo-Fr");
    timeStrings.add("07:00-19:00;alle 5min;MO-FR");
    timeStrings.add("07:00-20:45;alle 15min;Mo-Fr");
    timeStrings.add("07:00; Sat");
    timeStrings.add("07:00;;10. 11. 12. eines Monats");
    timeStrings.add("07:00;;every first Sunday of month");
    timeStrings.add("07:00;;MO  FR");
    timeStrings.add("07:00;;MO - FR");
    timeStrings.add("07:00;;MO - SO");
    timeStrings.add("07:00;;MO-FR (nach Bankkalender)");
    timeStrings.add("07:00;;MO-FR (werktags)");
    timeStrings.add("07:00;;Mo-Fr excepting free days");
    timeStrings.add("07:00;;Mo-Fr");
    timeStrings.add("07:00;;MO-SUN");
    timeStrings.add("07:00;;only first day oh month");
    timeStrings.add("07:00;;only second day of month");
    timeStrings.add("07:05-23:35;alle 5min;MO-FR");
    timeStrings.add("07:05;;M0-Fr (nach Bankkalender)");
    timeStrings.add("07:05;;Mo-Fr (nach Bankkalender)");
    timeStrings.add("07:05;;MO-SA (werktags)");
    timeStrings.add("07:10;;Mo-Fr");
    timeStrings.add("07:15;;Mo- Su");
    timeStrings.add("07:15;;MO-FR (nach Bankkalender)");
    timeStrings.add("07:15;;MO-FR (werktags)");
    timeStrings.add("07:15;;Mo-Fr excepting free days");
    timeStrings.add("07:25;;Monatserster");
    timeStrings.add("07:30;; Mo-Su");
    timeStrings.add("07:30;;MO - SO");
    timeStrings.add("07:45 Uhr;; Sa");
    timeStrings.add("07:45;;every Mo,Di,Mi,Do,Fr,Sa of every week, starting 22.11.2005 - disabled voraussichtlich bis Mitte Mai 2006,");
    timeStrings.add("07.00 MO-FR");
    timeStrings.add("07.00 MON 2 FRI");
    timeStrings.add("08:00 ;Mo-Fr");
    timeStrings.add("08:00-18:00;alle 2 Min;Mo-Fr");
    timeStrings.add("08:00-19:00;alle 5min;MO-FR");
    timeStrings.add("08:00, Every Day");
    timeStrings.add("08:00;;MO-FR (nach Bankkalender)");
    timeStrings.add("08:00;;MO-FR (werktags)");
    timeStrings.add("08:00;;Mo-Fr");
    timeStrings.add("08:00;;MO-SO");
    timeStrings.add("08:00;;Mo-Su");
    timeStrings.add("08:00;;Monatserster");
    timeStrings.add("08:00;;monthly");
    timeStrings.add("08:00;;only first day of month");
    timeStrings.add("08:00;;Sunday");
    timeStrings.add("08:00;;Tu-Sa");
    timeStrings.add("08:00;Mo-Fr");
    timeStrings.add("08:30 - 23:55;alle 5min;Mo-Fr");
    timeStrings.add("08:30;;Mo-Fr");
    timeStrings.add("08:35 - 18:00, alle 30min;;MO-FR (werktags)");
    timeStrings.add("08:35-18:00 MO-FR every 30 mins");
    timeStrings.add("09:00 -23:30; alle 30min; MO-SO");
    timeStrings.add("09:00; only second day of month");
    timeStrings.add("09:00;;5. eines Monats");
    timeStrings.add("09:00;;MO-FR (nach Bankkalender)");
    timeStrings.add("09:00;;Mo-Fr");
    timeStrings.add("09:00;;So");
    timeStrings.add("09:00;;Sunday");
    timeStrings.add("09:00;;Tmo-Su");
    timeStrings.add("09:15;;MO-FR (werktags)");
    timeStrings.add("09:55;;MO-FR (nach Bankkalender)");
    timeStrings.add("10:00 Uhr;;AT3");
    timeStrings.add("10:00 Uhr;;FreitagB");
    timeStrings.add("10:00 Uhr;;Mo-Fr Keine weiteren Abhngigkeiten");
    timeStrings.add("10:00 Uhr;;Mo-Fr");
    timeStrings.add("10:00-23:55;alle 5min;Tglich");
    timeStrings.add("10:00; only last day of month");
    timeStrings.add("10:00;;every first five days of a month");
    timeStrings.add("10:00;;Mo-Fr");
    timeStrings.add("10:00;;Mo");
    timeStrings.add("10:00;;monatlich jeden 1.");
    timeStrings.add("10:00;;only first day of month");
    timeStrings.add("10:00;;Sunday");
    timeStrings.add("10:30 Uhr;;MittwochMOM");
    timeStrings.add("10:30 Uhr;;MO-FR wenn Frequency=Faktura-3 Nach Ende BB1AD3L1 (00LBATCH)");
    timeStrings.add("11:00; monthly, offset 10");
    timeStrings.add("11:00;;MO - SO");
    timeStrings.add("11:00;;Mo-So");
    timeStrings.add("11:00;;SATTHIRD ");
    timeStrings.add("11:00;;Sunday");
    timeStrings.add("11:30;;MO-SO");
    timeStrings.add("11:35;;MO-SO");
    timeStrings.add("12:00 - 18:00;jeweils einmalig;2 mal tglich");
    timeStrings.add("12:00 ; Mo-Fr");
    timeStrings.add("12:00;; Mo-Fr");
    timeStrings.add("12:00;;Mo-Fr excepting free days");
    timeStrings.add("12:00;;MO-SA");
    timeStrings.add("12:00;MO-SO");
    timeStrings.add("12:15;;MO-FR (werktags)");
    timeStrings.add("12:15;;MO-SA");
    timeStrings.add("13:00 ;; MO-FR");
    timeStrings.add("13:00;;every first Sunday of month");
    timeStrings.add("13:00;;So");
    timeStrings.add("13:12;;MO-FR");
    timeStrings.add("14 Uhr;;AT2");
    timeStrings.add("14:00-23:59;alle 15 Min;MO-SO");
    timeStrings.add("14:15;;MO-FR (nach Bankkalender)");
    timeStrings.add("15-th day of the month 06:00");
    timeStrings.add("15:00;;letzer Werktag im Monat");
    timeStrings.add("15:00;;MO-FR (nach Bankkalender)");
    timeStrings.add("15:00;;Mo-Fr");
    timeStrings.add("15:00;;MO-SO");
    timeStrings.add("15:45;;MO-FR (nach Bankkalender)");
    timeStrings.add("16:00 Uhr;;SA (werktags und an bayerischen = nicht bundeseinheitlichen Feiertagen)");
    timeStrings.add("16:00;MO-SO");
    timeStrings.add("16:15;;MO-FR (werktags)");
    timeStrings.add("17:00 ; Mo-Su");
    timeStrings.add("17:00 MO-FR");
    timeStrings.add("17:00 on Saturdays");
    timeStrings.add("17:00 Uhr;;DonnerstagB");
    timeStrings.add("17:00 Uhr;;MO-FR");
    timeStrings.add("17:00;;MO-FR (nach Bankkalender)");
    timeStrings.add("17:00;;MO-SA (werktags)");
    timeStrings.add("17:30;;MO-FR (werktags)");
    timeStrings.add("17:50;;MO-FR");
    timeStrings.add("17:55;;MO-FR");
    timeStrings.add("18:00 Mo-Fr");
    timeStrings.add("18:00 Uhr;;5Tage (muss vor Start 00LBATCH gelaufen sein)");
    timeStrings.add("18:00 Uhr;;So-Fr");
    timeStrings.add("18:00; MO-FR 18:00; SUN");
    timeStrings.add("18:00;;FR (nach Bankkalender, bei Feiertag am letzten Werktag zuvor)");
    timeStrings.add("18:00;;MO-FR (werktags)");
    timeStrings.add("18:00;;MO-FR");
    timeStrings.add("18:00;;Monatserster");
    timeStrings.add("18:00;;Only Sunday");
    timeStrings.add("18:05-23:59;alle 30min;MO-FR");
    timeStrings.add("18:20-23:50;alle 15min;MO-SO");
    timeStrings.add("18:20-23:50;alle 30min;MO-SA");
    timeStrings.add("18:20-23:50;alle 60min;MO-SA");
    timeStrings.add("18:20-23:59;alle 30min;MO-FR");
    timeStrings.add("18:30;;MO-FR (nach Bankkalender)");
    timeStrings.add("18:30;;MO-FR");
    timeStrings.add("19:00;; only Sunday");
    timeStrings.add("19:00;;2.-8. eines Monats (laut Kommentar am ersten Dienstag eines Monats, sofern dieser nicht auf den Monatsersten fllt, realisiert durch Dienstagsfilter im script)");
    timeStrings.add("19:00;;MO-FR (werktags)");
    timeStrings.add("19:00;;Mo-Fr only after netz BB1A7TA1");
    timeStrings.add("19:00;;Mo-Fr");
    timeStrings.add("19:00;;only fistr day in January, April, July, October");
    timeStrings.add("19:00;Mo-Fr");
    timeStrings.add("1st Day of month 10.00");
    timeStrings.add("1st Day of month 16.00");
    timeStrings.add("20 Uhr;;MO-FR (werktags) ONR=005");
    timeStrings.add("20:00 - 23:59;Stndl.;MO - SO");
    timeStrings.add("20:00; only secand day of month");
    timeStrings.add("20:00;;MO-FR");
    timeStrings.add("20:00;;Mo-Su");
    timeStrings.add("20:00;;only second day of month");
    timeStrings.add("20:00;;SA");
    timeStrings.add("20:00;;Tglich");
    timeStrings.add("20:15 ;MO-FR (werktags) ONR=005");
    timeStrings.add("20:20;;Tglich");
    timeStrings.add("20:30;;MO-FR (nach Bankkalender)");
    timeStrings.add("20:30;;Mo-Fr");
    timeStrings.add("20:30;;only fifth day of month");
    timeStrings.add("20:31;;MO-FR (nach Bankkalender)");
    timeStrings.add("20:32;;MO-FR (nach Bankkalender)");
    timeStrings.add("20:34;;MO-FR (nach Bankkalender)");
    timeStrings.add("20:35;;MO-FR (nach Bankkalender)");
    timeStrings.add("20:40;;Tglich");
    timeStrings.add("21:00;;Mi,Do,So");
    timeStrings.add("21:00;;Mo-Fr excepting free days");
    timeStrings.add("21:00;;MO-SO");
    timeStrings.add("21:00;;So - Do");
    timeStrings.add("21:00;;Tglich");
    timeStrings.add("21:10;;Mo-Su");
    timeStrings.add("21:15;;Mi,Do,So");
    timeStrings.add("21:30;;on day 1 every of month, starting 12.05.2005");
    timeStrings.add("21:30;;Tglich");
    timeStrings.add("21:50;;Tglich");
    timeStrings.add("22:00 ; Mo-Fr");
    timeStrings.add("22:00;;erster Tag im Monat");
    timeStrings.add("22:00;;MO - SO");
    timeStrings.add("22:00;;MO-FR");
    timeStrings.add("22:00;;tglich");
    timeStrings.add("22:20;;Tglich");
    timeStrings.add("22:30;;Mi,Do,So");
    timeStrings.add("23:00 only first day of month in Feb, Mar, Mai, Jun, Aug, Sep, Nov, Dec");
    timeStrings.add("23:00;;1. eines Quartals");
    timeStrings.add("23:00;;11.-15. jeden Monats");
    timeStrings.add("23:00;;16. Eines Monats");
    timeStrings.add("23:00;;16. jeden Monats");
    timeStrings.add("23:00;;8.-12. jeden Monats");
    timeStrings.add("23:00;;every Sunday");
    timeStrings.add("23:00;;letzter Tag im Monat");
    timeStrings.add("23:00;;Mo-So");
    timeStrings.add("23:00;;only first day of month");
    timeStrings.add("23:00;;only Sunday");
    timeStrings.add("23:00;Mo - Su");
    timeStrings.add("23:00;Only on Friday");
    timeStrings.add("23:30;;every day, starting 03.04.2006");
    timeStrings.add("23:30;;Mo-Su");
    timeStrings.add("230 ;;nach PRBB1BWM");
    timeStrings.add("2nd day of month 08.00");
    timeStrings.add("4:00 ; Mo-Su");
    timeStrings.add("4:00;MO-SUN");
    timeStrings.add("5:00 ; Mo-Su");
    timeStrings.add("6:00 Uhr;;MO-FR (werktags) ONR=0106:00 Uhr;;MO-FR (werktags) ONR=010");
    timeStrings.add("6:00;;MO-SUN");
    timeStrings.add("7:00;;Mo-Fr");
    timeStrings.add("7:30 Uhr;;SA (werktags) ONR=010");
    timeStrings.add("8:00 AM");
    timeStrings.add("8:00-18:00;alle 10min;MO-SO");
    timeStrings.add("8:35-18:00 Mo-FR Every 30 mins");
    // A start text like this is both in the set and contains "after" more than once. It gets one
    // TIMED_TRIGGER entry plus one NEXT_IN_SEQUENCE entry per "after", each with its own following
    // word as target.
    timeStrings.add("Abendjob: ;;after PRBB1A4M Sonntag: ;;after PRBB1A6X");
    timeStrings.add("Abendjob: ;;after PRBB1BW1 Bankeinzug: 215 ;;after PRBB1A9Q");
    timeStrings.add("Abendjob: ;;after PRBB1BWM Bankeinzug: 220 ;;after PRBB1BWM");
    timeStrings.add("Abendjob: 233 ;;after PRBBSA4E Bankeinzug: 215 ;;after PRBBU045");
    timeStrings.add("Abendjob: 234 ;;after PRBB1BWM Bankeinzug: 220 ;;after PRBB1BWM");
    timeStrings.add("alle 30 Minuten");
    timeStrings.add("at 05:30; Mo-Sa");
    timeStrings.add("at 08:00; Mo-Sa");
    timeStrings.add("at 10AM; Mo-Sa");
    timeStrings.add("at 13AM; Mo-Sa");
    timeStrings.add("at 16AM ; Mo-Sa");
    timeStrings.add("Bankeinzug: ;;nach PRBB1A2Z");
    timeStrings.add("bei Bedarf;; Nach Ende BB1AD3L1 (00LBATCH)");
    timeStrings.add("bei Bedarf;;06:00-14:30 Uhr (alle 30 Min)");
    timeStrings.add("bei Bedarf");
    timeStrings.add("Cyclic netz");
    timeStrings.add("daily, 05:00;");
    timeStrings.add("DI-SAM;06:00 Uhr Hinweis: Portfolio erstellt die lee.txt von Montag-Freitag-Nacht");
    timeStrings.add("every 10 minutes between 7AM and 9PM ; Mo-Sa");
    timeStrings.add("Every 15th of every month 22.00CET");
    timeStrings.add("Every 1st Saturday of the Week Every 1st Mo,Tu,We,Th,Fr of the week");
    timeStrings.add("every 30 min; Mo-Su");
    timeStrings.add("EVERY DAY 00:00");
    timeStrings.add("Every day of the week 00:00");
    timeStrings.add("Every day of the week 12:00");
    timeStrings.add("every hour between 7AM and 9PM; Mo-Sa");
    timeStrings.add("every minute between 7AM and 9PM on weekdays");
    timeStrings.add("EVERY MONTH");
    timeStrings.add("every night at 22:00");
    timeStrings.add("every night at 5:00");
    timeStrings.add("Every Tu, We, Th, 9:00 CET");
    timeStrings.add("FIRST WORK DAY OF MONTH 00:30 after BB1A85C1 - ods data load jobs");
    timeStrings.add("Fr, 21:00");
    timeStrings.add("Last Day of the Month 22:00");
    timeStrings.add("Mo-Fr 12:00");
    timeStrings.add("Mo-Fr 17:30; after BB1BTKA1");
    timeStrings.add("Mo-Fr 22:00; after BB1BTKA1 , BB1BU9A1.PRBB1BUB (030) BB1BTKA1 BB1BTKB1 BB1BU9A1");
    timeStrings.add("Mo-Fr, 06:00");
    timeStrings.add("Mo-Fr, 07:00");
    timeStrings.add("Mo-Fr, 12:00");
    timeStrings.add("Mo-Fr, 20:15 ONR=040");
    timeStrings.add("Mo-Fr, 21:00");
    timeStrings.add("Mo-Su 00:00");
    timeStrings.add("MO-SU 03.30");
    timeStrings.add("Mo-Su 17:30");
    timeStrings.add("Mo-Su 18:00");
    timeStrings.add("Mo-Su 21:00");
    timeStrings.add("MO-SU 21.00");
    timeStrings.add("Mo-Su 22:00; after BB1BTKA1 BB1BTKB1 BB1BTLB1 BB1BU9A1");
    timeStrings.add("Mo-Su; every 60 mins");
    timeStrings.add("MON2FRI 16.30");
    timeStrings.add("MON2FRI 21.00 CET");
    timeStrings.add("MON2SAT 01.00 CET");
    timeStrings.add("MON2SAT 03.00 CET");
    timeStrings.add("MON2SAT 05.00 CET");
    timeStrings.add("MON2SAT 06.00 CET");
    timeStrings.add("MON2SAT 07.30 CET");
    timeStrings.add("MON2SUN (without FRI&SAT) 04.00 CET");
    timeStrings.add("MON2SUN 00.00 CET");
    timeStrings.add("MON2SUN 00.00");
    timeStrings.add("MON2SUN 00.15 CET");
    timeStrings.add("MON2SUN 01.00 CET");
    timeStrings.add("MON2SUN 01.00");
    timeStrings.add("MON2SUN 03.30 CET");
    timeStrings.add("MON2SUN 05.00");
    timeStrings.add("MON2SUN 06.00");
    timeStrings.add("MON2SUN 07.00");
    timeStrings.add("MON2SUN 10.03");
    timeStrings.add("MON2SUN 12.30");
    timeStrings.add("MON2SUN 14.00");
    timeStrings.add("MON2SUN 22.00 CET");
    timeStrings.add("MON2SUN 22.00");
    timeStrings.add("MON2SUN 22.00CET");
    timeStrings.add("MON2SUN 23.00");
    timeStrings.add("MON2SUN Without Saturday 20:15");
    timeStrings.add("MON2SUN");
    timeStrings.add("Monday  Friday 08:00-17:00 CET every 30 mins");
    timeStrings.add("Monday  Friday 08:15-17:30 CET every 30 mins");
    timeStrings.add("Monday  Friday 09:00 CET");
    timeStrings.add("Monday  Friday 15:00 CET");
    timeStrings.add("Monday  Friday 16:00 CET");
    timeStrings.add("Monday  Friday 16:30 CET");
    timeStrings.add("Monday  Friday 20:00 CET");
    timeStrings.add("Monday  Friday 21:00 CET");
    timeStrings.add("Monday  Friday 8:00 CET");
    timeStrings.add("Monday  Friday12:30 CET");
    timeStrings.add("MONDAY - FRIDAY 18:30");
    timeStrings.add("MONDAY - FRIDAY 23:00 after BB1AQWL1 - LC Leasing jobs BB1A86C1 - Colma Main Batch");
    timeStrings.add("MONDAY - SATURDAY 20:00");
    timeStrings.add("MONDAY - Saturday 21:30 after BB1A82C1");
    timeStrings.add("MONDAY- SATURDAY 00:30 after BB1A8BD1 - final sale (when it does run) BB1A8CD1 - preliminary sale (when it is scheduled to run) BB1A85C1 - ods data load jobs");
    timeStrings.add("MONDAY- SATURDAY 00:30");
    timeStrings.add("Monday- Saturday 7:30");
    timeStrings.add("Monday-Friday after PRBB1A89");
    timeStrings.add("MONTHLY DAYS 15 00:30 after BB1A85C1 - ods data load jobs");
    timeStrings.add("MONTHLY: first, second, third work day 15,16,17,18 work day. if free day, it will run in the next work day");
    // Entries beginning with "nach" also produce a sequence entry. For such a text the action list
    // reads TIMED_TRIGGER then NEXT_IN_SEQUENCE, because evaluateStart does the set lookup before
    // the keyword scans.
    timeStrings.add("nach PRBB1AD9 ONR=060");
    timeStrings.add("nach PRBB1AG1");
    timeStrings.add("nach PRBB1AOR ONR=045");
    timeStrings.add("nach PRBB1AR0");
    timeStrings.add("nach PRBB1AR1");
    timeStrings.add("nach PRBB1BCV");
    timeStrings.add("nach PRBBSAD8 ONR=046");
    timeStrings.add("On demand");
    timeStrings.add("Only 1st day of the month");
    timeStrings.add("Only the 2nd day of the month");
    timeStrings.add("Saturday 21:00 CET");
    timeStrings.add("sekndlich");
    timeStrings.add("Su 00:30");
    timeStrings.add("Su 20:00");
    timeStrings.add("Su 22:00, Not run on EOM; After BB1BTLB1 BB1BTLA1");
    timeStrings.add("SUN, THU, WED, TUE 21.00 CET");
    timeStrings.add("tglich");
    timeStrings.add("Th-Sa");
    timeStrings.add("TUE2SAT 05.00");
    timeStrings.add("TUE2SAT 05.30 CET");
    timeStrings.add("TUE2SAT 07.00 CET");
    timeStrings.add("Weekly, days 1,2,3,4,7");
    // No method of this class adds to or removes from the set after this block.
    timeStrings.add("06:00;;MO-FR");
  }

  /**
   * Never null on a built instance, because the constructor calls toLowerCase on it.
   */
  public String getStatusText() {
    return statusText;
  }

  /**
   * Returns the list itself, not a copy, so a caller's changes are visible in this object and in
   * any later serialization of it.
   */
  public List<String> getStatus() {
    return status;
  }

  /**
   * Never null on a built instance, because evaluateStart calls length() on it during
   * construction.
   */
  public String getStartText() {
    return startText;
  }

  /**
   * Returns the list itself. As built, its size equals that of getTarget, and entries at the same
   * index belong together.
   */
  public List<String> getAction() {
    return action;
  }

  /**
   * Read together with getAction by index. A caller that changes one list without the other breaks
   * that pairing.
   */
  public List<String> getTarget() {
    return target;
  }

  /**
   * Precondition: the map must hold both keys. A missing key yields null, and then length() or
   * toLowerCase() throws NullPointerException, so no object is created. The map is only read
   * through two get calls and is not stored.
   */
  public JobRecordEvaluation(SortedMap<String, String> annotateList) {
    // Key lookup uses the map's ordering. For a SortedMap with a custom comparator, that
    // comparator decides which key equals "Startzeitpunkt", not String.equals.
    startText = annotateList.get("Startzeitpunkt");
    statusText = annotateList.get("Status");
    // Runs before the status is examined, so all start entries are built even for records whose
    // status later maps to UNKNOWN.
    evaluateStart();
    // Lower-casing lets any capitalisation match the lowercase constants. Because the test is
    // containment, texts such as "not active" or "reactivated" also come out as ACTIVE.
    String statusLc = statusText.toLowerCase();
    // Example: "Inactive - paused" becomes "inactive - paused", which contains "inactive", so
    // INACTIVE is added and the ACTIVE branch is skipped, even though the text contains "active"
    // too.
    if (statusLc.contains(INACTIVE)) {
      status.add(INACTIVE);
    } else if (statusLc.contains(ACTIVE)) {
      status.add(ACTIVE);
    } else {
      // Reached for an empty status text or one containing neither keyword, such as "disabled".
      // UNKNOWN is still added, so the status list is never empty.
      status.add(UNKNOWN);
    }
  }

  /**
   * None of the four steps returns early, so their entries add up in a fixed order: the empty-text
   * marker, the timed trigger, every "after" match, then every "nach" match.
   */
  private void evaluateStart() {
    // An empty text gets UNKNOWN with NONE. The later steps add nothing for it, since the set
    // holds no empty string and the text contains neither keyword. A text of only blanks is not
    // empty here and goes on to the other checks.
    if (startText.length() == 0) {
      action.add(UNKNOWN);
      target.add("NONE");
    }
    // Example: "03:00;;Mo-Fr" is in the set, so target gets the whole string and action gets
    // TIMED_TRIGGER. "03:00;;mo-fr" is not in the set and adds nothing at this step.
    if (timeStrings.contains(startText)) {
      target.add(startText);
      action.add("TIMED_TRIGGER");
    }
    // Both keyword scans run on every start text, including ones already matched as timed. A text
    // holding both keywords lists its "after" targets before its "nach" targets.
    extractAfter(startText, AFTER);
    extractAfter(startText, NACH);
  }

  // Adds one sequence entry per occurrence of the keyword in the lower-cased text
  private void extractAfter(String text, String search) {
    // The loop tests for the keyword on this lower-cased copy, while extraction and advancing use
    // the original-case text, so the target words keep their original capitals.
    String searchStr = text.toLowerCase();
    // The original-case remainder, advanced past each occurrence in step with searchStr.
    String rest = text;
    // Each pass consumes one occurrence, left to right and non-overlapping. Trace for "x after A1
    // after B2": pass one yields "A1" and leaves rest " A1 after B2". Pass two yields "B2" and
    // leaves " B2". The copy " b2" holds no "after", so exactly two entries are added.
    while (searchStr.contains(search)) {
      // Must run before rest is advanced. Swapped with the next line, it would read the word after
      // the following occurrence, or an empty string when none is left.
      String remaining = extractTargetAfter(rest, search);
      // Skips past the keyword only, not the extracted word. A word that itself contains the
      // keyword is matched again. For example, "nach NACHX y" gives "NACHX" on pass one and "X" on
      // pass two.
      rest = rest.substring(StringUtils.indexOfIgnoreCase(rest, search) + search.length());
      // An empty string is added when the keyword ends the text or is followed only by blanks. For
      // example, "run after" gives target "" with action NEXT_IN_SEQUENCE.
      target.add(remaining);
      action.add("NEXT_IN_SEQUENCE");
      // Drops everything up to and including the first occurrence, the same one indexOfIgnoreCase
      // found in rest. Without this step the loop condition would never change and the loop would
      // not end.
      searchStr = StringUtils.substringAfter(searchStr, search);
    }
  }

  /**
   * Returns the first space-delimited word after the first occurrence of search in text, a part
   * of the original startText. The search ignores case. Worked example: "Mo-Fr
   * 17:30; after BB1BTKA1". The text after "after" is " BB1BTKA1", trim gives "BB1BTKA1", and since no
   * space remains, that whole word is returned. For "nach PRBB1AD9 ONR=060", the text after "nach"
   * trims to "PRBB1AD9 ONR=060", and the part before the first space, "PRBB1AD9", is returned. If
   * search does not occur in text, the result is "".
   */
  private String extractTargetAfter(String text, String search) {
    // Ignores case, so "After" or "NACH" in the original text is found even though the callers
    // pass lowercase keywords. The first occurrence decides the result.
    int index = StringUtils.indexOfIgnoreCase(text, search);
    // A negative index means no match and yields "". trim removes the blanks between the keyword
    // and the word, as well as trailing ones, including tabs and other characters up to U+0020.
    String afterString = index < 0 ? "" : text.substring(index + search.length()).trim();
    // Only a plain space separates words here; a semicolon or comma does not. So "after A;B"
    // returns "A;B", and "after A, B" returns "A,".
    if (afterString.contains(" ")) {
      return StringUtils.substringBefore(afterString, " ");
    } else {
      return afterString;
    }
  }

}
