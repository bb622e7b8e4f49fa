/*
 * Reads and writes the item database over JDBC for one named group of connection settings. It
 * covers PLU records joined with their grade, extra text, graphics and nutrition facts, plus
 * departments, grades, graphics, marquees, process steps, transactions, run numbers and the
 * hardware, net weight and cutting test logs. Each public method reaches the database through
 * con(), which first tries to reconnect, and turns SQLException into a DataStoreException through
 * failed(). Row queries go through rows(), which turns each row into NameValue pairs. Whole-row
 * writes go through insertRow and updateRow, which bind only those map entries whose keys match a
 * column of the table.
 */
package com.mt.genx.dmc.item;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.dmc.DepartmentData;
import com.mt.genx.dmc.GradeData;
import com.mt.genx.dmc.GraphicData;
import com.mt.genx.dmc.JdbcDataStore;
import com.mt.genx.dmc.NameValue;
import com.mt.genx.dmc.NameValueParser;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The item database: PLU records and what they link to (departments, grades, graphics,
 * extra text, nutrition facts, process steps), transactions and the scale's logs.
 * PLUFactory calls the public methods by name; the primary and the secondary store
 * differ only in the name of their jdbc settings.
 * When the database cannot be reached every method throws a DataStoreException of
 * type 1, so that PLUFactory fails over to the other store.
 */
public abstract class JdbcItemDataStore extends JdbcDataStore implements ItemDataStoreOperations
{
    /**
     * These are lower-case column names because updateRow looks each key up in the lower-cased map
     * that columns() returns, and also reads the row's value under exactly this name.
     */
    private static final String[] PLU_KEY = {"store_no", "dept_no", "plu_no"};

    /**
     * The left joins keep a PLU whose grade, text, graphic or nutrition numbers match no row; the
     * joined columns then come back null. The aliases give the columns of the two graphic tables
     * and the grade name their own labels in the returned row.
     */
    private static final String PLU_RECORD =
        "select p.*, g.name as grade_text, e.extra_text,"
        + " lg.image as linked_graphic, dg.image as dayglo_graphic,"
        + " tg.image as lg_tracked, tg.name as lg_tracked_name,"
        + " ng.image as lg_nontracked, ng.name as lg_nontracked_name,"
        + " nf.* except (nutrifact_no)"
        + " from plu p"
        + " left join grade g on g.grade_no = p.grade_no"
        + " left join extratext e on e.text_no = p.text_no"
        + " left join linked_graphic lg on lg.graphic_no = p.graphic_no"
        + " left join linked_graphic dg on dg.graphic_no = p.dayglo_no"
        + " left join large_graphic tg on tg.graphic_no = p.lg_tracked_no"
        + " left join large_graphic ng on ng.graphic_no = p.lg_nontracked_no"
        + " left join nutrifact nf on nf.nutrifact_no = p.nutrifact_no"
        + " where p.store_no = ? and p.dept_no = ? and p.plu_no = ?";

    // name of the jdbc settings of this store
    private final String name;

    /**
     * The constructor connects at once. A failure is only logged, so the store can exist without a
     * connection, and connected() tries again on the next call.
     */
    protected JdbcItemDataStore(String name)
    {
        super();
        this.name = name;
        // open() needs name, so it must run after the field is set.
        open();
    }

    private void open()
    {
        try
        {
            // connect reads the name.driver, name.url, name.user and name.password system
            // properties. On an empty database it also runs the script named after the first part
            // of name.
            connect(name);
        }
        catch (Exception ex)
        {
            // Missing settings (IOException) and unreachable databases (DataStoreException) both
            // end here, so nothing is thrown out of the constructor.
            Logger.getInstance().log(40, 30, "item database " + name + " not available: " + ex.getMessage());
        }
    }

    /**
     * Tries to reconnect when the session is not available.
     */
    public boolean connected()
    {
        // Each check of a connection that is missing or not valid starts a full reconnect through
        // open(). The base testForDatabaseAvailibility calls connected() too, so classifying a
        // failed statement also attempts a reconnect.
        if (!super.connected())
            open();
        return super.connected();
    }

    private Connection con() throws DataStoreException
    {
        // Type 1 is DataStoreException.UNAVAILABLE, the type PLUFactory's failover responds to.
        if (!connected())
            throw new DataStoreException(1, "item database " + name + " not available");
        return getConnection();
    }

