/*
 * Lists the kinds of received indication; INVALID is the first constant, with ordinal 0.
 */
package com.ixretix;

enum IndicationType {
    INVALID,
    PROCEEDING_IND_RECEIVED,
    PENDING_IND_RECEIVED,
    COMPLETE_IND_RECEIVED,
    ABORT_CNF_RECEIVED,
    PROGRESS_IND_RECEIVED
}
