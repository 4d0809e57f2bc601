/*
 * Translates Android key codes into the MIDP-style codes defined here, and those codes into game
 * actions and display names. initKeyAssigne must run before convertAndroidToMidpKeyCode. It sizes
 * a lookup table, fills it with IGNORE_KEY, and then applies pairs from an XML resource. The pairs
 * may name keys by number or by public constant name, resolved by reflection on KeyEvent or on
 * this class. The other conversions are fixed switches that throw IllegalArgumentException for
 * codes they do not know. initKeyStateBit separately builds a 256-slot table of bit masks for
 * other code to read.
 */
package jp.co.pelvedex.moalib;

import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

public class MoAKeyCode {
	public static final boolean DEBUG = false;
	// for GameAction
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int SELECT = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	// for GAME KEY
	public static final int NUM0 ='0';//48;
	public static final int NUM1 ='1';//49;
	public static final int NUM2 ='2';//50;
	public static final int NUM3 ='3';//51;
	public static final int NUM4 ='4';//52;
	public static final int NUM5 ='5';//53;
	public static final int NUM6 ='6';//54;
	public static final int NUM7 ='7';//55;
	public static final int NUM8 ='8';//56;
	public static final int NUM9 ='9';//57;
	public static final int STAR ='*';//42
	public static final int POUND ='#';//35
	// for Application
	public static final int APPLICATION2 = -31;
	public static final int APPLICATION1 = -30;
	public static final int SEND = -10;
	public static final int SOFT1 = -21;
	public static final int SOFT2 = -22;
	public static final int SOFT3 = -23;
	public static final int CLEAR = -8;
	
	/**
	 * Stored for every Android code with no assignment, and returned for codes beyond the table.
	 */
	public static final int IGNORE_KEY = -100;

	private static int[] mKeyAssignes;
	private static int mMaxKeycode;
	/**
	 * Upper bound on table size, whatever KeyEvent.getMaxKeyCode reports.
	 */
	private static final int MAX_KEYCODE = 255;
	
	/**
	 * Filled by initKeyStateBit; each listed slot gets a distinct single bit, so the masks of
	 * several keys can be ORed into one state word, and all other slots stay 0.
	 */
	static int[] mMexaKeyStateBit;
	
	public static int convertAndroidToMidpKeyCode(int androidKeyCode)
	{
		// Codes above mMaxKeycode return IGNORE_KEY instead of reaching past the table.
		return (mMaxKeycode>=androidKeyCode)?mKeyAssignes[androidKeyCode]:IGNORE_KEY;
	}
	
	public static int convertMidpGameActionToKeycode(int gameCode) {
		// Maps each of the nine game actions to itself; every other value throws, so the initial
		// LEFT is never returned for unknown input.
		int ret = LEFT;
		switch( gameCode ) {
		case LEFT:
			ret = LEFT;
			break;
		case RIGHT:
			ret = RIGHT;
			break;
		case UP:
			ret = UP;
			break;
		case DOWN:
			ret = DOWN;
			break;
		case SELECT:
			ret = SELECT;
			break;
		case GAME_A:
			ret = GAME_A;
			break;
		case GAME_B:
			ret = GAME_B;
			break;
		case GAME_C:
			ret = GAME_C;
			break;
		case GAME_D:
			ret = GAME_D;
			break;
		default:
			throw new IllegalArgumentException();
		}
		return ret;
	}
	