    /**
     * This returns the exception rather than throwing it, so that callers can write throw
     * failed(...). The type is 1 when the connection is still not valid after the reconnect
     * attempt or the SQL state is in class 08, and 0 otherwise.
     */
    private DataStoreException failed(String what, SQLException ex)
    {
        logSQLException(what + " (item database " + name + ")", ex);
        return testForDatabaseAvailibility(ex);
    }

    // ---------------------------------------------------------------- helpers

    private PreparedStatement prepare(String sql, Object[] params) throws DataStoreException, SQLException
    {
        // Parameters are bound with setObject in array order to the 1-based placeholders. Their
        // count must match the question marks in sql.
        PreparedStatement ps = con().prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps;
    }

    /**
     * Every row becomes one NameValue[] built from the column labels. A query with no rows gives a
     * zero-length array, not null.
     */
    private NameValue[][] rows(String sql, Object[] params) throws DataStoreException, SQLException
    {
        PreparedStatement ps = prepare(sql, params);
        ResultSet rs = ps.executeQuery();
        ArrayList list = new ArrayList();
        while (rs.next())
            list.add(results2array(rs));
        rs.close();
        ps.close();
        return NameValueParser.createNameValueList(list);
    }

    private int update(String sql, Object[] params) throws DataStoreException, SQLException
    {
        PreparedStatement ps = prepare(sql, params);
        int count = ps.executeUpdate();
        ps.close();
        return count;
    }

    /**
     * millis must not be null, as longValue is called on it.
     */
    private static Timestamp time(Long millis)
    {
        return new Timestamp(millis.longValue());
    }

    // lower case column name -> {column name, Integer jdbc type}
    private Map columns(String table) throws DataStoreException, SQLException
    {
        // The condition 1 = 0 returns no rows, yet the result metadata still lists every column of
        // the table with its name and JDBC type.
        PreparedStatement ps = con().prepareStatement("select * from " + table + " where 1 = 0");
        ResultSetMetaData md = ps.executeQuery().getMetaData();
        Map columns = new LinkedHashMap();
        for (int i = 1; i <= md.getColumnCount(); i++)
            columns.put(md.getColumnName(i).toLowerCase(), new Object[] {md.getColumnName(i), new Integer(md.getColumnType(i))});
        ps.close();
        return columns;
    }

    /**
     * The setter is chosen from the column's type first: null uses setNull with that type. A
     * VARCHAR column gets text even for a number, so Integer 5 becomes "5". A Number bound to an
     * INTEGER column is cut by intValue, so 2.7 becomes 2.
     */
    private static void bind(PreparedStatement ps, int i, Object value, int type) throws SQLException
    {
        if (value == null)
            ps.setNull(i, type);
        else if (type == Types.VARCHAR)
            ps.setString(i, value.toString());
        else if (value instanceof java.util.Date)
            ps.setTimestamp(i, new Timestamp(((java.util.Date)value).getTime()));
        else if ((value instanceof Number) && (type == Types.INTEGER))
            ps.setInt(i, ((Number)value).intValue());
        else if ((value instanceof Number) && (type == Types.DOUBLE))
            ps.setDouble(i, ((Number)value).doubleValue());
        else
            ps.setObject(i, value);
    }

    // the entries of values that are columns of table (except the keys), in column order
    private List entries(Map columns, Map values, List keys)
    {
        // Map keys are matched to columns without regard to case, so "PLU_NO" fills column plu_no.
        // If two keys differ only in case, the one iterated last is used.
        List list = new ArrayList();
        Map lower = new HashMap();
        for (Iterator i = values.keySet().iterator(); i.hasNext();)
        {
            Object key = i.next();
            lower.put(key.toString().toLowerCase(), key);
        }
        for (Iterator i = columns.keySet().iterator(); i.hasNext();)
        {
            String column = (String)i.next();
            // keys holds lower-case names, because it is compared with the lower-cased column
            // names. Entries that are not columns of the table are skipped without error.
            if (lower.containsKey(column) && !keys.contains(column))
            {
                Object[] def = (Object[])columns.get(column);
                // Each entry becomes a triple of the column name as reported, its Integer JDBC
                // type and the value to bind.
                list.add(new Object[] {def[0], def[1], values.get(lower.get(column))});
            }
        }
        return list;
    }

