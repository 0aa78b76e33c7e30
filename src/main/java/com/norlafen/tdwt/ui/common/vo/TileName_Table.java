/*
 * Maps TileName objects to and from the SQLite table `TileName` for DBFlow, converting between the
 * model's getters and setters and statement slots, ContentValues or cursor rows. The Property
 * constants serve query building, the SQL strings fix the placeholder order, and each bind method
 * fills slots in exactly that order. New rows are inserted without an id, and the generated key
 * comes back through updateAutoIncrement. Exists, delete and update all key on that id.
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

public final class TileName_Table extends ModelAdapter<TileName> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(TileName.class, "id");

  public static final Property<Integer> tileDownInfoId = new Property<Integer>(TileName.class, "tileDownInfoId");

  public static final Property<String> name = new Property<String>(TileName.class, "name");

  public static final Property<Integer> mapzoom = new Property<Integer>(TileName.class, "mapzoom");

  public static final Property<String> maptype = new Property<String>(TileName.class, "maptype");

  /**
   * Order matches the creation query's columns; getAllColumnProperties returns this same array
   * instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,tileDownInfoId,name,mapzoom,maptype};

  public TileName_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TileName> getModelClass() {
    return TileName.class;
  }

  @Override
  public final TileName newInstance() {
    return new TileName();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first makes "name" and "`name`" equivalent; names of other tables' columns fall
    // through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`tileDownInfoId`": {
        return tileDownInfoId;
      }
      case "`name`": {
        return name;
      }
      case "`mapzoom`": {
        return mapzoom;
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
  public final void updateAutoIncrement(TileName model, Number id) {
    // Called after an insert with the generated row id; intValue narrows it to the int field, so
    // 7L becomes 7.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(TileName model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TileName model) {
    // No `id` here, so an insert through these values lets SQLite assign the key.
    values.put("`tileDownInfoId`", model.getTileDownInfoId());
    values.put("`name`", model.getName());
    values.put("`mapzoom`", model.getMapzoom());
    values.put("`maptype`", model.getMaptype());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, TileName model,
      int start) {
    // start shifts every slot: 0 gives 1 to 4 for the insert query, 1 gives 2 to 5 behind the id;
    // the two strings go through bindStringOrNull so a null name or maptype is stored as NULL.
    sqLiteStatement.bindLong(1 + start, model.getTileDownInfoId());
    sqLiteStatement.bindStringOrNull(2 + start, model.getName());
    sqLiteStatement.bindLong(3 + start, model.getMapzoom());
    sqLiteStatement.bindStringOrNull(4 + start, model.getMaptype());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, TileName model) {
    // Six slots: id and the four data columns for SET, then id again for WHERE, so the key stays
    // unchanged.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindLong(2, model.getTileDownInfoId());
    sqLiteStatement.bindStringOrNull(3, model.getName());
    sqLiteStatement.bindLong(4, model.getMapzoom());
    sqLiteStatement.bindStringOrNull(5, model.getMaptype());
    sqLiteStatement.bindLong(6, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `TileName`(`tileDownInfoId`,`name`,`mapzoom`,`maptype`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TileName`(`id`,`tileDownInfoId`,`name`,`mapzoom`,`maptype`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TileName model) {
    // Missing or NULL columns yield the cursor's default rather than failing, so rows from
    // narrower selects still load.
    model.setId(cursor.getIntOrDefault("id"));
    model.setTileDownInfoId(cursor.getIntOrDefault("tileDownInfoId"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setMapzoom(cursor.getIntOrDefault("mapzoom"));
    model.setMaptype(cursor.getStringOrDefault("maptype"));
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, TileName model) {
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, TileName model) {
    sqLiteStatement.bindLong(1, model.getId());
    // Offset 1 puts the four data columns in slots 2 to 5, behind id in slot 1, matching the five
    // placeholders of the compiled query.
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, TileName model) {
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(TileName model, DatabaseWrapper wrapper) {
    // An id of 0 or below means not yet saved and skips the query entirely.
    return model.getId() > 0 && SQLite.selectCountOf().from(TileName.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TileName model) {
    OperatorGroup clause = OperatorGroup.clause();
    // One condition on the primary key is enough to address a single row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TileName` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TileName` SET `id`=?,`tileDownInfoId`=?,`name`=?,`mapzoom`=?,`maptype`=? WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // tileDownInfoId is a plain INTEGER with no foreign key clause, so the link holds only through
    // the values written.
    return "CREATE TABLE IF NOT EXISTS `TileName`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tileDownInfoId` INTEGER, `name` TEXT, `mapzoom` INTEGER, `maptype` TEXT)";
  }

  @Override
  public final String getTableName() {
    return "`TileName`";
  }

  @Override
  public final ModelSaver<TileName> createSingleModelSaver() {
    // Saver for auto-increment keys, paired with the id-less insert query and updateAutoIncrement.
    return new AutoIncrementModelSaver<TileName>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
}
