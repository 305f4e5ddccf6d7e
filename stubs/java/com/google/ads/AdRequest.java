/*
 * Stand-in for the ad service's AdRequest (com.google.ads): not the real SDK, only what the game
 * calls. The stand-in never fails, so it names no error.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
