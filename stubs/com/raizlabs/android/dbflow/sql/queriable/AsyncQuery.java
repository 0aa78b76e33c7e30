package com.raizlabs.android.dbflow.sql.queriable;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * Stand-in for DBFlow 4, which no registry serves: runs a query on a background thread and
 * hands the list, then success (or error), to the main thread.
 */
public class AsyncQuery<T> {
    private final Where<T> where;
    private QueryTransaction.QueryResultListCallback<T> queryResultListCallback;
    private Transaction.Error error;
    private Transaction.Success success;

    public AsyncQuery(Where<T> where) {
        this.where = where;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.queryResultListCallback = callback;
        return this;
    }

    public AsyncQuery<T> error(Transaction.Error error) {
        this.error = error;
        return this;
    }

    public AsyncQuery<T> success(Transaction.Success success) {
        this.success = success;
        return this;
    }

    public void execute() {
        final QueryTransaction<T> transaction = new QueryTransaction<>();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each execute call starts its own thread, so two async queries can run at the same time,
        // unlike DBFlow, which runs them one after another through the database's transaction
        // queue.
        new Thread(() -> {
            try {
                final List<T> list = where.queryList();
                handler.post(() -> {
                    if (queryResultListCallback != null) {
                        queryResultListCallback.onListQueryResult(transaction, list);
                    }
                    if (success != null) {
                        success.onSuccess(transaction);
                    }
                });
            } catch (final RuntimeException e) {
                handler.post(() -> {
                    if (error != null) {
                        error.onError(transaction, e);
                    }
                });
            }
        }).start();
    }
}
