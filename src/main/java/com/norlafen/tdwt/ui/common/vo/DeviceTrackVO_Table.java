/*
 * Maps DeviceTrackVO objects to the `DeviceTrackVO` SQLite table for DBFlow, reading and writing
 * the model's public fields directly rather than through accessors. Static Property handles name
 * each column for queries. The bind methods fill ContentValues and statement placeholders in the
 * column order of the SQL strings near the end, and loadFromCursor fills a model from a row. Rows
 * are keyed by the integer id that SQLite generates on insert, and that id is copied back into the
 * model.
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

public final class DeviceTrackVO_Table extends ModelAdapter<DeviceTrackVO> {

  /**
   * Typed column handles; getPrimaryConditionClause builds its condition from id.eq(...) on this
   * one.
   */
  public static final Property<Integer> id = new Property<Integer>(DeviceTrackVO.class, "id");

  public static final Property<String> number = new Property<String>(DeviceTrackVO.class, "number");

  public static final Property<String> longitudeIndication = new Property<String>(DeviceTrackVO.class, "longitudeIndication");

  public static final Property<String> longitude = new Property<String>(DeviceTrackVO.class, "longitude");

  public static final Property<String> latitude = new Property<String>(DeviceTrackVO.class, "latitude");

  public static final Property<String> latitudeIndication = new Property<String>(DeviceTrackVO.class, "latitudeIndication");

  public static final Property<Long> speed = new Property<Long>(DeviceTrackVO.class, "speed");

  public static final Property<Long> direction = new Property<Long>(DeviceTrackVO.class, "direction");

  public static final Property<Integer> positionStatus = new Property<Integer>(DeviceTrackVO.class, "positionStatus");

  public static final Property<Integer> type = new Property<Integer>(DeviceTrackVO.class, "type");

  public static final Property<String> date = new Property<String>(DeviceTrackVO.class, "date");

  /**
   * Same order as the CREATE TABLE columns; callers of getAllColumnProperties receive this array
   * itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, number, longitudeIndication, longitude, latitude, latitudeIndication, speed, direction, positionStatus, type, date};

  public DeviceTrackVO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DeviceTrackVO> getModelClass() {
    return DeviceTrackVO.class;
  }

  @Override
  public final DeviceTrackVO newInstance() {
    return new DeviceTrackVO();
  }

  @Override
  public final Property getProperty(String name) {
    // Bare and backtick-quoted names both match a case once quoted; names not in this table throw.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`number`": {
        return number;
      }
      case "`longitudeIndication`": {
        return longitudeIndication;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`latitudeIndication`": {
        return latitudeIndication;
      }
      case "`speed`": {
        return speed;
      }
      case "`direction`": {
        return direction;
      }
      case "`positionStatus`": {
        return positionStatus;
      }
      case "`type`": {
        return type;
      }
      case "`date`": {
        return date;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(DeviceTrackVO model, Number id) {
    // Receives the generated row id after an insert and stores it, narrowed to int, in the public
    // field.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(DeviceTrackVO model) {
    return model.id;
  }

  @Override
  public final ModelSaver<DeviceTrackVO> createSingleModelSaver() {
    // This saver relies on the two methods above to insert a new track without an id and record
    // the id SQLite returns.
    return new AutoIncrementModelSaver<DeviceTrackVO>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DeviceTrackVO model) {
    // speed and direction are long fields, and positionStatus and type are ints, all stored in
    // INTEGER columns; `id` is absent so the database assigns it.
    values.put("`number`", model.number);
    values.put("`longitudeIndication`", model.longitudeIndication);
    values.put("`longitude`", model.longitude);
    values.put("`latitude`", model.latitude);
    values.put("`latitudeIndication`", model.latitudeIndication);
    values.put("`speed`", model.speed);
    values.put("`direction`", model.direction);
    values.put("`positionStatus`", model.positionStatus);
    values.put("`type`", model.type);
    values.put("`date`", model.date);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DeviceTrackVO model) {
    // Full row: id first, then the ten columns shared with the insert.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DeviceTrackVO model,
      int start) {
    // With start 0, number binds at 1 and date at 10, matching getInsertStatementQuery;
    // bindToStatement passes 1, so they take positions 2 to 11 after id.
    statement.bindStringOrNull(1 + start, model.number);
    statement.bindStringOrNull(2 + start, model.longitudeIndication);
    statement.bindStringOrNull(3 + start, model.longitude);
    statement.bindStringOrNull(4 + start, model.latitude);
    statement.bindStringOrNull(5 + start, model.latitudeIndication);
    // Numeric fields use bindLong; the string fields bind SQL NULL when the field is null.
    statement.bindLong(6 + start, model.speed);
    statement.bindLong(7 + start, model.direction);
    statement.bindLong(8 + start, model.positionStatus);
    statement.bindLong(9 + start, model.type);
    statement.bindStringOrNull(10 + start, model.date);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DeviceTrackVO model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DeviceTrackVO model) {
    // Twelve placeholders: 1 sets id to its own value, 2 to 11 set the other columns, and 12 is
    // the WHERE `id`=? match.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.number);
    statement.bindStringOrNull(3, model.longitudeIndication);
    statement.bindStringOrNull(4, model.longitude);
    statement.bindStringOrNull(5, model.latitude);
    statement.bindStringOrNull(6, model.latitudeIndication);
    statement.bindLong(7, model.speed);
    statement.bindLong(8, model.direction);
    statement.bindLong(9, model.positionStatus);
    statement.bindLong(10, model.type);
    statement.bindStringOrNull(11, model.date);
    statement.bindLong(12, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DeviceTrackVO model) {
    // Fills the one placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DeviceTrackVO model) {
    // Each value is fetched by column name; an absent or NULL column leaves 0 in numeric fields
    // and null in string fields.
    model.id = cursor.getIntOrDefault("id");
    model.number = cursor.getStringOrDefault("number");
    model.longitudeIndication = cursor.getStringOrDefault("longitudeIndication");
    model.longitude = cursor.getStringOrDefault("longitude");
    model.latitude = cursor.getStringOrDefault("latitude");
    model.latitudeIndication = cursor.getStringOrDefault("latitudeIndication");
    // Long getters for speed and direction keep values beyond int range intact.
    model.speed = cursor.getLongOrDefault("speed");
    model.direction = cursor.getLongOrDefault("direction");
    model.positionStatus = cursor.getIntOrDefault("positionStatus");
    model.type = cursor.getIntOrDefault("type");
    model.date = cursor.getStringOrDefault("date");
  }

  @Override
  public final boolean exists(DeviceTrackVO model, DatabaseWrapper wrapper) {
    // A model with an id of 0 or below counts as unsaved, and no query runs.
    return model.id > 0 && SQLite.selectCountOf()
    .from(DeviceTrackVO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DeviceTrackVO model) {
    OperatorGroup clause = OperatorGroup.clause();
    // id alone forms the primary key condition.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Coordinates and the indication fields are stored as TEXT, so the table enforces no numeric
    // range on them.
    return "CREATE TABLE IF NOT EXISTS `DeviceTrackVO`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `number` TEXT, `longitudeIndication` TEXT, `longitude` TEXT, `latitude` TEXT, `latitudeIndication` TEXT, `speed` INTEGER, `direction` INTEGER, `positionStatus` INTEGER, `type` INTEGER, `date` TEXT)";
  }

  @Override
  public final String getTableName() {
    return "`DeviceTrackVO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DeviceTrackVO` SET `id`=?,`number`=?,`longitudeIndication`=?,`longitude`=?,`latitude`=?,`latitudeIndication`=?,`speed`=?,`direction`=?,`positionStatus`=?,`type`=?,`date`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Ten columns without id, for inserts where SQLite picks the id.
    return "INSERT INTO `DeviceTrackVO`(`number`,`longitudeIndication`,`longitude`,`latitude`,`latitudeIndication`,`speed`,`direction`,`positionStatus`,`type`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eleven columns including id, bound by bindToStatement.
    return "INSERT INTO `DeviceTrackVO`(`id`,`number`,`longitudeIndication`,`longitude`,`latitude`,`latitudeIndication`,`speed`,`direction`,`positionStatus`,`type`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DeviceTrackVO` WHERE `id`=?";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Bare column name of the generated key, without the backticks used in the SQL strings.
    return "id";
  }
}
