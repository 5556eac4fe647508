/*
 * Static counters and flags shared process-wide with no instance state; other code reads and
 * writes every field directly.
 */
package com.torbelia.boxfitdemo;

public class SessionDetails {
	/**
	 * Unassigned, so these three start at Java's default of zero.
	 */
	public static int totalLifePunches;
	public static int totalLifeKicks;
	public static int totalLifeTime;
	public static int currentNumPunches = 0;
	public static int currentNumKicks = 0;
	public static int currentTime = 0;
	public static int numPunchesSinceStart = 0;
	public static int numKicksSinceStart = 0;
	public static int timeSinceStart = 0;

	public static boolean introPlayed = false;
	public static boolean isDemoVersion = true;
}
