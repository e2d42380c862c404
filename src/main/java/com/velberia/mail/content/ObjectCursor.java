package com.velberia.mail.content;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseArray;

/**
 * A cursor that makes a model object of each row through a factory and keeps the objects made,
 * so moving back to a row gives the same object.
 */
public class ObjectCursor<T> extends CursorWrapper {
    /** Makes a model object of the cursor's current row. */
    public interface CursorCreator<T> {
        T createFromCursor(Cursor c);
    }

    private final CursorCreator<T> mFactory;
    private final SparseArray<T> mCache = new SparseArray<T>();

    public ObjectCursor(Cursor cursor, CursorCreator<T> factory) {
        super(cursor);
        mFactory = factory;
    }

    /** The object of the current row, or null when the cursor is on no row. */
    public T getModel() {
        final int position = getPosition();
        if (getWrappedCursor() == null || position < 0 || position >= getCount()) {
            return null;
        }
        T model = mCache.get(position);
        if (model == null) {
            model = mFactory.createFromCursor(this);
            mCache.put(position, model);
        }
        return model;
    }
}
