/*
 * Integer codes for kinds of message, numbered 1 through 7, with no methods to implement.
 */
package com.tornenia.system;

public interface MailListener {
public static final int SKYMAIL = 1;

public static final int RELAY = 2;

public static final int GREETING = 3;

public static final int LONGMAIL = 4;

public static final int WEB = 5;

public static final int CBS_DEFINE = 6;

public static final int CBS_PL = 7;


}
