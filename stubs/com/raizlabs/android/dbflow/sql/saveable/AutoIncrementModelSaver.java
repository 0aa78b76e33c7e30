package com.raizlabs.android.dbflow.sql.saveable;

/**
 * Stand-in for DBFlow 4, which no registry serves: a saver for tables with an AUTOINCREMENT
 * key: after an insert the assigned id is written back into the model.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
    @Override
    public long insert(T model) {
        long id = super.insert(model);
        if (id > -1) {
            getModelAdapter().updateAutoIncrement(model, id);
        }
        return id;
    }
}
