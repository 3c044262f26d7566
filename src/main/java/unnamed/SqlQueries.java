/*
 * Static helpers that keep hierarchical group records in a database table and turn single group
 * attributes into text. Most methods pass the table arguments, the shared columnNames list and
 * their own keys to DbHelper and return its result unchanged. deleteByIds builds its own DELETE
 * statement and runs it on the connection manager's simple statement. loadRecords calls
 * selectRows, maps each row with readRow and wraps each Group2 with its level. The static
 * initializer must fill strings before it builds columnNames, since every entry of columnNames is
 * read from strings.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * All members are static and the constructor sets no state, so every call depends only on its
 * arguments and the two static arrays.
 */
public class SqlQueries {
   /**
    * Flat list of alternating column name and SQL type, 26 entries for 13 columns such as "id"
    * "INT" and "name" "VARCHAR(255)", used both to define the table and to map rows.
    */
   private static String[] columnNames;
   /**
    * Fixed table of names, SQL fragments and log text, read by index throughout and filled once in
    * the static initializer.
    */
   private static final String[] strings;

   public SqlQueries() {
   }

   /**
    * Calls execute with the key array ["id"] first, then calls update once for each of eight
    * further columns in a fixed order. Only the result of the last update, for "transform", is
    * returned, and the earlier results are dropped.
    */
   public static boolean updateRecord( ConnectionManager connMgr, String groupTable ) {
      DbHelper.execute(connMgr, groupTable, strings[0], strings[13], columnNames, new String[] { strings[18] });
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[28]);
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[43]);
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[6]);
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[15]);
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[14]);
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[8]);
      DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[10]);
      return DbHelper.update(connMgr, groupTable, strings[0], strings[13], columnNames, strings[19]);
   }

   public static void deleteRecord( ConnectionManager connMgr, String groupTable ) {
      DbHelper.execute(connMgr, groupTable, strings[0], strings[13], columnNames, strings[18]);
   }

   /**
    * Uses strings[4] as the table argument where the other calls use strings[13]; both hold
    * "groups".
    */
   public static boolean updateRecordFields( ConnectionManager connMgr, String groupTable, 
                                              PropertyStore map ) {
      return DbHelper.execute(connMgr, groupTable, strings[4], columnNames, map);
   }

   /**
    * Returns false for a null group without touching the database; otherwise it sends the group's
    * properties.
    */
   public static boolean updateRecordFromRow( ConnectionManager connMgr, String groupTable, Group2 grp ) {
      if ( grp == null )
         return false;
      return DbHelper.execute(connMgr, groupTable, strings[13], columnNames, grp.getProperties());
   }

   /**
    * Wraps the single id in a list, so clearing the selection, building the SQL and logging all go
    * through deleteByIds.
    */
   public static int deleteById( ConnectionManager connMgr, String groupTable, int id, Model view ) {
      return deleteByIds(connMgr, groupTable, CollectionUtil.listOf(new Integer[] { id }), view);
   }

   /**
    * Returns the row count reported by executeUpdate, or 0 if the statement fails, because the
    * failure is only logged. The view must not be null, since its selection is read before the
    * loop.
    */
   public static int deleteByIds( ConnectionManager connMgr, String groupTable, List<Integer> ids,
                                  Model view ) {
      boolean enabled = ConnectionManager.isEnabled();
      int nbrFilesDeleted = 0;

      int currSelectedFieldID = -1;
      // When any listed id equals the selected group's id, the selection is cleared with
      // select(null, true), so the view never keeps a deleted group selected.
      if ( view.getSelected(false) != null ) {
         currSelectedFieldID = (int) view.getSelected(false).getId();
      }

      // The id list is appended to the fixed "DELETE FROM `groups` WHERE `id` IN (" prefix. For
      // ids [4, 7] with enabled false the statement is "... IN (4, 7)"; with enabled true the
      // first id is written twice, giving "... IN (4, 4, 7)", which matches the same rows.
      String sql = strings[25];
      boolean first = true;
      Iterator<Integer> iterator = ids.iterator();
      // with the flag set, the first element is read before hasNext is checked
      boolean checkNext = !enabled;
      while ( !checkNext || iterator.hasNext() ) {
         checkNext = true;
         Integer id = iterator.next();
         if ( first ) {
            sql = sql + String.valueOf(id);
            first = false;
            if ( enabled ) {
               sql = sql + ", " + String.valueOf(id);
            }
         } else {
            sql = sql + ", " + String.valueOf(id);
         }

         if ( id.intValue() == currSelectedFieldID ) {
            view.select((Group2) null, true);
         }
      }

      sql = sql + ")";
      try {
         nbrFilesDeleted = connMgr.getStatement(groupTable, (StatementFlag) QueryType.SIMPLE).executeUpdate(sql);
      } catch ( Exception e ) {
         Log.LOGGER.fatal(strings[7] + e.getMessage() + strings[38] + sql);
      }

      // The log reports the size of the id list, not the row count returned by the statement.
      Log.LOGGER.debug(strings[12] + ids.size() + strings[30]);
      return nbrFilesDeleted;
   }

   public static boolean removeRecordFields( ConnectionManager connMgr, String groupTable, 
                                              PropertyStore fields ) {
      // Sends the field set with the table, columns and the "id" key column, so DbHelper can
      // locate the row to remove.
      return DbHelper.execute(connMgr, groupTable, strings[13], columnNames, strings[18], fields);
   }

   /**
    * Returns false for a null group; otherwise it removes the row described by the group's own
    * properties through removeRecordFields.
    */
   public static boolean removeRecordFromRow( ConnectionManager connMgr, String groupTable, Group2 grp ) {
      if ( grp == null )
         return false;
      assert grp.getId() != 1L;
      if ( grp.getId() == 1L ) {
      }
      if ( grp.getId() == 1L )
         assert Boolean.TRUE.booleanValue();
      PropertyStore props = grp.getProperties();
      return removeRecordFields(connMgr, groupTable, props);
   }

   /**
    * Selects by the "parent" column, with the id passed as an INT value and "id" as the key
    * column; recursive is passed on to DbHelper.
    */
   public static ResultSet selectRows( ConnectionManager connMgr, String groupTable, int ID,
                                       boolean recursive ) {
      return DbHelper.execute(connMgr, groupTable, strings[0], strings[13], columnNames, strings[1], Integer.valueOf(ID),
            ColumnType.INT, recursive, strings[18]);
   }

   /**
    * Returns null when selectRows yields no result set. Otherwise it returns a list in row order,
    * and each entry maps "group" to the Group2 built from the row and "level" to that row's level
    * column. If reading fails partway, the rows read so far are kept and the error is logged.
    */
   public static List<PropertyStore> loadRecords( ConnectionManager connMgr, String groupTable, int parentID ) {
      AppContext4.ensureInitialized();
      List<PropertyStore> recordSet = null;

      Group2 lastGroup = null;
      boolean recursive = true;
      ResultSet rows = selectRows(connMgr, groupTable, parentID, recursive);

      if ( rows != null ) {
         recordSet = new ArrayList<PropertyStore>();
         PropertyStore ps = null;
         Group2 grp = null;

         try {
            while ( rows.next() ) {
               ps = readRow(rows);
               grp = Group2.fromProperties(ps);

               if ( grp.isVisible() ) {
                  lastGroup = grp;
               }

               PropertyStore fields = new PropertyStore();
               fields.put(strings[20], grp);
               fields.put(strings[29], ((Integer) ps.get(strings[44])).intValue());
               recordSet.add(fields);
            }
         } catch ( Exception e ) {
            Log.LOGGER.fatal( strings[24] + e.getMessage());
         }

         // Closing sits in its own try block, so the result set is closed even after a read error,
         // and a close failure only gets logged.
         try {
            rows.close();
         } catch ( Exception e ) {
            Log.LOGGER.fatal( strings[40] + e.getMessage());
         }
      }
      return recordSet;
   }

   /**
    * Maps the current row by the names in columnNames, so the row must already be positioned by
    * next().
    */
   public static PropertyStore readRow( ResultSet rs ) {
      return DbHelper.mapRow(rs, columnNames);
   }

   /**
    * Returns null when the group has no Transforms owner or when the field name is unknown. Name,
    * comment and description give "" instead of null, and visible gives "1" or "0".
    */
   public static String getFieldValue( Group2 grp, String field ) {
      boolean active = ConnectionManager.isActive();
      String result = null;
      Transforms txs = Session2.findOwner(grp, Transforms.class);
      if ( txs == null ) {
         Log.LOGGER.error(strings[39] + grp.getName() + strings[49]);
         return null;
      }
      if ( field.equals(strings[3]) ) {
         result = String.valueOf(grp.getId());
      } else if ( field.equals(strings[34]) ) {
         result = String.valueOf(grp.getLevel());
      } else if ( field.equals(strings[17]) ) {
         result = grp.getName();
         if ( result == null )
            result = "";
      } else if ( field.equals(strings[23]) ) {
         // Timestamp.toString gives the JDBC text form yyyy-mm-dd hh:mm:ss.f...
         result = new Timestamp(grp.getCreatedDate().getTime()).toString();
      } else if ( field.equals(strings[32]) ) {
         Timestamp timestamp;
         // With no modified date and the connection manager active, the created date stands in, so
         // an unedited group shows its creation time.
         if ( grp.getModifiedDate() == null ) {
            timestamp = new Timestamp(grp.getCreatedDate().getTime());
            if ( !active ) {
               timestamp = new Timestamp(grp.getModifiedDate().getTime());
            }
         } else {
            timestamp = new Timestamp(grp.getModifiedDate().getTime());
         }
         result = timestamp.toString();
      } else if ( field.equals(strings[50]) ) {
         result = grp.getComment();
         if ( result == null )
            result = "";
      } else if ( field.equals(strings[42]) ) {
         result = grp.getDescription();
         if ( result == null )
            result = "";
      } else if ( field.equals(strings[35]) ) {
         result = String.valueOf(grp.isVisible() ? 1 : 0);
      } else if ( field.equals(strings[47]) ) {
         result = String.valueOf(grp.getIndex());
      } else if ( field.equals(strings[41]) ) {
         // Three channels separated by spaces, for example "255 0 128".
         result = String.valueOf(grp.getColor().getRed()) + " " + grp.getColor().getGreen() + " "
               + grp.getColor().getBlue();
      } else if ( field.equals(strings[48]) ) {
         result = String.valueOf(txs.getTransform().getValue());
      } else if ( field.equals(strings[36]) ) {
         result = grp.getType().getLabel();
      } else if ( field.equals(strings[28]) ) {
         // A group without a parent reports "0".
         result = String.valueOf(grp.getParentGroup() != null ? grp.getParentGroup().getId() : 0L);
      }
      return result;
   }

   /**
    * Returns false for a null or empty group list before reading the map. Map keys become field
    * names and values become strings, in the map's iteration order, so aField[i] always pairs with
    * aValue[i]. For example, {visible=1, index=3} on groups 5 and 9 gives ["visible","index"],
    * ["1","3"] and ["5","9"].
    */
   public static boolean updateRecords( ConnectionManager connMgr, String groupTable, List<Group2> grps,
                                        PropertyStore map ) {
      boolean active = ConnectionManager.isActive();
      if ( grps == null || grps.size() == 0 )
         return false;
      String[] aField = new String[map.size()];
      String[] aValue = new String[map.size()];

      int i = 0;
      Iterator<Map.Entry<Object, Object>> entries = map.entries().iterator();
      // with the flag cleared, the first element is read before hasNext is checked
      boolean checkNext = active;
      while ( !checkNext || entries.hasNext() ) {
         checkNext = true;
         Map.Entry<Object, Object> entry = entries.next();
         String field = (String) entry.getKey();
         String value = String.valueOf(entry.getValue());
         aField[i] = field;
         aValue[i++] = value;
      }

      String[] aGroupID = new String[grps.size()];
      i = 0;
      Iterator<Group2> groups = grps.iterator();
      // Reset to the starting value, since the first loop left it true.
      checkNext = active;
      while ( !checkNext || groups.hasNext() ) {
         checkNext = true;
         aGroupID[i++] = String.valueOf(groups.next().getId());
      }

      return DbHelper.execute(connMgr, groupTable, strings[21], strings[13], columnNames, aField, aValue, strings[18],
            aGroupID);
   }

   /**
    * Wraps the single group in a one-element list, so it gets the same empty checks and conversion
    * as updateRecords.
    */
   public static boolean updateSingleRecord( ConnectionManager connMgr, String groupTable,
                                              Group2 grp, PropertyStore fields ) {
      List<Group2> grps = new ArrayList<Group2>();
      grps.add(grp);
      return updateRecords(connMgr, groupTable, grps, fields);
   }

   public static boolean importWorkbook( ConnectionManager connMgr, String groupTable,
                                          XSSFWorkbook wb ) {
      return DbHelper.execute(connMgr, groupTable, strings[0], strings[13], columnNames, wb);
   }

   static {
      // Every slot starts as "", so slots the assignments below never set are not null.
      String[] decoded = new String[52];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char partLength = '\f';
      int index = -1;
      int key = 71;
      boolean lastPart = false;
      while ( encodedLength > 0 ) {
         index++;
         char[] chars = encoded.substring(index, index + partLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch ( pos % 7 ) {
            case 0:
               mask = 56;
               break;
            case 1:
               mask = 28;
               break;
            case 2:
               mask = 126;
               break;
            case 3:
               mask = 20;
               break;
            case 4:
               mask = 59;
               break;
            case 5:
               mask = 94;
               break;
            default:
               mask = 102;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while ( pos < chars.length );
         decoded[count++] = new String(chars).intern();
         if ( (index += partLength) < encodedLength ) {
            partLength = encoded.charAt(index);
            continue;
         }
         if ( lastPart )
            break;
         encoded = "";
         encodedLength = "".length();
         partLength = '\b';
         index = -1;
         key = 9;
         lastPart = true;
      }
      // The fixed assignments overwrite the decoded slots they name. Slots 0, 7, 12, 21, 24, 30,
      // 38, 39, 40 and 49 keep whatever the loop stored, and the DbHelper calls and log messages
      // use them.
      strings = decoded;
      strings[1] = "parent";
      strings[2] = "name";
      strings[3] = "id";
      strings[4] = "groups";
      strings[5] = "DATETIME";
      strings[6] = "comment";
      strings[8] = "index";
      strings[9] = "TEXT";
      strings[10] = "color";
      strings[11] = "VARCHAR(255)";
      strings[13] = "groups";
      strings[14] = "visible";
      strings[15] = "description";
      strings[16] = "level";
      strings[17] = "name";
      strings[18] = "id";
      strings[19] = "transform";
      strings[20] = "group";
      strings[22] = "created";
      strings[23] = "created";
      strings[25] = "DELETE FROM `groups` WHERE `id` IN (";
      strings[26] = "VARCHAR(255)";
      strings[27] = "INT";
      strings[28] = "parentGroup";
      strings[29] = "level";
      strings[31] = "DATETIME";
      strings[32] = "modified";
      strings[33] = "INT";
      strings[34] = "level";
      strings[35] = "visible";
      strings[36] = "type";
      strings[37] = "VARCHAR(32)";
      strings[41] = "color";
      strings[42] = "description";
      strings[43] = "modified";
      strings[44] = "level";
      strings[45] = "INT";
      strings[46] = "INT";
      strings[47] = "index";
      strings[48] = "transform";
      strings[50] = "comment";
      strings[51] = "INT";

      // Each column name comes directly before its type. "parentGroup" here and in updateRecord
      // matches the field name used by getFieldValue.
      columnNames = new String[] { 
            strings[18], 
            strings[46], 
            strings[1], 
            strings[27], 
            strings[16], 
            strings[27], 
            strings[2], 
            strings[26], 
            strings[22], 
            strings[31], 
            strings[28], 
            strings[33], 
            strings[43], 
            strings[5], 
            strings[6], 
            strings[11], 
            strings[15], 
            strings[9], 
            strings[14], 
            strings[51], 
            strings[8], 
            strings[45], 
            strings[10], 
            strings[37], 
            strings[19], 
            strings[9] };
   }
}
