package geometry;

/**
 * An ad's size in dp.
 */
public class AdSize2 {
    public final float width;
    public final float height;

    public AdSize2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static int round(float value) {
        return Math.round(value);
    }

    public float getArea() {
        return width * height;
    }
}
