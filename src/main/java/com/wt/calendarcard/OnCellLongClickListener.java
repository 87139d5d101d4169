/*
 * Receives long presses on a cell together with its CellData; the returned boolean tells whether
 * the press was consumed.
 */
package com.wt.calendarcard;

public interface OnCellLongClickListener {
    boolean onCellLongClick(CheckableLayout cell,CellData data);
}
