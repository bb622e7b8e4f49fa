package com.mt.genx.adc.uistates.setup.presets.addpage;

/**
 * The grid of a preset page: rows x columns of preset keys.
 */
public class PresetPageLayout {

    private int rows;
    private int cols;

    public PresetPageLayout(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }
}
