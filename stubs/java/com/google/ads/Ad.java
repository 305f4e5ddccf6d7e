/*
 * Stand-in for the ad service's Ad (com.google.ads): not the real SDK, only what the game calls.
 */
package com.google.ads;

public interface Ad {
}
