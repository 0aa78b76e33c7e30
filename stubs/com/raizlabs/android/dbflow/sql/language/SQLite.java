package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow 4, which no registry serves: the entry point of the query language:
 * SELECT, SELECT COUNT(*) and DELETE on one model's table.
 */
public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select("SELECT * FROM ");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*) FROM ");
    }

    public static Select delete() {
        return new Select("DELETE FROM ");
    }

    public static <T> Where<T> delete(Class<T> table) {
        return delete().from(table);
    }
}
