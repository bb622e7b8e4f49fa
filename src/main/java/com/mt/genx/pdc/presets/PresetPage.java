package com.mt.genx.pdc.presets;

import com.mt.genx.remote.util.SelectionItem;
import com.mt.genx.remote.util.StatusListener;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Contains all the attributes and operations for a typical preset page.
 */
public class PresetPage implements Comparable, Serializable {
    /**
     * The locale and bundles are read once, when the class loads, so later locale changes do not
     * reach these texts. A missing bundle or key makes class initialisation fail.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    public static final int NUM_COLUMNS = 4;
    public static final int NUM_ROWS = 6;
    public static final int MAX_CHARS = 10;
    public static final String GRAPHICAL_PRESET_PAGE = "NextGenGraphics";
    public static final String TEXT_BASED_PRESET_PAGE = "NextGen";
    public static final String PROPERTY_TOP_SELLERS_PAGE_CONFIGURED = "property.top.sellers.page.configured";
    public static final String PROPERTY_PRESETS_AUTO_CONFIGURE = "property.presets.auto.configure";
    public static final String PROPERTY_AUTO_CONFIGURE_SETTINGS = "property.auto.configure.settings";
    public static final String PROPERTY_TOP_PAGE = "property.top.page";
    public static final String PROPERTY_DISPLAY_PAGE = "property.display.page";
    private static final String PLACEHOLDER = "nullplaceholder";
    private static final String  PAGE_ID = presetMessages.getString("string_PresetPage_pageID");
    private static final String  ORDER = presetMessages.getString("string_PresetPage_order");
    private static final String  TYPE = presetMessages.getString("string_PresetPage_type");
    private static final String  DESC1 = presetMessages.getString("string_PresetPage_descriptionOne");
    private static final String  DESC2 = presetMessages.getString("string_PresetPage_descriptionTwo");
    private static final String  ALT_DESC1 = presetMessages.getString("string_PresetPage_altDescriptionOne");
    private static final String  ALT_DESC2 = presetMessages.getString("string_PresetPage_altDescriptionTwo");
    private static final String  ROW = presetMessages.getString("string_PresetPage_row");
    private static final String  COLUMN = presetMessages.getString("string_PresetPage_column");
    private static final String  AUTO_CONFIG = presetMessages.getString("string_PresetPage_autoConfig");
    private static final String  VISIBLE = presetMessages.getString("string_PresetPage_visible");
    private static final String  CATEGORY = presetMessages.getString("string_PresetPage_category");
    private static final String  KEY = presetMessages.getString("string_PresetPage_key");
    private static final String  PREV_KEY_TEXT = "Prev";
    private static final String  NEXT_KEY_TEXT = "Next";
    private static final String  BLANK = "";
    /**
     * Keys are placed by row and column. Navigation keys sit in the last row: Prev at column 0 and
     * Next at the last column, e.g. (5,0) and (5,3) on the default 6 by 4 grid.
     */
    private TreeSet keys;
    private int pageID = 0;
    private int order = 0;
    private String descLine1 = BLANK;
    private String descLine2 = BLANK;
    private String altDescLine1 = BLANK;
    private String altDescLine2 = BLANK;
    private int rows = PresetPage.NUM_ROWS;
    private int columns = PresetPage.NUM_COLUMNS;
    private boolean visibleFlag = true;
    private boolean categoryFlag = false;
    private String type;
    private boolean autoConfigure;
    static final long serialVersionUID = 6388762721345586859L;

    /**
     * Leaves keys and type null; only the other constructors create a key set.
     */
    public PresetPage(){}

    public PresetPage(int pageID, Set keys, String[] desc, String[] altDesc,
                      int order, int rows, int columns, String type,
                      boolean autoConfigure) {
        this.pageID = pageID;
        // Copies the given set into a new TreeSet in the keys' natural order, so later changes to
        // the caller's set do not reach this page. desc and altDesc need at least two entries
        // each, and each line is cut to MAX_CHARS.
        this.keys = new TreeSet(keys);
        this.descLine1 = limitDescSize(desc[0]);
        this.descLine2 = limitDescSize(desc[1]);
        this.altDescLine1 = limitDescSize(altDesc[0]);
        this.altDescLine2 = limitDescSize(altDesc[1]);
        this.order = order;
        this.rows = rows;
        this.columns = columns;
        this.type = type;
        this.autoConfigure = autoConfigure;
        this.visibleFlag = true;
        this.categoryFlag = false;
    }

