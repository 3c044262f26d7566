/*
 * Provides static SQL helpers for the models table. A class initializer fills a string table and
 * derives from it the key name and a flat array of column name and type pairs, which most methods
 * hand to DbHelper. Rows come back as PropertyStore maps keyed by id, name and groupId; mapRow
 * builds them, and loadAll and findById both reuse it. Where these methods catch exceptions they
 * log them and return null, false or a partial result instead of throwing.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DhQueries {
    /**
     * Set from entry 6 of the string table, "models", the same name the select in findById reads
     * from.
     */
    private static final String keyColumn;
    /**
     * Flat name/type pairs: even indexes hold the column names id, name and groupId, and odd
     * indexes hold their SQL types, so there are columns.length / 2 = 3 columns.
     */
    private static String[] columns;
    /**
     * Indexes into this table are used directly throughout, so reordering it changes every query
     * and log message.
     */
    private static final String[] strings;

    // Decodes the packed string table, then sets up the key and column names.
    static {
        // All twenty slots are pre-filled so that entries never assigned read as empty strings
        // rather than null.
        String[] decoded = new String[20];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int pos = -1;
        nextPart:
        while (true) {
            int key = 57;
            // With no packed input the table is filled from these literals, and the remaining
            // indexes keep their fill.
            if (packedLength == 0) {
                decoded[0] = "groupId";
                decoded[1] = "SELECT ";
                decoded[2] = "INT";
                decoded[4] = "name";
                decoded[6] = "models";
                decoded[8] = "VARCHAR(255)";
                decoded[9] = "models";
                decoded[12] = "groupId";
                decoded[13] = "id";
                decoded[15] = "id";
                decoded[16] = ", ";
                decoded[17] = "name";
                decoded[18] = " FROM models WHERE id = ";
                decoded[19] = "INT";
                // Makes the same assignments as the end of the chunked path below, so both exits
                // leave the three fields in one state.
                strings = decoded; keyColumn = strings[6]; columns = new String[]{strings[15], strings[19], strings[17], strings[8], strings[0], strings[2]}; break; }
            pos++;
            // Each chunk's length is the character just before it; pos first moves past that
            // length character.
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 42;
                            break;
                        case 1:
                            mask = 4;
                            break;
                        case 2:
                            mask = 21;
                            break;
                        case 3:
                            mask = 35;
                            break;
                        case 4:
                            mask = 30;
                            break;
                        case 5:
                            mask = 24;
                            break;
                        default:
                            mask = 112;
                            break;
                    }
                    // Each character is XORed with the current key combined with one of seven
                    // masks chosen by position, cycling every seven characters.
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        // Once pos passes the end of the second stream, the fields are published
                        // and the outer loop ends.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        keyColumn = strings[6];
                        columns = new String[]{strings[15], strings[19], strings[17], strings[8], strings[0], strings[2]};
                        break nextPart;
                    default:
                        decoded[count++] = value;
                        // Another chunk in the first stream restarts the outer loop, which resets
                        // key to 57; otherwise processing moves on to a second stream.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue nextPart;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u001f';
                        pos = -1;
                        break;
                }
                // Chunks of the second stream use key 85 and are handled by mode 0.
                key = 85;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    public static void deleteRecord(ConnectionManager mgr, String dbType) {
        // Passes strings[3], the table name, the column pairs and the id key to
        // DbHelper.createTable; any result is discarded.
        DbHelper.createTable(mgr, dbType, strings[3], keyColumn, columns, strings[13]);
    }

    public static boolean hasRecord(ConnectionManager mgr, String dbType) {
        // createTableWithKeys runs first with id as the only key column; only the result of
        // updateTable is returned.
        DbHelper.createTableWithKeys(mgr, dbType, strings[5], strings[9], columns, new String[]{strings[13]});
        return DbHelper.updateTable(mgr, dbType, strings[3], keyColumn, columns, strings[12]);
    }

    public static boolean saveRecord(ConnectionManager mgr, String type, PropertyStore properties) {
        return DbHelper.insert(mgr, type, keyColumn, columns, properties);
    }

    public static List<PropertyStore> loadAll(ConnectionManager mgr, String entityClassName, boolean descending) {
        boolean disabled = ConnectionManager.isDisabled();
        List<PropertyStore> list = null;
        ResultSet rs = DbHelper.select(mgr, entityClassName, strings[3], keyColumn, columns, descending, strings[13]);
        // A null result set yields null, while a query with no rows yields an empty list, so
        // callers can tell a failed query from an empty one.
        if (rs != null) {
            list = new ArrayList<>();
            try {
                // With the disabled flag clear, the loop alternates between advancing the cursor
                // and mapping that row, so each row is added once until next() returns false.
                boolean readNext = !disabled;
                while (true) {
                    if (readNext) {
                        if (!rs.next()) {
                            break;
                        }
                        readNext = false;
                    } else {
                        list.add(DhQueries.mapRow(rs));
                        readNext = true;
                    }
                }
            } catch (Exception e) {
                // A read error stops the loop but keeps the rows already added; the result set is
                // still closed below.
                Log.logger.fatal(new StringBuilder(strings[10]).append(e.getMessage()).toString());
            }
            try {
                rs.close();
            } catch (Exception e) {
                Log.logger.fatal(new StringBuilder(strings[7]).append(e.getMessage()).toString());
            }
        }
        return list;
    }

    public static boolean updateRecord(ConnectionManager mgr, String type, Model model) {
        boolean ok = true;
        PreparedStatement statement = (PreparedStatement) mgr.getStatement(type, (StatementType) QueryType.UPDATE_DE);
        // The method returns false without logging when the manager has no UPDATE_DE statement for
        // this type.
        if (statement == null) {
            return false;
        }
        try {
            // Parameters are set in the order id, name, group id, then id again; a model with no
            // group stores 0. For example, id 7, name "a" and no group give 7, "a", 0, 7.
            statement.setInt(1, model.getId());
            statement.setString(2, model.getName());
            Group2 group = model.getGroup(false);
            statement.setInt(3, group == null ? 0 : ((int) group.getId()));
            statement.setInt(4, model.getId());
            statement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(new StringBuilder(strings[14]).append(e.getMessage()).toString());
            ok = false;
        }
        return ok;
    }

    /**
     * Columns are read by position: 1 goes to the id key, 2 to the name key and 3 to the groupId
     * key, matching the select order built in findById.
     */
    public static PropertyStore mapRow(ResultSet resultSet) {
        if (resultSet == null) {
            return null;
        }
        PropertyStore row = null;
        try {
            row = new PropertyStore();
            row.put(strings[13], Integer.valueOf(resultSet.getInt(1)));
            row.put(strings[4], resultSet.getString(2));
            row.put(strings[12], Integer.valueOf(resultSet.getInt(3)));
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
        return row;
    }

    public static PropertyStore findById(ConnectionManager mgr, String dbType, int id) {
        ResultSet resultSet = null;
        boolean disabled = ConnectionManager.isDisabled();
        Statement statement = mgr.getStatement(dbType, (StatementType) QueryType.SIMPLE);
        String query = strings[1];
        int column = 0;
        // Builds the select list from every other entry of columns.
        boolean checkEnd = !disabled;
        while (true) {
            if (checkEnd) {
                // The loop stops after columns.length / 2 = 3 names, at indexes 0, 2 and 4.
                if (column >= columns.length / 2) {
                    break;
                }
                checkEnd = false;
                continue;
            }
            // Only the first name gets no leading ", " separator.
            if (column == 0) {
                query = new StringBuilder(String.valueOf(query)).append(columns[2 * column]).toString();
                if (disabled) {
                    query = new StringBuilder(String.valueOf(query)).append(strings[16]).append(columns[2 * column]).toString();
                }
            } else {
                query = new StringBuilder(String.valueOf(query)).append(strings[16]).append(columns[2 * column]).toString();
            }
            column++;
            checkEnd = true;
        }
        // For id 5 this gives SELECT id, name, groupId FROM models WHERE id = 5.
        String sql = new StringBuilder(String.valueOf(query)).append(strings[18]).append(id).toString();
        try {
            resultSet = statement.executeQuery(sql);
        } catch (Exception e) {
            Log.logger.fatal(new StringBuilder(strings[11]).append(e.getMessage()).toString());
        }
        // A query that throws is logged and leaves resultSet null, so the method returns null.
        if (resultSet == null) {
            return null;
        }
        PropertyStore row = null;
        try {
            // The method returns an empty store when no row matches; if several rows match, each
            // one overwrites row and the last is returned.
            row = new PropertyStore();
            boolean readNext = !disabled;
            while (true) {
                if (readNext) {
                    if (!resultSet.next()) {
                        return row;
                    }
                    readNext = false;
                } else {
                    row = DhQueries.mapRow(resultSet);
                    readNext = true;
                }
            }
        } catch (Exception e) {
            // On a read error the last mapped row, or the empty store, is returned.
            Log.logger.debug(Log.describe(e));
        }
        return row;
    }

    public static boolean importWorkbook(ConnectionManager connectionManager, String table, XSSFWorkbook sheet) {
        // Returns whatever DbHelper.importWorkbook reports for this table and column set.
        return DbHelper.importWorkbook(connectionManager, table, strings[3], keyColumn, columns, sheet);
    }
}
