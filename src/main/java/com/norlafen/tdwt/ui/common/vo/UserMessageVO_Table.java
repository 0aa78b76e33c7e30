/*
 * Maps UserMessageVO objects to and from a SQLite table of the same name for DBFlow, with an
 * auto-increment integer id as the primary key. The static Property constants name the 29 columns,
 * and getProperty resolves a column name to one of them. The bind methods copy model fields into
 * ContentValues or into positional statement parameters. loadFromCursor reads a row back into a
 * model. Each bind method must follow the exact column order of the SQL string it serves. Insert
 * leaves out id so SQLite assigns one, and updateAutoIncrement writes the new key back onto the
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
 * Adapter that DBFlow builds from a DatabaseDefinition; it holds no state of its own besides the
 * static column descriptors.
 */
public final class UserMessageVO_Table extends ModelAdapter<UserMessageVO> {
    /**
     * Primary Key
     */
    public static final Property<Integer> id = new Property<>(UserMessageVO.class, "id");
    /**
     * Each Property pairs the model class with a bare column name for typed query building; the
     * type argument is the Java type, not the storage type.
     */
    public static final Property<Integer> msgType = new Property<>(UserMessageVO.class, "msgType");
    public static final Property<Integer> ioType = new Property<>(UserMessageVO.class, "ioType");
    public static final Property<Integer> status = new Property<>(UserMessageVO.class, "status");
    public static final Property<String> sendNumber = new Property<>(UserMessageVO.class, "sendNumber");
    public static final Property<String> receiverNumber = new Property<>(UserMessageVO.class, "receiverNumber");
    public static final Property<String> content = new Property<>(UserMessageVO.class, "content");
    public static final Property<String> sendTime = new Property<>(UserMessageVO.class, "sendTime");
    public static final Property<String> longitude = new Property<>(UserMessageVO.class, "longitude");
    public static final Property<String> latitude = new Property<>(UserMessageVO.class, "latitude");
    public static final Property<String> altitude = new Property<>(UserMessageVO.class, "altitude");
    public static final Property<Integer> seconds = new Property<>(UserMessageVO.class, "seconds");
    /**
     * Declared Boolean though the column is stored as INTEGER; the bind methods write 1 or 0 and
     * loadFromCursor turns it back into a boolean.
     */
    public static final Property<Boolean> isRead = new Property<>(UserMessageVO.class, "isRead");
    public static final Property<String> uniqueSerial = new Property<>(UserMessageVO.class, "uniqueSerial");
    public static final Property<String> picSize = new Property<>(UserMessageVO.class, "picSize");
    public static final Property<String> oldPicSize = new Property<>(UserMessageVO.class, "oldPicSize");
    public static final Property<Integer> remainingTime = new Property<>(UserMessageVO.class, "remainingTime");
    public static final Property<String> receivedPackets = new Property<>(UserMessageVO.class, "receivedPackets");
    public static final Property<Integer> totalPackets = new Property<>(UserMessageVO.class, "totalPackets");
    public static final Property<Integer> sendPackets = new Property<>(UserMessageVO.class, "sendPackets");
    public static final Property<String> receiverSend = new Property<>(UserMessageVO.class, "receiverSend");
    public static final Property<String> msgSource = new Property<>(UserMessageVO.class, "msgSource");
    public static final Property<String> mapPicUrl = new Property<>(UserMessageVO.class, "mapPicUrl");
    public static final Property<String> account = new Property<>(UserMessageVO.class, "account");
    public static final Property<Integer> bdMsgType = new Property<>(UserMessageVO.class, "bdMsgType");
    public static final Property<String> hexContent = new Property<>(UserMessageVO.class, "hexContent");
    public static final Property<String> receiverBdNumber = new Property<>(UserMessageVO.class, "receiverBdNumber");
    public static final Property<Double> compressLevel = new Property<>(UserMessageVO.class, "compressLevel");
    public static final Property<String> originalImagePath = new Property<>(UserMessageVO.class, "originalImagePath");
    /**
     * Holds all 29 columns in the same order as getCreationQuery and getCompiledStatementQuery, id
     * first; a new column must be added here as well as in every bind method and SQL string.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, msgType, ioType, status, sendNumber, receiverNumber, content, sendTime, longitude, latitude, altitude, seconds, isRead, uniqueSerial, picSize, oldPicSize, remainingTime, receivedPackets, totalPackets, sendPackets, receiverSend, msgSource, mapPicUrl, account, bdMsgType, hexContent, receiverBdNumber, compressLevel, originalImagePath};
    /**
     * The definition goes straight to the base adapter, which ties this table to its database.
     */
    public UserMessageVO_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<UserMessageVO> getModelClass() {
        return UserMessageVO.class;
    }

