/*
 * An iterator of tree operations to apply to an editor in order; DelegatingTreeTransformation
 * turns any operation iterator, or a single operation, into such a transformation.
 */
package com.meltarix.davsync.syncframework.model;

import org.dmfs.iterators.SingletonIterator;

import java.util.Iterator;


/**
 * The operations that turn one tree into another.
 */
public interface TreeTransformation<T> extends Iterator<TreeOperation<T>>
{
    /**
     * A {@link TreeTransformation} that iterates the given operations.
     */
    final class DelegatingTreeTransformation<T> implements TreeTransformation<T>
    {
        private final Iterator<? extends TreeOperation<T>> delegate;


        public DelegatingTreeTransformation(Iterator<? extends TreeOperation<T>> delegate)
        {
            this.delegate = delegate;
        }


        public DelegatingTreeTransformation(TreeOperation<T> operation)
        {
            // Wraps the single operation so it is yielded exactly once.
            this(new SingletonIterator<>(operation));
        }


        @Override
        public boolean hasNext()
        {
            return delegate.hasNext();
        }


        /**
         * There is no remove override, so calling remove throws UnsupportedOperationException
         * through Iterator's default.
         */
        @Override
        public TreeOperation<T> next()
        {
            return delegate.next();
        }
    }
}
