/*
 * An Application subclass with one public field per period dialog type, each holding at most one
 * reference. Nothing in this class sets or clears them.
 */
package jp.beldania.nakamura.timetable;

import android.app.Application;

import jp.beldania.nakamura.timetable.dialog.PeriodContextMenuDialog;
import jp.beldania.nakamura.timetable.dialog.SelectEditPeriodDialog;
import jp.beldania.nakamura.timetable.fragment.dialog.PeriodDetailsFragment;

/**
 * Holds the period dialogs that are open, so that the main screen can close them.
 */
public class TimetableApplication extends Application {

    public PeriodDetailsFragment periodDetailsFragment;

    public PeriodContextMenuDialog periodContextMenuDialog;

    public SelectEditPeriodDialog selectEditPeriodDialog;

}
