/*
 * Shows a nine-photo collage page whose slots take their pictures from a shared list of Uris and
 * let the user edit, restyle and rearrange them. onCreateView inflates the layout, wires each slot
 * for click, long-press and drop, then loads the first nine list entries into the slots and tags
 * each slot with its Uri. A click records the slot and its Uri in static fields of
 * CollageEditingActivity and starts ImageEditActivity, and onActivityResult reads those same
 * fields back to replace that slot's picture. Dragging one slot onto another swaps pictures, tags
 * and list entries, so slot order, tags and list order stay aligned.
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

/**
 * Slots 1 to 5 are PorterShapeImageView and slots 6 to 9 are TouchImageView, but every styling
 * method passes each value to all nine slots alike.
 */
public class Collage_9_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {

    private static final String TAG = "Collage_9_2";
    /**
     * Static, so every instance of this page shares one list; bindView makes it point at the
     * picker's list object itself, so set and swap calls here change that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    PorterShapeImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5;
    TouchImageView ivImg6, ivImg7, ivImg8, ivImg9;
    LinearLayout fl_Container_Fragment;
    Uri u1, u2;
    private View rootview;
    /**
     * Request code that pairs startActivityForResult in onClick with the branch in
     * onActivityResult; the two must keep the same value.
     */
    public static final int SELECT_URI=20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_9_2, container, false);
        // bindView must run first: setImages reads image_uris and the slot fields that only
        // bindView fills.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void bindView() {
        // Plain reference assignment, so no copy is made and index i of the list is the Uri of
        // slot i+1 for the whole life of the page.
        image_uris=ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-press listener to start a drag, this fragment as click
        // handler, and this fragment as drop target, so any slot can be dragged onto any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip outline clipping while
        // keeping the listeners above.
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
        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }
        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg7.setClipToOutline(true);
        }
        ivImg8 = rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg8.setClipToOutline(true);
        }
        ivImg9 = rootview.findViewById(R.id.iv_Image9);
        ivImg9.setOnLongClickListener(new dragTouchListener());
        ivImg9.setOnClickListener(this);
        ivImg9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        ivImg9.setClipToOutline(true);
        }


    }

    /**
     * Sets the picture resource and the fill colour behind it together, so the colour shows
     * through any transparent parts of the picture.
     */
    public void setIvBackground(int backgroundImage, int colorCode) {
        ivBackground.setImageResource(backgroundImage);
        ivBackground.setBackgroundColor(colorCode);
    }

    /**
     * Casting to FrameLayout.LayoutParams assumes the container sits in a FrameLayout; another
     * parent type would throw ClassCastException here.
     */
    public void setOuterMargin(int outerMargin) {
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Integer halving, so outerMargin 30 gives 15 on every side and 25 gives 12.
        int halfMargin = outerMargin / 2;

        mLayoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
        fl_Container_Fragment.setLayoutParams(mLayoutParams);

    }

    /**
     * Passes the same inner margin to every slot, so the gaps between all nine pictures change
     * together.
     */
    public void setInnerMargin(int innerMargin) {
        ivImg1.setInnerMargin(innerMargin);
        ivImg2.setInnerMargin(innerMargin);
        ivImg3.setInnerMargin(innerMargin);
        ivImg4.setInnerMargin(innerMargin);
        ivImg5.setInnerMargin(innerMargin);
        ivImg6.setInnerMargin(innerMargin);
        ivImg7.setInnerMargin(innerMargin);
        ivImg8.setInnerMargin(innerMargin);
        ivImg9.setInnerMargin(innerMargin);

    }

    /**
     * Every slot gets the same angle, turned about its own centre rather than the whole grid
     * turning as one piece.
     */
    public void setRotation(int rotationDegrees) {

        // The sign is dropped, so -15 and 15 give the same 15-degree turn and a slot is never
        // turned the other way.
        rotationDegrees=Math.abs(rotationDegrees);
        ivImg1.setRotation(rotationDegrees);
        ivImg2.setRotation(rotationDegrees);
        ivImg3.setRotation(rotationDegrees);
        ivImg4.setRotation(rotationDegrees);
        ivImg5.setRotation(rotationDegrees);
        ivImg6.setRotation(rotationDegrees);
        ivImg7.setRotation(rotationDegrees);
        ivImg8.setRotation(rotationDegrees);
        ivImg9.setRotation(rotationDegrees);

    }

    public void setCorners(int cornersRadius) {

        // Integer quarter of the input, so 40 becomes a radius of 10 and any value from 0 to 3
        // becomes 0.
        cornersRadius=cornersRadius/4;
        ivImg1.setCORNER_RADIUS(cornersRadius);
        ivImg2.setCORNER_RADIUS(cornersRadius);
        ivImg3.setCORNER_RADIUS(cornersRadius);
        ivImg4.setCORNER_RADIUS(cornersRadius);
        ivImg5.setCORNER_RADIUS(cornersRadius);
        ivImg6.setCORNER_RADIUS(cornersRadius);
        ivImg7.setCORNER_RADIUS(cornersRadius);
        ivImg8.setCORNER_RADIUS(cornersRadius);
        ivImg9.setCORNER_RADIUS(cornersRadius);

    }


    /**
     * Needs at least nine entries in image_uris; with fewer, get throws IndexOutOfBoundsException
     * and the view is never returned.
     */
    private void setImages() {
        // Each Uri's string is used as a file path, and Picasso decodes the file at 700 by 700
        // pixels before putting it into the slot.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700,700).into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700,700).into(ivImg7);
        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700,700).into(ivImg8);
        Picasso.with(getActivity()).load(new File(image_uris.get(8).toString())).resize(700,700).into(ivImg9);


        // The tags hold the source Uri of each slot, which onClick hands to the editor and onDrag
        // uses to find list positions.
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

    /**
     * Each case stores a slot name and that slot's Uri in static fields of CollageEditingActivity
     * before starting the editor; onActivityResult later reads the same name to learn which slot
     * to refresh.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i,SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent i2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i2,SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent i3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i3,SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                Intent i4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i4,SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                Intent i5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i5,SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                Intent i6 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i6,SELECT_URI);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                Intent i7 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i7,SELECT_URI);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();
                Intent i8 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i8,SELECT_URI);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.SelectedImg = "img9";
                CollageEditingActivity.selectedUri = (Uri) ivImg9.getTag();
                Intent i9 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i9,SELECT_URI);
                break;
            // Clicks from views other than the nine slots are ignored.
            default:
                break;
        }
    }

    /**
     * Acts only when the result is RESULT_OK, the request code is SELECT_URI and
     * CollageEditingActivity.isChanged is set, so a cancelled or unchanged edit leaves the slot as
     * it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:

                    // The slot name stored in onClick picks the slot; for example "img4" updates
                    // index 3 of image_uris, slot 4's picture and slot 4's tag together.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            // The edited picture is set straight from the Uri, without the 700 by
                            // 700 Picasso resize that setImages applies.
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the stored slot name means a later result cannot match an
                            // earlier click.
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
                        // Reset after any handled result so the next edit must set isChanged again
                        // before a slot is replaced.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

            }
        }
    }
    /**
     * Returns true for every drag event, not only the drop, so each slot keeps receiving the
     * drag's later events up to the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // On drop, swap the images and their Uri tags between the target and the dragged view
        if(event.getAction()==DragEvent.ACTION_DROP) {
            ImageView target, dragged;
            target = (ImageView) v;
            // The dragged view comes from the local state set in onLongClick, not from the clip
            // data, which carries no content.
            dragged = (ImageView) ((PassObject) event.getLocalState()).view;
            Drawable tempDrawable = dragged.getDrawable();
            dragged.setImageDrawable(target.getDrawable());
            target.setImageDrawable(tempDrawable);
            // Tags are swapped along with drawables so each slot's Uri still matches its picture.
            // image_uris swaps the same two entries, so its index still names the slot.
            Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(dragged.getTag()));
            // Tag swap runs after the list swap because the list positions are found from the tags
            // as they were before the drop.
            Uri temptag = (Uri) v.getTag();
            v.setTag(dragged.getTag());
            dragged.setTag(temptag);

        }
        return true;
    }
    /**
     * Starting a drag on long-press leaves a normal tap free to open the editor through onClick.
     */
    private final class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // The clip is an empty plain-text item because the drop handler takes only the local
            // state and never reads the clip.
            ClipData data = ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject obj = new PassObject(v);
            // Flags 0 gives an ordinary drag; the PassObject travels as local state, which only
            // receivers in the same activity can read.
            v.startDrag(data,shadowBuilder,obj,0);
            return true;
        }
    }
    /**
     * Carries the view being dragged so onDrag can tell which slot to swap with the target.
     */
    class PassObject{
        View view;
        PassObject(View v){
            view = v;
        }
    }
}
