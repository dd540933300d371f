/*
 * Tags each command kind with a bracketed prefix and an OP flag, and parses configured command
 * lines by that prefix. getCommandData strips the first matching prefix and wraps the rest with
 * the matched type and a connection type. The nested ConnectionType and VanishType enums use the
 * same prefix lookup. Lookups by exact constant name fall back to a default supplied by the
 * caller.
 */
package com.selnebex.alonsojoin.enums;

import com.selnebex.alonsojoin.others.CommandData;

public enum CommandType {
	
	PLAYER("[PLAYER]", true),
	CONSOLE("[CONSOLE]", true),
	CHAT("[CHAT]", true),
	OP("[OP]", true),
	
	MESSAGE("[MESSAGE]"),
	MESSAGE_BROADCAST("[MESSAGE_BROADCAST]",true),
	MESSAGE_WORLD_BROADCAST("[MESSAGE_WORLD_BROADCAST]",true),
	
	SOUND("[SOUND]"),
	SOUND_BROADCAST("[SOUND_BROADCAST]",true),
	SOUND_WORLD_BROADCAST("[SOUND_WORLD_BROADCAST]",true),
	CUSTOM_SOUND("[CUSTOM_SOUND]"),
	CUSTOM_SOUND_BROADCAST("[CUSTOM_SOUND_BROADCAST]",true),
	CUSTOM_SOUND_WORLD_BROADCAST("[CUSTOM_SOUND_WORLD_BROADCAST]",true),
	
	TITLE("[TITLE]"),
	TITLE_BROADCAST("[TITLE_BROADCAST]",true),
	TITLE_WORLD_BROADCAST("[TITLE_WORLD_BROADCAST]",true),
	ACTION_BAR("[ACTION_BAR]"),
	ACTION_BAR_BROADCAST("[ACTION_BAR_BROADCAST]",true),
	ACTION_BAR_WORLD_BROADCAST("[ACTION_BAR_WORLD_BROADCAST]",true),
	FIREWORK("[FIREWORK]"),
	
	JSON("[JSON]"),
	JSON_BROADCAST("[JSON_BROADCAST]",true),
	JSON_WORLD_BROADCAST("[JSON_WORLD_BROADCAST]",true),
	
	BUNGEE_PLAYER_CHAT("[BUNGEE_PLAYER_CHAT]",true),
	BUNGEE_PLAYER_COMMAND("[BUNGEE_PLAYER_COMMAND]",true),
	BUNGEE_CONSOLE("[BUNGEE_CONSOLE]",true),
	BUNGEE_CONNECT("[BUNGEE_CONNECT]",true),
	BUNGEE_BROADCAST("[BUNGEE_BROADCAST]",true),
	BUNGEE_KICK("[BUNGEE_KICK]",true),
	
	CLOSE_INVENTORY("[CLOSE_INVENTORY]",false),
	LEAVE_VEHICLE("[LEAVE_VEHICLE]",false),
	
	BOOK("[BOOK]");

	/**
	 * Literal prefix looked for at the start of a command line. Every prefix ends in ']', so none
	 * is a prefix of another: "[MESSAGE]" cannot match "[MESSAGE_BROADCAST]...".
	 */
	private String toRemove;
	private boolean requiresOP;
	
	/**
	 * Types built with this constructor have requiresOP false.
	 */
	private CommandType(String toRemove) {
		this.toRemove = toRemove;
		this.requiresOP = false;
	}
	
	private CommandType(String toRemove, boolean requiresOP) {
		this.toRemove = toRemove;
		this.requiresOP = requiresOP;
	}
	
	public boolean requiresOP() {
		return requiresOP;
	}
	
	public String getToRemove() {
		return toRemove;
	}
	
	public CommandData getCommandData(String command) {
		return new CommandData(command);
	}
	
	/**
	 * Trims the line first, then checks constants in declaration order and keeps the first match.
	 * For example, "  [CONSOLE]say hi" becomes CommandData("say hi", CONSOLE, connectionType) once
	 * the 9-character prefix is cut off. A line with no known prefix keeps its trimmed text and
	 * gets defaultCommandType. The result does not depend on which constant the method is called
	 * on.
	 */
	public CommandData getCommandData(String command, CommandType defaultCommandType, ConnectionType connectionType) {
		command = command.trim();
		for(CommandType cType : values()) {
			if(command.startsWith(cType.getToRemove())) {
				return new CommandData(command.substring(cType.getToRemove().length()),cType,connectionType);
			}
		}
		return new CommandData(command,defaultCommandType,connectionType);
	}
	
	/**
	 * Unlike getCommandData, this does not trim the name, so leading spaces give null. It also
	 * returns null when no prefix matches.
	 */
	public static CommandType getFromCommand(String name) {
		for(CommandType cType : values()) {
			if(name.startsWith(cType.getToRemove())) {
				return cType;
			}
		}
		return null;
	}
	
	public static CommandType getCommandType(String name) {
		return getCommandType(name,null);
	}
	
	/**
	 * Matches the exact constant name, such as "CONSOLE" rather than "[CONSOLE]". valueOf throws
	 * for unknown or null names, and the catch turns that into the default.
	 */
	public static CommandType getCommandType(String name, CommandType defaultCommandType) {
		try {
			return valueOf(name);
		}catch(Throwable ignored) {
		}
		return defaultCommandType;
	}
	
	public static enum ConnectionType {
		
		FIRST_JOIN("[FIRST_JOIN]"),
		KNOWN_PLAYER("[KNOWN_PLAYER]"),
		NORMAL("[NORMAL]");
		
		private String toRemove;
		private ConnectionType(String toRemove) {
			this.toRemove = toRemove;
		}
		
		public String getToRemove() {
			return toRemove;
		}
		
		public static ConnectionType getFromCommand(String name) {
			for(ConnectionType cType : values()) {
				if(name.startsWith(cType.getToRemove())) {
					return cType;
				}
			}
			return null;
		}
		
		public static ConnectionType getConnectionType(String name) {
			return getConnectionType(name,null);
		}
		
		public static ConnectionType getConnectionType(String name, ConnectionType defaultCommandType) {
			try {
				return valueOf(name);
			}catch(Throwable ignored) {
			}
			return defaultCommandType;
		}
	}
	
	public static enum VanishType {
		
		ALWAYS("[ALWAYS]"),
		ONLY_VANISH("[ONLY_VANISH]"),
		NOT_IN_VANISH("[NOT_IN_VANISH]");
		
		private String toRemove;
		private VanishType(String toRemove) {
			this.toRemove = toRemove;
		}
		
		public String getToRemove() {
			return toRemove;
		}
		
		/**
		 * Returns the first type whose bracketed prefix starts the untrimmed name, or null.
		 */
		public static VanishType getFromCommand(String name) {
			for(VanishType cType : values()) {
				if(name.startsWith(cType.getToRemove())) {
					return cType;
				}
			}
			return null;
		}
		
		public static VanishType getVanishType(String name) {
			return getVanishType(name,null);
		}
		
		public static VanishType getVanishType(String name, VanishType defaultCommandType) {
			try {
				return valueOf(name);
			}catch(Throwable ignored) {
			}
			return defaultCommandType;
		}
	}
}