    public PresetPage(int pageID, Set keys, String[] desc, String[] altDesc,
                      int order, int rows, int columns, String type,
                      boolean autoConfigure, boolean iscategory, boolean isvisible) {
        this(pageID, keys, desc, altDesc, order, rows, columns, type,
             autoConfigure);
        this.visibleFlag = isvisible;
        this.categoryFlag = iscategory;
    }

    public PresetPage(SelectionItem pageSelectionItem, StatusListener status) throws Exception {
        keys = new TreeSet();
    }

    /**
     * getPageID
     *
     * @return int
     */
    public int getPageID() {
        return pageID;
    }

    public Set getKeys() {
        return keys;
    }

    public void setIsCategory(boolean flag) {
        this.categoryFlag = flag;
    }

    public boolean isCategory() {
        return this.categoryFlag;
    }

    public void setVisible(boolean flag) {
        this.visibleFlag = flag;
    }

    public boolean isVisible() {
        return this.visibleFlag;
    }

    public String getType() {
        return this.type;
    }

    public int getRows() {
        return this.rows;
    }

    public int getColumns() {
        return this.columns;
    }

    /**
     * A key counts as Prev only by its type and its second description line. Every key meant as a
     * Prev link must therefore carry exactly PREV_KEY_TEXT there, and a null second line throws.
     */
    public boolean isPrevKey(PresetKey key) {
        if (key == null)
            return false;
        if (!(key instanceof PresetNavigateKey))
            return false;
        if (!key.getDescription2().equals(PREV_KEY_TEXT))
            return false;
        return true;
    }

    /**
     * Same test as isPrevKey, against NEXT_KEY_TEXT.
     */
    public boolean isNextKey(PresetKey key) {
        if (key == null)
            return false;
        if (!(key instanceof PresetNavigateKey))
            return false;
        if (!key.getDescription2().equals(NEXT_KEY_TEXT))
            return false;
        return true;
    }

    /*
     * If the page consists of a navigation key at position
     * (this.getRows() -1,0) then the page serves as the 'shadow / overflow'
     * for another.
     */
    public boolean isShadow() {
        PresetKey prevKey = this.getKey(this.getRows() - 1, 0);
        if (!this.isPrevKey(prevKey))
            return false;
        else
            return true;
    }

    /*
     * check for the number of times 'prev' keys are being looked back, to determine the
     * current position of the page in the series
     */
    public int getPosition() {
        // The front page of a series is position 1, and each Prev link followed adds one; a page
        // two links from the front returns 3. The loop ends only at a page whose lower-left cell
        // holds no Prev key.
        int position = 1;
        PresetKey prevKey = this.getKey(this.getRows() - 1, 0);
        while (prevKey != null && isPrevKey(prevKey)) {
            PresetNavigateKey prevNavKey = (PresetNavigateKey) prevKey;
            PresetPage prevPage = prevNavKey.getCategoryPage();
            prevKey = prevPage.getKey(prevPage.getRows() - 1, 0);
            position++;
        }
        return position;
    }

    /**
     * Follows Prev links back to the first page of the series, and returns this page when it has
     * no Prev key.
     */
    public PresetPage getFrontPage() {
        PresetPage cur = this;
        while (cur.isShadow())
            cur = cur.getParentPage();
        return cur;
    }

    /*
     * If the page itself serves as the shadow / overflow
     * for another, it will return the parent. If not, it will return null
     */
    public PresetPage getParentPage() {
        PresetKey prevKey = this.getKey(getRows() - 1, 0);
        if (!this.isPrevKey(prevKey))
            return null;
        PresetNavigateKey pnk = (PresetNavigateKey) prevKey;
        return pnk.getCategoryPage();
    }

