package com.meltarix.portal.core.restmail.sync.virtualfolder;

import androidx.annotation.Nullable;

import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.VirtualFolder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Looks up the virtual folder registered for a folder type and hands out its queries.
 */
public class VirtualFolderQueryProvider {

    private final Map<Integer, VirtualFolder> virtualFolders;

    public VirtualFolderQueryProvider(Map<Integer, VirtualFolder> virtualFolders) {
        this.virtualFolders = virtualFolders;
    }

    /**
     * The search conditions for the mail server, or null when no virtual folder has this type.
     */
    @Nullable
    public List<String> getVirtualFolderSearchQuery(int folderType, long accountId) {
        VirtualFolder virtualFolder = virtualFolders.get(folderType);
        return virtualFolder == null ? null : virtualFolder.getRemoteSelection(accountId);
    }

    /**
     * A selection on the local mail store with its arguments, bound in list order.
     */
    public static class VirtualFolderSelectionData {

        private final String selection;
        private final List<String> selectionArgs;

        public VirtualFolderSelectionData(String selection, List<String> selectionArgs) {
            this.selection = selection;
            this.selectionArgs = Collections.unmodifiableList(selectionArgs);
        }

        public String getSelection() {
            return selection;
        }

        public List<String> getSelectionArgs() {
            return selectionArgs;
        }
    }
}
