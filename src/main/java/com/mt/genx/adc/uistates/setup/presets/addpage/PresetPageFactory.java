package com.mt.genx.adc.uistates.setup.presets.addpage;

import com.mt.genx.adc.uistates.setup.presets.addpreset.PresetKeyFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetNavigateKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.util.CurrentLocale;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Manages all the details of creating new PresetPages through a set of
 * convenience overloaded methods that handle auto-configuration and default
 * settings for NextGen scales
 */
public class PresetPageFactory
{

    /**
     * Row size currently used for Next Gen scales
     */
    private static int rows = 6;
    /**
     * Column size currently used for Next Gen scales
     */
    private static int columns = 4;
    /**
     * The default Page Type
     */
    private static String pageType = "NextGen";
    
    /**
     * The locale and bundle are read once when the class loads, and page names use that locale
     * from then on.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
    public static String BLANK = "";

    /**
     * Creates one or more pages for the passed Department, and returns a
     * collection of pages
     *
     * @param dept the department for which we will build the pages
     * @return a Collection of PresetPage objects
     */
    static Collection createPagesForDepartment(Department dept)
    {
        // Read from the static settings at call time: 24 by default.
        int NO_KEYS_ON_PAGE = columns * rows;
        try
        {
            Object[] allplus = PLUFactory.getInstance().findPLUsInDepartment(dept.getNumber()).toArray();

           // Ceiling division: 25 PLUs on a 6 x 4 page (24 keys) give 1 + 1 = 2 pages. No PLUs
           // gives no pages and an empty set.
           int noOfPages = allplus.length / NO_KEYS_ON_PAGE + ((allplus.length % NO_KEYS_ON_PAGE > 0) ? 1 : 0);
           Set pages = new HashSet(noOfPages);
           int pluIndex = 0;
           for (int i = 0; i < noOfPages; i++)
           {
              String pageNameLine1;

              // The second line holds at most 10 characters of the department name
              String pageNameLine2 = (dept.getName().length() <= 10) ? dept.getName() : (dept.getName()).substring(0,10);

              String pageName = presetMessages.getString("pgNm_PresetPageFactory_page");

              // Find the first page number not yet used for this department name
              int x;
              for (x=1; pageNameAlreadyExists(pageName+x, pageNameLine2); ++x) ;

              // Only the first free number is looked up; page i is then numbered x + i. With
              // number 1 taken, the pages become 2, 3 and so on after the bundle's prefix.
              pageNameLine1 = pageName + (x+i);

              // The third description slot is left null; the same array serves as description and
              // alternate description.
              String[] desc = new String[3];
              desc[0] = pageNameLine1;
              desc[1] = pageNameLine2;

                // The new pages are not in the stored set while this loop runs, so each lookup
                // returns the same base. Adding i keeps IDs and orders distinct between the pages
                // of this call.
                int newID = getNewPageID() + i;
                int newOrder = getNewPageIndex() + i;
              PresetPage page = new PresetPage(
                    newID, new HashSet(), desc, desc, newOrder, rows, columns, pageType, false);

                // pluIndex carries over between pages, and keys fill row by row. The guards stop
                // filling mid-page when the PLUs run out, so only the last page may be partly
                // filled.
                for (int r = 0; pluIndex < allplus.length && r < rows; r++)
                {
                    for (int c = 0; pluIndex < allplus.length && c < columns; c++)
                    {

                        // Each element from findPLUsInDepartment must be a Map of PLU data.
                        Map map = (Map) allplus[pluIndex++];
                        PresetKey key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c);
                        page.getKeys().add(key);
                    }
                }
                // HashSet iteration order is not creation order; a page's position is carried by
                // its order value.
                pages.add(page);
            }

            return pages;
        } catch (DataStoreException ex)
        {
            // A store failure gives the same empty result as a department without PLUs.
            return new HashSet();
        }
    }


    /**
     * A page matches only when both description lines are equal; the same first line with a
     * different second line counts as free.
     */
    static boolean pageNameAlreadyExists(String name, String nameLine2) {
        Set all = SetupFactory.getInstance().getPresetPageSet();
        for (Iterator i = all.iterator(); i.hasNext();) {
            PresetPage page = (PresetPage) i.next();
            if (page.getDescription1().equals(name) && page.getDescription2().equals(nameLine2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the static class settings for the rows, columns,
     * and page type to be used in any system generated new Pages
     * @param type the type of Page to be created
     * @param layout the layout to use for the page
     */
    public static void setPageType(String type, PresetPageLayout layout)
    {
        // Order matters: setPageType(type) sets default rows and columns, and the layout then
        // overrides both.
        setPageType(type);
        rows = layout.getRows();
        columns = layout.getCols();
    }

    /**
     * Sets the static class settings for the rows, columns,
     * and page type to be used in any system generated new Pages.
     * @param type the type of Page to be created
     */
    private static void setPageType(String type)
    {
        // These settings are static and shared, so they apply to every later page this class
        // creates.
        pageType = type;
        // An unrecognised type keeps the previous row count but still resets columns to 4.
        if (pageType.equals("NextGen"))
        {
            rows = 6;
        }
        else if (pageType.equals("NextGenGraphics"))
        {
            rows = 4;
        }
        columns = 4;
    }

    /**
     * Returns the current class setting for the maximum number of rows in any
     * system generated new Pages
     * @return number of rows
     */
    public static int getRowSize()
    {
        return rows;
    }

    /**
     * Returns the current class setting for the maximum number of columns in
     * any system generated new Pages
     * @return number of columns
     */
    public static int getColumnSize()
    {
        return columns;
    }

    /**
     * Gets the next index that can be used for assignment to a new PresetPage
     * @return the highest index in use +1
     */
    private static int getNewPageIndex()
    {
        Set all = SetupFactory.getInstance().getPresetPageSet();
        return getNewPageIndex(all);
    }

    /**
     * Abstracted so that outside users of PresetPage can do same w/o need
     * Of exposing SetupFactory
     * @param allPresets the set of Pages on which we are working
     * @return the index to use for a new Preset Page
     */
    private static int getNewPageIndex(Set allPresets)
    {
        // Starts at 1, so the result is never below 2, even for an empty set. Orders 1, 3 and 7
        // give 8.
        int maxindex = 1;
        for (Iterator i = allPresets.iterator(); i.hasNext(); )
        {
            PresetPage page = (PresetPage) i.next();
            if (page.getOrder() > maxindex)
            {
                maxindex = page.getOrder();
            }
        }
        return maxindex + 1;
    }

    /**
     * Gets the next ID that can be used for assignment to a new PresetPage
     * @return the highest ID in use +1
     */
    private static int getNewPageID()
    {
        Set all = SetupFactory.getInstance().getPresetPageSet();
        return getNewPageID(all);
    }

    /**
     * Abstracted so that outside users of PresetPage can do same w/o need
     * Of exposing SetupFactory
     * @param allPresets the set of Pages
     * @return the next ID to be used
     */
    private static int getNewPageID(Set allPresets)
    {
        // Likewise, the returned ID is never below 2.
        int maxID = 1;
        for (Iterator i = allPresets.iterator(); i.hasNext(); )
        {
            PresetPage page = (PresetPage) i.next();
            if (page.getPageID() > maxID)
            {
                maxID = page.getPageID();
            }
        }
        return maxID + 1;
    }

    /**
     * Creates an empty page of the passed type
     * @param type the type of page used ot determine rows, columns and
     * graphic usage
     * @return the new page
     */
    public static PresetPage createBlankPage(String type)
    {
        // This changes the shared settings, so later calls to createBlankPage() and
        // createPagesForDepartment use this type's grid too.
        setPageType(type);
        return createBlankPage();
    }

    /**
     * Creates an empty Preset Page using the current rows, columns and
     * page type.
     * @return the new empty page.
     */
    public static PresetPage createBlankPage()
    {
        String pagename = presetMessages.getString("pgNm_PresetPageFactory_page2");
        int x;
        // Blank pages use a single space as their second line, and the name search matches on it,
        // so their numbering is separate from department pages.
        for (x=1; pageNameAlreadyExists(pagename+x, " "); ++x) ;
        pagename += x;

        // The same two-element array is passed as description and alternate description.
        String[] desc = {pagename, " "};

        PresetPage page = new PresetPage(getNewPageID(), new HashSet(), desc, desc,
            getNewPageIndex(), rows, columns, pageType, false);

        return page;
    }

    /**
     * Creates a Graphic Page for Top n Sellers from the passed date range.  It will always create a
     * 4x4 page populated with graphics and place the keys from the recent sales DB into that page. NG only.
     * @param startDate the start date of the date range
     * @param endDate the end date of the date range
     * @param numberOfItems number of sales records to return
     * @param configuredPages the pages to work on, or null to use the stored pages
     * @return the PresetPageSet for the output.
     * @throws DataStoreException if the database is not working
     */
    public static PresetPageSet createTopSellersPage(Date startDate, Date endDate, int numberOfItems,
        PresetPageSet configuredPages) throws DataStoreException
    {
        PresetPageSet presetPages = null;
        PresetPage page2configure = null;
        SetupFactory setupFactory = SetupFactory.getInstance();
        PLUFactory pluFactory = PLUFactory.getInstance();
          
        if (configuredPages != null)
        {
            presetPages = configuredPages;
        }
        else
        {
            presetPages = setupFactory.getPresetPageSet();
        }
        // The sales data is fetched before any page is touched, so a DataStoreException leaves the
        // pages unchanged.
        List theTopSellersList = pluFactory.getTopSellersForScale(startDate, endDate, numberOfItems);
        List dataList = setupFactory.getPresetData(theTopSellersList);
        List presetDataList = pluFactory.getPLUDesc(dataList);

        if (presetPages != null)
        {
            // Reuse the existing top sellers page, clearing its keys
            for (Iterator pageIterator = presetPages.iterator(); pageIterator.hasNext(); )
            {
                PresetPage pp = (PresetPage) pageIterator.next();
                // Only the first auto-configured page found is reused.
                if (pp.isAutoConfigured())
                {
                    Set setOfKeys = pp.getKeys();
                    // Removing a set from itself empties it.
                    setOfKeys.removeAll(setOfKeys);   //delete the keys
                    page2configure = pp;
                    break;
                }
            }

            if (page2configure == null)
            {
               String[] desc = new String[2];
               desc[0] = presetMessages.getString("pgNm_PresetPageFactory_top");
               desc[1] = presetMessages.getString("pgNm_PresetPageFactory_sellers");

               // ID and order come from the stored page set even when configuredPages was passed
               // in.
               page2configure = new PresetPage(
                  getNewPageID(), new HashSet(), desc, desc,
                  getNewPageIndex(), 4, 4, "NextGenGraphics", true);
               presetPages.add(page2configure);
            }
        }

        int rows = 4;
        int columns = 4;
        int elementInList = 0;
        // With more than 16 entries nothing is placed, and a reused page stays empty after being
        // cleared.
        if (presetDataList.size() <= (rows * columns))
        {
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
               // break leaves only the column loop; each remaining row breaks at once, so nothing
               // is added after the list ends.
               if (elementInList == presetDataList.size())
                   break;
               Map map = (Map) presetDataList.get(elementInList++);
               String theImageName = (String) map.get("image_name");
               PresetKey key;
               // A non-empty image_name gives a key with a graphic; otherwise the key is plain.
               if (theImageName != null && !theImageName.equals(""))
               {
                    key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c,
                            new Graphic(1, theImageName, null));
               } else
               {
                    key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c);
               }
               page2configure.getKeys().add(key);
            }
        }
        }
        return presetPages;
    }
    
    /**
     * Creates a Graphic Page for Top n Sellers from the passed date range.  It will always create a
     * 4x4 page populated with graphics and place the keys from the recent sales DB into that page. NG only.
     * All other pages are removed from the set.
     * @param startDate the start date of the date range
     * @param endDate the end date of the date range
     * @param numberOfItems number of sales records to return
     * @param configuredPages the pages to work on, or null to use the stored pages
     * @return the PresetPageSet for the output.
     * @throws DataStoreException if the database is not working
     */
    public static PresetPageSet createTopSellersPageOnly(Date startDate, Date endDate, int numberOfItems,
        PresetPageSet configuredPages) throws DataStoreException
    {
        PresetPageSet presetPages = null;
        PresetPage page2configure = null;
        if (configuredPages != null)
        {
            presetPages = configuredPages;
        }
        else
        {
            presetPages = SetupFactory.getInstance().getPresetPageSet();
        }
        
        List theTopSellersList = PLUFactory.getInstance().getTopSellersForScale(startDate, endDate, numberOfItems);
        List dataList = SetupFactory.getInstance().getPresetData(theTopSellersList);
        List presetDataList = PLUFactory.getInstance().getPLUDesc(dataList);
        if (presetPages != null)
        {
            // Keep only the top sellers page; every other page is removed
            PresetPageSet presetPagesToRemove = new PresetPageSet();
            for (Iterator pageIterator = presetPages.iterator(); pageIterator.hasNext(); )
            {
                PresetPage pp = (PresetPage) pageIterator.next();
                // There is no break here: every auto-configured page is cleared and kept, and the
                // last one iterated is the one filled.
                if (pp.isAutoConfigured())
                {
                    Set setOfKeys = pp.getKeys();
                    setOfKeys.removeAll(setOfKeys);   //delete the keys                
                    page2configure = pp;
                }
                else
                {
                    presetPagesToRemove.add(pp); 
                }
            }
            
            // Removal runs as a second pass so the set is not changed while it is being iterated.
            for (Iterator removePageIterator = presetPagesToRemove.iterator(); removePageIterator.hasNext(); )
            {
                PresetPage pp = (PresetPage) removePageIterator.next();
                 presetPages.remove(pp);            
            }                        
            
           if(page2configure == null)
           {
              String[] desc = new String[2];
              desc[0] = presetMessages.getString("pgNm_PresetPageFactory_top");
              desc[1] = presetMessages.getString("pgNm_PresetPageFactory_sellers");

              // Created after the removal, but the ID and order still come from the stored page
              // set, not from presetPages.
              page2configure = new PresetPage(
                 getNewPageID(), new HashSet(), desc, desc,
                 getNewPageIndex(), 4, 4, "NextGenGraphics", true);
              presetPages.add(page2configure);
          }
        }

        int rows = 4;
        int columns = 4;
        int elementInList = 0;
        if (presetDataList.size() <= (rows * columns))
        {
          for (int r = 0; r < rows; r++)
          {
              for (int c = 0; c < columns; c++)
              {
                 if (elementInList == presetDataList.size())
                     break;
                 Map map = (Map) presetDataList.get(elementInList++);
                 String theImageName = (String) map.get("image_name");
                 PresetKey key;
                 if (theImageName != null && !theImageName.equals(""))
                 {
                      key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c,
                              new Graphic(1, theImageName, null));
                 } else
                 {
                      key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c);
                 }
                 page2configure.getKeys().add(key);
              }
          }
        }
        return presetPages;
    }    

    /**
     * Takes a PresetPage which may have shadow pages and collectis all the keys which are not part of the
     * Navigation Keys, then re-lays out a collection of pages.
     * @param p the front page to work on
     * @param layout the layout to use
     * @return the front page of the reconfigured linkset
     */
    public static PresetPage rebuildLinkset(PresetPage p, PresetPageLayout layout)
    {
        Vector presets = new Vector();
        // Keys are collected from the whole chain, starting at the front page even when p is a
        // shadow page.
        PresetPage frontPage = p.getFrontPage();
        int rows = frontPage.getRows();
        int cols = frontPage.getColumns();
        // Every page in the chain is read with the front page's rows and columns.
        for (PresetPage curPage = frontPage; curPage != null; curPage = curPage.getShadowPage())
        {
            for (int row = 0; row < rows; row++)
            {
                for (int col = 0; col < cols; col++)
                {
                    PresetKey pk = curPage.getKey(row, col);
                    // Navigate keys are left out; only item keys are passed on to build the new
                    // chain.
                    if (pk != null && !(pk instanceof PresetNavigateKey))
                    {
                        presets.add(pk);
                    }
                }
            }
        }
        PresetPage newFrontPage = buildPagesFromKeys(frontPage, presets, layout);
        return newFrontPage;
    }

    /**
     * Takes a PresetPage and a Vector of PresetKeys and builds linked pages,
     * adding the kets in the order they are in the vector to the new pages and
     * returns the front page.
     * @param basePage the page from which the front page will be created.
     * @param presets the presets to be placed in the front page
     * @param layout the layout of the frontPage
     * @return the front page of the linkset
     */
    public static PresetPage buildPagesFromKeys(PresetPage basePage, Vector presets,
            PresetPageLayout layout)
    {
        SetupFactory sf = SetupFactory.getInstance();
        PresetPageSet curSet = sf.getPresetPageSet();

        return buildPagesFromKeys(basePage, presets, layout, curSet);
    }

    /**
     * Takes a PresetPage and a Vector of PresetKeys and builds linked pages,
     * adding the kets in the order they are in the vector to the new pages and
     * returns the front page.
     * @param basePage the page from which the front page will be created.
     * @param presets the presets to be placed in the front page
     * @param layout the layout of the frontPage
     * @param curSet the set of existing PresetPages
     * @return the front page of the linkset
     */
    private static PresetPage buildPagesFromKeys(PresetPage basePage, Vector presets,
            PresetPageLayout layout, PresetPageSet curSet)
    {
        String[] desc =
        {
            basePage.getDescription1(), basePage.getDescription2()
        };
        String[] altDesc =
        {
            basePage.getAltDescription1(), basePage.getAltDescription2()
        };
        String type = basePage.getType();
        // The front page keeps the base page's ID and order, so it stands in for that page; only
        // shadow pages get new values.
        int pageID = basePage.getPageID();
        int order = basePage.getOrder();
        boolean autoConfig = basePage.isAutoConfigured();
        boolean visible = basePage.isVisible();

        // Make the basic front page, we have no keys
        PresetPage frontPage = new PresetPage(pageID, new HashSet(), desc, altDesc, order,
                layout.getRows(), layout.getCols(), type, autoConfig);
        frontPage.setVisible(visible);

        // Calculate the next set of unique page IDs and orders for the shadow pages
        int newPageID = getNewPageID(curSet);
        int newOrder = getNewPageIndex(curSet);

        int numCells = frontPage.getRows() * frontPage.getColumns();
        int prevCellsUsed = 0;
        PresetPage curPage = frontPage;
        // The caller's Vector is consumed: keys are removed from it as they are placed, and it is
        // empty on return. An empty Vector gives a front page with no keys and no shadow pages.
        while (presets.size() > 0)
        {
            if (numCells >= (presets.size() + prevCellsUsed))
            {
                // if the key count will build a page, then fill the current page
                curPage.addKeys(presets);
                presets.removeAllElements();
            } else
            {
                // Create a shadow page, leaving one cell for the navigation key
                Vector pagePresets = new Vector();
                // Each page after the first already counts one used cell, so a page takes numCells
                // - 1 - prevCellsUsed keys. With a 4 x 4 layout and 40 keys, the front page gets
                // 15, the next gets 14, and the last gets 11, because 11 keys plus the used cell
                // fit in 16.
                for (int idx = 0; idx < (numCells - 1 - prevCellsUsed); idx++)
                {
                    pagePresets.add(presets.remove(0));
                }
                curPage.addKeys(pagePresets);
                desc[0] = BLANK;
                desc[1] = BLANK;
                // IDs and orders count up from the values read once from curSet. The new pages are
                // not in curSet, so a fresh lookup would return the same numbers again.
                PresetPage pg = new PresetPage(newPageID++, new HashSet(), desc, desc, newOrder++, layout.getRows(),
                        layout.getCols(), curPage.getType(), false);
                curPage.addShadowPage(pg);
                curPage = pg;
                prevCellsUsed = 1;
            }
        }

        return frontPage;
    }

    /**
     * Takes a set of PresetPage objects, and relays out any keyset that
     * doesn't fill the desired size, as well as fixing all linksets
     * @param pageSet and set of presetPage objects to optimize
     * @return a new set of PresetPage objects that are as laid out as well as possible
     */
    public static PresetPageSet layoutPresetPages(PresetPageSet pageSet)
    {
        PresetPageSet newPresetPages = new PresetPageSet();
        Iterator ptIter = pageSet.iterator();
        int nextID = getNewPageID(pageSet);
        int nextOrder = getNewPageIndex(pageSet);
        String[] desc = new String[2];
        String[] altDesc = new String[2];
        desc[0] = BLANK;
        desc[1] = BLANK;
        altDesc[0] = BLANK;
        altDesc[1] = BLANK;        
        // Placeholder page so new IDs and orders start beyond the existing pages; removed at the end
        PresetPage seedPage = new PresetPage(nextID, new HashSet(), desc, altDesc,
                nextOrder, 1, 1, "NextGenGraphics", false);
        // buildPagesFromKeys reads the next ID and order from newPresetPages, which would
        // otherwise start empty. With the seed in it, an existing maximum ID of 10 gives the seed
        // 11 and the first shadow page 12. Pages added later raise the base further.
        newPresetPages.add(seedPage);
        while (ptIter.hasNext())
        {
            PresetPage template = (PresetPage) ptIter.next();
            boolean visible = template.isVisible();
            // Pick an appropriate layout for this page
            Collection keys = template.getKeys();
            int numKeys = keys.size();
            int layoutKeys  = template.getColumns() * template.getRows();
            //handles cases where rows and columns have been changed but keys have not
            if(layoutKeys < numKeys)
            {
            	// A 3 x 3 page whose key set holds 12 keys counts as 9, the most its grid can
            	// show.
            	numKeys = layoutKeys;
            }
            PresetPageLayout layout;

            // Any page at least 2 x 2 keeps its grid; only single-row or single-column pages get a
            // layout chosen from their key count.
            if(template.getColumns() > 1 && template.getRows() > 1)
            {
            	layout = new PresetPageLayout(template.getRows(), template.getColumns());
            }
            else
            {
            	layout = getAppropriateLayout(numKeys, template);
            }

            desc[0] = template.getDescription1();
            desc[1] = template.getDescription2();
            altDesc[0] = template.getAltDescription1();
            altDesc[1] = template.getAltDescription2();
            // Rebuilt pages are always created with auto-configuration off, whatever the template
            // had.
            PresetPage newPage = new PresetPage(template.getPageID(), new HashSet(), desc, altDesc,
                    template.getOrder(), layout.getRows(), layout.getCols(), template.getType(), false);
            newPage.setVisible(visible);
            Vector allKeys = new Vector();
            PresetKey pk2Add;
            // Keys are gathered by grid position in row-major order, so only keys that getKey
            // finds within the template's rows and columns are carried over.
            for (int row2Get = 0; row2Get < template.getRows(); row2Get++)
            {
                for (int col2Get = 0; col2Get < template.getColumns(); col2Get++)
                {
                    if ((pk2Add = template.getKey(row2Get, col2Get)) != null)
                    {
                        allKeys.add(pk2Add);
                    }
                }
            }
            for (PresetPage newFrontPage = buildPagesFromKeys(newPage, allKeys, layout, newPresetPages); newFrontPage != null; newFrontPage = newFrontPage.getShadowPage())
            {

                // On the last Page, reconfigure it if necessary
                if (newFrontPage.getShadowPage() == null)
                {
                    Collection lpKeys = newFrontPage.getKeys();
                    int lpNum = lpKeys.size();
                    // Only the last page of a chain is shrunk to fit its keys. For example, 5 keys
                    // there give a 2 x 3 page, or 3 x 2 if the page is already 3 x 2.
                    PresetPageLayout ppl = getAppropriateLayout(lpNum, newFrontPage);
                    resizePage(newFrontPage, ppl);
                }

                newPresetPages.add(newFrontPage);
            }
        } 

        // The seed only fixes the starting point for new IDs and orders and must not appear in the
        // result.
        newPresetPages.remove(seedPage);
        return newPresetPages;
    }
    
    private static PresetPageLayout l_2_2 = new PresetPageLayout(2, 2);
    private static PresetPageLayout l_2_3 = new PresetPageLayout(2, 3);
    private static PresetPageLayout l_3_2 = new PresetPageLayout(3, 2);
    private static PresetPageLayout l_3_3 = new PresetPageLayout(3, 3);
    private static PresetPageLayout l_3_4 = new PresetPageLayout(3, 4);
    private static PresetPageLayout l_4_3 = new PresetPageLayout(4, 3);
    private static PresetPageLayout l_4_4 = new PresetPageLayout(4, 4);
    private static PresetPageLayout l_6_4 = new PresetPageLayout(6, 4);   
    private static PresetPageLayout l_6_6 = new PresetPageLayout(6, 6);   

    /**
     * Utility method which makes a logical choice of layout sizes based on the
     * number of keys on a preset page.
     * @param numKeys number of keys to be displayed
     * @param newFontPage the existing page (to check for changes in layout from previous page)
     * @return the sensible layout
     */
    private static PresetPageLayout getAppropriateLayout(int numKeys, PresetPage newFontPage)
    {
    	// Thresholds follow grid capacities 4, 6, 9, 12, 16, 24 and 36. At 6 and 12 keys the
    	// page's current orientation (2 x 3 or 3 x 2, 3 x 4 or 4 x 3) is kept, and any other shape
    	// gets the wider one.
    	PresetPageLayout layout;
        // Up to 4 keys, including none, give 2 x 2.
        if (numKeys <= 4)
        {
        	layout = l_2_2;
        } 
        else if (numKeys <= 6)
        {
        	//check to see if page is set to a specific layout
            if(newFontPage.getRows() == 2 && newFontPage.getColumns() == 3)
            {
            	layout = l_2_3;
            }
            else if (newFontPage.getRows() == 3 && newFontPage.getColumns() == 2)
            {
            	layout = l_3_2;
            }
            else 
            {
            	layout = l_2_3;
            }
        } 
        else if (numKeys <= 9)
        {
        	layout = l_3_3;
        } 
        else if (numKeys <= 12)
        {
            //check to see if page is set to a specific layout
            if(newFontPage.getRows() == 3 && newFontPage.getColumns() == 4)
            {
            	layout = l_3_4;
            }
            else if (newFontPage.getRows() == 4 && newFontPage.getColumns() == 3)
            {
            	layout = l_4_3;
            }
            else 
            {
            	layout = l_3_4;
            }
        } 
        else if (numKeys <= 16)
        {
        	layout = l_4_4;
        } 
        else if (numKeys <= 24)
        {
        	layout = l_6_4;
        } 
        else if (numKeys <= 36)
        {
        	layout = l_6_6;
        } 
        else
        {
        	// More than 36 keys still get 6 x 6, so the layout can have fewer cells than keys.
        	layout = l_6_6;
        }
        return layout;        
    }

    /**
     * Changes the keys on a PresetPage
     * @param pp the PresetPage to re-layout
     * @param ppl the layout to use
     */
    private static void resizePage(PresetPage pp, PresetPageLayout ppl)
    {
        // A page already at the target size is returned with its keys untouched.
        if (pp.getColumns() == ppl.getCols() && pp.getRows() == ppl.getRows())
        {
            //nothing to do
            return;
        }
        Collection keys = pp.getKeys();
        Iterator keysIt = keys.iterator();
        PresetNavigateKey pnk = null;
        Vector otherKeys = new Vector();
        while(keysIt.hasNext())
        {
            PresetKey pk = (PresetKey)keysIt.next();
            if(pk instanceof PresetNavigateKey)
            {
                // If several navigate keys are present, only the last one seen is kept; the others
                // are dropped when the keys are cleared.
                pnk = (PresetNavigateKey)pk;
            }
            else
            {
                otherKeys.add(pk);
            }
        }
        pp.setRow(ppl.getRows());
        pp.setColumn(ppl.getCols());
        // Keys are cleared only after the new grid size is set, and the navigate key is placed
        // before the other keys are added.
        keys.clear();
        // The navigation key goes to the first cell of the last row
        if (pnk != null)
        {
            pnk.setCol(0);
            pnk.setRow(pp.getRows() - 1);
            pp.replaceKey(pnk);  
        }
        pp.addKeys(otherKeys);
    }  
    
    /**
     * Gets the Graphic Page for Top n Sellers and fills it from the refresh period with up to
     * 16 keys from the recent sales DB. NG only.
     * @return the PresetPage for the output, or null if there is no top sellers page.
     * @throws DataStoreException if the database is not working
     */
    public static PresetPage getCurrentTopSellersPageOnly() throws DataStoreException
    {
        PresetPageSet presetPages = null;
        PresetPage topSellerPage = null;
        presetPages = SetupFactory.getInstance().getPresetPageSet();
        if (presetPages != null)
        {
            // Find the top sellers page
            for (Iterator pageIterator = presetPages.iterator(); pageIterator.hasNext(); )
            {
                PresetPage pp = (PresetPage) pageIterator.next();
                if (pp.isAutoConfigured())
                {
                    // Clear any existing top sellers
                    Set setOfKeys = pp.getKeys();
                    // Keys are cleared before the sales query runs, so if the query throws, this
                    // page is left with no keys.
                    setOfKeys.removeAll(setOfKeys);   //delete the keys                
                    topSellerPage = pp;
                    break;
                }
            }            
        }
        
        if(topSellerPage != null )
        {
            int refreshWindow = SetupFactory.getInstance().getTopSellersRefreshWindow();
            long endTime = System.currentTimeMillis();           
            long window = refreshWindow;
            // window is a long before the multiplications so large windows stay in range: 600
            // hours is 2,160,000,000 ms, above the int maximum of 2,147,483,647.
            window *= 60; // hours to minutes
            window *= 60; // minutes to seconds
            window *= 1000; // seconds to milliseconds
            long startTime = endTime - window;
            
            List theTopSellersList = PLUFactory.
                    getInstance().
                    getTopSellersForScale(new Date(startTime), new Date(endTime), 16);
            List dataList = SetupFactory.getInstance().getPresetData(theTopSellersList);
            List presetDataList = PLUFactory.getInstance().getPLUDesc(dataList);
            
            int rows = 4;
            int columns = 4;
            int elementInList = 0;
            if (presetDataList.size() <= (rows * columns))
            {
              for (int r = 0; r < rows; r++)
              {
                  for (int c = 0; c < columns; c++)
                  {
                     if (elementInList == presetDataList.size())
                         break;
                     Map map = (Map) presetDataList.get(elementInList++);
                     String theImageName = (String) map.get("image_name");
                     PresetKey key;
                     if (theImageName != null && !theImageName.equals(""))
                     {
                          key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c,
                                  new Graphic(1, theImageName, null));
                     } else
                     {
                          key = PresetKeyFactory.createPresetKeyFromPluData(map, r, c);
                     }
                     topSellerPage.getKeys().add(key);
                  }
              }
            }
        }
        return topSellerPage;
    }    
    
}
