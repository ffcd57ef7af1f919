/*
 * A width and height as floats, with a helper that rounds to whole units and a method for the
 * area.
 */
package geometry;

/**
 * An ad's size in dp.
 */
public class AdSizeF {
    public final float width;
    public final float height;

    public AdSizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * For example, 320 by 50 gives an area of 16000.
     */
    public float getArea() {
        return width * height;
    }
}
