/*
 * Cuts a slot's picture to a drawable shape. onDraw first paints the shape, bounded by the padded
 * picture area, into an offscreen layer. It then draws TouchImageView's output, already clipped to
 * the rounded rectangle, into a second layer composited with SRC_IN. Only pixels where the shape
 * is opaque survive.
 */
package tellazo.photocolladamaker.mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import tellazo.photocolladamaker.Custom.TouchImageView;
import tellazo.photocolladamaker.R;

/**
 * Collage slot whose picture is cut to the shape drawable named by the layout's maskShape
 * attribute: the picture is kept only where the shape paints (PorterDuff SRC_IN).
 */
public class PorterShapeImageView extends TouchImageView {

    private final Paint maskPaint = new Paint();
    private final Rect shapeBounds = new Rect();
    /**
     * Read once from the maskShape attribute; onDraw uses it unchecked, so every layout using this
     * view must set that attribute.
     */
    private final Drawable shape;

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PorterShapeImageView);
        shape = a.getDrawable(R.styleable.PorterShapeImageView_maskShape);
        // The TypedArray must be recycled once the drawable has been read.
        a.recycle();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer layer isolates the compositing, so SRC_IN combines with the shape alone and
        // not with whatever lies behind the view.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The mask follows the inner margin, shrinking as the padding grows.
        getPictureArea().round(shapeBounds);
        shape.setBounds(shapeBounds);
        shape.draw(canvas);
        // This layer's paint applies SRC_IN when it is restored onto the shape layer.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        super.onDraw(canvas);
        // Pops both layers at once, compositing the masked picture onto the canvas.
        canvas.restoreToCount(saved);
    }
}
