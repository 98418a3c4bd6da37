/*
 * Lists three security choices; AccountBase's server fields use SecurityType, not this enum.
 */
package com.ixraro.curvemail;

public enum SecurityOption {
	
	NO_SECURITY,
	SSL,
	TSL
	
}
