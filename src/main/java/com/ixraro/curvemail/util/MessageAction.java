/*
 * Kinds of server-side operation performed on a message.
 */
package com.ixraro.curvemail.util;

/**
 * What EmailActionTask does on the server.
 */
public enum MessageAction {
	DELETE, READ, UNREAD, SEND
}
