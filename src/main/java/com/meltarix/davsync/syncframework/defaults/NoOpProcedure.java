package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.TreeEditor;


/**
 * Doesn't commit the editor it is given.
 */
public final class NoOpProcedure implements FragileProcedure<TreeEditor<?>, Exception>
{
    @Override
    public void process(TreeEditor<?> arg)
    {
    }
}
