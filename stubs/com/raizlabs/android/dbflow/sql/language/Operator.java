package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for DBFlow 4, which no registry serves: a comparison of one column with values
 * (=, !=, IN, IS NOT NULL, BETWEEN). A null value is written as NULL rather than bound.
 */
public class Operator<T> implements SQLOperator {
    final String columnName;
    final String operation;
    final List<Object> values;

    Operator(String columnName, String operation, List<Object> values) {
        this.columnName = columnName;
        this.operation = operation;
        this.values = values;
    }

    public static <T> Operator<T> op(String columnName, String operation, T value) {
        return new Operator<>(columnName, operation, new ArrayList<>(Arrays.asList(value)));
    }

    public static <T> Operator<T> isNotNull(String columnName) {
        return new Operator<>(columnName, " IS NOT NULL", new ArrayList<>());
    }

    public static <T> Between<T> between(String columnName, T start) {
        return new Between<>(columnName, start);
    }

    /**
     * The same column compared with IN (first, arguments...).
     */
    @SafeVarargs
    public final Operator<T> in(T firstArgument, T... arguments) {
        List<Object> list = new ArrayList<>();
        list.add(firstArgument);
        list.addAll(Arrays.asList(arguments));
        return new Operator<>(columnName, " IN ", list);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(columnName).append(operation);
        if (" IN ".equals(operation)) {
            query.append('(');
            for (int i = 0; i < values.size(); i++) {
                query.append(i == 0 ? "" : ",");
                appendValue(query, args, values.get(i));
            }
            query.append(')');
        } else if (" BETWEEN ".equals(operation)) {
            appendValue(query, args, values.get(0));
            query.append(" AND ");
            appendValue(query, args, values.get(1));
        } else if (!values.isEmpty()) {
            appendValue(query, args, values.get(0));
        }
    }

    /**
     * Each non-null value is added to args and bound as a "?" placeholder, unlike DBFlow, which
     * writes values into the SQL text as escaped literals. A null is written as NULL in both.
     */
    private static void appendValue(StringBuilder query, List<Object> args, Object value) {
        if (value == null) {
            query.append("NULL");
        } else {
            query.append('?');
            args.add(value);
        }
    }

    public static class Between<T> extends Operator<T> {
        Between(String columnName, T start) {
            super(columnName, " BETWEEN ", new ArrayList<>(Arrays.asList(start, null)));
        }

        public Between<T> and(T end) {
            values.set(1, end);
            return this;
        }
    }
}
