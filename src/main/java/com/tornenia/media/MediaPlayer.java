/*
 * Canvas whose paint method draws nothing on any repaint.
 */
package com.tornenia.media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MediaPlayer extends Canvas {
    @Override
    protected void paint(Graphics g) {
    }
}
