package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import tellazo.photocolladamaker.R;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

/**
 * The app's start, under Robolectric since there is no device here:
 * mvn -B test -Dtest=Start -Dpictures=DIR registers the media provider stand-in over DIR, grants
 * the read permission, starts the picker and prints the pictures its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String pictures = System.getProperty("pictures", "");
        if (!new File(pictures).isDirectory()) {
            System.out.println("Give a folder of pictures to list: mvn -B test -Dtest=Start -Dpictures=DIR");
            return;
        }
        MediaProviderStub.register(new File(pictures));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.lv_Images);
        System.out.println("ImagePickerActivity lists " + list.getCount() + " pictures:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