    /*
     * If the page contains a ‘next’ key in the bottom right hand corner, it will
     * return the shadow / overflow page tied to it.
     * The shadow page contains a ‘previous / back’ key in the bottom left hand corner linking it to the page.
     */
    public PresetPage getShadowPage() {
        PresetKey nextKey = this.getKey(getRows() - 1, getColumns() - 1);
        if (!this.isNextKey(nextKey))
            return null;
        PresetNavigateKey pnk = (PresetNavigateKey) nextKey;
        return pnk.getCategoryPage();
    }

    /**
     * The shadow takes this page's descriptions and grid size because linkPage places keys on it
     * using this page's row and column counts. It is then marked as a hidden category page.
     */
    public PresetPage addShadowPage(PresetPage pg) {
        pg.setDescription1(this.getDescription1());
        pg.setDescription2(this.getDescription2());
        pg.setRow(this.getRows());
        pg.setColumn(this.getColumns());
        pg.setIsCategory(true);
        pg.setVisible(false);

        this.linkPage(pg);
        return pg;
    }

    /**
     * Inserts newNextPage directly after this page, turning this -> A into this -> new -> A. Every
     * cell position comes from this page's grid, so all linked pages must share its size.
     */
    private void linkPage(PresetPage newNextPage) {
        int LL_Row = this.getRows() - 1;
        int LL_Col = 0;
        int LR_Row = this.getRows() - 1;
        int LR_Col = this.getColumns() - 1;
        int UL_Row = 0;
        int UL_Col = 0;

        // If there is a key in the lower right for this page, move it to the new page
        PresetKey next = this.getKey(LR_Row, LR_Col);
        if (next != null) {
            // Removing the key first frees the lower-right cell for the new Next key made below.
            this.removeKey(next);
            if (!isNextKey(next)) {
                // it's a regular key, so move it to the first position of the new page
                next.setRow(UL_Row);
                next.setCol(UL_Col);
            }
            // else it's the old 'Next' navigation key, which keeps its
            // position on the new page.

            newNextPage.replaceKey(next);
        }

        // Make new 'Next' page navigation key
        String[] desc = new String[3];
        desc[0] = BLANK;
        desc[1] = NEXT_KEY_TEXT;
        desc[2] = BLANK;
        PresetNavigateKey newNextKey = new PresetNavigateKey(newNextPage, desc, desc, LR_Col, LR_Row);
        this.replaceKey(newNextKey);

        // If we're adding this new page in the middle of a series of pages, re-route the Prev key
        // of the following page to the new page, and move its old Prev key to the new page.
        if (next != null && next instanceof PresetNavigateKey) {
            PresetNavigateKey pck = (PresetNavigateKey) next;
            PresetPage curNextPage = pck.getCategoryPage();
            if (curNextPage != null) {
                desc[0] = BLANK;
                desc[1] = PREV_KEY_TEXT;
                desc[2] = BLANK;

                // A's old Prev key must be read before it is overwritten below. It points back to
                // this page and becomes the new page's Prev key; doing these two steps the other
                // way round would give the new page a Prev key to itself.
                PresetKey prev = curNextPage.getKey(LL_Row, LL_Col);
                PresetNavigateKey newPrevKey = new PresetNavigateKey(newNextPage, desc, desc, LL_Col, LL_Row);

                // Re-route pointer in next page prev key to new page
                curNextPage.replaceKey(newPrevKey);

                // If there is a key in the lower left for the next page, copy it to the lower left of the new page
                if (prev != null) {
                    newNextPage.replaceKey(prev);
                }
            }
        }
        // Otherwise add a 'Prev' navigation key to the lower left of the new page
        // that navigates back to this page
        else {
            // Here this page had no following page, or its lower-right cell held a regular key, so
            // the new page becomes the last page of the series.
            desc[0] = BLANK;
            desc[1] = PREV_KEY_TEXT;
            desc[2] = BLANK;
            PresetNavigateKey newPrevKey = new PresetNavigateKey(this, desc, desc, LL_Col, LL_Row);
            newNextPage.replaceKey(newPrevKey);
        }
    }

