package com.ixraro.curvemail.util;

/**
 * Notification settings holder; EmailAccountsList declares a field of this type but uses none of
 * its members.
 */
public class NotificationHelper {
}
