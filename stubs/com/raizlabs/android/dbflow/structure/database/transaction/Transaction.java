package com.raizlabs.android.dbflow.structure.database.transaction;

/**
 * Stand-in for DBFlow 4, which no registry serves: a database job run off the main thread, with
 * its result callbacks.
 */
public class Transaction {
    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }
}
