/*
 * The orders the messages list can be sorted by: date, subject, or sender/receiver.
 */
package com.ixraro.curvemail.activity;

public enum SortField
{
	DATE,
	SUBJECT,
	SENDER_RECEIVER
}
