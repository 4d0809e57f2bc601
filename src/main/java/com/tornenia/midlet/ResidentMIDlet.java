/*
 * MIDlet base whose lifecycle methods are empty; subclasses must supply ring, taking a ringtone
 * and a number, and received, taking a title, an origin and an attachment value.
 */
package com.tornenia.midlet;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class ResidentMIDlet extends MIDlet {
    protected void startApp() throws MIDletStateChangeException {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public abstract void ring(String ringTone, String number);

    public abstract void received(String title, String inner_origin, int attach_exist);

}
