/*
 * Stand-in for the game-platform SDK's Config (com.gmogame.common), which cannot be had here.
 * params is the pay configuration that the platform hands the game, in key=[value] form.
 */
package com.gmogame.common;

public class Config {
	public static String params = "";
}
