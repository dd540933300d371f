/*
 * Named action kinds; getActionType resolves an exact constant name and returns the given default
 * for unknown or null names.
 */
package com.selnebex.alonsojoin.enums;

public enum ActionType {
	
	OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, CHAT, SUGGEST_CHAT, COPY_TO_CLIPBOARD;
	
	public static ActionType getActionType(String name, ActionType defaultActionType) {
		try {
			return valueOf(name);
		}catch(Throwable ignored) {
		}
		return defaultActionType;
	}
}
