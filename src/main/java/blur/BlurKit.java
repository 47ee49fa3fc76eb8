package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Manages blur efect using RenderScript
 */

public class BlurKit {

    /**
     * Set only by init, and getInstance throws until then.
     */
    public static BlurKit instance;
    public static RenderScript renderScript;

    /**
     * Provides a reference to the initialized singleton of BlurKit
     */
    public static BlurKit getInstance() {

        if (instance == null) {
            throw new RuntimeException("BlurKit not initialized!");
        }

        return instance;
    }

    /**
     * Initialise this class to prepare it for future use.
     *
     * @param context context use to init RenderScript
     */
    public static void init(Context context) {

        // Later calls do nothing, so the RenderScript created from the first context is kept.
        if (instance != null) {
            // BlurKit is already initialised
            return;
        }

        instance = new BlurKit();
        renderScript = RenderScript.create(context.getApplicationContext());
    }

    /**
     * Bluring bitmap.
     *
     * @param bitmap
     * @param radius Set the radius of the blur
     */
    public Bitmap blur(Bitmap bitmap, int radius) {

        // Blurs in place: the result is copied back into the given bitmap, which is also returned.
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // RenderScript accepts a blur radius greater than 0 and up to 25 and throws for anything
        // outside that range.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);

        return bitmap;
    }
}
