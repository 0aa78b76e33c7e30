package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stand-in for DBFlow 4, which no registry serves: a model that writes itself through the
 * adapter registered for its class.
 */
public class BaseModel {
    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public long insert() {
        return getModelAdapter().getModelSaver().insert(this);
    }

    public boolean update() {
        return getModelAdapter().getModelSaver().update(this);
    }

    public boolean delete() {
        return getModelAdapter().getModelSaver().delete(this);
    }

    public boolean save() {
        return getModelAdapter().getModelSaver().save(this);
    }
}
