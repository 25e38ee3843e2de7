/*
 * Checked exception with an optional message.
 */
package com.game.gp.utils;

public class GameException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public GameException() {
		super();
	}

	public GameException(String detailMessage) {
		super(detailMessage);
	}
}
