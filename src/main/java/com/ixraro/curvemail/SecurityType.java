/*
 * Security values that AccountBase holds for incoming and outgoing servers; Account compares them
 * with ==.
 */
package com.ixraro.curvemail;

public enum SecurityType {
	
	NO_SECURITY,
	SSL,
	TLS
	
}
