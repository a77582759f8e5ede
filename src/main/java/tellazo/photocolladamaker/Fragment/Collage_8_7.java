/*
 * Shows an eight-slot photo collage page: it inflates a layout, loads the first eight picked
 * images into shape-masked image views, and lets the user tap a slot to edit it or long-press and
 * drag one slot onto another to swap them. onCreateView runs bindView before setImages, because
 * setImages fills the views that bindView finds and reads the list that bindView points image_uris
 * at. Each view's tag holds its Uri, kept in step with that Uri's position in image_uris. Taps
 * hand the slot key and Uri to static fields of CollageEditingActivity and open ImageEditActivity.
 * onActivityResult reads those fields back to replace the slot. Public setters apply background,
 * margin, rotation and corner values to all eight views.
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
import tellazo.photocolladamaker.ImageEditActivity;
import tellazo.photocolladamaker.R;
import tellazo.photocolladamaker.mask.PorterShapeImageView;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

public class Collage_8_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {
    private static final String TAG =  Collage_8_7.class.getSimpleName();
    ImageView ivBackground;
     PorterShapeImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6,ivImg7,ivImg8;
    Uri u1,u2;
    private View rootview;
    LinearLayout fl_Container_Fragment;
    /**
     * Request code for the edit screen; onActivityResult acts only when a result with this code
     * comes back.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this page shares one list, and index i holds the Uri shown in
     * slot i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework attaches the returned
        // view itself.
        rootview = inflater.inflate(R.layout.fragment_collage_8_7, container, false);

        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {

        // Assigns the reference, not a copy, so the later set and swap calls also change the list
        // held in ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;


        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = rootview.findViewById(R.id.iv_Background);

        // Each of the eight slots is wired the same way: long-press starts a drag, tap opens the
        // editor, and the view also accepts drops from the other slots.
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping to the view
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg7.setClipToOutline(true);
        }

        ivImg8 = rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg8.setClipToOutline(true);
        }
    }

    public void setIvBackground(int res_id, int color) {
        ivBackground.setImageResource(res_id);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int margin) {
        // The cast requires fl_Container_Fragment's parent in the layout to be a FrameLayout, or
        // it throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Integer halving applied to every side, e.g. margin 30 gives 15 on each edge and margin 5
        // gives 2.
        int margin_part = margin/2;
        layoutParams.setMargins(margin_part,margin_part,margin_part,margin_part);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        // Passes the raw value unchanged to each slot, unlike setOuterMargin and setCorners, which
        // scale it first.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
        ivImg8.setInnerMargin(margin);
    }

    public void setRotation(int value) {

        // Negative input is mirrored to positive, so -15 and 15 both rotate every slot by 15
        // degrees.
        value = Math.abs(value);

        ivImg1.setRotation(value);
        ivImg2.setRotation(value);
        ivImg3.setRotation(value);
        ivImg4.setRotation(value);
        ivImg5.setRotation(value);
        ivImg6.setRotation(value);
        ivImg7.setRotation(value);
        ivImg8.setRotation(value);
    }

    public void setCorners(int value) {
        // Integer division scales the input down, e.g. 40 becomes 10 and any value from 0 to 3
        // becomes 0.
        value = value / 4;
        ivImg1.setCORNER_RADIUS(value);
        ivImg2.setCORNER_RADIUS(value);
        ivImg3.setCORNER_RADIUS(value);
        ivImg4.setCORNER_RADIUS(value);
        ivImg5.setCORNER_RADIUS(value);
        ivImg6.setCORNER_RADIUS(value);
        ivImg7.setCORNER_RADIUS(value);
        ivImg8.setCORNER_RADIUS(value);
    }


    private void setImages() {
        // The Uri string is used as a plain file path, so the entries must hold file paths. The
        // list must also hold at least eight entries, or get throws IndexOutOfBoundsException.
        // Each image is scaled to 700 by 700 pixels before display.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700).into(ivImg7);
        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700, 700).into(ivImg8);

        // Tags link each view to its Uri so that onClick and onDrag can find the Uri from the view
        // alone.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
        ivImg8.setTag(image_uris.get(7));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot key and Uri go into static fields because the launch intent carries no
                // extras; onActivityResult reads the same fields to learn which slot to update.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves every slot as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_URI :
                // Only acts when isChanged is set, so a successful return without a change does
                // nothing.
                if (CollageEditingActivity.isChanged) {
                    // The key chosen in onClick picks the slot, where "imgN" maps to list index
                    // N-1. List entry, shown image and tag are all updated so they stay in step.
                    // Clearing the key means a stale key cannot match a later result.
                    if (CollageEditingActivity.SelectedImg.equals("img1")){
                        image_uris.set(0,CollageEditingActivity.selectedUri);
                        // Loaded straight from the Uri with setImageURI, so unlike setImages there
                        // is no 700 by 700 resize.
                        ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img2")){
                        image_uris.set(1,CollageEditingActivity.selectedUri);
                        ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img3")){
                        image_uris.set(2,CollageEditingActivity.selectedUri);
                        ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg3.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img4")){
                        image_uris.set(3,CollageEditingActivity.selectedUri);
                        ivImg4.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg4.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img5")){
                        image_uris.set(4,CollageEditingActivity.selectedUri);
                        ivImg5.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg5.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img6")){
                        image_uris.set(5,CollageEditingActivity.selectedUri);
                        ivImg6.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg6.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img7")){
                        image_uris.set(6,CollageEditingActivity.selectedUri);
                        ivImg7.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg7.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if (CollageEditingActivity.SelectedImg.equals("img8")){
                        image_uris.set(7,CollageEditingActivity.selectedUri);
                        ivImg8.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg8.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }

                    // Reset so the next result with this code does not reapply the same change.
                    CollageEditingActivity.isChanged = false;
                }
                break;

        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        // Every action returns true, including ACTION_DRAG_STARTED; Android delivers the later
        // events, including the drop, only to views that accepted the start.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP: {
                // swap images and their uri tags between the drop target and the dragged view
                ImageView target = (ImageView) view;
                // The dragged view arrives through the local state set by dragTouchListener,
                // because the clip data it sends is empty.
                ImageView dragged = (ImageView) ((PassObject) dragEvent.getLocalState()).view;
                Drawable tempDrawable = dragged.getDrawable();
                Drawable tempDrawable2 = target.getDrawable();
                dragged.setImageDrawable(tempDrawable2);
                target.setImageDrawable(tempDrawable);
                // Must run before the tags are swapped, since indexOf finds each list position
                // through the current tags. indexOf returns the first equal entry, so if both
                // slots hold equal Uris, or a view is dropped on itself, both indices match and
                // the list stays the same.
                Collections.swap(image_uris, image_uris.indexOf(view.getTag()), image_uris.indexOf(dragged.getTag()));
                Uri u1 = (Uri) view.getTag();
                Uri u2 = (Uri) ((PassObject) dragEvent.getLocalState()).view.getTag();
                // Swapping the tags too keeps each view's tag equal to the Uri of the image it now
                // shows.
                view.setTag(u2);
                ((PassObject) dragEvent.getLocalState()).view.setTag(u1);
                break;
            }
        }
        return true;
    }


    /**
     * Wraps the dragged view so the drop handler can reach it through DragEvent.getLocalState.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The flags value 0 requests a drag within this window only; returning true consumes
            // the long press, so the click listener does not also open the editor.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }
}
