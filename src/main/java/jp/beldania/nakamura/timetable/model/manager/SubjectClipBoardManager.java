/*
 * Holds one Subject in a lazily created shared instance; clipBoard is null until a subject is
 * stored, and the synchronized getter keeps concurrent first calls from making two instances.
 */
package jp.beldania.nakamura.timetable.model.manager;

import jp.beldania.nakamura.timetable.model.immutable.Subject;

public class SubjectClipBoardManager {
    public Subject clipBoard;

    public static SubjectClipBoardManager instance;

    public SubjectClipBoardManager() {

    }

    public static synchronized SubjectClipBoardManager getInstance() {
        if (instance == null) {
            instance = new SubjectClipBoardManager();
        }
        return instance;
    }
}
