package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow 4, which no registry serves: the name quoting helper used by the
 * generated _Table adapters.
 */
public final class QueryBuilder {
    private QueryBuilder() {
    }

    /**
     * Wraps a bare name in backticks; a name already in backticks is returned as it is.
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return "`" + name + "`";
        }
        return name;
    }
}
