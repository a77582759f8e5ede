package tellazo.photocolladamaker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Picture files for the tests, and the waiting that Picasso's loads need under Robolectric. */
final class TestPictures {

    static final int[] SLOT_IDS = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4,
            R.id.iv_Image5, R.id.iv_Image6, R.id.iv_Image7, R.id.iv_Image8, R.id.iv_Image9};
    static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF,
            0xFFFF00FF, 0xFFFFFFFF, 0xFF000000, 0xFF808080};

    private TestPictures() {
    }

    /** A PNG of one colour, as a path-form Uri like the picker's. */
    static Uri write(File folder, String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse(file.getAbsolutePath());
    }

    /** Lets background loads finish and Picasso's batched results reach the main thread. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    /** Whether the page's first n slots all show a picture. */
    static boolean loaded(View page, int n) {
        for (int k = 0; k < n; k++) {
            if (((ImageView) page.findViewById(SLOT_IDS[k])).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    static int centreColor(ImageView slot) {
        Bitmap bitmap = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
