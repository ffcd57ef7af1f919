package geometry;

import android.content.Context;

/**
 * Turns an ad size in dp into the device's pixels.
 */
public class AdSizeConverter {
    private final float density;

    public AdSizeConverter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public AdSize2 toDeviceSize(AdSize2 size) {
        return new AdSize2(size.width * density, size.height * density);
    }
}
