/*
 * Lists the states a game can be in, from loading through play, pause and the two outcomes.
 */
package app.ui;

public enum GameState {
	Loading, Active, Paused, Completed, Failure, Showing;
	}