    /** Inserts the entries of values that are columns of table. */
    private void insertRow(String table, Map values) throws DataStoreException, SQLException
    {
        // The empty key list means every matching entry is inserted, key columns included.
        List cols = entries(columns(table), values, new ArrayList());
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < cols.size(); i++)
        {
            // Column names are double-quoted so that the name is used exactly as the database
            // reported it, case included.
            names.append(i == 0 ? "" : ", ").append('"').append(((Object[])cols.get(i))[0]).append('"');
            marks.append(i == 0 ? "?" : ", ?");
        }
        PreparedStatement ps = con().prepareStatement("insert into " + table + " (" + names + ") values (" + marks + ")");
        for (int i = 0; i < cols.size(); i++)
        {
            Object[] col = (Object[])cols.get(i);
            // The placeholders are bound in the same order in which the column names were listed.
            bind(ps, i + 1, col[2], ((Integer)col[1]).intValue());
        }
        ps.executeUpdate();
        ps.close();
    }

    /** Updates the row of table that the key columns name; returns the number of rows changed. */
    private int updateRow(String table, Map values, String[] keys) throws DataStoreException, SQLException
    {
        // Each key must be a lower-case column name of table, and values must hold it under that
        // exact name, because it is read directly here rather than through entries.
        Map columns = columns(table);
        List keyList = java.util.Arrays.asList(keys);
        List cols = entries(columns, values, keyList);
        List keyCols = new ArrayList();
        for (int i = 0; i < keys.length; i++)
        {
            Object[] def = (Object[])columns.get(keys[i]);
            keyCols.add(new Object[] {def[0], def[1], values.get(keys[i])});
        }
        StringBuffer sql = new StringBuffer("update " + table + " set ");
        for (int i = 0; i < cols.size(); i++)
            sql.append(i == 0 ? "" : ", ").append('"').append(((Object[])cols.get(i))[0]).append("\" = ?");
        for (int i = 0; i < keyCols.size(); i++)
            sql.append(i == 0 ? " where " : " and ").append('"').append(((Object[])keyCols.get(i))[0]).append("\" = ?");
        // The key values are appended after the set values, matching the order of the question
        // marks: first the set columns, then the where columns.
        cols.addAll(keyCols);
        PreparedStatement ps = con().prepareStatement(sql.toString());
        for (int i = 0; i < cols.size(); i++)
        {
            Object[] col = (Object[])cols.get(i);
            bind(ps, i + 1, col[2], ((Integer)col[1]).intValue());
        }
        // A count of 0 means no row has that key. storePLURecord and updateCuttingTest then insert
        // instead.
        int count = ps.executeUpdate();
        ps.close();
        return count;
    }

    private GraphicData[] graphics(String table, String where, Object[] params) throws DataStoreException, SQLException
    {
        // where is appended directly after the table name, so it must be empty or begin with a
        // space. params bind to its placeholders.
        PreparedStatement ps = prepare("select graphic_no, name, image from " + table + where + " order by graphic_no", params);
        ResultSet rs = ps.executeQuery();
        ArrayList list = new ArrayList();
        while (rs.next())
        {
            GraphicData graphic = new GraphicData();
            graphic.number = rs.getInt("graphic_no");
            graphic.name = rs.getString("name");
            graphic.data = rs.getBytes("image");
            list.add(graphic);
        }
        rs.close();
        ps.close();
        return (GraphicData[])list.toArray(new GraphicData[list.size()]);
    }

    private GraphicData graphic(String table, Integer number) throws DataStoreException
    {
        try
        {
            GraphicData[] all = graphics(table, " where graphic_no = ?", new Object[] {number});
            // No matching graphic is reported as type 0. Only the first row is returned.
            if (all.length == 0)
                throw new DataStoreException(0, "graphic " + number + " not found in " + table);
            return all[0];
        }
        catch (SQLException ex)
        {
            throw failed("reading graphic " + number, ex);
        }
    }

    // ---------------------------------------------------------------- PLU records

    public NameValue[] getFullPLURecord(Integer store, Integer dept, Integer plu) throws DataStoreException
    {
        try
        {
            // Only the first matching row is used. No row is reported as type 0, which PLUFactory
            // does not treat as an unreachable store.
            NameValue[][] found = rows(PLU_RECORD, new Object[] {store, dept, plu});
            if (found.length == 0)
                throw new DataStoreException(0, "PLU " + plu + " not found in department " + dept);
            return found[0];
        }
        catch (SQLException ex)
        {
            throw failed("reading PLU " + plu, ex);
        }
    }

    public Map getAValidPLU() throws DataStoreException
    {
        try
        {
            // The PLU with the smallest store, department and PLU numbers is returned, with its
            // three key columns keyed by label. The result is null when the plu table is empty.
            PreparedStatement ps = prepare("select store_no, dept_no, plu_no from plu order by store_no, dept_no, plu_no fetch first 1 rows only", new Object[0]);
            ResultSet rs = ps.executeQuery();
            Map plu = null;
            if (rs.next())
                plu = resultSet2hash(rs, new HashMap());
            rs.close();
            ps.close();
            return plu;
        }
        catch (SQLException ex)
        {
            throw failed("looking for a PLU", ex);
        }
    }

    public int[] getPLUsWithinRange(Integer start, Integer end, Integer dept) throws DataStoreException
    {
        try
        {
            // Store 1 is fixed here. between includes both ends, so start 100 and end 105 can
            // return 100 through 105.
            PreparedStatement ps = prepare("select plu_no from plu where store_no = 1 and dept_no = ? and plu_no between ? and ? order by plu_no",
                new Object[] {dept, start, end});
            ResultSet rs = ps.executeQuery();
            ArrayList list = new ArrayList();
            while (rs.next())
                list.add(new Integer(rs.getInt(1)));
            rs.close();
            ps.close();
            // The boxed numbers are copied into a primitive array in the query's ascending order.
            int[] plus = new int[list.size()];
            for (int i = 0; i < plus.length; i++)
                plus[i] = ((Integer)list.get(i)).intValue();
            return plus;
        }
        catch (SQLException ex)
        {
            throw failed("reading PLUs " + start + " to " + end, ex);
        }
    }

    public NameValue[][] getPLUsInStore(Integer store) throws DataStoreException
    {
        try
        {
            // The coalesce gives an empty description when the PLU's department has no row, so
            // every returned row has the column.
            return rows("select p.*, coalesce(d.description, '') as description from plu p"
                + " left join department d on d.store_no = p.store_no and d.dept_no = p.dept_no"
                + " where p.store_no = ? order by p.dept_no, p.plu_no", new Object[] {store});
        }
        catch (SQLException ex)
        {
            throw failed("reading the PLUs of store " + store, ex);
        }
    }

    public NameValue[][] findPLUsWithDescription(Integer store, String desc) throws DataStoreException
    {
        try
        {
            // The text is wrapped in % and both sides are upper-cased, so "ham" matches "Smoked
            // HAM". A % or _ inside desc also acts as a LIKE wildcard.
            return rows("select * from plu where store_no = ? and upper(description_1) like upper(?) order by dept_no, plu_no",
                new Object[] {store, "%" + desc + "%"});
        }
        catch (SQLException ex)
        {
            throw failed("finding PLUs by description", ex);
        }
    }

    public NameValue[][] findPLUsWithNumber(Integer store, Integer plu) throws DataStoreException
    {
        try
        {
            // The same PLU number can appear in several departments. Each match is returned,
            // ordered by department.
            return rows("select * from plu where store_no = ? and plu_no = ? order by dept_no", new Object[] {store, plu});
        }
        catch (SQLException ex)
        {
            throw failed("finding PLU " + plu, ex);
        }
    }

    public NameValue[][] findPLUsInDepartment(Integer store, Integer dept) throws DataStoreException
    {
        try
        {
            return rows("select * from plu where store_no = ? and dept_no = ? order by plu_no", new Object[] {store, dept});
        }
        catch (SQLException ex)
        {
            throw failed("finding the PLUs of department " + dept, ex);
        }
    }

    public NameValue[][] searchPLUsWithDescription(Integer store, String desc) throws DataStoreException
    {
        try
        {
            // A PLU matches if either of its first two descriptions contains the text. The same
            // pattern is bound twice, once for each placeholder.
            return rows("select * from plu where store_no = ?"
                + " and (upper(description_1) like upper(?) or upper(description_2) like upper(?)) order by dept_no, plu_no",
                new Object[] {store, "%" + desc + "%", "%" + desc + "%"});
        }
        catch (SQLException ex)
        {
            throw failed("searching PLUs by description", ex);
        }
    }

    public NameValue[][] searchPLUsWithDescription(Integer store, String desc, Integer dept) throws DataStoreException
    {
        try
        {
            return rows("select * from plu where store_no = ? and dept_no = ?"
                + " and (upper(description_1) like upper(?) or upper(description_2) like upper(?)) order by plu_no",
                new Object[] {store, dept, "%" + desc + "%", "%" + desc + "%"});
        }
        catch (SQLException ex)
        {
            throw failed("searching PLUs by description", ex);
        }
    }

    /**
     * Adds the descriptions of each listed PLU (plu_no, dept_no) to its row;
     * rows of PLUs that are not in the database are left out.
     */
    public NameValue[][] getPLUDesc(NameValue[][] list) throws DataStoreException
    {
        try
        {
            ArrayList result = new ArrayList(list.length);
            for (int i = 0; i < list.length; i++)
            {
                // Each input row must contain dept_no and plu_no. They are read through toString,
                // so either numbers or their text work.
                Map row = NameValueParser.nameValue2Map(list[i]);
                PreparedStatement ps = prepare("select description_1, description_2, description_3, description_4 from plu"
                    + " where store_no = 1 and dept_no = ? and plu_no = ?",
                    new Object[] {new Integer(row.get("dept_no").toString()), new Integer(row.get("plu_no").toString())});
                ResultSet rs = ps.executeQuery();
                if (rs.next())
                {
                    // The four description columns are added to the caller's row, replacing any
                    // earlier values with the same labels.
                    resultSet2hash(rs, row);
                    // The row is rebuilt from a HashMap, so the order of its pairs can differ from
                    // the input row.
                    result.add(NameValueParser.map2nameValue(row));
                }
                rs.close();
                ps.close();
            }
            return NameValueParser.createNameValueList(result);
        }
        catch (SQLException ex)
        {
            throw failed("reading PLU descriptions", ex);
        }
    }

    public void storePLURecord(Integer store, Map pluData) throws DataStoreException
    {
        try
        {
            // The caller's map is copied so it stays unchanged. store overrides any store_no it
            // holds.
            Map row = new HashMap(pluData);
            row.put("store_no", store);
            // An existing row with the same store, department and PLU is updated. If none exists,
            // the full row is inserted.
            if (updateRow("plu", row, PLU_KEY) == 0)
                insertRow("plu", row);
        }
        catch (SQLException ex)
        {
            throw failed("storing PLU " + pluData.get("plu_no"), ex);
        }
    }

    // ---------------------------------------------------------------- linked data

    public DepartmentData[] getAllDepartments(Integer store) throws DataStoreException
    {
        try
        {
            // The department name is read from the description column.
            PreparedStatement ps = prepare("select dept_no, description, address, upc from department where store_no = ? order by dept_no", new Object[] {store});
            ResultSet rs = ps.executeQuery();
            ArrayList list = new ArrayList();
            while (rs.next())
            {
                DepartmentData dept = new DepartmentData();
                dept.number = rs.getInt("dept_no");
                dept.name = rs.getString("description");
                dept.address = rs.getString("address");
                dept.upc = rs.getString("upc");
                list.add(dept);
            }
            rs.close();
            ps.close();
            return (DepartmentData[])list.toArray(new DepartmentData[list.size()]);
        }
        catch (SQLException ex)
        {
            throw failed("reading departments", ex);
        }
    }

    public GradeData[] getAllGrades() throws DataStoreException
    {
        try
        {
            PreparedStatement ps = prepare("select grade_no, name from grade order by grade_no", new Object[0]);
            ResultSet rs = ps.executeQuery();
            ArrayList list = new ArrayList();
            while (rs.next())
            {
                GradeData grade = new GradeData();
                grade.number = rs.getInt("grade_no");
                grade.name = rs.getString("name");
                list.add(grade);
            }
            rs.close();
            ps.close();
            return (GradeData[])list.toArray(new GradeData[list.size()]);
        }
        catch (SQLException ex)
        {
            throw failed("reading grades", ex);
        }
    }

    public GraphicData[] getAllLinkedGraphics() throws DataStoreException
    {
        try
        {
            return graphics("linked_graphic", "", new Object[0]);
        }
        catch (SQLException ex)
        {
            throw failed("reading linked graphics", ex);
        }
    }

    public GraphicData getLinkedGraphic(Integer number) throws DataStoreException
    {
        return graphic("linked_graphic", number);
    }

    public GraphicData[] getAllSatelliteGraphics() throws DataStoreException
    {
        try
        {
            return graphics("satellite_graphic", "", new Object[0]);
        }
        catch (SQLException ex)
        {
            throw failed("reading satellite graphics", ex);
        }
    }

    public GraphicData getSatelliteGraphic(Integer number) throws DataStoreException
    {
        return graphic("satellite_graphic", number);
    }

    public String getExtraText(Integer textNo) throws DataStoreException
    {
        try
        {
            PreparedStatement ps = prepare("select extra_text from extratext where text_no = ?", new Object[] {textNo});
            ResultSet rs = ps.executeQuery();
            // The text column is read as bytes and turned into a String. A missing row leaves text
            // null and is reported as type 0 below.
            String text = rs.next() ? new String(rs.getBytes(1)) : null;
            rs.close();
            ps.close();
            if (text == null)
                throw new DataStoreException(0, "extra text " + textNo + " not found");
            return text;
        }
        catch (SQLException ex)
        {
            throw failed("reading extra text " + textNo, ex);
        }
    }

    /** @return the descriptions keyed by special price type (0 = none) */
    public Map getSpecialPriceDescriptions() throws DataStoreException
    {
        try
        {
            PreparedStatement ps = prepare("select special_price_type, description from specialPriceDescr", new Object[0]);
            ResultSet rs = ps.executeQuery();
            Map map = new HashMap();
            while (rs.next())
                map.put(new Integer(rs.getInt(1)), rs.getString(2));
            rs.close();
            ps.close();
            return map;
        }
        catch (SQLException ex)
        {
            throw failed("reading special price descriptions", ex);
        }
    }

    public TreeMap getMarqueeRecords() throws DataStoreException
    {
        try
        {
            PreparedStatement ps = prepare("select marquee_no, marquee_text from marquee", new Object[0]);
            ResultSet rs = ps.executeQuery();
            // TreeMap keeps the marquees sorted by their number.
            TreeMap map = new TreeMap();
            while (rs.next())
                map.put(new Integer(rs.getInt(1)), rs.getString(2));
            rs.close();
            ps.close();
            return map;
        }
        catch (SQLException ex)
        {
            throw failed("reading marquees", ex);
        }
    }

    public NameValue[][] getProcessSteps(Integer store, Integer dept, Integer processId) throws DataStoreException
    {
        try
        {
            // The steps come back in step_id order.
            return rows("select * from process_step where store_no = ? and dept_no = ? and process_id = ? order by step_id",
                new Object[] {store, dept, processId});
        }
        catch (SQLException ex)
        {
            throw failed("reading the steps of process " + processId, ex);
        }
    }

    /** Stores one step (keys dept_no, process_id, step_id; store_no 1 unless given), replacing the old one. */
    public Boolean storeProcessStep(HashMap step) throws DataStoreException
    {
        try
        {
            // The copy leaves the caller's map untouched. Store 1 is filled in only when the step
            // names no store.
            Map row = new HashMap(step);
            if (!row.containsKey("store_no"))
                row.put("store_no", new Integer(1));
            // Deleting the step with the same four keys first makes the insert replace it. If no
            // such step exists, this is a plain insert.
            update("delete from process_step where store_no = ? and dept_no = ? and process_id = ? and step_id = ?",
                new Object[] {row.get("store_no"), row.get("dept_no"), row.get("process_id"), row.get("step_id")});
            insertRow("process_step", row);
            return Boolean.TRUE;
        }
        catch (SQLException ex)
        {
            throw failed("storing a process step", ex);
        }
    }

    /**
     * @return "dbversion" -> the item database version, and for each application
     * "<name> <major>.<minor>" -> its supported version (an ArrayList when several)
     */
    public HashMap getItemDBVersion() throws DataStoreException
    {
        try
        {
            HashMap map = new HashMap();
            PreparedStatement ps = prepare("select version from item_dbversiontable", new Object[0]);
            ResultSet rs = ps.executeQuery();
            // If the table has several rows, the last one read becomes dbversion.
            while (rs.next())
                map.put("dbversion", rs.getString(1));
            rs.close();
            ps.close();
            ps = prepare("select application_name, supported_db_version from item_application_support_table", new Object[0]);
            rs = ps.executeQuery();
            while (rs.next())
            {
                String app = rs.getString(1);
                String version = rs.getString(2);
                // A second version for the same application turns its value into a list. For
                // example, rows "1.0" then "1.1" give ["1.0", "1.1"], and any further rows are
                // added to that list.
                if (map.containsKey(app))
                {
                    Object old = map.get(app);
                    ArrayList list;
                    if (old instanceof ArrayList)
                        list = (ArrayList)old;
                    else
                    {
                        list = new ArrayList();
                        list.add(old);
                    }
                    list.add(version);
                    map.put(app, list);
                }
                else
                    map.put(app, version);
            }
            rs.close();
            ps.close();
            return map;
        }
        catch (SQLException ex)
        {
            throw failed("reading the item database version", ex);
        }
    }

    // ---------------------------------------------------------------- transactions

    public Integer getNextRunNumber(String scaleID) throws DataStoreException
    {
        try
        {
            // The run number of an existing scale is raised by one. A scale with no row gets a row
            // with run 1, so the first call returns 1 and the next one returns 2.
            if (update("update run_number set run = run + 1 where scaleid = ?", new Object[] {scaleID}) == 0)
                update("insert into run_number (scaleid, run) values (?, 1)", new Object[] {scaleID});
            // The stored value is read back after the increment, so the number returned is the new
            // one.
            PreparedStatement ps = prepare("select run from run_number where scaleid = ?", new Object[] {scaleID});
            ResultSet rs = ps.executeQuery();
            rs.next();
            Integer run = new Integer(rs.getInt(1));
            rs.close();
            ps.close();
            return run;
        }
        catch (SQLException ex)
        {
            throw failed("reading the next run number", ex);
        }
    }

    public void logpluTransaction(NameValue[] data) throws DataStoreException
    {
        try
        {
            // Only the names that match columns of plu_log are written; others are dropped.
            insertRow("plu_log", NameValueParser.nameValue2Map(data));
        }
        catch (SQLException ex)
        {
            throw failed("logging a PLU", ex);
        }
    }

    public void logTransaction(NameValue[] transaction) throws DataStoreException
    {
        try
        {
            insertRow("transactions", NameValueParser.nameValue2Map(transaction));
        }
        catch (SQLException ex)
        {
            throw failed("logging a transaction", ex);
        }
    }

    /** Marks the transaction (a row read with getTransactions) voided. */
    public void voidTransaction(NameValue[] transaction) throws DataStoreException
    {
        try
        {
            Map row = NameValueParser.nameValue2Map(transaction);
            // transaction_id must be present in the row. It is read through toString, so a number
            // or its text works.
            update("update transactions set voided = 1 where transaction_id = ?", new Object[] {new Integer(row.get("transaction_id").toString())});
        }
        catch (SQLException ex)
        {
            throw failed("voiding a transaction", ex);
        }
    }

    /** @return the scale's transactions, not voided, logged between start and end, newest first */
    public NameValue[][] getTransactions(Long start, Long end, String scaleID) throws DataStoreException
    {
        try
        {
            // ip_address holds the scale ID. The time range includes both ends, and voided rows
            // are left out.
            return rows("select * from transactions where ip_address = ? and voided = 0 and current_date_time between ? and ?"
                + " order by current_date_time desc", new Object[] {scaleID, time(start), time(end)});
        }
        catch (SQLException ex)
        {
            throw failed("reading transactions", ex);
        }
    }

    public NameValue[][] getTransactionsWithNumber(Long start, Long end, Integer plu, String scaleID) throws DataStoreException
    {
        try
        {
            return rows("select * from transactions where ip_address = ? and plu_no = ? and voided = 0 and current_date_time between ? and ?"
                + " order by current_date_time desc", new Object[] {scaleID, plu, time(start), time(end)});
        }
        catch (SQLException ex)
        {
            throw failed("reading the transactions of PLU " + plu, ex);
        }
    }

    /** @return plu_no, dept_no and transactionCount of the scale's best sellers between start and end */
    public NameValue[][] getTopSellersForScale(Long start, Long end, String scaleID, Integer quantity) throws DataStoreException
    {
        try
        {
            // The cast makes transactionCount come back as an INTEGER pair. Ties in count are
            // ordered by department and then PLU, and quantity caps the number of rows.
            return rows("select plu_no, dept_no, cast(count(*) as integer) as transactionCount from transactions"
                + " where ip_address = ? and voided = 0 and current_date_time between ? and ?"
                + " group by dept_no, plu_no order by transactionCount desc, dept_no, plu_no fetch first ? rows only",
                new Object[] {scaleID, time(start), time(end), quantity});
        }
        catch (SQLException ex)
        {
            throw failed("reading top sellers", ex);
        }
    }

    /** Deletes the scale's transactions older than age hours. */
    public void truncate_transactions(Integer age, String scaleID) throws DataStoreException
    {
        try
        {
            // age is in hours and is multiplied as a long. For example, 24 hours removes rows
            // older than 86,400,000 ms before now.
            update("delete from transactions where ip_address = ? and current_date_time < ?",
                new Object[] {scaleID, new Timestamp(System.currentTimeMillis() - age.longValue() * 3600000L)});
        }
        catch (SQLException ex)
        {
            throw failed("truncating transactions", ex);
        }
    }

    // ---------------------------------------------------------------- logs and tests

    public void log_modification(String application, String modType, String message) throws DataStoreException
    {
        try
        {
            update("insert into debug_log (application, mod_type, message) values (?, ?, ?)", new Object[] {application, modType, message});
        }
        catch (SQLException ex)
        {
            throw failed("logging a modification", ex);
        }
    }

    public void logHardwareError(NameValue[] error) throws DataStoreException
    {
        try
        {
            insertRow("hardware_error_log", NameValueParser.nameValue2Map(error));
        }
        catch (SQLException ex)
        {
            throw failed("logging a hardware error", ex);
        }
    }

    /** @param sortBy the column to sort the rows by */
    public NameValue[][] getErrorLogData(String scaleID, String sortBy) throws DataStoreException
    {
        try
        {
            return rows("select * from hardware_error_log where scaleid = ? order by " + sortBy, new Object[] {scaleID});
        }
        catch (SQLException ex)
        {
            throw failed("reading the hardware error log", ex);
        }
    }

    /** Logs one net weight sample of this scale. */
    public void logNetWgtTest(NameValue[] sample) throws DataStoreException
    {
        try
        {
            Map row = NameValueParser.nameValue2Map(sample);
            // The scale ID is always this scale's local ID, replacing any scaleid the sample
            // holds.
            row.put("scaleid", SetupFactory.getInstance().getLocalID());
            insertRow("netwgt_test", row);
        }
        catch (SQLException ex)
        {
            throw failed("logging a net weight test", ex);
        }
    }

    public NameValue[][] getAllNetWgtTests(String scaleID) throws DataStoreException
    {
        try
        {
            return rows("select * from netwgt_test where scaleid = ? order by sampleTimeStamp", new Object[] {scaleID});
        }
        catch (SQLException ex)
        {
            throw failed("reading net weight tests", ex);
        }
    }

    /** Updates the cutting test named by its testnumber, or adds it when it has none yet. */
    public void updateCuttingTest(NameValue[] test, String scaleID) throws DataStoreException
    {
        try
        {
            Map row = NameValueParser.nameValue2Map(test);
            row.put("scaleid", scaleID);
            // A test without a number is inserted. A numbered test updates the row with that
            // number and scale ID; if no row matches, it is inserted instead.
            if ((row.get("testnumber") == null) || (updateRow("cutting_test", row, new String[] {"testnumber", "scaleid"}) == 0))
            {
                // The insert leaves testnumber out, so the caller's number is not written with the
                // new row.
                row.remove("testnumber");
                insertRow("cutting_test", row);
            }
        }
        catch (SQLException ex)
        {
            throw failed("storing a cutting test", ex);
        }
    }

    public void startCuttingTest(Integer testNumber, String scaleID) throws DataStoreException
    {
        try
        {
            // One statement marks the given test active and clears every other test of the scale.
            // For example, tests 1, 2 and 3 with testNumber 3 end as 0, 0 and 1.
            update("update cutting_test set active = case when testnumber = ? then 1 else 0 end where scaleid = ?", new Object[] {testNumber, scaleID});
        }
        catch (SQLException ex)
        {
            throw failed("starting cutting test " + testNumber, ex);
        }
    }

    public void stopCuttingTest(String scaleID) throws DataStoreException
    {
        try
        {
            update("update cutting_test set active = 0 where scaleid = ?", new Object[] {scaleID});
        }
        catch (SQLException ex)
        {
            throw failed("stopping the cutting test", ex);
        }
    }

    public NameValue[][] getAllCuttingTests(String scaleID) throws DataStoreException
    {
        try
        {
            return rows("select * from cutting_test where scaleid = ? order by testnumber", new Object[] {scaleID});
        }
        catch (SQLException ex)
        {
            throw failed("reading cutting tests", ex);
        }
    }

    public NameValue[] getActiveCuttingTest(String scaleID) throws DataStoreException
    {
        try
        {
            // Only the first active row is returned. None is reported as type 0.
            NameValue[][] active = rows("select * from cutting_test where scaleid = ? and active = 1", new Object[] {scaleID});
            if (active.length == 0)
                throw new DataStoreException(0, "no cutting test running");
            return active[0];
        }
        catch (SQLException ex)
        {
            throw failed("reading the active cutting test", ex);
        }
    }
}