    /**
     * Removes this page from prev <-> this <-> next by handing its own links to its neighbours.
     * For P1 -> P2 -> P3, unlinking P2 moves P2's Next key (to P3) onto P1 and its Prev key (to
     * P1) onto P3. This page is left without navigation keys.
     */
    public void unlinkPage() {
        //remove this page from the existing doubly linked list
        PresetPage prevPage = getParentPage();
        PresetPage nextPage = getShadowPage();

        PresetKey nextKey = getKey(this.getRows() - 1, this.getColumns() - 1);
        PresetKey prevKey = getKey(this.getRows() - 1, 0);

        // Both keys come off this page before being placed on the neighbours, since the same key
        // objects are reused there with new positions.
        if (nextKey != null)
            this.removeKey(nextKey);

        if (prevKey != null)
            this.removeKey(prevKey);

        if (prevPage != null) {
            if (nextKey != null) {
                nextKey.setRow(prevPage.getRows() - 1);
                nextKey.setCol(prevPage.getColumns() - 1);
                prevPage.replaceKey(nextKey);
            } else {
                // With no page after this one, the neighbour's Next key points here and is
                // dropped, which makes prevPage the last page. The cell is found with this page's
                // size, so the pages must share a grid.
                PresetKey prevNext = prevPage.getKey(this.getRows() - 1,
                    this.getColumns() - 1);
                if (prevNext != null)
                    prevPage.removeKey(prevNext);
            }
        }

        if (nextPage != null) {
            if (prevKey != null) {
                prevKey.setRow(nextPage.getRows() - 1);
                prevKey.setCol(0);
                nextPage.replaceKey(prevKey);
            } else {
                // Likewise, with no page before this one, nextPage loses its Prev key and becomes
                // the front page.
                PresetKey nextPrev = nextPage.getKey(this.getRows() - 1, 0);
                if (nextPrev != null)
                    nextPage.removeKey(nextPrev);
            }
        }
        // Always set shadowPage description, visibility and order to
        // Match the parent page
        if (nextPage != null) {
            // This lets the next page stand in as the front page, with the same name and sort
            // position in a PresetPageSet.
            nextPage.setDescription1(this.getDescription1());
            nextPage.setDescription2(this.getDescription2());
            nextPage.setVisible(this.isVisible());
            nextPage.setOrder(this.getOrder());
        }
    }

    /**
     * Redirects every PresetCategoryKey, on any page, that targets this page (compared by
     * reference) to newHome, or deletes it when newHome is null. Matching keys are collected first
     * and changed afterwards, because changing a key set while iterating over it throws.
     */
    public void relinkKeys(PresetPageSet pages, PresetPage newHome) {
        // newHome may be null

        // Find PresetCategoryKeys on every page that link to 'this'
        Iterator pagesI = pages.iterator();
        while (pagesI.hasNext()) {
            PresetPage thisPage = (PresetPage) pagesI.next();
            Vector keysToRemove = new Vector();
            Iterator keysI = thisPage.getKeys().iterator();
            while (keysI.hasNext()) {
                PresetKey pk = (PresetKey) keysI.next();
                if (pk instanceof PresetCategoryKey) {
                    PresetCategoryKey pck = (PresetCategoryKey) pk;
                    PresetPage tmpPage = pck.getCategoryPage();
                    if (tmpPage == this)
                        keysToRemove.add(pk);
                }
            }
            Iterator key2I = keysToRemove.iterator();
            while (key2I.hasNext()) {
                PresetKey pk = (PresetKey) key2I.next();
                // If newHome is null, simply delete the key
                if (newHome == null)
                    thisPage.removeKey(pk);
                else{
                    // Otherwise replace the key with one linking to newHome

                    String[] desc = new String[3];
                    String[] altD = new String[3];
                    desc[0] = pk.getDescription1();
                    desc[1] = pk.getDescription2();
                    desc[2] = pk.getDescription3();
                    altD[0] = pk.getAlternateDescription1();
                    altD[1] = pk.getAlternateDescription2();
                    altD[2] = pk.getAlternateDescription3();

                    PresetCategoryKey newKey;
                    try {
                        // The replacement sits in the same cell, with the old key's descriptions
                        // and graphic.
                        newKey = new PresetCategoryKey(newHome, desc, altD,
                            pk.getCol(), pk.getRow(), pk.getGraphic());
                    } catch (PresetKey.NoGraphicException nge) {
                        // Fall back to a key without a graphic
                        newKey = new PresetCategoryKey(newHome, desc, altD,
                            pk.getCol(), pk.getRow());
                    }
                    thisPage.replaceKey(newKey);
                }
            }
        }
    }

