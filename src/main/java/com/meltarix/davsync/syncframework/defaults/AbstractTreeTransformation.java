package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.TreeTransformation;


/**
 * Base of {@link TreeTransformation}s.
 */
public abstract class AbstractTreeTransformation<T> implements TreeTransformation<T>
{
}
