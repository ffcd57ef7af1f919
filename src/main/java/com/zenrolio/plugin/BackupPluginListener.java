package com.zenrolio.plugin;

/**
 * Told by BackupPlugin that the web layer changed the data to back up.
 */
public interface BackupPluginListener {
    /**
     * Carries no data; the listener decides what to back up.
     */
    void onDataChanged();
}
