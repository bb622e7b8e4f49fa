package com.mt.genx.pdc.presets;

public class PresetNavigateKey extends PresetCategoryKey
{
	/**
	 * Navigate keys are marked with department -2.
	 * @param pp
	 * @param col
	 * @param row
	 */
	public PresetNavigateKey(PresetPage pp, String[] description, String[] altDescription, int col, int row)
	{
		super(pp, description, altDescription, col, row);

		// This overrides the -1 set by the superclass. As a result, neither isConfigured test
		// returns true for navigate keys.
		setDepartment(-2);
	}

	public PresetNavigateKey(PresetPage pp, String[] description, String[] altDescription, int col, int row, String graphicname)
	{
		super(pp, description, altDescription, col, row, graphicname);

		setDepartment(-2);
	}

}
