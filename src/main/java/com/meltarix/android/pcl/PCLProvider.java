package com.meltarix.android.pcl;

import com.meltarix.android.pcl.model.PCLMessage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-app messages kept on the device, by location, and which of them were shown.
 */
public class PCLProvider {

    private final Map<String, PCLMessage> messages = new ConcurrentHashMap<>();
    private final Set<String> shownIds = new HashSet<>();

    public void saveMessage(PCLMessage message) {
        messages.put(message.getLocation(), message);
    }

    public PCLMessage getMessage(String location) {
        return messages.get(location);
    }

    public synchronized void setShown(PCLMessage message) {
        shownIds.add(message.getId());
    }
}
