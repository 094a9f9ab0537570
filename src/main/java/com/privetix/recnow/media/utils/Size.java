package com.privetix.recnow.media.utils;

/**
 * A width and height in pixels; the no-argument size is 0x0.
 */
public class Size {

    public int width;
    public int height;

    public Size() {
        this(0, 0);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * True when either side is 0, not only both: a 0x5 size counts as zero.
     */
    public boolean equalsZero() {
        return width == 0 || height == 0;
    }
}
