/*
 * Backs up one calendar file as a single key/value entity named "backup" and restores it. onBackup
 * compares the file's modification time with the timestamp stored in the previous state, streams
 * the file only when it is newer, and then records the new timestamp. onRestore writes that entity
 * back to the file chosen by getBackupFile. Full backup and restore completion only log events and
 * pause for 400 ms. Outcomes and errors go to the shared EventLogger as AnalyticsEvent subclasses.
 */
package com.zenrolio.period.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.zenrolio.foundation.analytics.AnalyticsEvent;
import com.zenrolio.foundation.android.AndroidApplication;

import events.EventLogger;
import logging.Logger;
import logging.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CalendarBackupAgent extends BackupAgent {
    private final static Logger log = LoggerFactory.getLogger("CalendarBackupAgent");

    private final static AnalyticsEvent backupExecuteEvent = new ExecuteEvent("Backup");
    private final static AnalyticsEvent restoreExecuteEvent = new ExecuteEvent("Restore");

    private final static AnalyticsEvent backupFullEvent = new FullBackupEvent("Backup");
    private final static AnalyticsEvent restoreFullEvent = new FullBackupEvent("Restore");

    /**
     * Taken from the application once, when the agent is constructed.
     */
    private final EventLogger analytics = AndroidApplication.getLogger();

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {

        File backupFile = getBackupFile();

        // The state file holds a single long, the modification time written by the last successful
        // onBackup.
        DataInputStream in = new DataInputStream(new FileInputStream(oldState.getFileDescriptor()));

        long lastModified;
        try {
            lastModified = in.readLong();
        } catch (IOException e) {
            // An empty state, as on the first backup, ends in EOFException and is logged only as
            // an event. Other read errors are logged as exceptions.
            if (e instanceof EOFException)
                logEvent(new ErrorEvent("EOFException"));
            else
                analytics.logException(e);

            // No previous state, so back up the file
            lastModified = 0;
        }

        long currentModified = backupFile.lastModified();

        // lastModified() gives 0 for a missing file, so 0 is reported as "doesn't exist". For
        // example, a stored value of 5000 against a current 5000 returns here without writing
        // newState.
        if (currentModified <= lastModified) {
            logEvent(new ErrorEvent(currentModified == 0 ? "File doesn't exist" : "File didn't change"));
            return;
        }

        FileInputStream backupStream = null;
        try {
            backupStream = new FileInputStream(backupFile);

            // The entity size is the file length cast to int, and it is written before any data.
            int size = (int) backupFile.length();
            byte[] buf = new byte[4096];

            // Write the entity header and the file contents to the backup set
            String key = "backup";
            data.writeEntityHeader(key, size);

            // Copies in 4096-byte chunks until read returns -1 at end of file.
            for (int readBytes; ((readBytes = backupStream.read(buf, 0, buf.length)) > 0); ) {
                data.writeEntityData(buf, readBytes);
            }

            try {
                backupStream.close();
            } catch (IOException ignored) {
            }
            // Cleared so the finally block does not close the stream a second time.
            backupStream = null;

            log.info("Successfully backed up data");
            logEvent(backupExecuteEvent);

            // Update the state file with the file's current timestamp.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(newState.getFileDescriptor()));

            try {
                out.writeLong(currentModified);
            } catch (IOException e) {
                analytics.logException(e);
            }
        } catch (IOException e) {
            // Header or data write failures are logged as backup errors, and newState is not
            // updated.
            logEvent(createBackupError(e.toString()));
        } finally {
            if (null != backupStream) {
                try {
                    backupStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {

        try {
            // Consume all entities in the restore set
            while (data.readNextHeader()) {
                String key = data.getKey();
                int dataSize = data.getDataSize();

                // If this is the file entity, read the data and write it to the file.
                if (!"backup".equals(key) || dataSize == 0) {
                    data.skipEntityData();
                    logEvent(createRestoreError("Unknown entry"));
                    continue;
                }

                File backupFile = getBackupFile();
                File backupFolder = backupFile.getParentFile();
                boolean success = backupFolder.exists();
                if (!success) {
                    success = backupFolder.mkdirs();
                }

                if (!success) {
                    logEvent(createRestoreError("Unable to create folder"));
                    // Returning here abandons any remaining entities and skips the success event.
                    return;
                }

                FileOutputStream backupStream = null;
                try {

                    backupStream = new FileOutputStream(backupFile);

                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // Counts down the announced size, so 10000 bytes are read as 4096, 4096 and
                    // 1808.
                    while (dataSize > 0) {
                        bytesRead = data.readEntityData(buffer, 0, buffer.length);
                        backupStream.write(buffer, 0, bytesRead);
                        dataSize -= bytesRead;
                    }
                } catch (IOException e) {
                    logEvent(createRestoreError(e.toString()));
                    return;
                } finally {
                    if (null != backupStream) {
                        try {
                            backupStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            log.info("Successfully restored data from backup");
            logEvent(restoreExecuteEvent);
        } catch (IOException e) {
            analytics.logException(e);
        }
    }

    @Override
    public void onFullBackup(FullBackupDataOutput output) {
        // The event is logged and then a 400 ms pause precedes the framework's default full
        // backup.
        logEvent(backupFullEvent);
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            super.onFullBackup(output);
        } catch (IOException e) {
            analytics.logException(e);
        }
    }

    @Override
    public void onRestoreFinished() {
        super.onRestoreFinished();

        // The full-restore event and its pause occur only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            logEvent(restoreFullEvent);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the external copy when it exists and is non-empty, and otherwise uses the internal
     * one. The internal path places "files" inside getFilesDir(), giving a nested files/files
     * directory.
     */
    private File getBackupFile() {
        File externalBackup = new File(Environment.getExternalStorageDirectory() + "/PeriodCalendar/backup/current.bak");
        File internalBackup = new File(getFilesDir().getAbsolutePath() + "/files/PeriodCalendar/backup/current.bak");
        return externalBackup.exists() && externalBackup.length() > 0 ? externalBackup : internalBackup;
    }

    private void logEvent(AnalyticsEvent event) {
        analytics.logEvent(event);
    }

    /**
     * Logs the message as a warning and returns an error event prefixed with "Backup - ", for
     * example "Backup - java.io.IOException: ...".
     */
    private static AnalyticsEvent createBackupError(String message) {
        log.warning(message);
        return new ErrorEvent("Backup - " + message);
    }

    private static AnalyticsEvent createRestoreError(String message) {
        log.warning(message);
        return new ErrorEvent("Restore - " + message);
    }

    /**
     * All key/value events share "Key/Value backup" as their first field, and the subclasses fix
     * the second as "Execute" or "Error".
     */
    private abstract static class KeyValueEvent extends AnalyticsEvent {

        KeyValueEvent(String category, String value) {
            super("Key/Value backup", category, value);
        }
    }

    private static class ExecuteEvent extends KeyValueEvent {
        ExecuteEvent(String value) {
            super("Execute", value);
        }
    }

    private static class ErrorEvent extends KeyValueEvent {
        ErrorEvent(String value) {
            super("Error", value);
        }
    }

    /**
     * Full-backup events use "Full backup" and "Execute", and the value passed in is either
     * "Backup" or "Restore".
     */
    private static class FullBackupEvent extends AnalyticsEvent {
        FullBackupEvent(String action) {
            super("Full backup", "Execute", action);
        }
    }
}
