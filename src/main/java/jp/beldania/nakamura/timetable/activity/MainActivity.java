/*
 * Hosts the app's three main screens (timetable, assignments, subjects) in one fragment container
 * and switches between them from a side drawer, the back key or a CHANGE_FRAGMENT broadcast. The
 * int contentMode (0, 1 or 2) tracks which screen is current; setCurrentFragment updates it along
 * with the drawer highlight, the floating action button, the toolbar and the options menu. Each
 * switch builds a replace transaction, and setCurrentFragment runs right after it is committed or
 * scheduled. On the timetable screen a toolbar button cycles through the stored timetables with a
 * circular reveal and then redraws the timetable. The activity also manages the banner ad, dialogs
 * held on the application object, and "period_details" intents that open a period's details
 * dialog.
 */
package jp.beldania.nakamura.timetable.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import icepick.Icepick;
import icepick.State;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.TimetableApplication;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.fragment.AssignmentsTabFragment;
import jp.beldania.nakamura.timetable.fragment.SubjectListFragment;
import jp.beldania.nakamura.timetable.fragment.TimetableFragment;
import jp.beldania.nakamura.timetable.fragment.dialog.PeriodDetailsFragment;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.AdUtils;
import jp.beldania.nakamura.timetable.utils.TimetablePref;
import jp.beldania.nakamura.timetable.utils.notification.NotificationStackUtils;

