package com.mt.genx.dmc;

import com.mt.genx.util.Logger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Base of the JDBC data stores: opens the connection named by a group of JDBC settings
 * (<code>&lt;name&gt;.driver</code>, <code>.url</code>, <code>.user</code>, <code>.password</code>
 * in the system properties), builds a fresh database from the classpath script named
 * after the first part of that name, and offers the row and statement helpers the
 * stores share.
 */
public class JdbcDataStore implements DataStoreOperations
{
    private Connection connection;

    /**
     * Connect to the database of the JDBC settings <code>name</code>. When the database has
     * no tables yet, the script <code>/&lt;first part of name&gt;.sql</code> is run on it.
     *
     * @param name name of the JDBC settings, e.g. "setup", "item", "item.secondary"
     * @return the system properties, which hold the settings
     * @exception IOException when the settings are missing or the script cannot be read
     * @exception DataStoreException type 1 when the database cannot be reached, type 0
     *            when the script fails
     */
    public Properties connect(String name) throws DataStoreException, IOException
    {
        Properties props = System.getProperties();
        String driver = props.getProperty(name + ".driver");
        String url = props.getProperty(name + ".url");
        if (url == null)
            throw new IOException("no JDBC settings " + name + ".url");

        try
        {
            if (driver != null)
                Class.forName(driver);
            shutDownConnection();
            connection = DriverManager.getConnection(url, props.getProperty(name + ".user"),
                                                     props.getProperty(name + ".password"));
            connection.setAutoCommit(true);
        }
        catch (ClassNotFoundException ex)
        {
            throw new DataStoreException(DataStoreException.UNAVAILABLE, "JDBC driver not found: " + driver);
        }
        catch (SQLException ex)
        {
            logSQLException("Cannot connect to " + url, ex);
            throw new DataStoreException(DataStoreException.UNAVAILABLE, ex.getMessage());
        }

        String script = "/" + name.split("\\.")[0] + ".sql";
        try
        {
            ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[] {"TABLE"});
            boolean fresh = !tables.next();
            tables.close();
            if (fresh)
                runScript(script);
        }
        catch (SQLException ex)
        {
            logSQLException("Cannot build the database from " + script, ex);
            throw new DataStoreException(DataStoreException.OTHER, ex.getMessage());
        }
        return props;
    }

    private void runScript(String script) throws IOException, SQLException
    {
        InputStream in = getClass().getResourceAsStream(script);
        if (in == null)
            throw new IOException("script not found on the classpath: " + script);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; )
            buffer.write(chunk, 0, n);
        in.close();

        Statement stmt = connection.createStatement();
        Iterator it = splitStatements(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).iterator();
        while (it.hasNext())
            stmt.execute((String) it.next());
        stmt.close();
    }

    /**
     * Split a script at the semicolons that are outside quotes, $$ blocks and -- comments.
     */
    static List splitStatements(String script)
    {
        List statements = new ArrayList();
        StringBuilder current = new StringBuilder();
        char quote = 0;          // ' or " while inside a quoted text
        boolean dollar = false;  // inside $$ ... $$
        int len = script.length();
        for (int i = 0; i < len; i++)
        {
            char c = script.charAt(i);
            if (quote != 0)
            {
                if (c == quote)
                    quote = 0;
            }
            else if (c == '$' && i + 1 < len && script.charAt(i + 1) == '$')
            {
                dollar = !dollar;
                current.append(c);
                c = script.charAt(++i);
            }
            else if (!dollar)
            {
                if (c == '\'' || c == '"')
                    quote = c;
                else if (c == '-' && i + 1 < len && script.charAt(i + 1) == '-')
                {
                    while (i < len && script.charAt(i) != '\n')
                        i++;
                    current.append('\n');
                    continue;
                }
                else if (c == ';')
                {
                    if (current.toString().trim().length() > 0)
                        statements.add(current.toString().trim());
                    current.setLength(0);
                    continue;
                }
            }
            current.append(c);
        }
        if (current.toString().trim().length() > 0)
            statements.add(current.toString().trim());
        return statements;
    }

    /**
     * @return whether the connection is open and answers
     */
    public boolean connected()
    {
        try
        {
            return connection != null && connection.isValid(5);
        }
        catch (SQLException ex)
        {
            return false;
        }
    }

    public Connection getConnection()
    {
        return connection;
    }

    /**
     * Close the connection (an embedded database closes with its last connection).
     */
    public void shutDownConnection()
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (SQLException ex)
            {
                logSQLException("Cannot close the connection", ex);
            }
            connection = null;
        }
    }

    /**
     * Insert one row: the keys of <code>values</code> are the columns.
     */
    public void insert2database(Statement stmt, String table, Map values) throws SQLException
    {
        StringBuilder columns = new StringBuilder();
        StringBuilder literals = new StringBuilder();
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            columns.append(entry.getKey());
            literals.append(toLiteral(entry.getValue()));
            if (it.hasNext())
            {
                columns.append(", ");
                literals.append(", ");
            }
        }
        stmt.executeUpdate("insert into " + table + " (" + columns + ") values (" + literals + ")");
    }

    /**
     * Update the rows that <code>whereClause</code> selects with <code>values</code>.
     */
    public void updateDatabase(Statement stmt, String table, Map values, String whereClause) throws SQLException
    {
        stmt.executeUpdate(mapToSQLStatement(table, whereClause, values));
    }

    /**
     * @return <code>update table set column=value, ... whereClause</code>
     */
    public String mapToSQLStatement(String table, String whereClause, Map values)
    {
        StringBuilder sql = new StringBuilder("update " + table + " set ");
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            sql.append(entry.getKey()).append(" = ").append(toLiteral(entry.getValue()));
            if (it.hasNext())
                sql.append(", ");
        }
        return sql.append(" ").append(whereClause).toString();
    }

    private String toLiteral(Object value)
    {
        if (value == null)
            return "null";
        if (value instanceof Number)
            return value.toString();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "1" : "0";
        if (value instanceof Date)
            return "'" + new Timestamp(((Date) value).getTime()) + "'";
        if (value instanceof byte[])
        {
            StringBuilder hex = new StringBuilder("X'");
            byte[] bytes = (byte[]) value;
            for (int i = 0; i < bytes.length; i++)
                hex.append(String.format("%02x", bytes[i] & 0xff));
            return hex.append("'").toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    /**
     * Texts are stored as one blank when empty, and read back as empty when blank.
     */
    public String massageStringForDB(String value)
    {
        if (value == null || value.length() == 0)
            return " ";
        return value;
    }

    /**
     * Put the columns of the current row into <code>map</code> (a new HashMap when null),
     * keyed by their labels.
     */
    public Map resultSet2hash(ResultSet rs, Map map) throws SQLException
    {
        if (map == null)
            map = new HashMap();
        ResultSetMetaData meta = rs.getMetaData();
        Set seen = new HashSet();
        // a label that occurs twice (select * over a join) keeps its first column
        for (int i = 1; i <= meta.getColumnCount(); i++)
        {
            if (seen.add(meta.getColumnLabel(i)))
                map.put(meta.getColumnLabel(i), rs.getObject(i));
        }
        return map;
    }

    /**
     * @return the columns of the current row as name/values
     */
    public NameValue[] results2array(ResultSet rs) throws SQLException
    {
        ResultSetMetaData meta = rs.getMetaData();
        NameValue[] row = new NameValue[meta.getColumnCount()];
        for (int i = 1; i <= row.length; i++)
            row[i - 1] = NameValueParser.toNameValue(meta.getColumnLabel(i), rs.getObject(i));
        return row;
    }

    public void logSQLException(String message, SQLException ex)
    {
        for (SQLException e = ex; e != null; e = e.getNextException())
            Logger.getInstance().log(20, 30, e, message + ": " + e.getMessage() + " (SQL state " + e.getSQLState() + ")");
    }

    /**
     * @return the exception to throw for <code>ex</code>: type 1 when the connection is
     *         gone, else type 0
     */
    public DataStoreException testForDatabaseAvailibility(SQLException ex)
    {
        boolean gone = !connected()
            || (ex.getSQLState() != null && ex.getSQLState().startsWith("08"));
        return new DataStoreException(gone ? DataStoreException.UNAVAILABLE : DataStoreException.OTHER,
                                      ex.getMessage());
    }
}
