/*
 * Maps BDBoxVO to the DBFlow SQLite table `BDBoxVO`, giving one column Property per public field.
 * It also supplies the SQL strings and the binders that fill their placeholders. DBFlow pairs each
 * bind method with the statement built from the matching query string, so the placeholder order in
 * each query must match the order in which its binder fills them. The id column is
 * auto-incremented, and its assigned value is written back into the model after an insert.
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
 * This is generated code. Please do not modify and manually commit.
 */
@SuppressWarnings("unused")
public final class BDBoxVO_Table extends ModelAdapter<BDBoxVO> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<>(BDBoxVO.class, "id");

  public static final Property<String> bluetoothName = new Property<>(BDBoxVO.class, "bluetoothName");

  public static final Property<String> bdCardNum = new Property<>(BDBoxVO.class, "bdCardNum");

  public static final Property<String> cardMode = new Property<>(BDBoxVO.class, "cardMode");

  public static final Property<String> macAdders = new Property<>(BDBoxVO.class, "macAdders");

  public static final Property<Integer> BoxType = new Property<>(BDBoxVO.class, "BoxType");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,bluetoothName,bdCardNum,cardMode,macAdders,BoxType};

  public BDBoxVO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BDBoxVO> getModelClass() {
    return BDBoxVO.class;
  }

  @Override
  public final BDBoxVO newInstance() {
    return new BDBoxVO();
  }

  /**
   * quoteIfNeeded adds backticks when missing, so both "id" and "`id`" reach the first case. An
   * unknown name throws rather than returning null.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`bluetoothName`": {
        return bluetoothName;
      }
      case "`bdCardNum`": {
        return bdCardNum;
      }
      case "`cardMode`": {
        return cardMode;
      }
      case "`macAdders`": {
        return macAdders;
      }
      case "`BoxType`": {
        return BoxType;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Writes back the row id the database assigned on insert. intValue keeps only the low 32 bits of
   * a larger number.
   */
  @Override
  public final void updateAutoIncrement(BDBoxVO model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(BDBoxVO model) {
    return model.id;
  }

  /**
   * A saver for tables with an auto-increment key, which relies on updateAutoIncrement and
   * getAutoIncrementingId above.
   */
  @Override
  public final ModelSaver<BDBoxVO> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Leaves out id so SQLite picks it. The five keys match the columns of getInsertStatementQuery.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, BDBoxVO model) {
    values.put("`bluetoothName`", model.bluetoothName);
    values.put("`bdCardNum`", model.bdCardNum);
    values.put("`cardMode`", model.cardMode);
    values.put("`macAdders`", model.macAdders);
    values.put("`BoxType`", model.BoxType);
  }

  /**
   * Includes id as well as the five insert columns, for writes where the key is already known.
   */
  @Override
  public final void bindToContentValues(ContentValues values, BDBoxVO model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * start shifts every placeholder index. With start 0, the values fill slots 1 to 5 of
   * getInsertStatementQuery. With start 1, they fill slots 2 to 6, after the id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BDBoxVO model, int start) {
    statement.bindStringOrNull(1 + start, model.bluetoothName);
    statement.bindStringOrNull(2 + start, model.bdCardNum);
    statement.bindStringOrNull(3 + start, model.cardMode);
    statement.bindStringOrNull(4 + start, model.macAdders);
    statement.bindLong(5 + start, model.BoxType);
  }

  /**
   * Fills getCompiledStatementQuery: id at slot 1, then the other five via bindToInsertStatement
   * with start 1.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, BDBoxVO model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * getUpdateStatementQuery has seven slots: six SET values, then id again at slot 7 for the WHERE
   * clause. Binding the same id at 1 and 7 keeps the row's key unchanged.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BDBoxVO model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.bluetoothName);
    statement.bindStringOrNull(3, model.bdCardNum);
    statement.bindStringOrNull(4, model.cardMode);
    statement.bindStringOrNull(5, model.macAdders);
    statement.bindLong(6, model.BoxType);
    statement.bindLong(7, model.id);
  }

  /**
   * getDeleteStatementQuery has a single slot, the id in its WHERE clause.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BDBoxVO model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Reads each column by name. The OrDefault getters fall back to 0 or null when a column is
   * absent or null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, BDBoxVO model) {
    model.id = cursor.getIntOrDefault("id");
    model.bluetoothName = cursor.getStringOrDefault("bluetoothName");
    model.bdCardNum = cursor.getStringOrDefault("bdCardNum");
    model.cardMode = cursor.getStringOrDefault("cardMode");
    model.macAdders = cursor.getStringOrDefault("macAdders");
    model.BoxType = cursor.getIntOrDefault("BoxType");
  }

  /**
   * An id of 0 or less counts as never saved, with no query run; a freshly constructed BDBoxVO has
   * id 0, so this returns false. Otherwise it checks whether any row matches the primary-key
   * clause.
   */
  @Override
  public final boolean exists(BDBoxVO model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
    .from(BDBoxVO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Rows are identified by id alone.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(BDBoxVO model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq((int) model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BDBoxVO`(`id`,`bluetoothName`,`bdCardNum`,`cardMode`,`macAdders`,`BoxType`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite assign the id values that
   * updateAutoIncrement copies back.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `BDBoxVO`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bluetoothName` TEXT, `bdCardNum` TEXT, `cardMode` TEXT, `macAdders` TEXT, `BoxType` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BDBoxVO` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BDBoxVO`(`bluetoothName`,`bdCardNum`,`cardMode`,`macAdders`,`BoxType`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`BDBoxVO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BDBoxVO` SET `id`=?,`bluetoothName`=?,`bdCardNum`=?,`cardMode`=?,`macAdders`=?,`BoxType`=? WHERE `id`=?";
  }
}
