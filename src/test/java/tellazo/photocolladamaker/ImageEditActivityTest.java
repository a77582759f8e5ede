/*
 * Tests the slot-to-editor round trip. A slot on a two-slot page is tapped, ImageEditActivity runs
 * on the intent that tap started, and the editor's result is fed back to the collage activity. The
 * cases are a rotate and Done, a Done without changes, and an undecodable file.
 */
package tellazo.photocolladamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CollageEditingActivity collage;
    private View page;

    /** A 2-slot page: slot 1 a 40x30 picture, slot 2 a 60x100 one. */
    @Before
    public void twoSlotPage() throws Exception {
        // Static, so reset before each test so that every case starts with no edit reported.
        CollageEditingActivity.isChanged = false;
        TestPictures.pick(folder.getRoot(), 2);
        // Swaps the second picture for a 60x100 one, so a quarter turn visibly changes its size.
        ImagePickerActivity.mSelectedImages.set(1,
                TestPictures.write(folder.getRoot(), "tall.png", 60, 100, TestPictures.COLORS[1]));
        collage = TestPictures.collageScreen();
        page = TestPictures.shownPage(collage).getView();
        TestPictures.settle(() -> TestPictures.loaded(page, 2));
    }

    /** Taps the slot and starts the editor on the intent the page sent. */
    private Intent tap(int slotId) {
        page.findViewById(slotId).performClick();
        // The page starts the editor for a result; its intent is the one replayed into the editor
        // below.
        Intent intent = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void finishEditor(Intent intent, int... buttons) {
        // setup() drives the editor through create, start and resume, as the framework would.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        for (int button : buttons) {
            editor.findViewById(button).performClick();
        }
        // Each button sequence passed in must end with the editor finishing.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and intent to the collage activity for the tapped
        // slot's request.
        shadowOf(collage).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void rotateAndDoneGiveTheSlotTheEditedPictureFromANewFile() {
        ImageView one = page.findViewById(R.id.iv_Image1);
        ImageView two = page.findViewById(R.id.iv_Image2);
        Drawable pictureOne = one.getDrawable();
        Uri uriOne = (Uri) one.getTag();
        Uri original = (Uri) two.getTag();

        Intent intent = tap(R.id.iv_Image2);
        // Tapping a slot sets the shared selectedUri to that slot's Uri.
        assertEquals(original, CollageEditingActivity.selectedUri);
        finishEditor(intent, R.id.btn_Rotate, R.id.btn_Done);

        Uri edited = (Uri) two.getTag();
        assertNotEquals(original, edited);
        // The edited picture is a new file in the collage activity's files directory.
        assertEquals(collage.getFilesDir(), new File(edited.toString()).getParentFile());
        assertEquals(edited, ImagePickerActivity.mSelectedImages.get(1));
        // The 60x100 picture turned a quarter becomes 100 wide and 60 high.
        assertEquals(100, two.getDrawable().getIntrinsicWidth());
        assertEquals(60, two.getDrawable().getIntrinsicHeight());
        // Slot 1 keeps its own drawable and Uri.
        assertSame(pictureOne, one.getDrawable());
        assertEquals(uriOne, one.getTag());

        tap(R.id.iv_Image2);
        // A second tap opens the edited file, not the original.
        assertEquals(edited, CollageEditingActivity.selectedUri);
    }

    @Test
    public void doneWithoutAChangeLeavesTheSlotAsItWas() {
        ImageView two = page.findViewById(R.id.iv_Image2);
        Drawable picture = two.getDrawable();
        Uri uri = (Uri) two.getTag();

        finishEditor(tap(R.id.iv_Image2), R.id.btn_Done);

        // Without a rotation saveEdit never runs, so the false set in the setup remains.
        assertFalse(CollageEditingActivity.isChanged);
        assertSame(picture, two.getDrawable());
        assertEquals(uri, two.getTag());
        assertEquals(uri, ImagePickerActivity.mSelectedImages.get(1));
    }

    @Test
    public void anUndecodablePictureShowsAMessageAndFinishesWithoutAResult() throws Exception {
        File notAPicture = folder.newFile("notes.png");
        Files.write(notAPicture.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // These bytes are not an image, so decodeFile returns null.
        CollageEditingActivity.selectedUri = Uri.parse(notAPicture.getAbsolutePath());

        // No intent is needed, since the editor reads the static selectedUri.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();

        assertTrue(editor.isFinishing());
        // setResult is never called on this path, so the default CANCELED code remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(editor.getString(R.string.edit_unreadable), ShadowToast.getTextOfLatestToast());
    }
}
