/*
 * Adapts WeatherInfo to a SQLite table for the DBFlow library. It declares the column properties
 * and the SQL for create, insert, update and delete, binds model fields to statements and content
 * values, and reads them back from a cursor. id is an AUTOINCREMENT primary key, so the insert
 * forms leave it out, while the compiled-statement and content-value forms include it. After an
 * insert, the generated key is written back through updateAutoIncrement. The column order id,
 * ioType, weatherMode, jsonInfo, createTime is shared by the property array, the SQL strings and
 * the binding methods, and must stay aligned across all of them.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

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

public final class WeatherInfo_Table extends ModelAdapter<WeatherInfo> {
  /**
   * Primary Key.
   */
  public static final Property<Integer> id = new Property<Integer>(WeatherInfo.class, "id");

  public static final Property<Integer> ioType = new Property<Integer>(WeatherInfo.class, "ioType");

  public static final Property<Integer> weatherMode = new Property<Integer>(WeatherInfo.class, "weatherMode");

  public static final Property<String> jsonInfo = new Property<String>(WeatherInfo.class, "jsonInfo");

  public static final Property<String> createTime = new Property<String>(WeatherInfo.class, "createTime");

  /**
   * This order must match the column order used in the SQL strings below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,ioType,weatherMode,jsonInfo,createTime};

  public WeatherInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WeatherInfo> getModelClass() {
    return WeatherInfo.class;
  }

  @Override
  public final WeatherInfo newInstance() {
    return new WeatherInfo();
  }

  /**
   * Retrieves a {@link Property} by it's name.
   */
  @Override
  public final Property getProperty(String quoted) {
    // Bare names are wrapped in backticks first, so getProperty("ioType") and
    // getProperty("`ioType`") both return the ioType property; any other name throws.
    quoted = QueryBuilder.quoteIfNeeded(quoted);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`ioType`": {
        return ioType;
      }
      case "`weatherMode`": {
        return weatherMode;
      }
      case "`jsonInfo`": {
        return jsonInfo;
      }
      case "`createTime`": {
        return createTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(WeatherInfo model, Number id) {
    // Narrows the library's Number to int, so a key above Integer.MAX_VALUE would wrap.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(WeatherInfo model) {
    return model.id;
  }

  @Override
  public final ModelSaver<WeatherInfo> createSingleModelSaver() {
    // This saver works with the auto-increment key exposed through getAutoIncrementingId and
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<WeatherInfo>();
  }

  /**
   * Gets all of the columns of the table.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, WeatherInfo model) {
    // id is left out so the database assigns it; bindToContentValues adds it for the forms that
    // need it.
    contentValues.put("`ioType`", model.ioType);
    contentValues.put("`weatherMode`", model.weatherMode);
    contentValues.put("`jsonInfo`", model.jsonInfo);
    contentValues.put("`createTime`", model.createTime);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, WeatherInfo model) {
    // id is put first, then the four insert columns follow through bindToInsertValues.
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WeatherInfo model, int start) {
    // Indexes are offset by start: with start 0 these fill placeholders 1 to 4 of the insert
    // query, and bindToStatement passes 1 so they fill 2 to 5 after id.
    statement.bindLong(start + 1, model.ioType);
    statement.bindLong(start + 2, model.weatherMode);
    // Null strings are bound as SQL NULL instead of failing.
    statement.bindStringOrNull(start + 3, model.jsonInfo);
    statement.bindStringOrNull(start + 4, model.createTime);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WeatherInfo model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WeatherInfo model) {
    // Six placeholders: the first five set every column including id, and the sixth is the WHERE
    // id; both come from model.id, so the key is rewritten to itself.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.ioType);
    statement.bindLong(3, model.weatherMode);
    statement.bindStringOrNull(4, model.jsonInfo);
    statement.bindStringOrNull(5, model.createTime);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WeatherInfo model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WeatherInfo model) {
    // Columns are looked up by name, so their position in the cursor does not matter.
    model.id = cursor.getIntOrDefault("id");
    model.ioType = cursor.getIntOrDefault("ioType");
    model.weatherMode = cursor.getIntOrDefault("weatherMode");
    model.jsonInfo = cursor.getStringOrDefault("jsonInfo");
    model.createTime = cursor.getStringOrDefault("createTime");
  }

  @Override
  public final boolean exists(WeatherInfo model, DatabaseWrapper wrapper) {
    // A key of 0 or less short-circuits to false without a query, so a model with the default id 0
    // counts as new; otherwise a COUNT with WHERE id = model.id decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(WeatherInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WeatherInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause holds only the id condition; exists and the delete and update paths match rows by
    // key alone.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id and five placeholders, matching bindToStatement; getInsertStatementQuery omits
    // id and uses four placeholders, matching bindToInsertStatement.
    return "INSERT INTO `WeatherInfo`(`id`,`ioType`,`weatherMode`,`jsonInfo`,`createTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // createTime is stored as TEXT, so sorting or comparing it in SQL is a string comparison.
    return "CREATE TABLE IF NOT EXISTS `WeatherInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ioType` INTEGER, `weatherMode` INTEGER, `jsonInfo` TEXT, `createTime` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WeatherInfo` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WeatherInfo`(`ioType`,`weatherMode`,`jsonInfo`,`createTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`WeatherInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WeatherInfo` SET `id`=?,`ioType`=?,`weatherMode`=?,`jsonInfo`=?,`createTime`=? WHERE `id`=?";
  }
}
