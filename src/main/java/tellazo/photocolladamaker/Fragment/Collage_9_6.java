/*
 * Shows a nine-cell photo collage built from the images chosen in the picker. Tapping a cell opens
 * an editor for its photo, and long-pressing a cell and dropping it on another swaps their
 * pictures. onCreateView inflates the layout, bindView finds the cells and wires their listeners,
 * then setImages loads the first nine URIs and tags each cell with its URI. The static image_uris
 * list and the per-cell tags must stay in step: clicks read a tag, edit results write both, and
 * drops swap both. The editor handoff goes through static fields on CollageEditingActivity, and
 * each styling setter applies one value to all nine cells.
 */
package tellazo.photocolladamaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import tellazo.photocolladamaker.CollageEditingActivity;
import tellazo.photocolladamaker.Custom.TouchImageView;
import tellazo.photocolladamaker.ImageEditActivity;
import tellazo.photocolladamaker.R;
import tellazo.photocolladamaker.mask.PorterShapeImageView;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

/**
 * The fragment is the click and drag listener for all nine cells, so onClick tells them apart by
 * view id and onDrag by the view it is given.
 */
public class Collage_9_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {

    private static final String TAG = "Collage_9_6";
    /**
     * Assigned in onCreateView; every findViewById in bindView reads it, so bindView can only run
     * after inflation.
     */
    private View rootview;

    LinearLayout fl_Container_Fragment;
    /**
     * Cells 1 and 6 to 9 and cells 2 to 5 (next line) are of different view types, but the styling
     * methods call setInnerMargin and setCORNER_RADIUS on all of them alike.
     */
    TouchImageView ivImg1, ivImg6, ivImg7, ivImg8, ivImg9;
    PorterShapeImageView ivImg2, ivImg3, ivImg4, ivImg5;
    ImageView ivBackground;

    // filled from the images picked in ImagePickerActivity
    public static ArrayList<Uri> image_uris=new ArrayList<>();

    /**
     * Request code sent by onClick and matched in onActivityResult; results with any other code
     * fall through the switch untouched.
     */
    public static final int SELECT_URI = 20;

