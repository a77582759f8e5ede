/*
 * Tests the picker against three 10x10 pictures written to a temporary folder. The folder is
 * registered with MediaProviderStub before any picker starts, because loadImages queries as soon
 * as the permission is granted. The cases are ticked rows ending up in mSelectedImages and
 * starting the collage screen, Done with nothing ticked, and the list loading after a later grant.
 */
package tellazo.photocolladamaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import device.MediaProviderStub;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void threePictures() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each picture gets its own colour from TestPictures.COLORS.
            TestPictures.write(folder.getRoot(), "picture" + i + ".png", 10, 10, TestPictures.COLORS[i]);
        }
        MediaProviderStub.register(folder.getRoot());
        // Cleared so picks left from another test cannot satisfy the assertions.
        ImagePickerActivity.mSelectedImages.clear();
    }

    private static ImagePickerActivity grantedPicker() {
        // Grants READ_MEDIA_IMAGES, the permission the picker asks for from API 33 on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
    }

    @Test
    public void doneOpensTheCollageScreenWithTheTickedPictures() {
        ImagePickerActivity picker = grantedPicker();
        ListView list = picker.findViewById(R.id.lv_Images);
        assertEquals(3, list.getCount());
        // Rows 0 and 2 ticked; the expected order follows the list, not the order of ticking.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);

        picker.findViewById(R.id.btn_Done).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageEditingActivity.class.getName(), next.getComponent().getClassName());
        // Rows show only names, so the expected paths are rebuilt from the folder and each row's
        // name.
        Uri[] expected = {
                Uri.parse(new File(folder.getRoot(), (String) list.getItemAtPosition(0)).getAbsolutePath()),
                Uri.parse(new File(folder.getRoot(), (String) list.getItemAtPosition(2)).getAbsolutePath())};
        assertArrayEquals(expected, ImagePickerActivity.mSelectedImages.toArray());
    }

    @Test
    public void doneWithNothingTickedShowsAMessageAndStays() {
        ImagePickerActivity picker = grantedPicker();

        picker.findViewById(R.id.btn_Done).performClick();

        assertEquals(picker.getString(R.string.pick_none), ShadowToast.getTextOfLatestToast());
        // No collage screen is started, and the list cleared in the setup stays empty.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(0, ImagePickerActivity.mSelectedImages.size());
    }

    @Test
    public void listLoadsOnceTheReadPermissionIsGranted() {
        // Without a grant, onCreate requests the permission and the list stays empty.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.lv_Images);
        assertEquals(0, list.getCount());
        String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(asked));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Calls the callback directly with the request code the picker used, as the framework
        // would after the grant.
        picker.onRequestPermissionsResult(shadowOf(picker).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The same three pictures appear once the callback has loaded them.
        assertEquals(3, list.getCount());
    }
}
