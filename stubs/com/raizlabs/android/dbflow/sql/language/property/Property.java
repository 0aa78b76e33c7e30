/*
 * DBFlow's Property also has greaterThan, lessThan, like and isNull, but this stub offers only the
 * five conditions below.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * Stand-in for DBFlow 4, which no registry serves: a typed column, the start of a condition.
 */
public class Property<T> implements IProperty {
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return Operator.op(columnName, "=", value);
    }

    public Operator<T> notEq(T value) {
        return Operator.op(columnName, "!=", value);
    }

    @SafeVarargs
    public final Operator<T> in(T firstArgument, T... arguments) {
        return Operator.<T>isNotNull(columnName).in(firstArgument, arguments);
    }

    public Operator<T> isNotNull() {
        return Operator.isNotNull(columnName);
    }

    public Operator.Between<T> between(T start) {
        return Operator.between(columnName, start);
    }
}
