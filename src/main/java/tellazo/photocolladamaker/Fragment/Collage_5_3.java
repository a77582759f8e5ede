/*
 * Shows five picked photos in a fixed collage layout. Tapping a photo opens it in an image editor,
 * and long-pressing one and dropping it on another swaps the two. onCreateView inflates the
 * layout, bindView wires all five image views to this fragment's click and drag handlers, and
 * setImages loads the first five URIs of the picker's list into them and stores each URI as its
 * view's tag. The tags and the static image_uris list must stay in step, so edits and drops update
 * both. Editing passes data through static fields of CollageEditingActivity rather than intent
 * extras.
 */
package tellazo.photocolladamaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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

public class Collage_5_3 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult;
     * results for any other code leave the views untouched.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = Collage_5_3.class.getSimpleName();
    /**
     * bindView replaces this with a reference to the picker's selection list. Index i then holds
     * the URI shown in ivImg(i+1), and writes here also change the picker's list. Being static, it
     * is shared by every instance of this class.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    /**
     * The first three slots are PorterShapeImageView and the last two TouchImageView; both types
     * offer setInnerMargin and setCORNER_RADIUS, which the setters below call on all five.
     */
    PorterShapeImageView ivImg1;
    PorterShapeImageView ivImg2;
    PorterShapeImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    private View rootview;
    Uri u1,u2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Order matters: bindView must find the views and point image_uris at the picker list
        // before setImages reads from both.
        rootview = inflater.inflate(R.layout.fragment_collage_5_3, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Assigns the reference, not a copy, so setImages, onActivityResult and onDrag all read
        // and write the picker's own list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // A long press starts a drag that carries this view, and the slot it lands on handles the
        // drop in onDrag. Every slot gets the same three listeners.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw without
        // outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resource, int color) {
        ivBackground.setImageResource(resource);
        ivBackground.setBackgroundColor(color);

    }


    /**
     * Uses half the value on each side, so 20 gives 10 on all four sides; integer division rounds
     * odd values down, so 7 gives 3. The cast assumes the container's parent uses
     * FrameLayout.LayoutParams, otherwise it throws ClassCastException.
     */
    public void setOuterMargin(int innMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        layoutParams.setMargins(innMargin / 2, innMargin / 2, innMargin / 2, innMargin / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int innMargin) {
        ivImg1.setInnerMargin(innMargin);
        ivImg2.setInnerMargin(innMargin);
        ivImg3.setInnerMargin(innMargin);
        ivImg4.setInnerMargin(innMargin);
        ivImg5.setInnerMargin(innMargin);
    }

    /**
     * Negative input is made positive, so -15 and 15 both rotate every slot 15 degrees clockwise.
     */
    public void setRotation(int rotation) {
        rotation = Math.abs(rotation);

        ivImg1.setRotation(rotation);
        ivImg2.setRotation(rotation);
        ivImg3.setRotation(rotation);
        ivImg4.setRotation(rotation);
        ivImg5.setRotation(rotation);

    }

    /**
     * Quarters the value with integer division before passing it on, so 40 gives a radius of 10
     * and anything from 0 to 3 gives 0.
     */
    public void setCorners(int corners) {

        corners = corners / 4;
        ivImg1.setCORNER_RADIUS(corners);
        ivImg2.setCORNER_RADIUS(corners);
        ivImg3.setCORNER_RADIUS(corners);
        ivImg4.setCORNER_RADIUS(corners);
        ivImg5.setCORNER_RADIUS(corners);
    }

    /**
     * Needs at least five entries in image_uris; with fewer, ArrayList.get throws
     * IndexOutOfBoundsException and onCreateView never returns the view. Each URI's string form is
     * used as a file path, and Picasso decodes it resized to 700 by 700 pixels.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).into(ivImg5);


        // Tags link each view back to its entry in image_uris; onClick reads them and onDrag looks
        // them up in the list. They are set at once, before Picasso's asynchronous loads finish.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }

    /**
     * Records the tapped slot, as img1 to img5, and its current URI in static fields of
     * CollageEditingActivity, then opens ImageEditActivity. onActivityResult depends on those same
     * fields still holding these values when the editor returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri)ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }

    }

    /**
     * Ignores the returned Intent and reads the outcome from CollageEditingActivity's static
     * fields. It writes the new URI into the matching list index, image and tag only when the
     * result is RESULT_OK, the code is SELECT_URI and isChanged is true. A cancelled or unchanged
     * edit leaves the slot as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // setImageURI shows the edited image directly, without the 700 by 700
                            // resize that setImages applies through Picasso.
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // With the slot name cleared, a later result that follows no fresh tap
                            // matches none of these branches.
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            ivImg4.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4, CollageEditingActivity.selectedUri);
                            ivImg5.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Reset after every handled change, even when SelectedImg named no slot,
                        // so the next edit starts as unchanged.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event, which keeps the view signed up for the drag so it receives
     * ACTION_DROP; only the drop does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // v is the drop target and obj.view is the long-pressed source, carried as the
                // drag's local state by dragTouchListener. Dropping a view on itself swaps it with
                // itself and changes nothing.
                ImageView v1 = (ImageView) v;
                PassObject obj = (PassObject) event.getLocalState();
                ImageView v2 = (ImageView) obj.view;
                Drawable dTemp = v2.getDrawable();
                v2.setImageDrawable(v1.getDrawable());
                v1.setImageDrawable(dTemp);

                // List positions come from the tags, so dropping slot 1 onto slot 4 swaps indices
                // 0 and 3. indexOf returns the first match, so if two slots hold equal URIs the
                // first one's index is used. A tag absent from the list gives -1, and
                // Collections.swap then throws.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(v2.getTag()));
                // The tags are swapped only after the list, so the indexOf lookups above still see
                // the tags from before the drop.
                Uri dTempUri  = (Uri)v.getTag();
                v.setTag(v2.getTag());
                v2.setTag(dTempUri);

                break;
        }
        return true;
    }

    /**
     * Long-press handler for all five slots. Returning true consumes the long press, so the same
     * touch does not also fire onClick.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            PassObject obj = new PassObject(view);
            // The ClipData is empty text. The dragged view travels only as local state, which only
            // views in the same activity can read.
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, obj, 0);
            return true;
        }

    }

    /**
     * Wraps the source view so that onDrag can recover it from DragEvent.getLocalState.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
