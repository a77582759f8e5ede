/*
 * Lets the user lay the pictures picked on the previous screen into one collage page and adjust
 * it. onCreate offers only the page classes whose slot count is no more than the number of picked
 * pictures. The spinner's selection puts a new instance of that class into fl_Collage, and the
 * seek bars and the Background button push their values into it through the CollagePage setters.
 * The static fields pass the tapped slot and the edited picture between the pages and
 * ImageEditActivity.
 */
package tellazo.photocolladamaker;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import tellazo.photocolladamaker.Fragment.Collage_1_9;
import tellazo.photocolladamaker.Fragment.Collage_2_1;
import tellazo.photocolladamaker.Fragment.Collage_2_2;
import tellazo.photocolladamaker.Fragment.Collage_2_6;
import tellazo.photocolladamaker.Fragment.Collage_3_1;
import tellazo.photocolladamaker.Fragment.Collage_3_10;
import tellazo.photocolladamaker.Fragment.Collage_3_9;
import tellazo.photocolladamaker.Fragment.Collage_4_1;
import tellazo.photocolladamaker.Fragment.Collage_4_14;
import tellazo.photocolladamaker.Fragment.Collage_4_15;
import tellazo.photocolladamaker.Fragment.Collage_5_3;
import tellazo.photocolladamaker.Fragment.Collage_5_4;
import tellazo.photocolladamaker.Fragment.Collage_5_9;
import tellazo.photocolladamaker.Fragment.Collage_6_1;
import tellazo.photocolladamaker.Fragment.Collage_6_5;
import tellazo.photocolladamaker.Fragment.Collage_6_6;
import tellazo.photocolladamaker.Fragment.Collage_8_7;
import tellazo.photocolladamaker.Fragment.Collage_9_2;
import tellazo.photocolladamaker.Fragment.Collage_9_6;
import tellazo.photocolladamaker.Fragment.CollagePage;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

/**
 * Shows one collage page filled with the picked pictures, a chooser of the pages those pictures
 * can fill, and the controls that drive the page's setters.
 */
public class CollageEditingActivity extends Activity
        implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    // The pages and ImageEditActivity hand the tapped slot and the edited Uri on through these.
    public static String SelectedImg = "";
    /**
     * Set to the tapped slot's Uri before the editor opens. ImageEditActivity reads it as a file
     * path and, after saving an edit, points it at the new file.
     */
    public static Uri selectedUri;
    /**
     * Set true only by ImageEditActivity.saveEdit, after the edited copy has been written.
     */
    public static boolean isChanged;

    // Most slots first; the first number of a page's name is its slot count.
    private static final Class<?>[] PAGES = {
            Collage_9_2.class, Collage_9_6.class, Collage_8_7.class,
            Collage_6_1.class, Collage_6_5.class, Collage_6_6.class,
            Collage_5_3.class, Collage_5_4.class, Collage_5_9.class,
            Collage_4_1.class, Collage_4_14.class, Collage_4_15.class,
            Collage_3_1.class, Collage_3_9.class, Collage_3_10.class,
            Collage_2_1.class, Collage_2_2.class, Collage_2_6.class,
            Collage_1_9.class};
    /**
     * Indexed together with BACKGROUND_COLORS by background, so both arrays must keep the same
     * length; onClick wraps on BACKGROUNDS.length.
     */
    private static final int[] BACKGROUNDS = {
            R.drawable.background_circle, R.drawable.background_square, R.drawable.background_triangle};
    private static final int[] BACKGROUND_COLORS = {
            R.color.background_mint, R.color.background_cream, R.color.background_slate};

    /**
     * Filled in the same order as the spinner's labels, so a spinner position indexes straight
     * into it.
     */
    private final List<Class<?>> pages = new ArrayList<>();
    /**
     * Null until the first onItemSelected; replaced by each later selection.
     */
    private CollagePage page;
    /**
     * Index into the background arrays. -1 means the button has not been pressed yet, so a page
     * keeps its own background until then.
     */
    private int background = -1;
    private SeekBar sbOuterMargin, sbInnerMargin, sbRotation, sbCorners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);

        // Example with 7 picked pictures: 9_2, 9_6 and 8_7 are dropped, which leaves 16 of the 19
        // labels, starting with 6_1.
        List<String> labels = new ArrayList<>();
        for (Class<?> cls : PAGES) {
            String[] numbers = cls.getSimpleName().split("_");
            // Split on "_", Collage_4_15 gives ["Collage", "4", "15"]: the slot count and the
            // number shown in the label.
            int slots = Integer.parseInt(numbers[1]);
            // Pages fill their slots from mSelectedImages in order, so a page with more slots than
            // pictures is not offered.
            if (slots <= ImagePickerActivity.mSelectedImages.size()) {
                pages.add(cls);
                labels.add(getString(R.string.page_label, slots, Integer.parseInt(numbers[2])));
            }
        }
        Spinner spCollage = findViewById(R.id.sp_Collage);
        spCollage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        // Spinner reports its initial selection too, so the first offered page appears without any
        // user input.
        spCollage.setOnItemSelectedListener(this);

        sbOuterMargin = findViewById(R.id.sb_OuterMargin);
        sbInnerMargin = findViewById(R.id.sb_InnerMargin);
        sbRotation = findViewById(R.id.sb_Rotation);
        sbCorners = findViewById(R.id.sb_Corners);
        // All four bars share one listener, so any change reapplies all four values.
        for (SeekBar seekBar : new SeekBar[]{sbOuterMargin, sbInnerMargin, sbRotation, sbCorners}) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        findViewById(R.id.btn_Background).setOnClickListener(this);
    }

    /** Shows the chosen page, also for the first selection, with the controls' current values. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A fresh instance on every selection, so nothing set on the previous page carries over
        // except what is reapplied below.
        Fragment fragment = Fragment.instantiate(this, pages.get(position).getName());
        // commitNow runs the replace at once, so the page's views exist before the setters below
        // touch them.
        getFragmentManager().beginTransaction().replace(R.id.fl_Collage, fragment).commitNow();
        // Every class in PAGES must implement CollagePage, or this cast throws.
        page = (CollagePage) fragment;
        applyControls();
        // Keeps the chosen background when the page changes, but only once one has been chosen.
        if (background >= 0) {
            applyBackground();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls alike.
        applyControls();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The Background button steps to the next background picture and colour. */
    @Override
    public void onClick(View v) {
        // Cycles -1→0→1→2→0, so the first press shows the first entry.
        background = (background + 1) % BACKGROUNDS.length;
        applyBackground();
    }

    private void applyControls() {
        page.setOuterMargin(sbOuterMargin.getProgress());
        page.setInnerMargin(sbInnerMargin.getProgress());
        page.setRotation(sbRotation.getProgress());
        page.setCorners(sbCorners.getProgress());
    }

    private void applyBackground() {
        // getColor resolves the colour resource to an ARGB value before it reaches the page.
        page.setIvBackground(BACKGROUNDS[background], getColor(BACKGROUND_COLORS[background]));
    }
}
