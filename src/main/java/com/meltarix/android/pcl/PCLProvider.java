package com.meltarix.android.pcl;

import com.meltarix.android.pcl.model.PCLMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Which in-app messages were shown, and which were closed: a closed one is not offered again
 * while the app runs.
 */
public class PCLProvider {

    private final Set<String> shownIds = new HashSet<>();
    private final Set<String> closedIds = new HashSet<>();

    public synchronized void setShown(PCLMessage message) {
        shownIds.add(message.getId());
    }

    public synchronized void setClosed(PCLMessage message) {
        closedIds.add(message.getId());
    }

    public synchronized boolean isClosed(PCLMessage message) {
        return closedIds.contains(message.getId());
    }
}
