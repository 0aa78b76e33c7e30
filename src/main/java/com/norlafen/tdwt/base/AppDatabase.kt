/*
 * Defines the database name and schema version constants, and three ALTER TABLE migrations for the
 * UserMessageVO table. Each migration adds new message columns in onPreMigrate.
 */
package com.norlafen.tdwt.base

import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

/**
 * 数据库
 */
class AppDatabase {
    companion object {
        const val NAME = "monitoringDB"
        /**
         * Existing installs only run the migrations when this version number is raised.
         */
        const val VERSION = 4
    }

    class Migration1(table: Class<UserMessageVO>): AlterTableMigration<UserMessageVO>(table){
        /**
         * addColumn queues ADD COLUMN statements that run when the migration executes, so each
         * name must not already exist in the table.
         */
        override fun onPreMigrate() {
            addColumn(SQLiteType.INTEGER,"bdMsgType")
            addColumn(SQLiteType.TEXT,"hexContent")
            addColumn(SQLiteType.TEXT,"receiverBdNumber")
        }
    }

    class Migration2(table: Class<UserMessageVO>): AlterTableMigration<UserMessageVO>(table){
        override fun onPreMigrate() {
            addColumn(SQLiteType.TEXT,"compressLevel")
        }
    }

    class Migration3(table: Class<UserMessageVO>) :AlterTableMigration<UserMessageVO>(table){
        override fun onPreMigrate() {
            addColumn(SQLiteType.TEXT,"originalImagePath")
        }
    }
}
