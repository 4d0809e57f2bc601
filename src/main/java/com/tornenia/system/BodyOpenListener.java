/*
 * Callback pair for an opened event and a closed event.
 */
package com.tornenia.system;

public interface BodyOpenListener {

    public void bodyOpened();

    public void bodyClosed();

}
