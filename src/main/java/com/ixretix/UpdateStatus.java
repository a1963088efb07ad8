/*
 * Update phases in declared order: idle, then download and extract, then waiting for the upgrade.
 */
package com.ixretix;

public enum UpdateStatus {
    NULL,
    RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING,
    RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE
}
