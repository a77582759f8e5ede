package tellazo.photocolladamaker.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Collage slot. Its picture is drawn inset by the inner margin on every side and clipped to a
 * rounded rectangle of the corner radius.
 */
public class TouchImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF area = new RectF();
    private int cornerRadius;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerMargin(int innerMargin) {
        setPadding(innerMargin, innerMargin, innerMargin, innerMargin);
        invalidate();
    }

    public void setCORNER_RADIUS(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /** The area inside the inner margin, where the picture shows. */
    protected RectF getPictureArea() {
        area.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return area;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(getPictureArea(), cornerRadius, cornerRadius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