    /**
     * isAutoConfigured
     *
     * @return boolean
     */
    public boolean isAutoConfigured() {
        return autoConfigure;
    }

    /**
     * setAutoConfigure
     *
     * @param autoConfigure boolean
     */
    public void setAutoConfigure(boolean autoConfigure) {
        this.autoConfigure = autoConfigure;
    }

    /**
     * getDescription
     *
     * @return String
     */
    public String getDescription1() {
        return descLine1;
    }

    /**
     * setDescription
     *
     * @param newDesc String
     */
    public void setDescription1(String newDesc) {
        descLine1 = limitDescSize(newDesc);
    }

    /**
     * getDescription2
     *
     * @returns String
     */
    public String getDescription2() {
        return descLine2;
    }

    /**
     * setDescription2
     *
     * @param newDesc String
     */
    public void setDescription2(String newDesc) {
        descLine2 = limitDescSize(newDesc);
    }

    /**
     * getAltDescription1
     *
     * @returns String
     */
    public String getAltDescription1() {
        return altDescLine1;
    }

    /**
     * setAltDescription1
     *
     * @param newDesc String
     */
    public void setAltDescription1(String newDesc) {
        altDescLine1 = limitDescSize(newDesc);
    }

    /**
     * getAltDescription2
     *
     * @returns String
     */
    public String getAltDescription2() {
        return altDescLine2;
    }

    /**
     * setAltDescription2
     *
     * @param newDesc String
     */
    public void setAltDescription2(String newDesc) {
        altDescLine2 = limitDescSize(newDesc);
    }

    /**
     * getOrder
     *
     * @return int
     */
    public int getOrder() {
        return order;
    }

    /**
     * setOrder
     *
     * @param newOrder int
     */
    public void setOrder(int newOrder) {
        order = newOrder;
    }

    /**
     * setRow
     *
     * @param row int
     */
    public void setRow(int row) {
        rows = row;
    }

    /**
     * setColumn
     *
     * @param column int
     */
    public void setColumn(int column) {
        columns = column;
    }

    /**
     * setType
     *
     * @param pageType String
     */
    public void setType(String pageType) {
        type = pageType;
    }

    /**
     * Orders by order, then by pageID. Pages with equal order and pageID compare as 0, so a sorted
     * set such as PresetPageSet keeps only one of them.
     */
    public int compareTo(Object obj) {
        if (obj instanceof PresetPage) {
            PresetPage page2 = (PresetPage) obj;
            if (this.getOrder() < page2.getOrder())
                return -1;
            else if (this.getOrder() > page2.getOrder())
                return 1;
            else if (this.getPageID() < page2.getPageID())
                return -1;
            else if (this.getPageID() > page2.getPageID())
                return 1;
            else
                return 0;
        }
        else
            throw new ClassCastException(exceptionMessages.getString(
                "except_PresetPage_compareOnlyPresetPg"));
    }

