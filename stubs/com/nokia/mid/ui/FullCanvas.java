package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

// Stand-in for the Nokia UI API's FullCanvas (not served by any registry):
// a Canvas that takes the whole screen, with no commands of its own.
public abstract class FullCanvas extends Canvas {

    /**
     * Unlike Nokia's FullCanvas, addCommand here does not throw IllegalStateException.
     */
    protected FullCanvas() {
        this.setFullScreenMode(true);
    }
}
