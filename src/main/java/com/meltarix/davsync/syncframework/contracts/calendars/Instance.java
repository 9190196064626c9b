/*
 * Declares the directory for a single event instance and its Type, whose idOf and valuesEqual both
 * throw UnsupportedOperationException and whose string form is the fixed prefix "Instance:".
 */
package com.meltarix.davsync.syncframework.contracts.calendars;

import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;

/**
 * A {@link Directory} that represents an instance of an event.
 */
public interface Instance extends Directory<Instance>
{

    /**
     * Only toString works on this Type, so instance ids must be built elsewhere, and callers must
     * not ask it for an id or a value comparison.
     */
    Type<Instance> TYPE = new Type<Instance>()
    {
        @Override
        public Id<Instance> idOf(Instance item)
        {
            throw new UnsupportedOperationException("Instance Type doesn't support idOf");
        }

        @Override
        public boolean valuesEqual(Instance item1, Instance item2)
        {
            throw new UnsupportedOperationException("Instance Type doesn't support valuesEqual");
        }

        @Override
        public String toString()
        {
            return "Instance:";
        }
    };
}
