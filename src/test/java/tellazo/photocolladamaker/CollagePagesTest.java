/*
 * With nine picked pictures every page qualifies, so the test walks all 19 chooser positions. For
 * each page it checks that slot k holds picked picture k, by Uri tag and by centre colour.
 */
package tellazo.photocolladamaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyPageShowsEveryPickedPictureInItsSlots() throws Exception {
        TestPictures.pick(folder.getRoot(), 9);
        // A copy taken before the screen starts, so the check uses the picked order even if the
        // shared list changes later.
        List<Uri> picked = new ArrayList<>(ImagePickerActivity.mSelectedImages);
        CollageEditingActivity activity = TestPictures.collageScreen();
        Spinner chooser = activity.findViewById(R.id.sp_Collage);
        // Nine pictures satisfy every slot count, so none of the 19 pages is filtered out.
        assertEquals(19, chooser.getCount());

        List<String> shown = new ArrayList<>();
        for (int position = 0; position < chooser.getCount(); position++) {
            chooser.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = TestPictures.shownPage(activity);
            String name = page.getClass().getSimpleName();
            // Reads the slot count from the class name the same way the activity does, e.g.
            // Collage_5_3 gives 5.
            int slots = Integer.parseInt(name.split("_")[1]);
            View root = page.getView();
            TestPictures.settle(() -> TestPictures.loaded(root, slots));
            for (int k = 0; k < slots; k++) {
                ImageView slot = root.findViewById(TestPictures.SLOT_IDS[k]);
                assertEquals(name + " slot " + (k + 1), picked.get(k), slot.getTag());
                assertEquals(name + " slot " + (k + 1), TestPictures.COLORS[k], TestPictures.centreColor(slot));
            }
            shown.add(name);
        }
        // Distinct class names show that each position brought up a different page.
        assertEquals(19, new HashSet<>(shown).size());
    }
}
