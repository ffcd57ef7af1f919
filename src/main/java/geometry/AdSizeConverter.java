package geometry;

import android.content.Context;

/**
 * Turns an ad size in dp into the device's pixels.
 */
public class AdSizeConverter {
    private final float density;

    public AdSizeConverter(Context context) {
        // Density is read once here; 320×50 dp at density 2 gives 640×100.
        density = context.getResources().getDisplayMetrics().density;
    }

    public AdSizeF toDeviceSize(AdSizeF size) {
        return new AdSizeF(size.width * density, size.height * density);
    }
}
