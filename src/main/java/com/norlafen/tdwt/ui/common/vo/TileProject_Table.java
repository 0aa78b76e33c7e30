/*
 * Maps TileProject objects to and from the SQLite table `TileProject` for DBFlow. Each row stores
 * minX, maxX, minY and maxY bounds with a zoom, a map type and a tileDownInfoId link. The Property
 * constants serve query building, and the SQL strings fix the placeholder order that every bind
 * method must follow. Inserts omit the id and receive the generated key through
 * updateAutoIncrement, while exists, update and delete all match on that id. A column added
 * anywhere must be added to the property array, every bind, the cursor load and all the SQL
 * strings together.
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

public final class TileProject_Table extends ModelAdapter<TileProject> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(TileProject.class, "id");

  /**
   * Integer link column; the creation query declares no foreign key on it.
   */
  public static final Property<Integer> tileDownInfoId = new Property<Integer>(TileProject.class, "tileDownInfoId");

  /**
   * Each bound is its own INTEGER column, written and read exactly as given.
   */
  public static final Property<Integer> minX = new Property<Integer>(TileProject.class, "minX");

  public static final Property<Integer> maxX = new Property<Integer>(TileProject.class, "maxX");

  public static final Property<Integer> minY = new Property<Integer>(TileProject.class, "minY");

  public static final Property<Integer> maxY = new Property<Integer>(TileProject.class, "maxY");

  public static final Property<Integer> zoom = new Property<Integer>(TileProject.class, "zoom");

  public static final Property<String> maptype = new Property<String>(TileProject.class, "maptype");

  /**
   * Order matches the creation query's columns; getAllColumnProperties returns this same array
   * instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,tileDownInfoId,minX,maxX,minY,maxY,zoom,maptype};

  public TileProject_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TileProject> getModelClass() {
    return TileProject.class;
  }

  @Override
  public final TileProject newInstance() {
    return new TileProject();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first makes "zoom" and "`zoom`" equivalent; any other name, including another
    // table's column, falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`tileDownInfoId`": {
        return tileDownInfoId;
      }
      case "`minX`": {
        return minX;
      }
      case "`maxX`": {
        return maxX;
      }
      case "`minY`": {
        return minY;
      }
      case "`maxY`": {
        return maxY;
      }
      case "`zoom`": {
        return zoom;
      }
      case "`maptype`": {
        return maptype;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(TileProject model, Number id) {
    // Called after an insert with the generated row id; intValue narrows it to the int field, so
    // 12L becomes 12.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(TileProject model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TileProject model) {
    // No `id` here, so an insert through these values lets SQLite assign the key.
    values.put("`tileDownInfoId`", model.getTileDownInfoId());
    values.put("`minX`", model.getMinX());
    values.put("`maxX`", model.getMaxX());
    values.put("`minY`", model.getMinY());
    values.put("`maxY`", model.getMaxY());
    values.put("`zoom`", model.getZoom());
    values.put("`maptype`", model.getMaptype());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, TileProject model,
      int start) {
    // With start 1 the layout has eight slots: id in 1, then tileDownInfoId, minX, maxX, minY,
    // maxY and zoom in 2 to 7, and maptype in 8; with start 0 the same seven values fill slots 1
    // to 7 of the insert query.
    sqLiteStatement.bindLong(1 + start, model.getTileDownInfoId());
    sqLiteStatement.bindLong(2 + start, model.getMinX());
    sqLiteStatement.bindLong(3 + start, model.getMaxX());
    sqLiteStatement.bindLong(4 + start, model.getMinY());
    sqLiteStatement.bindLong(5 + start, model.getMaxY());
    sqLiteStatement.bindLong(6 + start, model.getZoom());
    // bindStringOrNull stores a null maptype as SQL NULL.
    sqLiteStatement.bindStringOrNull(7 + start, model.getMaptype());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, TileProject model) {
    // Slots 1 to 8 fill the SET list, including id, and slot 9 is the WHERE key; both carry the
    // same id, so an update never moves a row to a new key.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindLong(2, model.getTileDownInfoId());
    sqLiteStatement.bindLong(3, model.getMinX());
    sqLiteStatement.bindLong(4, model.getMaxX());
    sqLiteStatement.bindLong(5, model.getMinY());
    sqLiteStatement.bindLong(6, model.getMaxY());
    sqLiteStatement.bindLong(7, model.getZoom());
    sqLiteStatement.bindStringOrNull(8, model.getMaptype());
    sqLiteStatement.bindLong(9, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    // Seven placeholders and no id: the form used when the key is to be generated.
    return "INSERT INTO `TileProject`(`tileDownInfoId`,`minX`,`maxX`,`minY`,`maxY`,`zoom`,`maptype`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eight placeholders including id, filled by bindToStatement in the same order.
    return "INSERT INTO `TileProject`(`id`,`tileDownInfoId`,`minX`,`maxX`,`minY`,`maxY`,`zoom`,`maptype`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TileProject model) {
    // Each getter falls back to the cursor's default when the column is missing or NULL, so rows
    // from narrower selects still load.
    model.setId(cursor.getIntOrDefault("id"));
    model.setTileDownInfoId(cursor.getIntOrDefault("tileDownInfoId"));
    model.setMinX(cursor.getIntOrDefault("minX"));
    model.setMaxX(cursor.getIntOrDefault("maxX"));
    model.setMinY(cursor.getIntOrDefault("minY"));
    model.setMaxY(cursor.getIntOrDefault("maxY"));
    model.setZoom(cursor.getIntOrDefault("zoom"));
    model.setMaptype(cursor.getStringOrDefault("maptype"));
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, TileProject model) {
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, TileProject model) {
    // Offset 1 shifts the seven data columns to slots 2 to 8, behind the id in slot 1.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, TileProject model) {
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(TileProject model, DatabaseWrapper wrapper) {
    // An id of 0 or less means never saved and skips the count query; otherwise a row with this id
    // must be present.
    return model.getId() > 0 && SQLite.selectCountOf().from(TileProject.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TileProject model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key alone addresses one row, so a single id condition suffices.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TileProject` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TileProject` SET `id`=?,`tileDownInfoId`=?,`minX`=?,`maxX`=?,`minY`=?,`maxY`=?,`zoom`=?,`maptype`=? WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Bounds, zoom and the link column are INTEGER and maptype is TEXT, matching the bindLong and
    // bindStringOrNull calls; IF NOT EXISTS makes repeated creation harmless.
    return "CREATE TABLE IF NOT EXISTS `TileProject`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tileDownInfoId` INTEGER, `minX` INTEGER, `maxX` INTEGER, `minY` INTEGER, `maxY` INTEGER, `zoom` INTEGER, `maptype` TEXT)";
  }

  @Override
  public final String getTableName() {
    return "`TileProject`";
  }

  @Override
  public final ModelSaver<TileProject> createSingleModelSaver() {
    // DBFlow's saver for auto-increment keys, paired with the id-less insert query and
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<TileProject>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
}
