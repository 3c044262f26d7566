/*
 * Declares the persistence contract for models, groups, items and candidates. A session exposes
 * its JDBC connection, counts and updates rows by column and key, and saves single items, groups
 * or lists of them. It also reads, locks, assigns, removes or activates entries by id or
 * candidate, and inherits its parents' listener, close and listing contracts.
 */
package unnamed;

import java.sql.Connection;
import java.util.List;

public interface DbSession extends ModelListener, AutoCloseableLike, Listable {
    Connection getConnection();

    void setValue(String label, String value);

    int countMatches(String column, String key);

    String getText(String table, int id);

    int countRows(String column, String key);

    int updateRow(String column, int level, String key, String path);

    int updateByName(String column, String key, int status);

    int updateByIndex(String column, int level, int status);

    void saveGroup(Group2 g, boolean recursive);

    /**
     * Unlike the other save methods, this one declares a checked exception, so callers must handle
     * it or pass it on.
     */
    void saveItem(Item i, boolean duplicate) throws Exception;

    void saveGroups(List<Group2> list);

    void saveItemsNamed(List<Item> list, String filter);

    void saveItemWithTags(Item item, List<String> tags);

    void saveItemsFor(List<Item> list, PropertyStore data);

    void flush();

    boolean exists(String key);

    Object getById(int id);

    String getNameById(int level);

    boolean contains(Candidate2 candidate);

    void setItemText(Candidate2 candidate, String text);

    void setItemTags(Candidate2 candidate, List<String> tags);

    void setGroupText(Group2 group, String text, boolean flag);

    void setGroupTags(Group2 group, List<String> tags, boolean flag);

    boolean isItemLocked(Candidate2 candidate);

    boolean assignItem(Candidate2 candidate, Account account);

    void removeById(int id);

    void activateById(int id);

    List<Candidate2> findItems(Catalog catalog);
}
