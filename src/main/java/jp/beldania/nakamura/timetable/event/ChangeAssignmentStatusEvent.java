/*
 * An immutable event that carries a single finished flag; the no-argument constructor sets it to
 * false.
 */
package jp.beldania.nakamura.timetable.event;

public class ChangeAssignmentStatusEvent {
    public final boolean isFinished;

    public ChangeAssignmentStatusEvent(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public ChangeAssignmentStatusEvent() {
        this(false);
    }
}
