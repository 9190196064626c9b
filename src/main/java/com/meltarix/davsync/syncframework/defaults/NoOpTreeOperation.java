/*
 * A tree operation whose apply leaves the editor untouched, for callers that need an operation but
 * no change.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;


/**
 * A {@link TreeOperation} that does nothing.
 */
public final class NoOpTreeOperation<T> implements TreeOperation<T>
{
    @Override
    public void apply(TreeEditor<T> editor)
    {
    }
}
