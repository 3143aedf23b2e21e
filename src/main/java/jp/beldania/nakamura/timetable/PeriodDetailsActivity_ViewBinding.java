/*
 * Binds PeriodDetailsActivity's panels and text views from the source view and makes the
 * open-on-phone container clickable. A click starts the open-on-phone confirmation animation. If
 * the activity's GoogleApiClient is connected, it then asks for the connected nodes and passes the
 * result to OpenOnPhoneCallback, which sends the period to each node. unbind clears every bound
 * field and removes the click listener, and may be called only once.
 */
package jp.beldania.nakamura.timetable;

import android.content.Intent;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WearableFrameLayout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.wearable.Wearable;

public class PeriodDetailsActivity_ViewBinding implements Unbinder {
    public PeriodDetailsActivity target;

    /**
     * Kept here, not on the activity, so unbind can detach the click listener.
     */
    public View openOnPhoneButton;

    public PeriodDetailsActivity_ViewBinding(final PeriodDetailsActivity target, View source) {
        this.target = target;

        View view;
        Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.subjectNameContainer = Utils.findRequiredViewAsType(source, R.id.subject_name_container, "field 'subjectNameContainer'", WearableFrameLayout.class);
        target.periodView = Utils.findRequiredViewAsType(source, R.id.period, "field 'periodView'", TextView.class);
        target.subjectNameView = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'subjectNameView'", TextView.class);
        target.timeContainer = Utils.findRequiredViewAsType(source, R.id.time_container, "field 'timeContainer'", WearableFrameLayout.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
        target.roomNameView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameView'", TextView.class);
        target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);
        target.memoContainer = Utils.findRequiredViewAsType(source, R.id.memo_container, "field 'memoContainer'", WearableFrameLayout.class);
        target.memoView = Utils.findRequiredViewAsType(source, R.id.memo, "field 'memoView'", TextView.class);
        // findRequiredView returns an untyped View, which matches this field's View type.
        target.actionButtonContainer = Utils.findRequiredView(source, R.id.action_button_container, "field 'actionButtonContainer'");
        // The message names both the field and the click method, so a failed lookup reports both.
        view = Utils.findRequiredView(source, R.id.open_on_phone_container, "field 'openOnPhoneButton' and method 'openOnPhone'");
        openOnPhoneButton = view;
        // The debouncing listener ignores a rapid repeat click, so a double tap does not start two
        // confirmations and two sends.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Show the "open on phone" confirmation, then ask every connected node to open the period
                Intent intent = new Intent(target, ConfirmationActivity.class);
                intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                target.startActivity(intent);
                // The confirmation is started either way; when the client is null or not
                // connected, no message follows it.
                if (target.googleApiClient != null && target.googleApiClient.isConnected()) {
                    // The node list arrives asynchronously, and the callback reads the activity's
                    // client and period when it runs.
                    Wearable.NodeApi.getConnectedNodes(target.googleApiClient)
                        .setResultCallback(new OpenOnPhoneCallback(target));
                }
            }
        });
    }

    @Override
    public void unbind() {
        PeriodDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subjectNameContainer = null;
        target.periodView = null;
        target.subjectNameView = null;
        target.timeContainer = null;
        target.timeView = null;
        target.roomNameView = null;
        target.teacherNameView = null;
        target.memoContainer = null;
        target.memoView = null;
        target.actionButtonContainer = null;

        // Removing the listener also drops its reference to the activity held through the stored
        // view.
        openOnPhoneButton.setOnClickListener(null);
        openOnPhoneButton = null;
    }
}
