/*
 * Shows a six-photo collage page: it binds six image slots, fills them from the picker's shared
 * list of selected Uris, and has setters that restyle every slot at once. Each slot's tag holds
 * the Uri it shows, and the list, the drawables and the tags are kept in step. A tap stores the
 * slot name and Uri in static fields of CollageEditingActivity and opens ImageEditActivity, and
 * onActivityResult reads those same fields back to replace that slot. A long press starts a drag,
 * and dropping it on another slot swaps the two pictures, tags and list entries. bindView must run
 * before setImages, because setImages writes into the views that bindView looks up.
 */
package tellazo.photocolladamaker.Fragment;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

public class Collage_5_9 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {
    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult; any other code is ignored there.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_5_9";
    /**
     * Static, so every instance shares it. bindView points it at
     * ImagePickerActivity.mSelectedImages, and after that the set and swap calls in this class
     * change that same list object, not a copy.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    private View rootview;
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id looked up in bindView, because findViewById returns
        // null for a missing id and the listener calls that follow would then throw.
        rootview = inflater.inflate(R.layout.fragment_collage_5_9, container, false);
        bindView();
        // Runs after bindView because it needs both the list reference and the five slot views.
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Done first so that setImages reads the picker's current selection, which must hold at
        // least five Uris.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot gets the same three hooks: a long press starts a drag, a tap opens the editor,
        // and the slot accepts drops from the other slots. The listener has no fields, so creating
        // one per slot only allocates objects and keeps no state.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and no outline
        // clipping is set there.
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

    /**
     * img_res is drawn as the image content and color fills the view's background behind it, so
     * the color shows wherever the resource is transparent.
     */
    public void setIvBackground( int img_res , int color ){
        ivBackground.setImageResource( img_res );
        ivBackground.setBackgroundColor( color );

    }

    /**
     * Half of margin goes on each of the four sides, using integer division, so a margin of 15
     * gives 7 per side. The cast needs the container's parent to be a FrameLayout. setLayoutParams
     * is called again so that the changed margins reach the next layout pass.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)fl_Container_Fragment.getLayoutParams();
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    /**
     * Passes the same value to all five slots; TouchImageView decides how the margin is applied.
     */
    public void setInnerMargin (int innerMargin) {
        ivImg1.setInnerMargin(innerMargin);
        ivImg2.setInnerMargin(innerMargin);
        ivImg3.setInnerMargin(innerMargin);
        ivImg4.setInnerMargin(innerMargin);
        ivImg5.setInnerMargin(innerMargin);
    }

    /**
     * A negative input becomes positive, so -30 and 30 give the same angle. All five slots then
     * receive that same angle.
     */
    public void setRotation (int rotation) {
        rotation = Math.abs(rotation);

        ivImg1.setRotation(rotation);
        ivImg2.setRotation(rotation);
        ivImg3.setRotation(rotation);
        ivImg4.setRotation(rotation);
        ivImg5.setRotation(rotation);
    }

    /**
     * The value is divided by four with integer division before it reaches the slots, so 10
     * becomes 2 and any value below 4 becomes 0.
     */
    public void setCorners (int corners) {
        corners = corners / 4;
        ivImg1.setCORNER_RADIUS(corners);
        ivImg2.setCORNER_RADIUS(corners);
        ivImg3.setCORNER_RADIUS(corners);
        ivImg4.setCORNER_RADIUS(corners);
        ivImg5.setCORNER_RADIUS(corners);
    }

    private void setImages() {
         // Each Uri string is used as a file path, so the list must hold plain paths. Picasso
         // decodes in the background, scales to 700 by 700 and fills the slot later. The list
         // needs at least five entries, or get throws.
         Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
         Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
         Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
         Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).into(ivImg4);
         Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).into(ivImg5);

        // Tags are set at once, not when Picasso finishes, so taps and drops can read a slot's Uri
        // before its picture appears.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
    }

    @Override
    public void onClick(View v) {
        // The editor gets no extras. It learns which picture to edit only from the two static
        // fields set just before it is launched.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri= (Uri) ivImg1.getTag() ;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri=(Uri) ivImg2.getTag() ;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri=(Uri) ivImg3.getTag() ;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri=(Uri) ivImg4.getTag() ;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri= (Uri) ivImg5.getTag() ;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so a cancelled or failed edit leaves every slot as it was.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode)
        {
            case SELECT_URI:
                // If isChanged is false, nothing below runs and the flag stays as it is.
                if (CollageEditingActivity.isChanged) {
                    // SelectedImg names the slot that onClick saved. Its list index is one less
                    // than its digit, so img3 updates index 2 and ivImg3.
                    if(CollageEditingActivity.SelectedImg.equals("img1")){

                        image_uris.set(0, CollageEditingActivity.selectedUri);
                        // setImageURI loads the edited picture directly, without Picasso's 700 by
                        // 700 resize. The tag is updated so that a later tap or drag uses the new
                        // Uri.
                        ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        // Clearing the name stops a repeated result from matching this slot again.
                        CollageEditingActivity.SelectedImg = "";

                    }else if (CollageEditingActivity.SelectedImg.equals("img2")){
                        image_uris.set(1, CollageEditingActivity.selectedUri);
                        ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }else if (CollageEditingActivity.SelectedImg.equals("img3")){
                        image_uris.set(2, CollageEditingActivity.selectedUri);
                        ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg3.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }else if (CollageEditingActivity.SelectedImg.equals("img4")){
                        image_uris.set(3, CollageEditingActivity.selectedUri);
                        ivImg4.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg4.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }else if (CollageEditingActivity.SelectedImg.equals("img5")){
                        image_uris.set(4, CollageEditingActivity.selectedUri);
                        ivImg5.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg5.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }
                    // Reset whether or not a slot name matched, so the next edit starts from
                    // false.
                    CollageEditingActivity.isChanged = false;

                    break;
                }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // All other drag events fall through to return true. Answering true to the drag-start
        // event is what lets this view go on receiving events, including the drop.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView iv2 = (ImageView) v;
            // The local state is the PassObject built in onLongClick, which wraps the slot where
            // the drag began.
            PassObject obj = (PassObject) event.getLocalState();
            ImageView iv1 = (ImageView) obj.view;
            Drawable drawable1 = iv1.getDrawable();
            Drawable drawable2 = iv2.getDrawable();
            // Drawables and tags are swapped together so a later tap edits the picture now shown.
            // image_uris swaps the same two entries. Dropping a slot on itself changes nothing.
            iv1.setImageDrawable(drawable2);
            iv2.setImageDrawable(drawable1);
            // indexOf finds the first list entry equal to each tag, so both tags must be present
            // in the list. Swapping by value keeps the list order matching what the slots show
            // after the drop.
            Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(iv1.getTag()));
            Uri uri1 = (Uri)v.getTag();
            Uri uri2 = (Uri)iv1.getTag();
            v.setTag(uri2);
            iv1.setTag(uri1);
        }

        return true;
    }

    /**
     * Starts a drag from a long-pressed slot. The ClipData holds only an empty plain-text item,
     * and the source view travels as local state for onDrag to read. Returning true consumes the
     * long press, so the tap listener does not also fire.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            ClipData.Item item = new ClipData.Item("");
            ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},item);
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
            PassObject obj = new PassObject(view);
            view.startDrag(dragData, dragShadowBuilder, obj , 0);
            return true;
        }
    }

    /**
     * Carries the drag's source view from onLongClick to onDrag through the drag's local state.
     */
    class PassObject {
        View view;
        PassObject (View view) {
            this.view = view;
        }

    }
}
