package tellazo.photocolladamaker.Fragment;

/**
 * The setters that every collage page offers, so that CollageEditingActivity drives whichever page
 * it shows.
 */
public interface CollagePage {

    void setIvBackground(int img, int color);

    void setOuterMargin(int outerMargin);

    void setInnerMargin(int innerMargin);

    void setRotation(int rotation);

    void setCorners(int corner);
}
