/*
 * Event codes held in static int fields. EV_USER_0 to EV_USER_15 equal 0 to 15. EV_END, EV_LOOP
 * and EV_PAUSE use -1, -2 and -3, so they differ from every user code.
 */
package com.valrolix.media.smaf.phrase;

public class PhraseEventType {

	public static int EV_USER_0 = 0;
	public static int EV_USER_1 = 1;
	public static int EV_USER_2 = 2;
	public static int EV_USER_3 = 3;
	public static int EV_USER_4 = 4;
	public static int EV_USER_5 = 5;
	public static int EV_USER_6 = 6;
	public static int EV_USER_7 = 7;
	public static int EV_USER_8 = 8;
	public static int EV_USER_9 = 9;
	public static int EV_USER_10  = 10;
	public static int EV_USER_11  = 11;
	public static int EV_USER_12  = 12;
	public static int EV_USER_13  = 13;
	public static int EV_USER_14  = 14;
	public static int EV_USER_15  = 15;
	public static int EV_END = -1;
	public static int EV_LOOP = -2;
	public static int EV_PAUSE = -3;

}
