/*
 * Renders single slots of the 4_14 collage page into 100x100 bitmaps under Robolectric's native
 * graphics and checks which pixels stay transparent. slot inflates the page and gives the chosen
 * slot a 200x100 red picture, draw sizes and paints it, and each test sets a margin, corner radius
 * or masked slot before sampling pixels.
 */
package tellazo.photocolladamaker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tellazo.photocolladamaker.Custom.TouchImageView;
import tellazo.photocolladamaker.mask.PorterShapeImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlotViewsTest {

    /**
     * SIZE is both the slot's forced side and the output bitmap's side, so sampled coordinates are
     * view coordinates.
     */
    private static final int SIZE = 100;

    /** A slot of the 4_14 page showing a red picture wider than the slot (centre-cropped). */
    private static <T extends ImageView> T slot(int id) {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_collage_4_14, null);
        T slot = page.findViewById(id);
        Bitmap picture = Bitmap.createBitmap(2 * SIZE, SIZE, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        slot.setImageBitmap(picture);
        return slot;
    }

    private static Bitmap draw(ImageView slot) {
        // EXACTLY specs fix the slot at 100x100 whatever its layout params say, and laying it out
        // at the origin lines the canvas up with the view.
        slot.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        slot.layout(0, 0, SIZE, SIZE);
        // A fresh ARGB_8888 bitmap starts fully transparent, so any pixel the slot leaves
        // unpainted reads as Color.TRANSPARENT.
        Bitmap drawn = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        slot.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    public void innerMarginLeavesTheEdgeUnpainted() {
        TouchImageView slot = slot(R.id.iv_Image1);
        slot.setInnerMargin(10);
        Bitmap drawn = draw(slot);
        // With margin 10, x=5 and y=95 fall inside the 10-pixel edge band, while x=12 is just past
        // it.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(5, 50));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 95));
        assertEquals(Color.RED, drawn.getPixel(12, 50));
    }

    @Test
    public void cornerRadiusLeavesTheCornerUnpainted() {
        TouchImageView slot = slot(R.id.iv_Image1);
        slot.setCORNER_RADIUS(30);
        Bitmap drawn = draw(slot);
        // Radius 30 cuts the corner, so (2,2) lies outside the arc while (50,1) sits on the
        // straight top edge.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(2, 2));
        assertEquals(Color.RED, drawn.getPixel(50, 1));

        slot.setCORNER_RADIUS(0);
        assertEquals(Color.RED, draw(slot).getPixel(0, 0));
    }

    @Test
    public void shapeLeavesTheMaskOutsideUnpaintedAndHonoursTheMargin() {
        PorterShapeImageView slot = slot(R.id.iv_Image2);
        Bitmap drawn = draw(slot);
        assertEquals(Color.TRANSPARENT, drawn.getPixel(5, 5));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(Color.RED, drawn.getPixel(50, 2));

        slot.setInnerMargin(10);
        // Margin 10 puts (50,5) inside the band, although (50,2) was painted without a margin.
        assertEquals(Color.TRANSPARENT, draw(slot).getPixel(50, 5));
    }
}
