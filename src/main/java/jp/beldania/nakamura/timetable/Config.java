package jp.beldania.nakamura.timetable;

import android.os.Environment;

/**
 * データインポート・エクスポートの場所を指定するなど設定以外の全クラス共通関数に関する設定が書かれています。
 * 
 */
public class Config {

    /**
     * データインポート・エクスポート時にXMLファイルを読み込み・書き込みを行うファイルのパスです。
     */
    public static final String BACKUP_FILE_PATH = Environment
                                                        .getExternalStorageDirectory() + "/classnote.data";

}
