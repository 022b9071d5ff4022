/*
 * Turns a memory-size text into a coarse gigabyte range label. applyFilter checks the lower-cased
 * text for a unit in the order tb, gb, mb. If none is found, it treats the text as a plain number.
 * It strips parentheses, parses the number and scales it to gigabytes. processGB then maps the
 * result onto a fixed ladder of ranges. Whenever parsing fails, the incoming value is returned
 * unchanged.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.utilities.StringUtilities;

public class MemoryFilter extends BaseFilter
{
   /**
    * Returns [start-end] string instead of single value
    * <p>
    * 12.5TB => 10000-20000 GB
    * 154GB  => 100-200 GB
    * 1.5MB  => 0-1 GB
    * 1200,4 => 10-20 GB
    */
   @Override
   String applyFilter(String value)
   {
      String tlower = value.toLowerCase();
      double num;

      // The order of these checks decides the unit, so text containing both "tb" and "gb" is read
      // as terabytes.
      if (tlower.contains("tb")) {
         String number = StringUtilities.substringBefore(tlower, "tb") //
                                .replace("(", "") //
                                .replace(")", "") //
                                .trim();
         try {
            // Decimal scaling: 12.5TB becomes 12500, which lands in "10000-20000 GB". A parse
            // failure skips the assignment, so the original text is returned.
            num = Double.parseDouble(number) * 1000;
            value = processGB(value, num);
         } catch (Exception e) {
         }

      } else if (tlower.contains("gb")) {
         String number = StringUtilities.substringBefore(tlower, "gb") //
                                .replace("(", "") //
                                .replace(")", "") //
                                .trim();

         try {
            num = Double.parseDouble(number);
            value = processGB(value, num);
         } catch (Exception e) {
         }

      } else if (tlower.contains("mb")) {
         String number = StringUtilities.substringBefore(tlower, "mb") //
                                .replace("(", "") //
                                .replace(")", "") //
                                .trim();

         try {
            // Megabytes are divided down: 1.5MB becomes 0.0015 and so maps to "0-1 GB".
            num = Double.parseDouble(number) / 1000;
            value = processGB(value, num);
         } catch (Exception e) {
         }

      } else {
         //
         // DETECT BYTES INSTEAD OF MB, GB
         //
         try {
            // Commas are removed rather than read as decimals: "1200,4" becomes 12004, is divided
            // by 1000 to 12.004, and maps to "10-20 GB".
            num = Double.parseDouble(value.replace(",", "") //
                                          .trim());

            // Both tests are strict, so exactly 1000 stays 1000 ("500-1000 GB"), while 154000000
            // becomes 154 ("100-200 GB").
            if (num > 1000000) {
               num /= 1000000;

            } else if (num > 1000) {
               num /= 1000;
            }

            value = processGB(value, num);
         } catch (Exception e) {
         }
      }

      return value;
   }

   /**
    * Each upper bound is inclusive: 2 gives "1-2 GB" and 2.01 gives "2-5 GB"; only values below 1
    * reach "0-1 GB". A NaN fails every comparison, so the caller's text comes back as is.
    */
   private String processGB(String value, double num)
   {
      String result = value;
      if (num < 1) {
         result = "0-1 GB";
      } else if (num <= 2) {
         result = "1-2 GB";
      } else if (num <= 5) {
         result = "2-5 GB";
      } else if (num <= 10) {
         result = "5-10 GB";
      } else if (num <= 20) {
         result = "10-20 GB";
      } else if (num <= 50) {
         result = "20-50 GB";
      } else if (num <= 100) {
         result = "50-100 GB";
      } else if (num <= 200) {
         result = "100-200 GB";
      } else if (num <= 500) {
         result = "200-500 GB";
      } else if (num <= 1000) {
         result = "500-1000 GB";

      } else if (num <= 2000) {
         result = "1000-2000 GB";
      } else if (num <= 5000) {
         result = "2000-5000 GB";
      } else if (num <= 10000) {
         result = "5000-10000 GB";
      } else if (num <= 20000) {
         result = "10000-20000 GB";
      } else if (num <= 50000) {
         result = "20000-50000 GB";
      } else if (num > 50000) {
         result = "50000 GB+";
      }
      return result;
   }
}
