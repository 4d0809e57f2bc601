package javax.microedition.lcdui;

/**
 * Font sizes in pixels of the MIDP screen, set by the activity (setSmall/Medium/LargeFontSize).
 */
public class Font {
	/**
	 * Sizes in pixels. Graphics uses MEDIUM as the text size at the start of every frame.
	 */
	public static int ANDROID_FONT_SIZE_SMALL = 12;
	public static int ANDROID_FONT_SIZE_MEDIUM = 14;
	public static int ANDROID_FONT_SIZE_LARGE = 16;
}
