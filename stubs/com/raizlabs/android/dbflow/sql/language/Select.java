package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow 4, which no registry serves: the statement head before from(table).
 */
public class Select {
    private final String statement;

    Select(String statement) {
        this.statement = statement;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(statement, table);
    }
}