/**
 * Receives clicks from the drawer items and the mode button through onClick, and dialog dismissals
 * through onDismiss.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, DialogInterface.OnDismissListener {

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.drawer_layout) public DrawerLayout drawerLayout;
    @BindView(R.id.tab_layout) public TabLayout tabLayout;
    @BindView(R.id.fab) public FloatingActionButton floatingActionButton;

    /**
     * The ad container is shown or hidden as a whole, while the AdView inside it follows the
     * activity lifecycle through resume, pause and destroy.
     */
    @BindView(R.id.ad_view_container) public View adViewContainer;
    @BindView(R.id.ad_view) public AdView adView;

    /**
     * Saved and restored by Icepick, so a recreated activity keeps the current screen, and only
     * setCurrentFragment changes it after onCreate.
     */
    @State public int contentMode = 0; // 0: Timetable, 1: Assignments, 2: Subjects

    /**
     * Restores state before it reads contentMode, then builds the screen for that mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // This must run before the switch below, because on recreation contentMode comes from the
        // saved bundle and not from the intent.
        Icepick.restoreInstanceState(this, savedInstanceState);
        setSupportActionBar(toolbar);

        // With a drawer, the toolbar gets a tinted menu icon that opens it; the drawable is
        // mutated so the tint does not change other users of the same resource.
        if(drawerLayout != null) {
            Drawable icMenu = ContextCompat.getDrawable(this, R.drawable.ic_side_menu);
            icMenu = DrawableCompat.wrap(icMenu).mutate();
            DrawableCompat.setTint(icMenu, ContextCompat.getColor(this, R.color.secondary_text));
            toolbar.setNavigationIcon(icMenu);
            toolbar.setNavigationOnClickListener((v) -> drawerLayout.openDrawer(GravityCompat.START));
        }
        else {
            // A layout without a drawer gets no navigation icon, and the status bar is coloured
            // instead.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.classnote_primary_dark));
        }

        findViewById(R.id.navigation_item_timetable).setOnClickListener(this);
        findViewById(R.id.navigation_item_subjects).setOnClickListener(this);
        findViewById(R.id.navigation_item_assignments).setOnClickListener(this);
        findViewById(R.id.navigation_item_settings).setOnClickListener(this);
        findViewById(R.id.navigation_item_remove_ads).setOnClickListener(this);
        findViewById(R.id.navigation_item_remove_ads).setVisibility(AdUtils.isAdEnabled(this)? View.VISIBLE : View.GONE);

        // The "launch_mode" extra is only used on a fresh start; otherwise the value Icepick
        // restored is kept.
        if(savedInstanceState == null) {
            contentMode = getIntent().getIntExtra("launch_mode", 0);
        }

        // On recreation the fragment restored by the FragmentManager is replaced with a new one of
        // the same kind. Setting the FAB visibility here first means setCurrentFragment finds it
        // already in its final state and plays no open or close animation.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch(contentMode) {
            case 0:
                floatingActionButton.setVisibility(View.GONE);
                transaction.replace(R.id.fragment_container, new TimetableFragment());
                transaction.commit();
                break;
            case 1:
                floatingActionButton.setVisibility(View.VISIBLE);
                transaction.replace(R.id.fragment_container, new AssignmentsTabFragment());
                transaction.commit();
                break;
            case 2:
                floatingActionButton.setVisibility(View.VISIBLE);
                transaction.replace(R.id.fragment_container, new SubjectListFragment());
                transaction.commit();
                break;
        }
        // Any contentMode other than 0, 1 or 2 commits nothing here, and setCurrentFragment leaves
        // every drawer item in its default look.
        setCurrentFragment(contentMode);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jp.beldania.nakamura.timetable.CHANGE_FRAGMENT");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(receiverChangeFragment, intentFilter);

        findViewById(R.id.mode_button).setOnClickListener(this);

        // Counts every onCreate, including recreation after a configuration change, so the count
        // can grow without a new launch.
        SharedPreferences data =
                getSharedPreferences("SettingData", Context.MODE_PRIVATE);
        int count = data.getInt("startCount", 0);
        getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit()
                .putInt("startCount", count + 1).apply();

        if(getIntent().getBooleanExtra("is_notification", false)) {
            NotificationStackUtils.deleteStacks(this);
        }
        // Skipped on recreation so a "period_details" intent does not reopen its dialog each time
        // the activity is rebuilt.
        if(savedInstanceState == null) {
            handleIntentFromWearable(getIntent());
        }

        if(AdUtils.isAdEnabled(this)) {
            adViewContainer.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            adViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Ad visibility is checked again on each resume, so a change to AdUtils.isAdEnabled made while
     * this screen was in the background shows here.
     */
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        updateActionBar();
        if(AdUtils.isAdEnabled(this)) {
            adViewContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.navigation_item_remove_ads).setVisibility(View.VISIBLE);
        }
        else {
            adViewContainer.setVisibility(View.GONE);
            findViewById(R.id.navigation_item_remove_ads).setVisibility(View.GONE);
        }
    }

    /**
     * Dialogs kept on TimetableApplication outlive this activity's views, so they are closed or
     * hidden before the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
        TimetableApplication app = (TimetableApplication) getApplicationContext();
        if(app.periodDetailsFragment != null) {
            // Every check must pass before the details dialog counts as showing; a null view or
            // window token means nothing is on screen to dismiss.
            boolean isDialogShowing = app.periodDetailsFragment.isAdded()
                    && !app.periodDetailsFragment.isHidden()
                    && app.periodDetailsFragment.getView() != null
                    && app.periodDetailsFragment.getView().getWindowToken() != null
                    && app.periodDetailsFragment.getView().getVisibility() == View.VISIBLE;
            if(isDialogShowing) {
                // The allowing-state-loss variant avoids an exception when the activity's state
                // has already been saved.
                app.periodDetailsFragment.dismissAllowingStateLoss();
            }
        }
        // The two other dialogs are only hidden, not dismissed, so the dialog objects stay on the
        // application.
        if(app.periodContextMenuDialog != null && app.periodContextMenuDialog.isShowing())
            app.periodContextMenuDialog.hide();
        if(app.selectEditPeriodDialog != null && app.selectEditPeriodDialog.isShowing())
            app.selectEditPeriodDialog.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adView.destroy();
        unregisterReceiver(receiverChangeFragment);
    }

    /**
     * Handles intents delivered to the running activity, which onCreate never sees; unlike
     * onCreate, it always passes them to the wearable handler.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getBooleanExtra("is_notification", false)) {
            NotificationStackUtils.deleteStacks(this);
        }
        handleIntentFromWearable(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * When a dialog reports its dismissal to this activity, the timetable is redrawn so changes
     * made in the dialog appear; on the other screens nothing happens.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if(fragment instanceof TimetableFragment) {
            ((TimetableFragment) fragment).drawTimeTable();
        }
    }

    /**
     * The assignments screen (mode 1) inflates no menu. setCurrentFragment invalidates the menu so
     * this runs again after each switch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(contentMode == 0) {
            getMenuInflater().inflate(R.menu.menu_timetable, menu);
        }
        else if(contentMode == 2) {
            getMenuInflater().inflate(R.menu.menu_subject_list, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Forwards the item to the fragment in the container, ignores that fragment's result, and
     * returns the activity's default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment =  fragmentManager.findFragmentById(R.id.fragment_container);
        fragment.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first back press with the drawer open only closes the drawer. On the timetable it falls
     * through to the default back action; on the other screens it returns to the timetable and
     * does not leave the activity.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout != null) {
            boolean isDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
            if(isDrawerOpen) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }

        if(contentMode == 0) {
            super.onBackPressed();
        }
        else {
            // The fragment swap waits 300 ms, but setCurrentFragment(0) below runs at once, so
            // contentMode and the drawer highlight change before the screen does.
            new Handler().postDelayed(() -> {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.abc_fade_in, R.anim.abc_fade_out,
                        R.anim.abc_fade_in, R.anim.abc_fade_out
                );
                transaction.replace(R.id.fragment_container, new TimetableFragment());
                transaction.commitAllowingStateLoss();
            }, 300);
            setCurrentFragment(0);
        }
    }

    /**
     * Each drawer screen item does nothing if its fragment is already in the container. Otherwise
     * it closes the drawer, delays the swap by 400 ms (0 ms without a drawer) and updates the
     * current-screen state immediately.
     */
    @Override
    public void onClick(View view) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        switch(view.getId()) {
            case R.id.navigation_item_timetable:
                if(!(fragmentManager.findFragmentById(R.id.fragment_container) instanceof TimetableFragment)) {
                    int duration = 0;
                    if(drawerLayout != null) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        duration = 400;
                    }
                    // The runnable captures fragmentManager and commits with state loss allowed,
                    // because the activity may have saved its state by the time the delay ends.
                    new Handler().postDelayed(() -> {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(
                                R.anim.abc_fade_in, R.anim.abc_fade_out,
                                R.anim.abc_fade_in, R.anim.abc_fade_out
                        );
                        transaction.replace(R.id.fragment_container, new TimetableFragment());
                        transaction.commitAllowingStateLoss();
                    }, duration);
                    setCurrentFragment(0);
                }
                break;

            case R.id.navigation_item_subjects:
                if(!(fragmentManager.findFragmentById(R.id.fragment_container) instanceof SubjectListFragment)) {
                    int duration = 0;
                    if(drawerLayout != null) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        duration = 400;
                    }
                    new Handler().postDelayed(() -> {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(
                                R.anim.abc_fade_in, R.anim.abc_fade_out,
                                R.anim.abc_fade_in, R.anim.abc_fade_out
                        );
                        transaction.replace(R.id.fragment_container, new SubjectListFragment());
                        transaction.commitAllowingStateLoss();
                    }, duration);
                    setCurrentFragment(2);
                }
                break;

            case R.id.navigation_item_assignments:
                if(!(fragmentManager.findFragmentById(R.id.fragment_container) instanceof AssignmentsTabFragment)) {
                    int duration = 0;
                    if(drawerLayout != null) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        duration = 400;
                    }
                    new Handler().postDelayed(() -> {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(
                                R.anim.abc_fade_in, R.anim.abc_fade_out,
                                R.anim.abc_fade_in, R.anim.abc_fade_out
                        );
                        transaction.replace(R.id.fragment_container, new AssignmentsTabFragment());
                        transaction.commitAllowingStateLoss();
                    }, duration);
                    setCurrentFragment(1);
                }
                break;

            case R.id.navigation_item_settings:
                // Settings opens after the same 400 ms drawer delay, but contentMode and the
                // highlight are not changed.
                int duration = 0;
                if(drawerLayout != null) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    duration = 400;
                }
                new Handler().postDelayed(() -> {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }, duration);
                break;

            case R.id.navigation_item_remove_ads:
                // Unlike the other items, this one starts BillingActivity at once and does not
                // close the drawer.
                startActivity(new Intent(this, BillingActivity.class));
                break;

            case R.id.mode_button:
                // The animation end redraws the timetable, so switching is refused on the other
                // screens.
                if(contentMode != 0) {
                    Toast.makeText(this, "ERROR: TimetableFragment is not shown.", Toast.LENGTH_SHORT).show();
                    break;
                }

                View revealView = findViewById(R.id.reveal_view);
                // The reveal view is visible only while an animation runs, so taps during the
                // animation are ignored until the fade-out listener makes it invisible again.
                if(revealView.getVisibility() == View.VISIBLE)
                    break;

                int[] imageIds = new int[]{
                        R.drawable.mode_b_to_a,
                        R.drawable.mode_a_to_b,
                        R.drawable.mode_b_to_c
                };
                // Picks the next timetable index, wrapping to 0 at the end of the ids array or at
                // a -1 slot. With ids {5, 8, -1}: from mode 0, ids[1] is 8, so toNum is 1 and the
                // image is mode_a_to_b; from mode 1, ids[2] is -1, so toNum is 0 and the image
                // stays mode_b_to_a. With three valid ids, mode 2 gives index 3, which is past the
                // end, so toNum is 0 and the image becomes mode_c_to_a.
                int toNum;
                int[] ids = TimetablePref.getTimetableIds(MainActivity.this);
                int currentMode = TimetablePref.getCurrentTimetableMode(MainActivity.this);
                if(currentMode + 1 >= ids.length || ids[currentMode + 1] == -1) {
                    toNum = 0;
                    if(currentMode == 2)
                        imageIds[0] = R.drawable.mode_c_to_a;
                }
                else {
                    toNum = currentMode + 1;
                }

                ((ImageView) findViewById(R.id.reveal_image)).setImageResource(imageIds[toNum]);
                // Stores the new index under "idTimeTable" with apply(); the wear sync, the widget
                // broadcast and updateActionBar all run after this write.
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit()
                        .putInt("idTimeTable", toNum).apply();
                WearDataSyncingService.enqueueWork(MainActivity.this);
                sendBroadcast(new Intent(this, Widget.class));
                updateActionBar();

                // Puts the reveal centre under the mode button's centre. Example: revealView right
                // 1080, toolbar width 1080, button right 1000, width 96 gives 1080 - 80 - 48 =
                // 952, the middle of the button's span from 904 to 1000.
                int cx = revealView.getRight() - (findViewById(R.id.toolbar).getWidth() - view.getRight()) - view.getWidth() / 2;
                // Half a toolbar height above the reveal view's top: top 0 and toolbar height 168
                // give cy = -84, so the circle grows from the toolbar's vertical middle.
                int cy = revealView.getTop() - findViewById(R.id.toolbar).getHeight() / 2;
                // The larger of the width and the height plus half a toolbar, scaled by 1.41, so
                // the circle covers the corners too. Example: width 1080, height 1500, toolbar 168
                // gives max(1080, 1584) × 1.41 ≈ 2233.
                float endRadius = Math.max(revealView.getWidth(), revealView.getHeight() + findViewById(R.id.toolbar).getHeight() / 2) * 1.41f;
                revealView.setVisibility(View.VISIBLE);
                Animator anim = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, 0, endRadius);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Another screen may have replaced the timetable while the circle grew.
                        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
                        if(fragment instanceof TimetableFragment) {
                            ((TimetableFragment) fragment).drawTimeTable();
                        }
                        // After the redraw, the overlay fades out over 300 ms. It is then set back
                        // to INVISIBLE with alpha 1, so the next reveal starts opaque and the
                        // guard above accepts taps again.
                        revealView.animate().setDuration(300).alpha(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                revealView.setVisibility(View.INVISIBLE);
                                revealView.setAlpha(1);
                            }
                        });
                    }
                });
                // The reveal takes 600 ms; the redraw waits for it to finish, so the new timetable
                // is drawn under a fully covering overlay.
                anim.setDuration(600).start();
                break;
        }
    }

    /**
     * Hides the mode button first, so only the timetable screen with at least two timetables shows
     * it; setCurrentFragment calls this last, and this rule overrides the VISIBLE it set.
     */
    public final void updateActionBar() {
        findViewById(R.id.mode_button).setVisibility(View.GONE);
        if(contentMode == 0) {
            int[] ids = TimetablePref.getTimetableIds(this);
            int currentMode = TimetablePref.getCurrentTimetableMode(this);
            int currentId = TimetablePref.getCurrentTimetableId(this);
            toolbar.setTitle(R.string.timetable);
            toolbar.setSubtitle(new Timetable(this, currentId).name);

            // A -1 in slot 1 is treated as an empty slot, the same test the mode switch uses, so
            // with a single timetable there is nothing to cycle to. Otherwise the icon is chosen
            // by the current mode index (0, 1 or 2).
            if(ids[1] == -1) {
                findViewById(R.id.mode_button).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.mode_button).setVisibility(View.VISIBLE);
                int[] modeImages = new int[]{
                        R.drawable.ic_mode_a,
                        R.drawable.ic_mode_b,
                        R.drawable.ic_mode_c
                };
                ((ImageView) findViewById(R.id.mode_button_image)).setImageResource(modeImages[currentMode]);
            }
        }
        else if(contentMode == 1){
            toolbar.setTitle(R.string.assignments);
            toolbar.setSubtitle(null);
        }
        else if(contentMode == 2) {
            toolbar.setTitle(R.string.subject_list);
            toolbar.setSubtitle(null);
        }
    }

    /**
     * An intent with no action is ignored. A "period_details" intent opens the details dialog for
     * the given timetable and period, with each missing extra read as 0.
     */
    public final void handleIntentFromWearable(Intent intent) {
        if(intent.getAction() == null)
            return;
        if(intent.getAction().equals("period_details")) {
            TimetableApplication app = (TimetableApplication) getApplicationContext();
            // Any earlier details dialog is dismissed first, so the single application field never
            // loses track of a dialog that is still showing.
            if(app.periodDetailsFragment != null && app.periodDetailsFragment.isAdded())
                    app.periodDetailsFragment.dismissAllowingStateLoss();

            int timetableId = intent.getIntExtra("timetable_id", 0);
            int i = intent.getIntExtra("period_i", 0);
            int j = intent.getIntExtra("period_j", 0);
            // The new dialog is stored on the application so onPause can find it and close it.
            app.periodDetailsFragment = PeriodDetailsFragment.newInstance(timetableId, i, j);
            app.periodDetailsFragment.show(getSupportFragmentManager(), "PeriodDetailsFragment");
        }
    }

    /**
     * Resets all three drawer items to clickable with the theme's selectableItemBackground and the
     * default colours, then highlights the selected one, sets contentMode, and makes that item
     * non-clickable so tapping it again does nothing. A value other than 0, 1 or 2 leaves every
     * item reset and contentMode unchanged.
     */
    public final void setCurrentFragment(int fragmentNum) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);

        findViewById(R.id.navigation_item_timetable).setClickable(true);
        findViewById(R.id.navigation_item_timetable).setBackgroundResource(value.resourceId);
        ((ImageView) findViewById(R.id.navigation_item_timetable_image))
                .setColorFilter(ContextCompat.getColor(this, R.color.secondary_text));
        ((TextView) findViewById(R.id.navigation_item_timetable_text))
                .setTextColor(ContextCompat.getColor(this, R.color.primary_text));

        findViewById(R.id.navigation_item_subjects).setClickable(true);
        findViewById(R.id.navigation_item_subjects).setBackgroundResource(value.resourceId);
        ((ImageView) findViewById(R.id.navigation_item_assignments_image))
                .setColorFilter(ContextCompat.getColor(this, R.color.secondary_text));
        ((TextView) findViewById(R.id.navigation_item_assignments_text))
                .setTextColor(ContextCompat.getColor(this, R.color.primary_text));

        findViewById(R.id.navigation_item_assignments).setClickable(true);
        findViewById(R.id.navigation_item_assignments).setBackgroundResource(value.resourceId);
        ((ImageView) findViewById(R.id.navigation_item_subjects_image))
                .setColorFilter(ContextCompat.getColor(this, R.color.secondary_text));
        ((TextView) findViewById(R.id.navigation_item_subjects_text))
                .setTextColor(ContextCompat.getColor(this, R.color.primary_text));

        if(fragmentNum == 0) {
            contentMode = 0;
            findViewById(R.id.navigation_item_timetable).setClickable(false);
            findViewById(R.id.navigation_item_timetable).setBackgroundColor(ContextCompat.getColor(this, R.color.secondary_background));
            ((ImageView) findViewById(R.id.navigation_item_timetable_image))
                    .setColorFilter(ContextCompat.getColor(this, R.color.classnote_primary));
            ((TextView) findViewById(R.id.navigation_item_timetable_text))
                    .setTextColor(ContextCompat.getColor(this, R.color.classnote_primary));

            findViewById(R.id.mode_button).setVisibility(View.VISIBLE);

            // The FAB animates closed only if it is showing; onCreate sets it to GONE beforehand,
            // so no animation plays there.
            if(floatingActionButton.getVisibility() == View.VISIBLE) {
                Animation fabAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_close);
                floatingActionButton.startAnimation(fabAnimation);
                floatingActionButton.setVisibility(View.GONE);
            }
        }
        else if(fragmentNum == 1) {
            contentMode = 1;
            findViewById(R.id.navigation_item_assignments).setClickable(false);
            findViewById(R.id.navigation_item_assignments).setBackgroundColor(ContextCompat.getColor(this, R.color.secondary_background));
            ((ImageView) findViewById(R.id.navigation_item_assignments_image))
                    .setColorFilter(ContextCompat.getColor(this, R.color.classnote_primary));
            ((TextView) findViewById(R.id.navigation_item_assignments_text))
                    .setTextColor(ContextCompat.getColor(this, R.color.classnote_primary));

            // On the assignments and subjects screens the FAB is made visible before the open
            // animation starts, so the animation is seen; if it is already visible, nothing plays.
            if(floatingActionButton.getVisibility() != View.VISIBLE) {
                Animation fabAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_open);
                floatingActionButton.setVisibility(View.VISIBLE);
                floatingActionButton.startAnimation(fabAnimation);
            }
        }
        else if(fragmentNum == 2) {
            contentMode = 2;
            findViewById(R.id.navigation_item_subjects).setClickable(false);
            findViewById(R.id.navigation_item_subjects).setBackgroundColor(ContextCompat.getColor(this, R.color.secondary_background));
            ((ImageView) findViewById(R.id.navigation_item_subjects_image))
                    .setColorFilter(ContextCompat.getColor(this, R.color.classnote_primary));
            ((TextView) findViewById(R.id.navigation_item_subjects_text))
                    .setTextColor(ContextCompat.getColor(this, R.color.classnote_primary));

            if(floatingActionButton.getVisibility() != View.VISIBLE) {
                Animation fabAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_open);
                floatingActionButton.setVisibility(View.VISIBLE);
                floatingActionButton.startAnimation(fabAnimation);
            }
        }

        // The toolbar and the options menu are rebuilt last, so they reflect the contentMode set
        // above.
        updateActionBar();
        getDelegate().invalidateOptionsMenu();
    }

    /** BroadcastReceiver for changing fragments. */
    public final BroadcastReceiver receiverChangeFragment = new BroadcastReceiver() {
        // Switches the screen when a CHANGE_FRAGMENT broadcast arrives, reading the same
        // "launch_mode" extra as the launch intent, with a missing extra meaning the timetable.
        @Override
        public void onReceive(Context context, Intent intent) {
            int launchMode = intent.getIntExtra("launch_mode", 0);

            Fragment fragment = null;
            if(launchMode == 0) {
                fragment = new TimetableFragment();
            }
            else if(launchMode == 1) {
                fragment = new AssignmentsTabFragment();
            }
            else if(launchMode == 2) {
                fragment = new SubjectListFragment();
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.abc_fade_in, R.anim.abc_fade_out,
                    R.anim.abc_fade_in, R.anim.abc_fade_out
            );
            transaction.replace(R.id.fragment_container, fragment);
            // Commits with plain commit(), unlike the delayed swaps, so this runs straight away
            // while the receiver handles the broadcast.
            transaction.commit();

            setCurrentFragment(launchMode);
        }
    };
}
