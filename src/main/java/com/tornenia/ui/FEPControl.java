package com.tornenia.ui;

public final class FEPControl {

    public static final FEPControl getDefaultFEPControl() {
        // Returns a new instance on every call rather than sharing one.
        return new FEPControl();
    }

    public String getInputText(String description, int constraints, int maxChars, boolean enableJPhoneFunc) {
        // Always returns the fixed text "a", whatever the arguments.
        return "a";
    }

}
