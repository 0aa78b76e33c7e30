/*
 * Maps Position objects to and from the SQLite table `Position` for DBFlow, through its
 * ModelAdapter contract. The typed Property constants name each column for query building. The
 * bind methods copy model fields into statements or ContentValues in the exact placeholder order
 * of the SQL strings returned below, and loadFromCursor copies a row back into a model. New rows
 * are inserted without an id, and the generated key is written back through updateAutoIncrement.
 * The property array, every bind order and the creation SQL must stay in step, so adding a column
 * means editing each of them.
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

public final class Position_Table extends ModelAdapter<Position> {
    /**
     * Typed column handles used to build WHERE and ORDER clauses; each generic type matches the
     * model's getter rather than the SQLite storage class.
     */
    public static final Property<Integer> id = new Property<>(Position.class, "id"),
            number = new Property<>(Position.class, "number");
    public static final Property<Double> longitude = new Property<>(Position.class, "longitude"),
            latitude = new Property<>(Position.class, "latitude"),
            altitude = new Property<>(Position.class, "altitude");
    public static final Property<Long> time = new Property<>(Position.class, "time");

    /**
     * Same order as the columns in the creation query; getAllColumnProperties hands out this one
     * array instance.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, number, longitude, latitude, altitude, time};

    public Position_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Position> getModelClass() {
        return Position.class;
    }

    @Override
    public final Position newInstance() {
        return new Position();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Wrapping a bare name in backticks lets both "time" and "`time`" reach the same case; any
        // other name, including a column of another table, falls through to the exception.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`number`": {
                return number;
            }
            case "`longitude`": {
                return longitude;
            }
            case "`latitude`": {
                return latitude;
            }
            case "`altitude`": {
                return altitude;
            }
            case "`time`": {
                return time;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void updateAutoIncrement(Position model, Number id) {
        // The saver passes the generated row id as a Number, and intValue narrows it to fit the
        // int field, so a returned 42L becomes 42; the field is accessed directly, so it must stay
        // visible to this package.
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(Position model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Position model) {
        // Leaves out `id` so SQLite assigns it on insert; bindToContentValues adds it when the
        // full row is wanted.
        values.put("`number`", model.getNumber());
        values.put("`longitude`", model.getLongitude());
        values.put("`latitude`", model.getLatitude());
        values.put("`altitude`", model.getAltitude());
        values.put("`time`", model.getTime());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Position model, int start) {
        // Slots are offset by start: 0 fills placeholders 1 to 5 of the insert query, while 1
        // fills 2 to 6 after bindToStatement has put id in slot 1; number and time go through
        // bindLong, the three coordinates through bindDouble.
        sqLiteStatement.bindLong(start + 1, model.getNumber());
        sqLiteStatement.bindDouble(start + 2, model.getLongitude());
        sqLiteStatement.bindDouble(start + 3, model.getLatitude());
        sqLiteStatement.bindDouble(start + 4, model.getAltitude());
        sqLiteStatement.bindLong(start + 5, model.getTime());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Position model) {
        // Slots 1 to 6 fill the SET list and slot 7 the WHERE key; both carry the current id, so
        // the row is rewritten in place with its key unchanged.
        sqLiteStatement.bindLong(1, model.id);
        sqLiteStatement.bindLong(2, model.getNumber());
        sqLiteStatement.bindDouble(3, model.getLongitude());
        sqLiteStatement.bindDouble(4, model.getLatitude());
        sqLiteStatement.bindDouble(5, model.getAltitude());
        sqLiteStatement.bindLong(6, model.getTime());
        sqLiteStatement.bindLong(7, model.id);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Five placeholders and no id: the form used when the key is to be generated.
        return "INSERT INTO `Position`(`number`,`longitude`,`latitude`,`altitude`,`time`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Six placeholders including id, filled by bindToStatement in the same order.
        return "INSERT INTO `Position`(`id`,`number`,`longitude`,`latitude`,`altitude`,`time`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Position model) {
        // Each getter falls back to the cursor's default when the column is absent from the result
        // or NULL, so rows from narrower selects still load.
        model.id = cursor.getIntOrDefault("id");
        model.setNumber(cursor.getIntOrDefault("number"));
        model.setLongitude(cursor.getDoubleOrDefault("longitude"));
        model.setLatitude(cursor.getDoubleOrDefault("latitude"));
        model.setAltitude(cursor.getDoubleOrDefault("altitude"));
        model.setTime(cursor.getLongOrDefault("time"));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Position model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, Position model) {
        sqLiteStatement.bindLong(1, model.id);
        // Offset 1 shifts the five data columns to slots 2 to 6, behind the id in slot 1.
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Position model) {
        sqLiteStatement.bindLong(1, model.id);
    }

    @Override
    public final boolean exists(Position model, DatabaseWrapper wrapper) {
        // An id of 0 or less is treated as never saved and skips the count query; otherwise a row
        // with this id must be present.
        return model.id > 0 && SQLite.selectCountOf().from(Position.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Position model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key alone identifies a row, so the clause holds one condition: id equal to
        // the model's id.
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Position` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Position` SET `id`=?,`number`=?,`longitude`=?,`latitude`=?,`altitude`=?,`time`=? WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Column types follow the binds: INTEGER for id, number and time, REAL for the three
        // coordinates; IF NOT EXISTS makes repeated creation harmless.
        return "CREATE TABLE IF NOT EXISTS `Position`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `number` INTEGER, `longitude` REAL, `latitude` REAL, `altitude` REAL, `time` INTEGER)";
    }

    @Override
    public final String getTableName() {
        return "`Position`";
    }

    @Override
    public final ModelSaver<Position> createSingleModelSaver() {
        // DBFlow's saver for auto-increment keys, which works with the id-less insert query and
        // updateAutoIncrement above.
        return new AutoIncrementModelSaver<Position>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }
}
