package com.meltarix.davsync.syncframework.defaults;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;
import com.meltarix.davsync.syncframework.exceptions.SyncError;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.OnCommitCallback;
import com.meltarix.davsync.syncframework.model.TreeEditor;
import com.meltarix.davsync.syncframework.model.TreeOperation;

/**
 * A {@link TreeOperation} that applies a {@link ChangeSet} to an item.
 *
 * @param <P>
 *         The type of the item.
 * @param <C>
 *         The type of the child and grand child items to be changed.
 */
public final class ApplyChangeSetOperation<P, C> extends DelegatingTreeOperation<P>
{
    public ApplyChangeSetOperation(ChangeSet<C> changeSet)
    {
        // Uses an empty version and no callback.
        this(changeSet, "", null);
    }

    public ApplyChangeSetOperation(ChangeSet<C> changeSet, String version)
    {
        this(changeSet, version, null);
    }

    public ApplyChangeSetOperation(ChangeSet<C> changeSet, String version, OnCommitCallback<C> callback) {
        this(changeSet, c -> c.commit(version, callback));
    }

    public ApplyChangeSetOperation(ChangeSet<C> changeSet,
            FragileProcedure<? super TreeEditor<C>, Exception> commit)
    {
        // All operations of the change set are applied to the subtree editor for its id before
        // that editor is committed.
        super(parentEditor -> {
            TreeEditor<C> childEditor = parentEditor.subtreeEditor(changeSet.id());
            // For-each calls iterator() once, so treeTransformation() is obtained once for the
            // whole loop.
            for (TreeOperation<C> operation : (Iterable<TreeOperation<C>>) changeSet::treeTransformation)
            {
                operation.apply(childEditor);
            }

            try
            {
                commit.process(childEditor);
            }
            catch (EditorException | RemoteException | OperationApplicationException e)
            {
                // These expected failures keep their type for the caller.
                throw e;
            }
            catch (Exception e)
            {
                // Any other exception, including runtime ones, is wrapped into SyncError.
                throw new SyncError("Unexpected error", e);
            }
        });
    }
}
