package com.mt.genx.pdc.presets;

/**
 * A key that stands for a category page. The department is fixed at -1, which is what marks a
 * configured category key.
 */
public class PresetCategoryKey extends PresetKey
{

	protected PresetPage category = null;

	/**
	 * @param pp the category page; its order is used as the key number
	 * @param description
	 * @param altDescription
	 */
	public PresetCategoryKey(PresetPage pp, String[] description, String[] altDescription, int col, int row)
	{
		// Without a page the key number is -1, so the key reports as not configured.
		super(( pp != null ? pp.getOrder() : -1), description, altDescription, -1, col, row);
		category = pp;
	}

	public PresetCategoryKey(PresetPage pp, String[] description, String[] altDescription, int col, int row, String graphicname)
	{
		super(( pp != null ? pp.getOrder() : -1), description, altDescription, -1, col, row, graphicname);
		category = pp;
	}

	public PresetPage getCategoryPage()
	{
		return category;
	}

	/**
	 * Returns the page ID of the category, if one is set.
	 */
	public int getNumber()
	{
		if (category != null)
		{
			// When a page is set, its page ID is returned rather than the order passed to the
			// superclass.
			return category.getPageID();
		}
		return super.getNumber();
	}

	@Override
	public boolean isConfigured()
	{
		// Unlike the base test, number 0 counts, and the department must be exactly -1. Any other
		// department fails.
		if ((getNumber() >= 0) && (getDepartment() == -1))
		{
			return true;
		}

		return false;
	}

}
