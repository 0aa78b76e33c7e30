package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.List;

/**
 * Stand-in for DBFlow 4, which no registry serves: the transaction of an async query.
 */
public class QueryTransaction<T> extends Transaction {
    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction<T> transaction, List<T> tResult);
    }
}
