package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow 4, which no registry serves: the column types a migration adds.
 */
public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