	/**
	 * Direction and select codes map to themselves, and digits 2, 4, 5, 6 and 8 map to UP, LEFT,
	 * SELECT, RIGHT and DOWN, e.g. '4' (52) gives LEFT (2). Other known codes give 0, and unknown
	 * ones throw. The direction values 1 to 8 never collide with the digit characters 48 to 57.
	 */
	public static int convertMidpKeycodeToGameAction(int keyCode) {
		int ret = 0;
		switch( keyCode ) {
		case LEFT:
		case NUM4:
			ret = LEFT;
			break;
		case RIGHT:
		case NUM6:
			ret = RIGHT;
			break;
		case UP:
		case NUM2:
			ret = UP;
			break;
		case DOWN:
		case NUM8:
			ret = DOWN;
			break;
		case SELECT:
		case NUM5:
			ret = SELECT;
			break;
		case GAME_A:
		case GAME_B:
		case GAME_C:
		case GAME_D:
		case NUM7:
		case NUM9:
		case STAR:
		case POUND:
		case NUM0:
		case NUM1:
		case NUM3:
		case APPLICATION2:
		case APPLICATION1:
		case SOFT3:
		case SOFT2:
		case SOFT1:
		case SEND:
		case CLEAR:
			break;
		default:
			throw new IllegalArgumentException();
		}
		return ret;
	}

	/**
	 * GAME_A to GAME_D have no case here, so asking for their names throws, just like an unknown
	 * code.
	 */
	public static String getMidpKeycodeName(int keyCode) {
		String ret = "";
		switch( keyCode ) {
		case NUM0:
			ret = "NUM0";
			break;
		case NUM1:
			ret = "NUM1";
			break;
		case NUM2:
			ret = "NUM2";
			break;
		case NUM3:
			ret = "NUM3";
			break;
		case NUM4:
			ret = "NUM4";
			break;
		case NUM5:
			ret = "NUM5";
			break;
		case NUM6:
			ret = "NUM6";
			break;
		case NUM7:
			ret = "NUM7";
			break;
		case NUM8:
			ret = "NUM8";
			break;
		case NUM9:
			ret = "NUM9";
			break;
		case STAR:
			ret = "STAR";
			break;
		case POUND:
			ret = "POUND";
			break;
		case LEFT:
			ret = "LEFT";
			break;
		case RIGHT:
			ret = "RIGHT";
			break;
		case UP:
			ret = "UP";
			break;
		case DOWN:
			ret = "DOWN";
			break;
		case SELECT:
			ret = "SELECT";
			break;
		case APPLICATION2:
			ret = "APPLICATION_2";
			break;
		case APPLICATION1:
			ret = "APPLICATION_1";
			break;
		case SOFT3:
			ret = "SOFT3";
			break;
		case SOFT2:
			ret = "SOFT2";
			break;
		case SOFT1:
			ret = "SOFT1";
			break;
		case SEND:
			ret = "SEND";
			break;
		case CLEAR:
			ret = "CLEAR";
			break;
		default:
			throw new IllegalArgumentException();
		}
		return ret;
	}
	
	static void initKeyStateBit() {
		// キーコードごとのキー状態ビット
		mMexaKeyStateBit = new int[256];
		mMexaKeyStateBit[136] = 0x10000;
		mMexaKeyStateBit[129] = 0x01000;
		mMexaKeyStateBit[134] = 0x08000;
		mMexaKeyStateBit[130] = 0x02000;
		mMexaKeyStateBit[133] = 0x04000;
		mMexaKeyStateBit[107] = 0x20000;
		mMexaKeyStateBit[106] = 0x40000;
		mMexaKeyStateBit[105] = 0x80000;
		mMexaKeyStateBit[163] = 0x00800;
		mMexaKeyStateBit[170] = 0x00400;
		mMexaKeyStateBit[176] = 0x00001;
		mMexaKeyStateBit[177] = 0x00002;
		mMexaKeyStateBit[178] = 0x00004;
		mMexaKeyStateBit[179] = 0x00008;
		mMexaKeyStateBit[180] = 0x00010;
		mMexaKeyStateBit[181] = 0x00020;
		mMexaKeyStateBit[182] = 0x00040;
		mMexaKeyStateBit[183] = 0x00080;
		mMexaKeyStateBit[184] = 0x00100;
		mMexaKeyStateBit[185] = 0x00200;
	}
	
