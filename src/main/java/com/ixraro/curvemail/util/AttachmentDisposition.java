/*
 * Tells how an attachment is presented: listed separately or embedded in the body.
 */
package com.ixraro.curvemail.util;

/**
 * A regular attachment is listed below the message; an inline one is a picture of the body.
 */
public enum AttachmentDisposition {
	REGULAR, INLINE
}
