/*
 * Names the five ways the compose screen can start; the constants carry no data of their own.
 */
package com.ixraro.curvemail.activity;

/**
 * How the compose screen starts: blank, as a reply, reply to all, forward, or on a saved draft.
 */
public enum ComposeType
{
	COMPOSE,
	REPLY,
	REPLY_ALL,
	FORWARD,
	EDIT_DRAFT
}