    /**
     * Matches by cell, not identity: it removes whichever key occupies the given key's row and
     * column. Returning right after the removal stops the iterator from advancing over the changed
     * set.
     */
    public void removeKey(PresetKey key2remove) {
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            PresetKey key = (PresetKey) i.next();
            if (key.getCol() == key2remove.getCol() &&
                key.getRow() == key2remove.getRow()) {
                keys.remove(key);
                return;
            }
        }
    }

    /**
     * Keeps one key per cell: a key already at the replacement's row and column is removed first,
     * and an empty cell just receives the key. It returns straight after the change, as removeKey
     * does.
     */
    public void replaceKey(PresetKey replacementKey) {
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            PresetKey key = (PresetKey)i.next();
            if (key.getCol()==replacementKey.getCol() &&
                key.getRow()==replacementKey.getRow())
            {
                keys.remove(key);
                keys.add(replacementKey);
                return;
            }
        }
        keys.add(replacementKey);
    }

    /**
     * TreeSet tests membership with the keys' compareTo, not by cell.
     */
    public boolean contains(PresetKey k) {
        return keys.contains(k);
    }

    /**
     * Unlike replaceKey, this does not check the cell. It returns false when the set already holds
     * a key that compares equal.
     */
    public boolean addKey(PresetKey key2add) {
        return keys.add(key2add);
    }

    /**
     * Fills cells row by row from (0,0) and overwrites whatever is there. It skips the two
     * last-row corners only when they hold navigation keys, and each key is repositioned in place.
     * On a 6 by 4 grid with both Prev and Next present, at most 22 keys are placed and the rest of
     * keyList is ignored.
     */
    public void addKeys(Vector keyList) {
        Iterator i = keyList.iterator();
        PresetKey key;
loop:   for(int row=0;row<this.rows;row++) {
                for(int col=0;col<this.columns;col++) {
                    // fill all positions with keys; in the last row skip
                    // the first and last positions if they hold navigation keys.
                    if (row==this.rows - 1) {
                        if (col==0)
                            if  (getKey(row,col) != null && getKey(row,col) instanceof PresetNavigateKey)
                                continue;
                        if (col==this.columns - 1)
                            if (getKey(row,col) != null &&  getKey(row,col) instanceof PresetNavigateKey)
                                continue;
                    }
                    if (i.hasNext()) {
                        key = (PresetKey) i.next();
                        key.setRow(row);
                        key.setCol(col);
                        this.replaceKey(key);
                    } else {
                        break loop;
                    }
                }
        }
    }


    /**
     * Linear scan that returns the first key at the cell, or null when the cell is empty.
     */
    public PresetKey getKey(int row, int col) {
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            PresetKey key = (PresetKey) i.next();
            if (key.getCol() == col && key.getRow() == row)
                return key;
        }
        return null;
    }

    /**
     * Two pages are equal when both description lines and order match. pageID, alternate
     * descriptions and keys are not compared, so this differs from compareTo.
     */
    public boolean equals(Object obj) {
        if(obj instanceof PresetPage) {
            PresetPage p = (PresetPage)obj;
            if (p.getDescription1().equals(this.getDescription1()) &&
                p.getDescription2().equals(this.getDescription2()) &&
                p.getOrder() == this.getOrder())
                return true;
            else return false;
        }
        else return false;
    }

    public String toString() {
        return this.descLine1 + " "+ this.descLine2;
    }


    /**
     * Null becomes the empty string, and longer text keeps only its first MAX_CHARS characters; a
     * 13-character name keeps 10.
     */
    String limitDescSize(String desc)
    {
        if(desc == null) return BLANK;
        if(desc.length() > MAX_CHARS)
        {
            return desc.substring(0,MAX_CHARS);
        }
        else return desc;

    }
    /**
     * Logs the whole series, starting at the front page and following each Next link to the end.
     */
    public void logShadowSet(String msg) {
            Logger.getInstance().log(50, 30,"GNIK PresetPage LogShadowSet "+msg);
            PresetPage pc = this.getFrontPage();
            while (pc != null)
            {
                    Logger.getInstance().log(50, 30,"GNIK LogShadowSet (rows,columns) = ("+pc.getRows()+","+pc.getColumns()+") "+pc.getPageID()+"::"+pc.getDescription1());
                    pc = pc.getShadowPage();
            }
    }
}
