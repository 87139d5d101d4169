/*
 * Callback that draws a cell's content from its CellData after each update.
 */
package com.wt.calendarcard;

public interface CellRenderer {
    void render(CheckableLayout cellView,CellData cellData);
}
