package com.mt.genx.util;

/**
 * An object that sits in a cell of a grid (a preset page, a toggle panel).
 */
public interface Gridable {

    int getRow();

    void setRow(int row);

    int getCol();

    void setCol(int col);
}