    @Override
    public final UserMessageVO newInstance() {
        return new UserMessageVO();
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps a bare name in backticks, so "id" and "`id`" both match the id case;
        // matching is case-sensitive, and any other name throws IllegalArgumentException.
        name = QueryBuilder.quoteIfNeeded(name);
        switch (name) {
            case "`id`": {
                return id;
            }
            case "`msgType`": {
                return msgType;
            }
            case "`ioType`": {
                return ioType;
            }
            case "`status`": {
                return status;
            }
            case "`sendNumber`": {
                return sendNumber;
            }
            case "`receiverNumber`": {
                return receiverNumber;
            }
            case "`content`": {
                return content;
            }
            case "`sendTime`": {
                return sendTime;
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
            case "`seconds`": {
                return seconds;
            }
            case "`isRead`": {
                return isRead;
            }
            case "`uniqueSerial`": {
                return uniqueSerial;
            }
            case "`picSize`": {
                return picSize;
            }
            case "`oldPicSize`": {
                return oldPicSize;
            }
            case "`remainingTime`": {
                return remainingTime;
            }
            case "`receivedPackets`": {
                return receivedPackets;
            }
            case "`totalPackets`": {
                return totalPackets;
            }
            case "`sendPackets`": {
                return sendPackets;
            }
            case "`receiverSend`": {
                return receiverSend;
            }
            case "`msgSource`": {
                return msgSource;
            }
            case "`mapPicUrl`": {
                return mapPicUrl;
            }
            case "`account`": {
                return account;
            }
            case "`bdMsgType`": {
                return bdMsgType;
            }
            case "`hexContent`": {
                return hexContent;
            }
            case "`receiverBdNumber`": {
                return receiverBdNumber;
            }
            case "`compressLevel`": {
                return compressLevel;
            }
            case "`originalImagePath`": {
                return originalImagePath;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Called after an insert with the row id SQLite generated; intValue keeps only the low 32
     * bits, so a key beyond the int range would wrap.
     */
    @Override
    public final void updateAutoIncrement(UserMessageVO model, Number id) {
        model.id = id.intValue();
    }

    /**
     * The int id is boxed; a model that was never saved reports 0, since int fields start at 0.
     */
    @Override
    public final Number getAutoIncrementingId(UserMessageVO model) {
        return model.id;
    }

    /**
     * This saver pairs with the auto-increment hooks here: it inserts, then writes the generated
     * key back through updateAutoIncrement.
     */
    @Override
    public final ModelSaver<UserMessageVO> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Leaves out id so the database assigns it; the keys are backtick-quoted column names,
     * matching the quoting used in the SQL strings.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, UserMessageVO model) {
        values.put("`msgType`", model.getMsgType());
        values.put("`ioType`", model.getIoType());
        values.put("`status`", model.getStatus());
        values.put("`sendNumber`", model.getSendNumber());
        values.put("`receiverNumber`", model.getReceiverNumber());
        values.put("`content`", model.getContent());
        values.put("`sendTime`", model.getSendTime());
        values.put("`longitude`", model.getLongitude());
        values.put("`latitude`", model.getLatitude());
        values.put("`altitude`", model.getAltitude());
        values.put("`seconds`", model.getSeconds());
        // ContentValues gets 1 or 0 rather than a boolean, so what is written here matches what
        // the statement-based paths store.
        values.put("`isRead`", model.isRead() ? 1 : 0);
        values.put("`uniqueSerial`", model.getUniqueSerial());
        values.put("`picSize`", model.getPicSize());
        values.put("`oldPicSize`", model.getOldPicSize());
        values.put("`remainingTime`", model.getRemainingTime());
        values.put("`receivedPackets`", model.getReceivedPackets());
        values.put("`totalPackets`", model.getTotalPackets());
        values.put("`sendPackets`", model.getSendPackets());
        values.put("`receiverSend`", model.getReceiverSend());
        values.put("`msgSource`", model.getMsgSource());
        values.put("`mapPicUrl`", model.getMapPicUrl());
        values.put("`account`", model.getAccount());
        values.put("`bdMsgType`", model.getBdMsgType());
        values.put("`hexContent`", model.getHexContent());
        values.put("`receiverBdNumber`", model.getReceiverBdNumber());
        values.put("`compressLevel`", model.getCompressLevel());
        values.put("`originalImagePath`", model.getOriginalImagePath());
    }

    /**
     * Same as bindToInsertValues plus the current id, so the values keep the row's key.
     */
    @Override
    public final void bindToContentValues(ContentValues values, UserMessageVO model) {
        // A model that was never saved still carries id 0 here, and it is written as is.
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    /**
     * Positions are shifted by start: with start 0 they line up with the 28 placeholders of
     * getInsertStatementQuery, and with start 1 they follow the id at position 1 of
     * getCompiledStatementQuery. Example: msgType binds at 1+0=1 for an insert, but at 1+1=2 when
     * called from bindToStatement.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, UserMessageVO model, int start) {
        // Int getters bind through bindLong; string getters go through bindStringOrNull, so a null
        // field is stored as SQL NULL and not as text.
        statement.bindLong(1 + start, model.getMsgType());
        statement.bindLong(2 + start, model.getIoType());
        statement.bindLong(3 + start, model.getStatus());
        statement.bindStringOrNull(4 + start, model.getSendNumber());
        statement.bindStringOrNull(5 + start, model.getReceiverNumber());
        statement.bindStringOrNull(6 + start, model.getContent());
        statement.bindStringOrNull(7 + start, model.getSendTime());
        statement.bindStringOrNull(8 + start, model.getLongitude());
        statement.bindStringOrNull(9 + start, model.getLatitude());
        statement.bindStringOrNull(10 + start, model.getAltitude());
        statement.bindLong(11 + start, model.getSeconds());
        statement.bindLong(12 + start, model.isRead() ? 1 : 0);
        statement.bindStringOrNull(13 + start, model.getUniqueSerial());
        statement.bindStringOrNull(14 + start, model.getPicSize());
        statement.bindStringOrNull(15 + start, model.getOldPicSize());
        statement.bindLong(16 + start, model.getRemainingTime());
        statement.bindStringOrNull(17 + start, model.getReceivedPackets());
        statement.bindLong(18 + start, model.getTotalPackets());
        statement.bindLong(19 + start, model.getSendPackets());
        statement.bindStringOrNull(20 + start, model.getReceiverSend());
        statement.bindStringOrNull(21 + start, model.getMsgSource());
        statement.bindStringOrNull(22 + start, model.getMapPicUrl());
        statement.bindStringOrNull(23 + start, model.getAccount());
        statement.bindLong(24 + start, model.getBdMsgType());
        statement.bindStringOrNull(25 + start, model.getHexContent());
        statement.bindStringOrNull(26 + start, model.getReceiverBdNumber());
        // compressLevel is the only REAL column and the only one bound as a double.
        statement.bindDouble(27 + start, model.getCompressLevel());
        statement.bindStringOrNull(28 + start, model.getOriginalImagePath());
    }

    /**
     * Serves getCompiledStatementQuery, whose 29 placeholders start with id; the rest is delegated
     * with start 1 so every other column moves one slot right.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, UserMessageVO model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Fills the 30 placeholders of getUpdateStatementQuery: 29 in the SET list and one in the
     * WHERE clause. The order is written out here rather than reusing bindToInsertStatement, so it
     * must be kept in step with that query by hand.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, UserMessageVO model) {
        // id is bound to its own SET slot, so an update rewrites the key with the same value and
        // the row keeps its id.
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.getMsgType());
        statement.bindLong(3, model.getIoType());
        statement.bindLong(4, model.getStatus());
        statement.bindStringOrNull(5, model.getSendNumber());
        statement.bindStringOrNull(6, model.getReceiverNumber());
        statement.bindStringOrNull(7, model.getContent());
        statement.bindStringOrNull(8, model.getSendTime());
        statement.bindStringOrNull(9, model.getLongitude());
        statement.bindStringOrNull(10, model.getLatitude());
        statement.bindStringOrNull(11, model.getAltitude());
        statement.bindLong(12, model.getSeconds());
        statement.bindLong(13, model.isRead() ? 1 : 0);
        statement.bindStringOrNull(14, model.getUniqueSerial());
        statement.bindStringOrNull(15, model.getPicSize());
        statement.bindStringOrNull(16, model.getOldPicSize());
        statement.bindLong(17, model.getRemainingTime());
        statement.bindStringOrNull(18, model.getReceivedPackets());
        statement.bindLong(19, model.getTotalPackets());
        statement.bindLong(20, model.getSendPackets());
        statement.bindStringOrNull(21, model.getReceiverSend());
        statement.bindStringOrNull(22, model.getMsgSource());
        statement.bindStringOrNull(23, model.getMapPicUrl());
        statement.bindStringOrNull(24, model.getAccount());
        statement.bindLong(25, model.getBdMsgType());
        statement.bindStringOrNull(26, model.getHexContent());
        statement.bindStringOrNull(27, model.getReceiverBdNumber());
        statement.bindDouble(28, model.getCompressLevel());
        statement.bindStringOrNull(29, model.getOriginalImagePath());
        // The last placeholder is the WHERE `id`=? condition; if it is left out, the update would
        // match no row.
        statement.bindLong(30, model.id);
    }

    /**
     * Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, UserMessageVO model) {
        statement.bindLong(1, model.id);
    }

    /**
     * Reads columns by name, not by position, so a cursor from a projection or a differently
     * ordered select still works. The *OrDefault getters fall back to 0, 0.0 or null when a column
     * is absent or NULL.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, UserMessageVO model) {
        model.id = cursor.getIntOrDefault("id");
        model.setMsgType(cursor.getIntOrDefault("msgType"));
        model.setIoType(cursor.getIntOrDefault("ioType"));
        model.setStatus(cursor.getIntOrDefault("status"));
        model.setSendNumber(cursor.getStringOrDefault("sendNumber"));
        model.setReceiverNumber(cursor.getStringOrDefault("receiverNumber"));
        model.setContent(cursor.getStringOrDefault("content"));
        model.setSendTime(cursor.getStringOrDefault("sendTime"));
        model.setLongitude(cursor.getStringOrDefault("longitude"));
        model.setLatitude(cursor.getStringOrDefault("latitude"));
        model.setAltitude(cursor.getStringOrDefault("altitude"));
        model.setSeconds(cursor.getIntOrDefault("seconds"));
        // isRead is checked by hand: a column that is absent or NULL gives false, and otherwise
        // the stored 1 or 0 is read back as a boolean.
        int index_isRead = cursor.getColumnIndex("isRead");
        if (index_isRead != -1 && !cursor.isNull(index_isRead)) {
            model.setRead(cursor.getBoolean(index_isRead));
        } else {
            model.setRead(false);
        }
        model.setUniqueSerial(cursor.getStringOrDefault("uniqueSerial"));
        model.setPicSize(cursor.getStringOrDefault("picSize"));
        model.setOldPicSize(cursor.getStringOrDefault("oldPicSize"));
        model.setRemainingTime(cursor.getIntOrDefault("remainingTime"));
        model.setReceivedPackets(cursor.getStringOrDefault("receivedPackets"));
        model.setTotalPackets(cursor.getIntOrDefault("totalPackets"));
        model.setSendPackets(cursor.getIntOrDefault("sendPackets"));
        model.setReceiverSend(cursor.getStringOrDefault("receiverSend"));
        model.setMsgSource(cursor.getStringOrDefault("msgSource"));
        model.setMapPicUrl(cursor.getStringOrDefault("mapPicUrl"));
        model.setAccount(cursor.getStringOrDefault("account"));
        model.setBdMsgType(cursor.getIntOrDefault("bdMsgType"));
        model.setHexContent(cursor.getStringOrDefault("hexContent"));
        model.setReceiverBdNumber(cursor.getStringOrDefault("receiverBdNumber"));
        model.setCompressLevel(cursor.getDoubleOrDefault("compressLevel"));
        model.setOriginalImagePath(cursor.getStringOrDefault("originalImagePath"));
    }

    /**
     * An id of 0 or below means the model was never inserted, so the check returns false without
     * querying. Otherwise it counts rows whose id equals the model's id.
     */
    @Override
    public final boolean exists(UserMessageVO model, DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.selectCountOf()
                .from(UserMessageVO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * The primary key is the single id column, so the clause is just id = model.id; exists uses
     * the same clause.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(UserMessageVO model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    /**
     * Returned bare, without the backticks used elsewhere.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Includes id, so 29 placeholders filled by bindToStatement; it is used when a row is written
     * with its key already set.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `UserMessageVO`(`id`,`msgType`,`ioType`,`status`,`sendNumber`,`receiverNumber`,`content`,`sendTime`,`longitude`,`latitude`,`altitude`,`seconds`,`isRead`,`uniqueSerial`,`picSize`,`oldPicSize`,`remainingTime`,`receivedPackets`,`totalPackets`,`sendPackets`,`receiverSend`,`msgSource`,`mapPicUrl`,`account`,`bdMsgType`,`hexContent`,`receiverBdNumber`,`compressLevel`,`originalImagePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * IF NOT EXISTS leaves an existing table as it is, so columns added to this string will not
     * show up in an installed database without a migration. isRead is stored as INTEGER and
     * compressLevel as REAL.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `UserMessageVO`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgType` INTEGER, `ioType` INTEGER, `status` INTEGER, `sendNumber` TEXT, `receiverNumber` TEXT, `content` TEXT, `sendTime` TEXT, `longitude` TEXT, `latitude` TEXT, `altitude` TEXT, `seconds` INTEGER, `isRead` INTEGER, `uniqueSerial` TEXT, `picSize` TEXT, `oldPicSize` TEXT, `remainingTime` INTEGER, `receivedPackets` TEXT, `totalPackets` INTEGER, `sendPackets` INTEGER, `receiverSend` TEXT, `msgSource` TEXT, `mapPicUrl` TEXT, `account` TEXT, `bdMsgType` INTEGER, `hexContent` TEXT, `receiverBdNumber` TEXT, `compressLevel` REAL, `originalImagePath` TEXT)";
    }

    /**
     * Removes exactly one row, since id is the primary key; bindToDeleteStatement fills the one
     * placeholder.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserMessageVO` WHERE `id`=?";
    }

    /**
     * id is left out of the column list, so SQLite's AUTOINCREMENT assigns it; the 28 placeholders
     * are filled by bindToInsertStatement with start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `UserMessageVO`(`msgType`,`ioType`,`status`,`sendNumber`,`receiverNumber`,`content`,`sendTime`,`longitude`,`latitude`,`altitude`,`seconds`,`isRead`,`uniqueSerial`,`picSize`,`oldPicSize`,`remainingTime`,`receivedPackets`,`totalPackets`,`sendPackets`,`receiverSend`,`msgSource`,`mapPicUrl`,`account`,`bdMsgType`,`hexContent`,`receiverBdNumber`,`compressLevel`,`originalImagePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Returned with backticks, in the same form as the table name in the SQL strings.
     */
    @Override
    public final String getTableName() {
        return "`UserMessageVO`";
    }

    /**
     * The SET list starts with id and the WHERE clause repeats it, so bindToUpdateStatement binds
     * the key twice, at positions 1 and 30.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `UserMessageVO` SET `id`=?,`msgType`=?,`ioType`=?,`status`=?,`sendNumber`=?,`receiverNumber`=?,`content`=?,`sendTime`=?,`longitude`=?,`latitude`=?,`altitude`=?,`seconds`=?,`isRead`=?,`uniqueSerial`=?,`picSize`=?,`oldPicSize`=?,`remainingTime`=?,`receivedPackets`=?,`totalPackets`=?,`sendPackets`=?,`receiverSend`=?,`msgSource`=?,`mapPicUrl`=?,`account`=?,`bdMsgType`=?,`hexContent`=?,`receiverBdNumber`=?,`compressLevel`=?,`originalImagePath`=? WHERE `id`=?";
    }
}
