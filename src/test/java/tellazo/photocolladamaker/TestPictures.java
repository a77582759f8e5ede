package tellazo.photocolladamaker;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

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

    /** Writes count pictures of COLORS, 40x30, and makes them the picked list, as the picker does. */
    static void pick(File folder, int count) throws IOException {
        ImagePickerActivity.mSelectedImages.clear();
        for (int i = 0; i < count; i++) {
            ImagePickerActivity.mSelectedImages.add(write(folder, "picture" + i + ".png", 40, 30, COLORS[i]));
        }
    }

    /** The collage screen, started on the picked list, with its first page's pictures loaded. */
    static CollageEditingActivity collageScreen() throws InterruptedException {
        CollageEditingActivity activity = Robolectric.buildActivity(CollageEditingActivity.class).setup().get();
        settle(() -> shownPage(activity) != null && loaded(shownPage(activity).getView(), 1));
        return activity;
    }

    static Fragment shownPage(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fl_Collage);
    }

    /** Lets background loads finish and Picasso's batched results reach the main thread and fade in. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        // Picasso fades a loaded picture in over 200 ms of the main looper's clock.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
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
