/*
 * Appends cells to one row list that it shares with XlsxContent. Each add variant truncates the
 * text, wraps it in a HyperLinkedString with a font name and an optional link, bold flag or
 * colour, and appends null for null input.
 */
package com.midadex.lang.poi;

import com.midadex.framework.string.HyperLinkedString;
import com.midadex.lang.poi.constants.ExcelConstants;

import java.util.List;

public class XlsxContentRow implements ExcelConstants {
    private final List<HyperLinkedString> row;

    public XlsxContentRow(List<HyperLinkedString> row) {
        this.row = row;
    }

    public void add(Object name) {
        if (name != null) {
            row.add(new HyperLinkedString(getExcelText(name), null, "Serif"));
        } else {
            // The null placeholder keeps the column position, so later cells in the row do not
            // shift left.
            row.add(null);
        }
    }

    /**
     * href is stored as the cell's link target; a null href gives the same result as add(name).
     */
    public void add(Object name, String href) {
        if (name != null) {
            row.add(new HyperLinkedString(getExcelText(name), href, "Serif"));
        } else {
            row.add(null);
        }
    }

    public void addBold(String name) {
        if (name != null) {
            HyperLinkedString item = new HyperLinkedString(getExcelText(name), null, "Serif");
            item.setBold();
            row.add(item);
        } else {
            row.add(null);
        }
    }

    public void addColor(String name, String color) {
        if (name != null) {
            HyperLinkedString item = new HyperLinkedString(getExcelText(name), null, "Serif");
            item.setColor(color);
            row.add(item);
        } else {
            row.add(null);
        }
    }

    // Truncates the text to 20000 characters
    private String getExcelText(Object name) {
        // toString is called without a null check, so every caller filters null first.
        String string = name.toString();
        // A text of exactly _MAX_CELL_LENGTH_ characters is kept whole; only longer text is cut to
        // that length.
        if (string.length() > _MAX_CELL_LENGTH_) {
            return string.substring(0, _MAX_CELL_LENGTH_);
        }
        return string;
    }

    public void addCourier(String name) {
        if (name != null) {
            row.add(new HyperLinkedString(getExcelText(name), null, "Courier New"));
        } else {
            row.add(null);
        }
    }

}
