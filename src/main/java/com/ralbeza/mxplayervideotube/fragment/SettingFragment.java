/*
 * Shows a settings screen in MainActivity with an auto-play on/off image and two groups of four
 * quality buttons, each group acting as a single choice. onCreateView points the toolbar close
 * image at a switch back to MoreFragment, builds the two-part app name label and sends every
 * button and the auto-play image to the one onClick switch. State lives in autoPlayOn and in the
 * buttons' backgrounds and text colours; nothing in this class saves or sends the choices
 * anywhere.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;

/**
 * Also the click listener for the auto-play image and all eight quality buttons; onClick tells
 * them apart by view id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener{

    /**
     * Starts false for each new fragment; only the auto-play image click flips it, and nothing
     * here reads it beyond that toggle.
     */
    private boolean autoPlayOn = false;
    private ImageView auto_image;
    /**
     * btn1080, btn720, btn_medium and btn_small form the first group; the four names ending in 2
     * form the second, and a click in one group never changes the other.
     */
    private Button btn1080;
    private Button btn720;
    private Button btn_medium;
    private Button btn_small;
    private Button btn10802;
    private Button btn7202;
    private Button btn_medium2;
    private Button btn_small2;
    /**
     * Activity-level layout_btn2, which this fragment only makes visible again when leaving for
     * MoreFragment.
     */
    LinearLayout btn_layout;

    Toolbar toolbar;
    private ImageView img_close;
    TextView txt_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_setting, container, false);


        // The toolbar belongs to MainActivity, so the cast requires that host; txt_title is the
        // toolbar's title view.
        toolbar = (Toolbar)((MainActivity)getActivity()).findViewById(R.id.toolbar);

        img_close = (ImageView) toolbar.findViewById(R.id.close_img);

        txt_title = (TextView) toolbar.findViewById(R.id.title);
        btn_layout = (LinearLayout) ((MainActivity) getActivity()).findViewById(R.id.layout_btn2);


        img_close.setVisibility(View.VISIBLE);
        // Close opens a new MoreFragment without arguments, shows the activity's button bar again
        // and sets the More title before hiding itself.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new MoreFragment();

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                btn_layout.setVisibility(View.VISIBLE);
                txt_title.setText("More");
                img_close.setVisibility(View.INVISIBLE);
            }
        });



        auto_image = (ImageView) view.findViewById(R.id.img_auto_play);

        // Every clickable view here uses this fragment as its listener, so all their behaviour is
        // in the onClick switch.
        auto_image.setOnClickListener(this);

        btn1080 = (Button) view.findViewById(R.id.btn_hd1080);
        btn720 = (Button) view.findViewById(R.id.btn_hd720);
        btn_medium = (Button) view.findViewById(R.id.btn_medium);
        btn_small = (Button) view.findViewById(R.id.btn_small);

        btn10802 = (Button) view.findViewById(R.id.btn_hd10802);
        btn7202 = (Button) view.findViewById(R.id.btn_hd7202);
        btn_medium2 = (Button) view.findViewById(R.id.btn_medium2);
        btn_small2 = (Button) view.findViewById(R.id.btn_small2);


        btn1080.setOnClickListener(this);
        btn720.setOnClickListener(this);
        btn_medium.setOnClickListener(this);
        btn_small.setOnClickListener(this);
        btn10802.setOnClickListener(this);
        btn7202.setOnClickListener(this);
        btn_medium2.setOnClickListener(this);
        btn_small2.setOnClickListener(this);


        textView=(TextView)view.findViewById(R.id.text_icon);

        // This plain text is replaced a few lines below by the spanned label.
        textView.setText("Tube",TextView.BufferType.SPANNABLE);

        // Builds MX Video Tube from two spanned pieces; each span covers its piece from 0 to its
        // length, and append keeps spans at their new offsets, so Tube keeps its colour at offsets
        // 9 to 13.
        SpannableStringBuilder str = new SpannableStringBuilder();



        SpannableString s1 = new SpannableString("MX Video ");
        // The first piece takes the black colour resource and the second the framework constant
        // Color.BLACK; both spans use flags 0.
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, s1.length(), 0);
        str.append(s1);

        SpannableString s2 = new SpannableString("Tube");
        s2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s2.length(), 0);
        str.append(s2);




        textView.setText(str, TextView.BufferType.SPANNABLE);


        // Focus lets the key listener run; it checks only the key code, so both back key events
        // are consumed and back does nothing while this view has focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    return true;
                }
                return false;
            }
        } );

        return view;
    }

    /**
     * App name label, assigned in onCreateView.
     */
    TextView textView;

    @Override
    public void onClick(View v) {
       // Ids not listed fall through the switch with no effect.
       switch (v.getId()) {
           case R.id.img_auto_play:

               // Toggle: from false a tap sets true and shows on_2x; the next tap sets false and
               // shows off_2x. The image drawable is cleared so only the background resource
               // shows.
               if (!autoPlayOn) {
                   autoPlayOn = true;
                   auto_image.setImageDrawable(null);
                   auto_image.setBackgroundResource(R.drawable.on_2x);

               }  else {
                   autoPlayOn = false;
                   auto_image.setImageDrawable(null);
                   auto_image.setBackgroundResource(R.drawable.off_2x);

               }

               break;
           // The chosen button gets button_shape with white text and its three group mates get
           // button_shape2 with black text; buttons of the second group are left alone.
           case R.id.btn_hd1080:

               btn1080.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn1080.setTextColor(getResources().getColor(R.color.white));

               btn720.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn720.setTextColor(getResources().getColor(R.color.black));

               btn_medium.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_medium.setTextColor(getResources().getColor(R.color.black));

               btn_small.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_small.setTextColor(getResources().getColor(R.color.black));
               break;
           // Only btn720 is highlighted; btn1080, btn_medium and btn_small are reset.
           case R.id.btn_hd720:

               btn1080.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn1080.setTextColor(getResources().getColor(R.color.black));

               btn720.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn720.setTextColor(getResources().getColor(R.color.white));

               btn_medium.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_medium.setTextColor(getResources().getColor(R.color.black));

               btn_small.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_small.setTextColor(getResources().getColor(R.color.black));
               break;
           // Only btn_medium is highlighted; the other three of the first group are reset.
           case R.id.btn_medium:

               btn1080.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn1080.setTextColor(getResources().getColor(R.color.black));

               btn720.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn720.setTextColor(getResources().getColor(R.color.black));

               btn_medium.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn_medium.setTextColor(getResources().getColor(R.color.white));

               btn_small.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_small.setTextColor(getResources().getColor(R.color.black));

               break;
           // Only btn_small is highlighted; the other three of the first group are reset.
           case R.id.btn_small:

               btn1080.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn1080.setTextColor(getResources().getColor(R.color.black));

               btn720.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn720.setTextColor(getResources().getColor(R.color.black));

               btn_medium.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_medium.setTextColor(getResources().getColor(R.color.black));

               btn_small.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn_small.setTextColor(getResources().getColor(R.color.white));

               break;
           // Same pattern for the second group: btn10802 is highlighted and btn7202, btn_medium2
           // and btn_small2 are reset, while the first group keeps its state.
           case R.id.btn_hd10802:

               btn10802.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn10802.setTextColor(getResources().getColor(R.color.white));

               btn7202.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn7202.setTextColor(getResources().getColor(R.color.black));

               btn_medium2.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_medium2.setTextColor(getResources().getColor(R.color.black));

               btn_small2.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_small2.setTextColor(getResources().getColor(R.color.black));
               break;
           // Only btn7202 is highlighted within the second group.
           case R.id.btn_hd7202:

               btn10802.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn10802.setTextColor(getResources().getColor(R.color.black));

               btn7202.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn7202.setTextColor(getResources().getColor(R.color.white));

               btn_medium2.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_medium2.setTextColor(getResources().getColor(R.color.black));

               btn_small2.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_small2.setTextColor(getResources().getColor(R.color.black));
               break;
           // Only btn_medium2 is highlighted within the second group.
           case R.id.btn_medium2:

               btn10802.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn10802.setTextColor(getResources().getColor(R.color.black));

               btn7202.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn7202.setTextColor(getResources().getColor(R.color.black));

               btn_medium2.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn_medium2.setTextColor(getResources().getColor(R.color.white));

               btn_small2.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_small2.setTextColor(getResources().getColor(R.color.black));

               break;
           // Only btn_small2 is highlighted within the second group.
           case R.id.btn_small2:

               btn10802.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn10802.setTextColor(getResources().getColor(R.color.black));

               btn7202.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn7202.setTextColor(getResources().getColor(R.color.black));

               btn_medium2.setBackground(getResources().getDrawable(R.drawable.button_shape2));
               btn_medium2.setTextColor(getResources().getColor(R.color.black));

               btn_small2.setBackground(getResources().getDrawable(R.drawable.button_shape));
               btn_small2.setTextColor(getResources().getColor(R.color.white));

               break;
       }
    }
}
