/*
 * Robolectric tests with native graphics that run the collage screen over pictures TestPictures
 * writes to a temporary folder and picks. They cover which pages the chooser offers, controls and
 * background reaching the shown page, values carried into a newly chosen page, and a drag and drop
 * between two slots. The fixed screen qualifier gives pages a stable size for the pixel checks.
 */
package tellazo.photocolladamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tellazo.photocolladamaker.Fragment.Collage_2_1;
import tellazo.photocolladamaker.Fragment.Collage_4_15;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class CollageEditingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects the labels through the spinner's positions, in chooser order.
     */
    private static List<String> offered(Spinner chooser) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chooser.getCount(); i++) {
            labels.add((String) chooser.getItemAtPosition(i));
        }
        return labels;
    }

    /** Chooses the page with that many slots and that layout number, as a user does in the chooser. */
    private static View choose(CollageEditingActivity activity, int slots, int layout) throws InterruptedException {
        Spinner chooser = activity.findViewById(R.id.sp_Collage);
        // The label must be offered; otherwise indexOf yields -1.
        chooser.setSelection(offered(chooser).indexOf(activity.getString(R.string.page_label, slots, layout)));
        // Idling the main looper lets the spinner's selection callback run and swap the page.
        shadowOf(Looper.getMainLooper()).idle();
        View page = TestPictures.shownPage(activity).getView();
        // Hands TestPictures.settle the check that all of the page's slots are loaded before the
        // page is returned.
        TestPictures.settle(() -> TestPictures.loaded(page, slots));
        return page;
    }

    private static void move(CollageEditingActivity activity, int seekBarId, int value) {
        ((SeekBar) activity.findViewById(seekBarId)).setProgress(value);
    }

    /**
     * Expects the outer margin as half the progress on the container's left and bottom (40 gives
     * 20). The inner margin is expected as each slot's padding, and the rotation in degrees equal
     * to the progress.
     */
    private static void assertControlsApplied(View page, int slots, int outerMargin, int innerMargin, int rotation) {
        FrameLayout.LayoutParams margins =
                (FrameLayout.LayoutParams) page.findViewById(R.id.fl_Container_Fragment).getLayoutParams();
        assertEquals(outerMargin / 2, margins.leftMargin);
        assertEquals(outerMargin / 2, margins.bottomMargin);
        for (int k = 0; k < slots; k++) {
            View slot = page.findViewById(TestPictures.SLOT_IDS[k]);
            assertEquals(innerMargin, slot.getPaddingTop());
            assertEquals(rotation, slot.getRotation(), 0f);
        }
    }

    @Test
    public void chooserOffersOnlyPagesThePicturesCanFillMostSlotsFirst() throws Exception {
        // Seven pictures exclude 9_2, 9_6 and 8_7, leaving 16 of the 19 pages.
        TestPictures.pick(folder.getRoot(), 7);
        CollageEditingActivity activity = TestPictures.collageScreen();

        List<String> labels = offered(activity.findViewById(R.id.sp_Collage));
        assertEquals(16, labels.size());
        assertFalse(labels.contains(activity.getString(R.string.page_label, 8, 7)));
        assertFalse(labels.contains(activity.getString(R.string.page_label, 9, 2)));
        assertTrue(labels.contains(activity.getString(R.string.page_label, 1, 9)));
        Fragment first = TestPictures.shownPage(activity);
        // The list runs most slots first, so the first page shown must be a six-slot one.
        assertTrue(first.getClass().getSimpleName().startsWith("Collage_6_"));
        TestPictures.settle(() -> TestPictures.loaded(first.getView(), 6));
        assertTrue(TestPictures.loaded(first.getView(), 6));
    }

    @Test
    public void controlsAndBackgroundDriveTheShownPage() throws Exception {
        TestPictures.pick(folder.getRoot(), 4);
        CollageEditingActivity activity = TestPictures.collageScreen();
        View page = choose(activity, 4, 15);
        assertSame(Collage_4_15.class, TestPictures.shownPage(activity).getClass());

        // Each move fires onProgressChanged, which applies all four bars.
        move(activity, R.id.sb_OuterMargin, 40);
        move(activity, R.id.sb_InnerMargin, 12);
        move(activity, R.id.sb_Rotation, 30);
        move(activity, R.id.sb_Corners, 100);
        assertControlsApplied(page, 4, 40, 12, 30);

        // Corners 100 give a radius of 25: the content area's corner is left unpainted.
        ImageView slot = page.findViewById(R.id.iv_Image1);
        Bitmap drawn = Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
        slot.draw(new Canvas(drawn));
        // Padding 12 puts the picture area's corner at (12,12); (13,13) lies outside the radius-25
        // arc, so nothing is painted there.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(13, 13));
        // The centre shows the first picked colour, so slot 1 holds picture 1.
        assertEquals(TestPictures.COLORS[0], drawn.getPixel(slot.getWidth() / 2, slot.getHeight() / 2));

        ImageView background = page.findViewById(R.id.iv_Background);
        Set<Integer> colours = new HashSet<>();
        Set<Integer> pictures = new HashSet<>();
        // Three presses from the unset state step through indices 0, 1 and 2. Distinct colours and
        // distinct centre pixels show each press applied a different entry.
        for (int press = 0; press < 3; press++) {
            activity.findViewById(R.id.btn_Background).performClick();
            colours.add(((ColorDrawable) background.getBackground()).getColor());
            Bitmap picture = ((BitmapDrawable) background.getDrawable()).getBitmap();
            pictures.add(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        }
        assertEquals(3, colours.size());
        assertEquals(3, pictures.size());
    }

    @Test
    public void choosingAnotherPageShowsItWithTheCurrentValues() throws Exception {
        TestPictures.pick(folder.getRoot(), 4);
        CollageEditingActivity activity = TestPictures.collageScreen();
        // Values are set on the first page before switching; the press selects background index 0.
        move(activity, R.id.sb_OuterMargin, 40);
        move(activity, R.id.sb_InnerMargin, 12);
        move(activity, R.id.sb_Rotation, 30);
        activity.findViewById(R.id.btn_Background).performClick();
        int colour = ((ColorDrawable) TestPictures.shownPage(activity).getView()
                .findViewById(R.id.iv_Background).getBackground()).getColor();

        View page = choose(activity, 2, 1);

        assertSame(Collage_2_1.class, TestPictures.shownPage(activity).getClass());
        // The new page is filled from mSelectedImages in order, so slot 2 holds the second picked
        // Uri.
        assertEquals(ImagePickerActivity.mSelectedImages.get(1), page.findViewById(R.id.iv_Image2).getTag());
        assertControlsApplied(page, 2, 40, 12, 30);
        // The same colour shows the background index was reapplied to the new page.
        assertEquals(colour, ((ColorDrawable) page.findViewById(R.id.iv_Background).getBackground()).getColor());
    }

    @Test
    public void droppingSlotOneOnSlotTwoSwapsTheirPicturesUrisAndListEntries() throws Exception {
        TestPictures.pick(folder.getRoot(), 4);
        CollageEditingActivity activity = TestPictures.collageScreen();
        Fragment page = TestPictures.shownPage(activity);
        TestPictures.settle(() -> TestPictures.loaded(page.getView(), 4));
        ImageView one = page.getView().findViewById(R.id.iv_Image1);
        ImageView two = page.getView().findViewById(R.id.iv_Image2);
        Drawable pictureOne = one.getDrawable();
        Drawable pictureTwo = two.getDrawable();
        Uri uriOne = (Uri) one.getTag();
        Uri uriTwo = (Uri) two.getTag();

        // The long press starts the drag through the page's listener; the drop event itself is
        // then built by hand.
        assertTrue(one.performLongClick());
        // The drag's local state as the page's long-press listener builds it: the dragged view.
        Object dragged = ReflectionHelpers.callConstructor(Class.forName(page.getClass().getName() + "$PassObject"),
                ClassParameter.from(page.getClass(), page), ClassParameter.from(View.class, one));
        // Reflection sets the action and local state that the slot's drag listener reads from the
        // event.
        DragEvent drop = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", dragged);
        // Slot two is the drop target, and slot one is named in the local state.
        two.dispatchDragEvent(drop);

        // The very same drawable objects trade places, so nothing is decoded again.
        assertSame(pictureTwo, one.getDrawable());
        assertSame(pictureOne, two.getDrawable());
        assertEquals(uriTwo, one.getTag());
        assertEquals(uriOne, two.getTag());
        // The picked list follows the slots, so an edit of slot 1 replaces picture two's entry.
        assertEquals(uriTwo, ImagePickerActivity.mSelectedImages.get(0));
        assertEquals(uriOne, ImagePickerActivity.mSelectedImages.get(1));
    }
}
