/*
 * Hosts the app's main screen, which swaps three pages (timetable, subject list, assignments)
 * inside R.id.fragmentMain and keeps the navigation, toolbar title, floating button and options
 * menu in step with the page shown. The field indexFragment is the shared state:
 * setCurrentFragment writes it and restyles the navigation, then setActionBar and the rebuilt
 * options menu read it. Pages change from four sources: the launch intent or saved state in
 * onCreate, navigation clicks, a CHANGE_FRAGMENT broadcast, and the back button. SettingData is
 * reloaded from storage before each use, so values saved elsewhere are picked up, and the mode
 * button cycles which stored timetable is current.
 */
package jp.beldania.nakamura.timetable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityMain extends AppCompatActivity implements View.OnClickListener {

    /**
     * These values match the LAUNCH_MODE extra and the saved INDEX_FRAGMENT.
     */
    public static final int INDEX_TIMETABLE     = 0;
    public static final int INDEX_SUBJECTLIST   = 1;
    public static final int INDEX_ASSIGNMENTS   = 2;

    /**
     * Index of the page currently shown, one of the INDEX_ constants; it decides what the floating
     * button opens, the toolbar title, the options menu and whether the mode button is shown.
     */
    private int indexFragment;

    /**
     * Stays null when the inflated layout has no drawer_layout; every drawer call except the
     * side-menu button checks for that first.
     */
    private DrawerLayout mDrawerLayout;
    private View mLeftDrawer;

    /**
     * Settings shared by every method here; it is reloaded from storage before being read because
     * other screens can save new values.
     */
    private SettingData settingData;
    /**
     * Kept so onDestroy can unregister the receiver that onCreate registers.
     */
    private BroadcastReceiver receiverChangeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only devices that are not tablets are locked to portrait.
        if(!ApplicationTimetable.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        indexFragment = INDEX_TIMETABLE;
        settingData = new SettingData();

        setContentView(R.layout.activity_main);

        //ActionBarを作成
        Toolbar toolbarAction = (Toolbar)findViewById(R.id.toolbarAction);
        setSupportActionBar(toolbarAction);

        // The drawer is sized only when the layout provides one; without it, Lollipop and later
        // get the dark status bar colour instead.
        if(findViewById(R.id.drawer_layout) != null) {
            mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
            mLeftDrawer = findViewById(R.id.left_drawer);

            float density = getResources().getDisplayMetrics().density;
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            int actionBarSize = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            ViewGroup.LayoutParams params = mLeftDrawer.getLayoutParams();
            // Narrow screens of up to 456 dp get a drawer that leaves one action-bar height
            // uncovered. For example, at density 3 a 1080 px screen is 360 dp, so with a 168 px
            // action bar the drawer is 912 px wide. Wider screens get the larger of 320 dp or five
            // action-bar heights.
            if (size.x / density <= 456) {
                params.width = size.x - actionBarSize;
            } else {
                params.width = Math.max((int)(320 * density), actionBarSize * 5);
            }
            mLeftDrawer.setLayoutParams(params);
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
            }
        }

        findViewById(R.id.btnNavigationTimetable).setOnClickListener(this);
        findViewById(R.id.btnNavigationSubjectList).setOnClickListener(this);
        findViewById(R.id.btnNavigationAssignments).setOnClickListener(this);
        findViewById(R.id.btnNavigationSettings).setOnClickListener(this);
        findViewById(R.id.btnNavigationRemoveAds).setOnClickListener(this);
        // The remove-ads entry stays listening but is hidden when ads are off.
        if(!MyAdRequest.isAdEnabled(this)){
            findViewById(R.id.btnNavigationRemoveAds).setVisibility(View.GONE);
        }

        FloatingActionButton btnFab = (FloatingActionButton)findViewById(R.id.btnFab);
        btnFab.setOnClickListener(this);


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The LAUNCH_MODE extra wins and is removed at once, so a later recreation of the activity
        // uses the saved index instead of replaying the launch request.
        int launchFragment = getIntent().getIntExtra("LAUNCH_MODE", -1);
        getIntent().removeExtra("LAUNCH_MODE");
        // With no launch extra, the page saved by onSaveInstanceState is restored.
        if(savedInstanceState != null && launchFragment == -1) {
            launchFragment = savedInstanceState.getInt("INDEX_FRAGMENT", -1);
            savedInstanceState.remove("INDEX_FRAGMENT");
        }
        // Falls back to the timetable when neither source gave an index.
        if(launchFragment == -1)
            launchFragment = getIntent().getIntExtra("LAUNCH_MODE", INDEX_TIMETABLE);
        // A value matching none of the three constants commits no fragment and leaves
        // indexFragment at its initial timetable value.
        switch(launchFragment){
            case INDEX_TIMETABLE:
                // The floating button is hidden on the timetable because its click only does
                // something on the subject-list and assignments pages.
                btnFab.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.fragmentMain, new FragmentTimeTable());
                fragmentTransaction.commit();
                setCurrentFragment(INDEX_TIMETABLE);
                break;

            case INDEX_SUBJECTLIST:
                btnFab.setVisibility(View.VISIBLE);
                fragmentTransaction.replace(R.id.fragmentMain, new FragmentSubjectList());
                fragmentTransaction.commit();
                setCurrentFragment(INDEX_SUBJECTLIST);
                break;

            case INDEX_ASSIGNMENTS:
                btnFab.setVisibility(View.VISIBLE);
                fragmentTransaction.replace(R.id.fragmentMain, new FragmentAssignments());
                fragmentTransaction.commit();
                setCurrentFragment(INDEX_ASSIGNMENTS);
                break;
        }

        IntentFilter filterChangeFragment = new IntentFilter();
        filterChangeFragment.addAction("com.example.timetabe.CHANGE_FRAGMENT");
        // Switches page on request from elsewhere, reading LAUNCH_MODE with the timetable as
        // default. Unlike the navigation clicks, it does not check whether the page is already
        // shown, so a matching request still replaces the fragment with a fresh instance.
        receiverChangeFragment = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FragmentTransaction FT = getSupportFragmentManager().beginTransaction();
                switch (intent.getIntExtra("LAUNCH_MODE", INDEX_TIMETABLE)) {
                    case INDEX_TIMETABLE:
                        setCurrentFragment(INDEX_TIMETABLE);
                        FT.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim
                                .abc_fade_out);
                        FT.replace(R.id.fragmentMain, new FragmentTimeTable());
                        FT.commit();
                        break;
                    case INDEX_SUBJECTLIST:
                        setCurrentFragment(INDEX_SUBJECTLIST);
                        FT.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim
                                .abc_fade_out);
                        FT.replace(R.id.fragmentMain, new FragmentSubjectList());
                        FT.commit();
                        break;
                    case INDEX_ASSIGNMENTS:
                        setCurrentFragment(INDEX_ASSIGNMENTS);
                        FT.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim
                                .abc_fade_out);
                        FT.replace(R.id.fragmentMain, new FragmentAssignments());
                        FT.commit();
                        break;
                }
            }
        };
        registerReceiver(receiverChangeFragment, filterChangeFragment);


        // Settings are loaded only after the fragment transaction is queued, then the start
        // counter is increased and written back each time onCreate runs, including on recreation.
        settingData.loadData(this);

        findViewById(R.id.btnSideMenu).setOnClickListener(this);
        findViewById(R.id.btnMode).setOnClickListener(this);

        settingData.startCount++;
        settingData.saveData(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the settings so changes saved while this activity was paused are reflected in
        // the title and mode icon.
        settingData.loadData(getApplicationContext());

        setActionBar();

        // The mode button appears only on the timetable page and only when a second timetable slot
        // is filled (-1 marks an empty slot).
        if(indexFragment == INDEX_TIMETABLE && settingData.timetableID[1] != -1)
            findViewById(R.id.btnMode).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.btnMode).setVisibility(View.GONE);

        // currentTimeTable indexes this three-icon array, so it must stay within 0 to 2.
        final int[] idImg = new int[]{R.drawable.ic_mode_a, R.drawable.ic_mode_b, R.drawable.ic_mode_c};
        ((ImageView)findViewById(R.id.imgMode)).setImageResource(idImg[settingData.currentTimeTable]);

    }


    @Override
    public void onClick(View v) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        switch(v.getId()){

            case R.id.btnNavigationTimetable:
                // Does nothing if the timetable is already shown, which avoids rebuilding the same
                // page.
                if(!(fragmentManager.findFragmentById(R.id.fragmentMain) instanceof FragmentTimeTable)) {

                    // When a drawer exists, the swap waits 400 ms so the drawer can close before
                    // the fragment changes; without a drawer it runs at once.
                    int delay = (mDrawerLayout != null)?400:0;
                    if(mDrawerLayout != null) mDrawerLayout.closeDrawer(Gravity.LEFT);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transactionTimetable = fragmentManager.beginTransaction();
                            transactionTimetable.setCustomAnimations(
                                    R.anim.abc_fade_in,
                                    R.anim.abc_fade_out,
                                    R.anim.abc_fade_in,
                                    R.anim.abc_fade_out);
                            transactionTimetable.replace(R.id.fragmentMain, new FragmentTimeTable());
                            transactionTimetable.commit();
                        }
                    }, delay);

                    // Highlighting and the title change right away, before the delayed swap, so
                    // indexFragment already names the new page while the old fragment is still
                    // visible.
                    setCurrentFragment(INDEX_TIMETABLE);
                }
                break;

            case R.id.btnNavigationSubjectList:
                if(!(fragmentManager.findFragmentById(R.id.fragmentMain) instanceof FragmentSubjectList)) {

                    int delay = (mDrawerLayout != null)?400:0;
                    if(mDrawerLayout != null) mDrawerLayout.closeDrawer(Gravity.LEFT);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transactionSubjectList = fragmentManager.beginTransaction();
                            transactionSubjectList.setCustomAnimations(
                                    R.anim.abc_fade_in,
                                    R.anim.abc_fade_out,
                                    R.anim.abc_fade_in,
                                    R.anim.abc_fade_out);
                            transactionSubjectList.replace(R.id.fragmentMain, new FragmentSubjectList());
                            transactionSubjectList.commit();
                        }
                    }, delay);

                    setCurrentFragment(INDEX_SUBJECTLIST);
                }
                break;

            case R.id.btnNavigationAssignments:
                if(!(fragmentManager.findFragmentById(R.id.fragmentMain) instanceof FragmentAssignments)) {

                    int delay = (mDrawerLayout != null)?400:0;
                    if(mDrawerLayout != null) mDrawerLayout.closeDrawer(Gravity.LEFT);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transactionAssignments = fragmentManager.beginTransaction();
                            transactionAssignments.setCustomAnimations(
                                    R.anim.abc_fade_in,
                                    R.anim.abc_fade_out,
                                    R.anim.abc_fade_in,
                                    R.anim.abc_fade_out);
                            transactionAssignments.replace(R.id.fragmentMain, new FragmentAssignments());
                            transactionAssignments.commit();
                        }
                    }, delay);


                    setCurrentFragment(INDEX_ASSIGNMENTS);
                }
                break;

            case R.id.btnSideMenu:
                // Opens the drawer that the menu button sits beside in the toolbar.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.btnNavigationSettings:
                // Uses the same 400 ms wait as the page buttons, so the drawer has closed before
                // the settings screen starts.
                int delay = (mDrawerLayout != null)?400:0;
                if(mDrawerLayout != null) mDrawerLayout.closeDrawer(Gravity.LEFT);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentSettings = new Intent(getApplicationContext(), ActivityPref.class);
                        startActivity(intentSettings);
                    }
                }, delay);

                break;

            case R.id.btnFab:
                // The floating button opens the editor that matches the current page; on the
                // timetable page the click does nothing.
                if(indexFragment == INDEX_ASSIGNMENTS){
                    Intent intentEditAssignment = new Intent(this, ActivityEditAssignment.class);
                    startActivity(intentEditAssignment);

                }else if(indexFragment == INDEX_SUBJECTLIST){
                    Intent intentEditSubject = new Intent(this, ActivityEditSubject.class);
                    startActivity(intentEditSubject);
                }
                break;

            case R.id.btnMode:
                final View viewReveal = findViewById(R.id.viewReveal);
                // Ignores taps while a reveal is still running, so the mode cannot advance twice
                // during one animation.
                if(viewReveal.getVisibility() == View.VISIBLE) break;

                settingData.loadData(this);

                if(indexFragment == INDEX_TIMETABLE) {

                    // The image shown in the reveal overlay is chosen by the new mode index: index
                    // 1 means the switch from A to B, index 2 from B to C, and index 0 from B back
                    // to A unless replaced below.
                    final int[] idImgReveal = new int[]{
                            R.drawable.mode_b_to_a,
                            R.drawable.mode_a_to_b,
                            R.drawable.mode_b_to_c};

                    String[] strToastMode = new String[]{"A", "B", "C"};

                    // Moves to the next slot if it holds a timetable, else wraps to 0. For
                    // example, with IDs {5, 7, -1}: from 0, slot 1 is 7, so the mode becomes 1 (A
                    // to B); from 1, slot 2 is -1, so it wraps to 0 (B to A). Wrapping from 2
                    // swaps in the C-to-A image.
                    if(settingData.timetableID[settingData.currentTimeTable + 1] == -1) {
                        if(settingData.currentTimeTable == 2)
                            idImgReveal[0] = R.drawable.mode_c_to_a;
                        settingData.currentTimeTable = 0;
                    }else{
                        settingData.currentTimeTable++;
                    }

                    ((ImageView)findViewById(R.id.imgReveal)).setImageResource(idImgReveal[settingData.currentTimeTable]);

                    // The new mode is saved before the widget broadcast and title update, so both
                    // read the new value.
                    settingData.saveData(this);

                    ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());

                    setActionBar();

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // The reveal circle is centred horizontally on the tapped mode button. The
                        // gap between the toolbar's right edge and the button's right edge is
                        // subtracted from the overlay's right edge, then half a button width more.
                        int cx = viewReveal.getRight() - (findViewById(R
                                .id.toolbarAction).getWidth() - v.getRight()) - v.getWidth() / 2;
                        // The centre sits half a toolbar height above the overlay's top edge.
                        int cy = viewReveal.getTop() - findViewById(R.id.toolbarAction).getHeight() / 2;
                        // The larger of the width or the extended height, times 1.41 (about the
                        // square root of 2), so the circle reaches past the far corners. For
                        // example, 1080 by 1500 with a 168 px toolbar gives max(1080, 1584) × 1.41
                        // ≈ 2233 px.
                        float radius = Math.max(viewReveal.getWidth(), viewReveal.getHeight() + (findViewById(R
                                .id.toolbarAction).getHeight() / 2)) * 1.41f;
                        viewReveal.setVisibility(View.VISIBLE);
                        Animator animatorReveal = ViewAnimationUtils.createCircularReveal(viewReveal, cx, cy, 0, radius);
                        animatorReveal.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ((FragmentTimeTable)fragmentManager.findFragmentById(R.id.fragmentMain)).drawTimeTable();
                                viewReveal.animate().setDuration(300).alpha(0).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Hides the overlay and restores full opacity, so the next
                                        // reveal starts opaque; this also clears the visibility
                                        // guard used at the top of this case.
                                        viewReveal.setVisibility(View.INVISIBLE);
                                        viewReveal.setAlpha(1);
                                    }
                                });
                            }
                        });
                        animatorReveal.setDuration(600).start();
                    } else {
                        // Before Lollipop there is no circular reveal, so a toast names the new
                        // mode (A, B or C) and the timetable fragment is replaced to show it.
                        Toast.makeText(this, getString(R.string.message_switch_mode, strToastMode[settingData.currentTimeTable]), Toast.LENGTH_SHORT).show();
                        FragmentTransaction transactionModeChange = fragmentManager.beginTransaction();
                        transactionModeChange.setCustomAnimations(
                                R.anim.abc_fade_in,
                                R.anim.abc_fade_out,
                                R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                        transactionModeChange.replace(R.id.fragmentMain, new FragmentTimeTable());
                        transactionModeChange.commit();
                    }
                }else{
                    Toast.makeText(this, "ERROR: FragmentTimeTable is not shown.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnNavigationRemoveAds:
                Intent intentBilling = new Intent(getApplicationContext(), ActivityBilling.class);
                startActivity(intentBilling);
                break;
        }
    }

    /**
     * ナビゲーションボムでのどのアイテムが選ばれているかを記憶し選ばれているアイテムを視覚的に分かりやすく表示
     *
     * @param  indexFragment  フラグメントのインデックス
     */
    private void setCurrentFragment(int indexFragment){

        // Resolves the theme's selectable-item background, which is used to reset every entry to
        // its unselected look.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);

        // First resets all three entries to clickable and unselected, so only the branch below
        // marks one as selected.
        findViewById(R.id.btnNavigationTimetable).setClickable(true);
        findViewById(R.id.btnNavigationTimetable).setBackgroundResource(typedValue.resourceId);
        ((ImageView)findViewById(R.id.imgNavigationTimetable)) .setColorFilter(getResources().getColor(R.color.SubTextColor));
        ((TextView)findViewById(R.id.txtNavigationTimetable)).setTextColor(getResources().getColor(R.color.MainTextColor));

        findViewById(R.id.btnNavigationSubjectList).setClickable(true);
        findViewById(R.id.btnNavigationSubjectList).setBackgroundResource(typedValue.resourceId);
        ((ImageView)findViewById(R.id.imgNavigationSubjectList)).setColorFilter(getResources().getColor(R.color.SubTextColor));
        ((TextView)findViewById(R.id.txtNavigationSubjectList)).setTextColor(getResources().getColor(R.color.MainTextColor));

        findViewById(R.id.btnNavigationAssignments).setClickable(true);
        findViewById(R.id.btnNavigationAssignments).setBackgroundResource(typedValue.resourceId);
        ((ImageView)findViewById(R.id.imgNavigationAssignments)).setColorFilter(getResources().getColor(R.color.SubTextColor));
        ((TextView)findViewById(R.id.txtNavigationAssignments)).setTextColor(getResources().getColor(R.color.MainTextColor));

        // An index that matches none of the branches leaves indexFragment unchanged, with every
        // entry shown unselected.
        if(indexFragment == INDEX_TIMETABLE){
            this.indexFragment = INDEX_TIMETABLE;

            // The selected entry is made unclickable so tapping it again does nothing.
            findViewById(R.id.btnNavigationTimetable).setClickable(false);
            findViewById(R.id.btnNavigationTimetable).setBackgroundColor(getResources().getColor(R.color.SubBackgroundColor));
            ((ImageView)findViewById(R.id.imgNavigationTimetable)).setColorFilter(getResources().getColor(R.color.PrimaryColor));
            ((TextView)findViewById(R.id.txtNavigationTimetable)).setTextColor(getResources().getColor(R.color.PrimaryColor));

            findViewById(R.id.btnMode).setVisibility(View.VISIBLE);

            // The close animation is played only if the button is visible, and the button is set
            // to GONE when the animation ends, not before, so the animation can be seen.
            if(findViewById(R.id.btnFab).getVisibility() == View.VISIBLE){
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.fab_close);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.btnFab).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                findViewById(R.id.btnFab).startAnimation(anim);
            }

        }else if(indexFragment == INDEX_ASSIGNMENTS){
            this.indexFragment = INDEX_ASSIGNMENTS;

            findViewById(R.id.btnNavigationAssignments).setClickable(false);
            findViewById(R.id.btnNavigationAssignments).setBackgroundColor(getResources().getColor(R.color.SubBackgroundColor));
            ((ImageView)findViewById(R.id.imgNavigationAssignments)).setColorFilter(getResources().getColor(R.color.PrimaryColor));
            ((TextView)findViewById(R.id.txtNavigationAssignments)).setTextColor(getResources().getColor(R.color.PrimaryColor));

            // The button is made visible before its open animation starts, and only when it was
            // hidden, which avoids replaying the animation when moving between the two pages that
            // use it.
            if(findViewById(R.id.btnFab).getVisibility() != View.VISIBLE){
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.fab_open);
                findViewById(R.id.btnFab).setVisibility(View.VISIBLE);
                findViewById(R.id.btnFab).startAnimation(anim);
            }

        }else if(indexFragment == INDEX_SUBJECTLIST){
            this.indexFragment = INDEX_SUBJECTLIST;

            findViewById(R.id.btnNavigationSubjectList).setClickable(false);
            findViewById(R.id.btnNavigationSubjectList).setBackgroundColor(getResources().getColor(R.color.SubBackgroundColor));
            ((ImageView)findViewById(R.id.imgNavigationSubjectList)).setColorFilter(getResources().getColor(R.color.PrimaryColor));
            ((TextView)findViewById(R.id.txtNavigationSubjectList)).setTextColor(getResources().getColor(R.color.PrimaryColor));

            if(findViewById(R.id.btnFab).getVisibility() != View.VISIBLE){
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.fab_open);
                findViewById(R.id.btnFab).setVisibility(View.VISIBLE);
                findViewById(R.id.btnFab).startAnimation(anim);
            }
        }

        // Refreshes the title, then asks for the options menu to be rebuilt through
        // onPrepareOptionsMenu for the new page.
        setActionBar();
        invalidateOptionsMenu();
    }

    /**
     * Sets the toolbar for indexFragment. The timetable page shows a two-line title holding the
     * name of the current timetable; the other pages show a single title.
     */
    private void setActionBar(){
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        View layoutTitleTimetable = findViewById(R.id.layoutTitleTimetable);
        TextView txtTitleTimetable1 = (TextView)findViewById(R.id.txtTitleTimetable1);
        TextView txtTitleTimetable2 = (TextView)findViewById(R.id.txtTitleTimetable2);
        View btnMode = findViewById(R.id.btnMode);

        // Hidden first so only the timetable branch with a second slot filled can show it.
        btnMode.setVisibility(View.GONE);

        if(indexFragment == INDEX_TIMETABLE){
            txtTitle.setVisibility(View.GONE);
            layoutTitleTimetable.setVisibility(View.VISIBLE);

            txtTitleTimetable1.setText(R.string.timetable);
            // Looks up the timetable stored in the slot for the current mode to show its name.
            Timetable timetable = new Timetable(this, settingData.timetableID[settingData.currentTimeTable]);
            txtTitleTimetable2.setText(timetable.name);

            if(settingData.timetableID[1] != -1) {
                findViewById(R.id.btnMode).setVisibility(View.VISIBLE);
                final int[] idImg = new int[]{R.drawable.ic_mode_a, R.drawable.ic_mode_b, R.drawable.ic_mode_c};
                ((ImageView) findViewById(R.id.imgMode)).setImageResource(idImg[settingData.currentTimeTable]);
            }else{
                findViewById(R.id.btnMode).setVisibility(View.GONE);
            }

        }else if(indexFragment == INDEX_ASSIGNMENTS){
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.assignments);
            layoutTitleTimetable.setVisibility(View.GONE);

        }else if(indexFragment == INDEX_SUBJECTLIST){
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.subject_list);
            layoutTitleTimetable.setVisibility(View.GONE);

        }else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText("ERROR");
            layoutTitleTimetable.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reloads settings so the assignments filter check mark matches the stored value.
        settingData.loadData(this);

        // Clears the old items first, since the menu is rebuilt for whichever page is current.
        menu.clear();
        if(indexFragment == INDEX_TIMETABLE){
            getMenuInflater().inflate(R.menu.menu_timetable, menu);

        }else if(indexFragment == INDEX_ASSIGNMENTS){
            getMenuInflater().inflate(R.menu.menu_assignments, menu);
            // The first item in the assignments menu shows whether only unfinished assignments are
            // listed.
            menu.getItem(0).setChecked(settingData.showOnlyUnfinishedAssignments);

        }else if(indexFragment == INDEX_SUBJECTLIST){
            getMenuInflater().inflate(R.menu.menu_subject_list, menu);

        }else{
            // Returning false shows no menu when the index matches no page.
            return false;
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is passed to the fragment on display first, then to the default handling.
        getSupportFragmentManager().findFragmentById(R.id.fragmentMain).onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        //RecordDetailsのDialogが表示されている場合hideする
        ApplicationTimetable app = (ApplicationTimetable)getApplicationContext();
        if(app.dialogRecordDetails != null && app.dialogRecordDetails.isShowing())
            app.dialogRecordDetails.hide();
        if(app.dialogRecordContextMenu != null && app.dialogRecordContextMenu.isShowing())
            app.dialogRecordContextMenu.hide();
        if(app.dialogSelectEditPeriod != null && app.dialogSelectEditPeriod.isShowing())
            app.dialogSelectEditPeriod.hide();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        if(receiverChangeFragment != null)
            unregisterReceiver(receiverChangeFragment);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and takes the whole back press.
        if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }

        // Only the timetable page leaves through the default back behaviour; the other pages
        // return to the timetable instead.
        if(indexFragment == INDEX_TIMETABLE){
            super.onBackPressed();

        }else {
            new Thread() {
                @Override
                public void run() {
                    // A 300 ms wait on a separate thread, then the timetable fragment is
                    // committed; any exception from the commit is printed and swallowed.
                    SystemClock.sleep(300);

                    FragmentTransaction transactionTimetable = getSupportFragmentManager().beginTransaction();
                    transactionTimetable.setCustomAnimations(
                            R.anim.abc_fade_in,
                            R.anim.abc_fade_out,
                            R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    transactionTimetable.replace(R.id.fragmentMain, new FragmentTimeTable());

                    try {
                        transactionTimetable.commit();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();

            // The selection, floating button and title switch at once, before the delayed fragment
            // swap.
            setCurrentFragment(INDEX_TIMETABLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate when the intent carries no LAUNCH_MODE, so a recreated activity
        // reopens the same page.
        outState.putInt("INDEX_FRAGMENT", indexFragment);
    }
}
