/*
 * Lays out five picked photos in a collage of five TouchImageView slots, where a tap opens a photo
 * for editing and a long-press drag onto another slot swaps the two. onCreateView inflates the
 * layout, bindView finds the views and attaches this fragment's click and drag handlers, and
 * setImages fills the slots from the first five picker URIs. Each slot's tag holds its URI, and
 * the static image_uris list is the picker's own list, so edits and swaps must update both. The
 * editor round trip passes its state through CollageEditingActivity's static fields, not through
 * the Intent.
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
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

public class Collage_5_4 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {
    /**
     * Request code used when opening the editor; onActivityResult acts only on results carrying
     * it.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = Collage_5_4.class.getSimpleName();
    /**
     * Points at ImagePickerActivity.mSelectedImages once bindView runs, so index i is the URI in
     * ivImg(i+1). Being static, every instance of this class shares it.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    /**
     * All five slots are TouchImageView, so one setter call per slot covers inner margin and
     * corner radius.
     */
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    private View rootview;
    Uri u1,u2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // bindView has to run before setImages, which needs both the bound views and the picker
        // list.
        rootview = inflater.inflate(R.layout.fragment_collage_5_4, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Reference assignment, so later set and swap calls change the picker's list as well.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Long press begins a drag of this slot, a tap opens the editor, and drops onto it go to
        // onDrag; the other four slots are wired the same way.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // The call is guarded because setClipToOutline is available only from API 21.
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
     * Each side gets half the value, with integer division: 30 gives 15, and 5 gives 2. The
     * container's layout params are cast to FrameLayout.LayoutParams, which throws
     * ClassCastException if the parent uses another type.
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
     * Math.abs turns -30 into 30, so every slot turns 30 degrees clockwise whatever the sign.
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
     * The value is divided by 4 with integer division, so 60 gives a radius of 15 and values below
     * 4 give 0.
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
     * Reads indices 0 to 4, so the list needs at least five URIs or get throws
     * IndexOutOfBoundsException. Each URI's string is opened as a file path, and Picasso loads it
     * asynchronously, resized to 700 by 700.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).into(ivImg5);


        // Tags record each slot's URI; onClick passes them to the editor and onDrag uses them to
        // find list positions.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }

    /**
     * Stores the slot name and its tagged URI in CollageEditingActivity's static fields, then
     * starts ImageEditActivity with SELECT_URI. onActivityResult reads those fields back, so they
     * must hold these values when the editor returns.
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
     * Acts only on RESULT_OK with SELECT_URI and only if the editor set isChanged. The slot named
     * by SelectedImg then gets the new URI in its list index, image and tag. The Intent data is
     * not read.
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
                            // Unlike setImages, this decodes the edited URI directly with no 700
                            // by 700 resize.
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name stops a stale slot from being replaced by a later
                            // result that no tap preceded.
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

                        // Cleared after any handled change so that the next editor result counts
                        // as a change only if the editor sets the flag again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true for every action keeps the slot receiving events for the whole drag, which it
     * needs to get ACTION_DROP.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // v is where the drag ended and obj.view is where it began; when they are the same
                // view, the swaps below leave everything unchanged.
                ImageView v1 = (ImageView) v;
                PassObject obj = (PassObject) event.getLocalState();
                ImageView v2 = (ImageView) obj.view;
                Drawable dTemp = v2.getDrawable();
                v2.setImageDrawable(v1.getDrawable());
                v1.setImageDrawable(dTemp);

                // Tags give the list positions, so dragging slot 5 onto slot 2 swaps indices 4 and
                // 1. With duplicate URIs indexOf picks the first, and a tag not in the list yields
                // -1, which makes Collections.swap throw.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(v2.getTag()));
                // Tags are exchanged after the list swap so that the lookups above used the tags
                // from before the drop.
                Uri dTempUri  = (Uri)v.getTag();
                v.setTag(v2.getTag());
                v2.setTag(dTempUri);

                break;
        }
        return true;
    }

    /**
     * Shared long-press handler; returning true consumes the press so no click follows it.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            PassObject obj = new PassObject(view);
            // The drag carries empty ClipData text and passes the source view as local state,
            // which only views in the same activity can read.
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, obj, 0);
            return true;
        }

    }

    /**
     * Holder for the dragged source view, read back in onDrag through getLocalState.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
