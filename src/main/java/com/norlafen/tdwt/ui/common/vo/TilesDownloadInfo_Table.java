/*
 * Maps TilesDownloadInfo to the SQLite table `TilesDownloadInfo` for DBFlow. The Property
 * constants name the columns for typed queries, getCreationQuery defines the schema, the bind
 * methods copy model fields into ContentValues or statement parameters in the exact column order
 * of the matching SQL strings, and loadFromCursor reads a row back into a model. The id column is
 * the auto-increment key: the plain insert leaves it out, AutoIncrementModelSaver runs the insert,
 * and updateAutoIncrement writes the new row id back into the model. Update, delete and exists all
 * find the row by id alone.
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
 * Table class associated with its respective {@link TilesDownloadInfo} class.
 */
public final class TilesDownloadInfo_Table extends ModelAdapter<TilesDownloadInfo> {
    /**
     * The database property mapping
     */
    public static final Property<Integer> id = new Property<Integer>(TilesDownloadInfo.class, "id");

    public static final Property<String> name = new Property<String>(TilesDownloadInfo.class, "name");

    public static final Property<Double> downloadProgress = new Property<Double>(TilesDownloadInfo.class, "downloadProgress");

    public static final Property<String> time = new Property<String>(TilesDownloadInfo.class, "time");

    public static final Property<String> mapLevels = new Property<String>(TilesDownloadInfo.class, "mapLevels");

    public static final Property<Long> tileNumber = new Property<Long>(TilesDownloadInfo.class, "tileNumber");

    public static final Property<Long> downloadedNumber = new Property<Long>(TilesDownloadInfo.class, "downloadedNumber");

    public static final Property<Double> tileSize = new Property<Double>(TilesDownloadInfo.class, "tileSize");

    public static final Property<String> mapType = new Property<String>(TilesDownloadInfo.class, "mapType");