	static void initKeyAssigne(Resources resource){
		mMaxKeycode = KeyEvent.getMaxKeyCode();
		if( MAX_KEYCODE < mMaxKeycode ) {
			mMaxKeycode = MAX_KEYCODE;
		}
		// One extra slot so mMaxKeycode itself is a valid index; a reported maximum of 300 is
		// capped to 255, giving 256 slots.
		mKeyAssignes = new int[mMaxKeycode+1];
		for( int i = 0; i <= mMaxKeycode; ++i ) {
			mKeyAssignes[i] = IGNORE_KEY;
		}
		// Defaults are applied after clearing, so Android codes not named in the XML stay
		// IGNORE_KEY; later setKeyAssign or loadKeyAssigne calls overwrite slots.
		loadKeyAssigne(resource, R.xml.moalib_defaultkeyassign);
	}
	
	static void setKeyAssign(int androidKeycode, int midpKeycode) {
		// Assignments for codes above the table are dropped without notice.
		if( mMaxKeycode >= androidKeycode ) {
			mKeyAssignes[androidKeycode] = midpKeycode;
		}
	}

	static void loadKeyAssigne(Resources resource, final int resId) {
		XmlResourceParser parser = null;
		try {
			parser = resource.getXml(resId);
			int event = parser.getEventType();
			// Walks every token but acts only on keyassign start tags. A parse error is logged and
			// stops the walk, keeping entries already applied, and the parser is closed either
			// way.
			while( event != XmlPullParser.END_DOCUMENT ){
				switch( event ){
				case XmlPullParser.START_TAG:
					if( parser.getName().equals("keyassign") ){
						setKeyAssigne(parser);
					}
					break;
				}
				event = parser.nextToken();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if( null != parser ) {
				parser.close();
			}
		}
	}
	
	private static void setKeyAssigne(XmlResourceParser parser) {
		String keycode_android = null;
		String keycode_midp = null;
		
		int attrCount = parser.getAttributeCount();
		for( int attrIndex = 0; attrIndex < attrCount; attrIndex++ ) {
			String attrName = parser.getAttributeName(attrIndex);
			String attrVal = parser.getAttributeValue(attrIndex);
			if( attrName.equals("keycode_android") ) {
				keycode_android = attrVal;
			} else if( attrName.equals("keycode_midp") ) {
				keycode_midp = attrVal;
			}
		}

		// Elements missing either attribute are skipped.
		if( null != keycode_android && keycode_midp != null ) {
			final int androidKey = getAndroidKeycode(keycode_android);
			final int midpKey = getMidpdKeycode(keycode_midp);
			setKeyAssign(androidKey, midpKey);
		}
	}

	private static int getAndroidKeycode( String keycode ) {
		// "4" parses directly, and "KEYCODE_BACK" resolves through the KeyEvent field of that
		// name. A name that fails both ways yields 0, so that pair is written to slot 0.
		int ret = 0;
		try {
			ret = Integer.parseInt( keycode );
		} catch( NumberFormatException e ) {
			try {
				// 数値でなければKeyEventの定数名として解決する
				Field f = KeyEvent.class.getField( keycode );
				ret = f.getInt(null);
			} catch( Exception e2 ) {
			}
		}
		return ret;
	}
	
	private static int getMidpdKeycode( String keycode ) {
		// "-21" parses directly, and "SOFT1" resolves through this class's field to -21. A name
		// that fails both ways yields IGNORE_KEY, so the Android key is mapped to be ignored.
		int ret = IGNORE_KEY;
		try {
			ret = Integer.parseInt( keycode );
		} catch( NumberFormatException e ) {
			try {
				// 数値でなければMoAKeyCodeの定数名として解決する
				Field f = MoAKeyCode.class.getField( keycode );
				ret = f.getInt(null);
			} catch( Exception e2 ) {
			}
		}
		return ret;
	}
}
