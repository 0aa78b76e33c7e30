package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow 4, which no registry serves: one condition of a WHERE clause. It writes
 * its SQL with "?" placeholders and adds the values to args, so that values are always bound.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