    /**
     * Same order as the columns in getCreationQuery; getAllColumnProperties returns this shared
     * array itself, not a copy.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, name, downloadProgress, time, mapLevels, tileNumber, downloadedNumber, tileSize, mapType};

    public TilesDownloadInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<TilesDownloadInfo> getModelClass() {
        return TilesDownloadInfo.class;
    }

    @Override
    public final TilesDownloadInfo newInstance() {
        return new TilesDownloadInfo();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Adds backticks unless the name is already quoted, so "name" and "`name`" both match the
        // same case; any other name throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`mapType`": {
                return mapType;
            }
            case "`downloadedNumber`": {
                return downloadedNumber;
            }
            case "`name`": {
                return name;
            }
            case "`time`": {
                return time;
            }
            case "`mapLevels`": {
                return mapLevels;
            }
            case "`downloadProgress`": {
                return downloadProgress;
            }
            case "`id`": {
                return id;
            }
            case "`tileNumber`": {
                return tileNumber;
            }
            case "`tileSize`": {
                return tileSize;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(TilesDownloadInfo model, Number id) {
        // The id arrives as a Number and is narrowed with intValue to fit the model's int field.
        model.setId(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(TilesDownloadInfo model) {
        // Returns 0 for a model that has never been saved.
        return model.getId();
    }

    @Override
    public final ModelSaver<TilesDownloadInfo> createSingleModelSaver() {
        // This saver inserts with getInsertStatementQuery, which has no id column, then stores the
        // new row id through updateAutoIncrement.
        return new AutoIncrementModelSaver<TilesDownloadInfo>();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, TilesDownloadInfo model) {

        // The id is left out so SQLite assigns it; the keys are backtick-quoted to match the
        // quoted column names.
        values.put("`name`", model.getName());
        values.put("`downloadProgress`", model.getDownloadProgress());
        values.put("`time`", model.getTime());
        values.put("`mapLevels`", model.getMapLevels());
        values.put("`tileNumber`", model.getTileNumber());
        values.put("`downloadedNumber`", model.getDownloadedNumber());
        values.put("`tileSize`", model.getTileSize());
        values.put("`mapType`", model.getMapType());
    }

    @Override
    public final void bindToContentValues(ContentValues values, TilesDownloadInfo model) {

        // The full-row form puts the id first, then adds the same eight values that an insert
        // uses.
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, TilesDownloadInfo model, int start) {

        // Parameter indexes are shifted by start so one binder serves two queries. With start 0
        // the fields fill placeholders 1 to 8 of getInsertStatementQuery; with start 1 they fill 2
        // to 9 of getCompiledStatementQuery, after the id.
        statement.bindStringOrNull(1 + start, model.getName());
        statement.bindDouble(2 + start, model.getDownloadProgress());
        statement.bindStringOrNull(3 + start, model.getTime());
        statement.bindStringOrNull(4 + start, model.getMapLevels());
        statement.bindLong(5 + start, model.getTileNumber());
        statement.bindLong(6 + start, model.getDownloadedNumber());
        statement.bindDouble(7 + start, model.getTileSize());
        statement.bindStringOrNull(8 + start, model.getMapType());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, TilesDownloadInfo model) {

        // The id takes placeholder 1, so the other fields are bound with start 1 and land on
        // placeholders 2 to 9.
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, TilesDownloadInfo model) {

        // Placeholders 1 to 9 are the SET values in getUpdateStatementQuery column order, and
        // placeholder 10 is the WHERE id. Both take the same id, so an update never moves a row to
        // another key.
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getName());
        statement.bindDouble(3, model.getDownloadProgress());
        statement.bindStringOrNull(4, model.getTime());
        statement.bindStringOrNull(5, model.getMapLevels());
        statement.bindLong(6, model.getTileNumber());
        statement.bindLong(7, model.getDownloadedNumber());
        statement.bindDouble(8, model.getTileSize());
        statement.bindStringOrNull(9, model.getMapType());
        // WHERE-clause id; it must match the row already stored or the update changes nothing.
        statement.bindLong(10, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, TilesDownloadInfo model) {

        // Binds the single placeholder of getDeleteStatementQuery.
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, TilesDownloadInfo model) {

        // Each getXOrDefault call returns the type's default (0, 0.0 or null) when the column is
        // absent from the cursor or holds NULL, so a partial projection leaves the unread fields
        // at those defaults.
        model.setId(cursor.getIntOrDefault("id"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setDownloadProgress(cursor.getDoubleOrDefault("downloadProgress"));
        model.setTime(cursor.getStringOrDefault("time"));
        model.setMapLevels(cursor.getStringOrDefault("mapLevels"));
        model.setTileNumber(cursor.getLongOrDefault("tileNumber"));
        model.setDownloadedNumber(cursor.getLongOrDefault("downloadedNumber"));
        model.setTileSize(cursor.getDoubleOrDefault("tileSize"));
        model.setMapType(cursor.getStringOrDefault("mapType"));
    }

    @Override
    public final boolean exists(TilesDownloadInfo model, DatabaseWrapper wrapper) {
        // The id check runs first and short-circuits. A model with id 0 or less is reported as
        // absent without a query; otherwise it is present when a count query on its id finds a
        // row.
        return model.getId() > 0 && SQLite.selectCountOf()
                .from(TilesDownloadInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(TilesDownloadInfo model) {
        // The primary key is id alone, so this clause holds one equality and is what exists uses
        // to match a row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so a new task never
        // takes an old task's id.
        return "CREATE TABLE IF NOT EXISTS `TilesDownloadInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`name` TEXT, " +
                "`downloadProgress` REAL, " +
                "`time` TEXT, " +
                "`mapLevels` TEXT, " +
                "`tileNumber` INTEGER, " +
                "`downloadedNumber` INTEGER, " +
                "`tileSize` REAL, " +
                "`mapType` TEXT)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Its eight placeholders line up with bindToInsertStatement when start is 0.
        return "INSERT INTO `TilesDownloadInfo`(`name`,`downloadProgress`,`time`,`mapLevels`,`tileNumber`,`downloadedNumber`,`tileSize`,`mapType`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Its nine placeholders line up with bindToStatement: the id first, then the eight fields
        // bound with start 1.
        return "INSERT INTO `TilesDownloadInfo`(`id`,`name`,`downloadProgress`,`time`,`mapLevels`,`tileNumber`,`downloadedNumber`,`tileSize`,`mapType`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Ten placeholders in all: nine SET values and one WHERE id, filled by
        // bindToUpdateStatement.
        return "UPDATE `TilesDownloadInfo` SET `id`=?,`name`=?,`downloadProgress`=?,`time`=?,`mapLevels`=?,`tileNumber`=?,`downloadedNumber`=?,`tileSize`=?,`mapType`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `TilesDownloadInfo` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        // Returned with backticks so it can be placed into SQL text directly.
        return "`TilesDownloadInfo`";
    }
}
