/*
 * Maps BoxContact objects to the `BoxContact` SQLite table for the DBFlow library. Static Property
 * handles name each column for queries, and getProperty resolves a column name back to its handle.
 * The bind methods copy model fields into ContentValues or statement placeholders, in the column
 * order the SQL strings near the end of the class expect, and loadFromCursor reads a row back by
 * column name. The integer `id` is assigned by SQLite on insert and written back through
 * updateAutoIncrement. Update, delete, exists and the primary condition clause all find a row by
 * that id.
 */
package com.norlafen.tdwt.ui.common.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */

public final class BoxContact_Table extends ModelAdapter<BoxContact> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(BoxContact.class, "id");

  /**
   * Each Property pairs the model class with a column name; these are the typed handles used in
   * conditions such as id.eq(...) further down.
   */
  public static final Property<String> account = new Property<String>(BoxContact.class, "account");

  public static final Property<String> name = new Property<String>(BoxContact.class, "name");

  public static final Property<String> boxId = new Property<String>(BoxContact.class, "boxId");

  public static final Property<String> recentCommunicationTime = new Property<String>(BoxContact.class, "recentCommunicationTime");

  public static final Property<String> lastTimeContent = new Property<String>(BoxContact.class, "lastTimeContent");

  public static final Property<Integer> unReadNewsNum = new Property<Integer>(BoxContact.class, "unReadNewsNum");

  public static final Property<String> contactType = new Property<String>(BoxContact.class, "contactType");

  public static final Property<Integer> isPayAttention = new Property<Integer>(BoxContact.class, "isPayAttention");

  public static final Property<String> longitude = new Property<String>(BoxContact.class, "longitude");

  public static final Property<String> latitude = new Property<String>(BoxContact.class, "latitude");

  public static final Property<String> sortLetter = new Property<String>(BoxContact.class, "sortLetter");

  /**
   * Follows the table's column order, with id first; getAllColumnProperties returns this same
   * shared array rather than a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, account, name, boxId, recentCommunicationTime, lastTimeContent, unReadNewsNum, contactType, isPayAttention, longitude, latitude, sortLetter};

  public BoxContact_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BoxContact> getModelClass() {
    return BoxContact.class;
  }

  @Override
  public final BoxContact newInstance() {
    return new BoxContact();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both name and `name` reach the same case;
    // any other string, such as a column of another table, falls through to the exception below.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`account`": {
        return account;
      }
      case "`name`": {
        // Qualified with the class name because the method parameter called name hides the static
        // field of the same name.
        return BoxContact_Table.name;
      }
      case "`boxId`": {
        return boxId;
      }
      case "`recentCommunicationTime`": {
        return recentCommunicationTime;
      }
      case "`lastTimeContent`": {
        return lastTimeContent;
      }
      case "`unReadNewsNum`": {
        return unReadNewsNum;
      }
      case "`contactType`": {
        return contactType;
      }
      case "`isPayAttention`": {
        return isPayAttention;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`sortLetter`": {
        return sortLetter;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(BoxContact model, Number id) {
    // Receives the row id SQLite generated for an insert and narrows it to int to fit the model's
    // setter.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(BoxContact model) {
    // The auto-increment saver reads this to decide whether the model already carries an id or
    // needs one generated.
    return model.getId();
  }

  @Override
  public final ModelSaver<BoxContact> createSingleModelSaver() {
    // AutoIncrementModelSaver works through getAutoIncrementingId and updateAutoIncrement, so
    // saving a new model picks up the id SQLite creates.
    return new AutoIncrementModelSaver<BoxContact>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BoxContact model) {
    // Keys carry backticks to match the quoted column names; `id` is left out so that an insert
    // through these values lets SQLite generate it.
    values.put("`account`", model.getAccount());
    values.put("`name`", model.getName());
    values.put("`boxId`", model.getBoxId());
    values.put("`recentCommunicationTime`", model.getRecentCommunicationTime());
    values.put("`lastTimeContent`", model.getLastTimeContent());
    values.put("`unReadNewsNum`", model.getUnReadNewsNum());
    values.put("`contactType`", model.getContactType());
    values.put("`isPayAttention`", model.getIsPayAttention());
    values.put("`longitude`", model.getLongitude());
    values.put("`latitude`", model.getLatitude());
    values.put("`sortLetter`", model.getSortLetter());
  }

  @Override
  public final void bindToContentValues(ContentValues values, BoxContact model) {
    // Puts `id` first and then the same eleven columns as an insert, giving the full row.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BoxContact model,
      int start) {
    // Positions are offset by start: with start 0, account binds at 1 and sortLetter at 11,
    // matching getInsertStatementQuery; with start 1 they shift to 2 through 12, which leaves
    // position 1 for id.
    statement.bindStringOrNull(1 + start, model.getAccount());
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getBoxId());
    statement.bindStringOrNull(4 + start, model.getRecentCommunicationTime());
    statement.bindStringOrNull(5 + start, model.getLastTimeContent());
    // unReadNewsNum and isPayAttention bind as integers for their INTEGER columns; the string
    // columns bind SQL NULL when the getter returns null.
    statement.bindLong(6 + start, model.getUnReadNewsNum());
    statement.bindStringOrNull(7 + start, model.getContactType());
    statement.bindLong(8 + start, model.getIsPayAttention());
    statement.bindStringOrNull(9 + start, model.getLongitude());
    statement.bindStringOrNull(10 + start, model.getLatitude());
    statement.bindStringOrNull(11 + start, model.getSortLetter());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, BoxContact model) {
    // Fills the twelve placeholders of getCompiledStatementQuery: id at position 1, then the other
    // columns through the insert binder shifted by one.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BoxContact model) {
    // Positions follow getUpdateStatementQuery: 1 sets id, 2 to 12 set the other columns in table
    // order, and 13 fills the WHERE `id`=? so the row is matched by its current id.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getAccount());
    statement.bindStringOrNull(3, model.getName());
    statement.bindStringOrNull(4, model.getBoxId());
    statement.bindStringOrNull(5, model.getRecentCommunicationTime());
    statement.bindStringOrNull(6, model.getLastTimeContent());
    statement.bindLong(7, model.getUnReadNewsNum());
    statement.bindStringOrNull(8, model.getContactType());
    statement.bindLong(9, model.getIsPayAttention());
    statement.bindStringOrNull(10, model.getLongitude());
    statement.bindStringOrNull(11, model.getLatitude());
    statement.bindStringOrNull(12, model.getSortLetter());
    statement.bindLong(13, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BoxContact model) {
    // Single placeholder for the WHERE `id`=? in getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BoxContact model) {
    // Values are fetched by column name, so the cursor's column order does not matter; a missing
    // or NULL column yields the cursor default, 0 for the int fields and null for the strings.
    model.setId(cursor.getIntOrDefault("id"));
    model.setAccount(cursor.getStringOrDefault("account"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setBoxId(cursor.getStringOrDefault("boxId"));
    model.setRecentCommunicationTime(cursor.getStringOrDefault("recentCommunicationTime"));
    model.setLastTimeContent(cursor.getStringOrDefault("lastTimeContent"));
    model.setUnReadNewsNum(cursor.getIntOrDefault("unReadNewsNum"));
    model.setContactType(cursor.getStringOrDefault("contactType"));
    model.setIsPayAttention(cursor.getIntOrDefault("isPayAttention"));
    model.setLongitude(cursor.getStringOrDefault("longitude"));
    model.setLatitude(cursor.getStringOrDefault("latitude"));
    model.setSortLetter(cursor.getStringOrDefault("sortLetter"));
  }

  @Override
  public final boolean exists(BoxContact model, DatabaseWrapper wrapper) {
    // An id of 0 or below means no row id was ever assigned, so false is returned without running
    // the count query; otherwise the query checks whether a row with that id is stored.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(BoxContact.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BoxContact model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only the id column identifies a row, and exists builds its query on this clause.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out ids that are never reused after deletes, and IF NOT
    // EXISTS lets the statement run again without error.
    return "CREATE TABLE IF NOT EXISTS `BoxContact`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `account` TEXT, `name` TEXT, `boxId` TEXT, `recentCommunicationTime` TEXT, `lastTimeContent` TEXT, `unReadNewsNum` INTEGER, `contactType` TEXT, `isPayAttention` INTEGER, `longitude` TEXT, `latitude` TEXT, `sortLetter` TEXT)";
  }

  @Override
  public final String getTableName() {
    return "`BoxContact`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BoxContact` SET `id`=?,`account`=?,`name`=?,`boxId`=?,`recentCommunicationTime`=?,`lastTimeContent`=?,`unReadNewsNum`=?,`contactType`=?,`isPayAttention`=?,`longitude`=?,`latitude`=?,`sortLetter`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits `id` so SQLite assigns it; its eleven placeholders line up with bindToInsertStatement
    // called with start 0.
    return "INSERT INTO `BoxContact`(`account`,`name`,`boxId`,`recentCommunicationTime`,`lastTimeContent`,`unReadNewsNum`,`contactType`,`isPayAttention`,`longitude`,`latitude`,`sortLetter`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The same insert with an explicit id in first position, filled by bindToStatement.
    return "INSERT INTO `BoxContact`(`id`,`account`,`name`,`boxId`,`recentCommunicationTime`,`lastTimeContent`,`unReadNewsNum`,`contactType`,`isPayAttention`,`longitude`,`latitude`,`sortLetter`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BoxContact` WHERE `id`=?";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the names inside the SQL strings; it names the column whose generated value
    // goes back to the model through updateAutoIncrement.
    return "id";
  }
}
