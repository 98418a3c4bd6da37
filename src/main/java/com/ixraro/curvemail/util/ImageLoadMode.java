/*
 * Choice of whether the inline images of a message are fetched.
 */
package com.ixraro.curvemail.util;

/**
 * Whether a message body shows inline pictures that must be downloaded first.
 */
public enum ImageLoadMode {
	NONE, INLINE
}
