/*
 * Service outcome, with NULL meaning none: mailbox unvalidated, up to date, or ceased.
 */
package tw.com.velrenia.papago;

public enum ServiceStatus {
	NULL, EMAILBOX_NOT_YET_VALIDATED, ALREADY_UP_TO_DATE, SERVICE_CEASED
}
