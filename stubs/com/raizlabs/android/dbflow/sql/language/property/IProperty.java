package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow 4, which no registry serves: a column of a model's table.
 */
public interface IProperty {
    /**
     * The column name in backticks.
     */
    String getQuery();
}