    Uri u1,u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the view that onCreateView returns.
        rootview = inflater.inflate(R.layout.fragment_collage_9_6,container,false);
        // bindView has to come before setImages, which writes into the cell fields that bindView
        // assigns.
        bindView();

        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Reference assignment, not a copy: the set and swap calls below change the picker's own
        // list too. It must hold at least nine entries before the view is created, since setImages
        // reads indexes 0 to 8.
        image_uris=ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Every cell gets the same three hooks: a long press starts a drag, a tap goes to onClick,
        // and a drop onto the cell goes to onDrag.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices cell contents are not
        // clipped to the view outline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }
        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg7.setClipToOutline(true);
        }
        ivImg8 = rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg8.setClipToOutline(true);
        }
        ivImg9 = rootview.findViewById(R.id.iv_Image9);
        ivImg9.setOnLongClickListener(new dragTouchListener());
        ivImg9.setOnClickListener(this);
        ivImg9.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg9.setClipToOutline(true);
        }

    }

    /**
     * The resource is the foreground image; the color fills the view behind it and shows through
     * any transparent parts.
     */
    public void setIvBackground(int backgroundResource, int backgroundColor) {
        ivBackground.setImageResource(backgroundResource);
        ivBackground.setBackgroundColor(backgroundColor);
    }

    /**
     * The cast relies on the container's parent giving it FrameLayout.LayoutParams. The value is
     * halved with integer division, so oMargin 20 gives 10 on every side and oMargin 5 gives 2.
     */
    public void setOuterMargin(int oMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(oMargin/2, oMargin/2, oMargin/2, oMargin/2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    /**
     * Passes the same value unchanged to every cell; how it turns into spacing is decided inside
     * each cell's class.
     */
    public void setInnerMargin(int iMargin) {
        ivImg1.setInnerMargin(iMargin);
        ivImg2.setInnerMargin(iMargin);
        ivImg3.setInnerMargin(iMargin);
        ivImg4.setInnerMargin(iMargin);
        ivImg5.setInnerMargin(iMargin);
        ivImg6.setInnerMargin(iMargin);
        ivImg7.setInnerMargin(iMargin);
        ivImg8.setInnerMargin(iMargin);
        ivImg9.setInnerMargin(iMargin);
    }

    /**
     * The absolute value makes a negative input rotate the same way as a positive one: -15 and 15
     * both turn every cell 15 degrees about its own pivot.
     */
    public void setRotation(int rotation) {
        rotation = Math.abs(rotation);
        ivImg1.setRotation(rotation);
        ivImg2.setRotation(rotation);
        ivImg3.setRotation(rotation);
        ivImg4.setRotation(rotation);
        ivImg5.setRotation(rotation);
        ivImg6.setRotation(rotation);
        ivImg7.setRotation(rotation);
        ivImg8.setRotation(rotation);
        ivImg9.setRotation(rotation);
    }

    /**
     * Integer division by four, so MaxRadius 100 gives a radius of 25 and any MaxRadius below 4
     * gives 0, meaning square corners.
     */
    public void setCorners(int MaxRadius) {
        int CORNER_RADIUS = MaxRadius / 4;
        ivImg1.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg2.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg3.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg4.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg5.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg6.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg7.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg8.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg9.setCORNER_RADIUS(CORNER_RADIUS);
    }

    /**
     * Each URI string is used as a file path, so this works only when the string is a plain
     * filesystem path. Picasso loads asynchronously and scales each image to 700 by 700 before it
     * goes into the cell.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700).into(ivImg7);
        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700, 700).into(ivImg8);
        Picasso.with(getActivity()).load(new File(image_uris.get(8).toString())).resize(700, 700).into(ivImg9);

        // Tags are set at once, without waiting for Picasso, so a tap or drag before loading
        // finishes still finds the right URI.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
        ivImg8.setTag(image_uris.get(7));
        ivImg9.setTag(image_uris.get(8));
    }

    @Override
    public void onClick(View view) {
        // Each case stores a cell key and that cell's URI in static fields, then opens the editor.
        // The key is what tells onActivityResult which cell to update, so only one edit can be in
        // flight at a time.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent iImg1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg1, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent iImg2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg2, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent iImg3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg3, SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                Intent iImg4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg4, SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                Intent iImg5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg5, SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                Intent iImg6 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg6, SELECT_URI);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                Intent iImg7 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg7, SELECT_URI);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();
                Intent iImg8 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg8, SELECT_URI);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.SelectedImg = "img9";
                CollageEditingActivity.selectedUri = (Uri) ivImg9.getTag();
                Intent iImg9 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImg9, SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the cell alone, and even on RESULT_OK nothing changes unless
        // CollageEditingActivity.isChanged is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The key maps to list index cell number minus one; for example "img4"
                        // updates index 3 and ivImg4. The list, the image and the tag are all
                        // replaced, and the key is then cleared. setImageURI loads on the main
                        // thread without Picasso's 700 by 700 resize.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            ivImg4.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            ivImg5.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5,CollageEditingActivity.selectedUri);
                            ivImg6.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6,CollageEditingActivity.selectedUri);
                            ivImg7.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img8")) {
                            image_uris.set(7,CollageEditingActivity.selectedUri);
                            ivImg8.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg8.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img9")) {
                            image_uris.set(8,CollageEditingActivity.selectedUri);
                            ivImg9.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg9.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared so that a later OK result without an edit does not apply this
                        // change a second time.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent ev) {
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each cell receiving
        // the events of a drag; only ACTION_DROP does any work.
        switch (ev.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap image and uri tag between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The local state is the PassObject built in dragTouchListener.onLongClick,
                // wrapping the cell where the drag began.
                PassObject obj = (PassObject) ev.getLocalState();
                ImageView view = (ImageView) obj.view;

                // Drawables are swapped through a temporary, so neither cell is reloaded from
                // disk. Dropping a cell on itself leaves it unchanged.
                Drawable tempDrawable = view.getDrawable();
                view.setImageDrawable(target.getDrawable());
                target.setImageDrawable(tempDrawable);

                // List positions are found by equality on the current tags, so the list must be
                // swapped before the tags. indexOf returns the first match, so with duplicate URIs
                // the first copy is the one moved. Dropping a cell on itself swaps an index with
                // itself.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(view.getTag()));
                // After the list swap, the tags trade places so each cell's tag again matches the
                // list entry now at its position.
                Uri temp = (Uri) v.getTag();
                v.setTag(view.getTag());
                view.setTag(temp);
                break;
        }
        return true;
    }

    /**
     * Carries the dragged view through startDrag as local state, so the drop handler can reach the
     * source cell directly.
     */
    class PassObject {

        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * One instance per cell; the view is taken from the callback argument, so the instance holds
     * no state of its own.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty because the drop handler uses only the local state, never the
            // clip contents.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject obj = new PassObject(v);
            v.startDrag(data, shadowBuilder, obj, 0);
            // Returning true consumes the long press, so the tap handler does not also fire when
            // the finger lifts.
            return true;
        }
    }
}
