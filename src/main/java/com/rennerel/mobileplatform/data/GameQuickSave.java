/*
 * Describes one quick-save file and derives its name, date, ids and paths. The four-argument
 * constructor makes a new save from a name and type and stamps it with the current time. The
 * three-argument constructor rebuilds the same fields by parsing an existing file name. Both
 * resolve server and version ids from the version name and place the file in that version's save
 * directory, with the preview image beside it.
 */
package com.rennerel.mobileplatform.data;

import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameQuickSave {
    public String name_;
    public int game_;
    public String version_name_;
    public int version_;
    public int server_;
    public String version_title_;//title of the matching version info
    public String type_;
    public String path_;
    public String png_path_;
    private String file_name_;
    public long date_;
    public String date_string;
    public int diff_;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public GameQuickSave() {

    }

    public GameQuickSave(String name, int game, String version_name, String type) {
        // The suffix is the current time in seconds.
        name_ = name + '_' + (System.currentTimeMillis() / 1000);
        game_ = game;
        version_name_ = version_name;
        type_ = type;

        Date date = new Date();
        date_ = date.getTime();
        buildDateString();
        parseServerAndVersion();
        parseFileName();
        buildPath();
    }

    public GameQuickSave(String file_name, int game, String version_name) {
        file_name_ = file_name;
        game_ = game;
        version_name_ = version_name;
        parseServerAndVersion();
        parseField();
        buildPath();
    }

    private void parseField() {
        // Splits on the last dot and the last underscore: foo_12345.st gives name_ foo, date_
        // 12345 read as milliseconds, and type_ .st including its dot.
        int point = file_name_.lastIndexOf('.');
        int line = file_name_.lastIndexOf('_');

        type_ = file_name_.substring(point);
        name_ = file_name_.substring(0, line);
        Date date = new Date(Long.valueOf(file_name_.substring(line + 1, point)));
        date_ = date.getTime();
        buildDateString();
    }

    private void parseFileName() {
        file_name_ = name_ + '_' + date_ + '.' + type_;
    }

    private void parseServerAndVersion() {
        // ret holds game, server and version ids. On -1 or a different game, server_, version_ and
        // version_title_ keep their defaults.
        int[] ret = GameInfoManager.Instance().SearchIdsByVersionName(version_name_);
        int game = ret[0];
        if (-1 == game || game_ != game) {
            return;
        }
        server_ = ret[1];
        version_ = ret[2];

        GameVersionInfo version_info = GameInfoManager.Instance().GetVersionInfo(ret[0], ret[1], ret[2]);
        // The title is taken only when the looked-up version's name matches exactly.
        if (version_info.name_.equals(version_name_)) {
            version_title_ = version_info.title_;
        }
    }

    private void buildPath() {
        path_ = MobilePlatformConfig.GetUserGameSaveDir(version_name_) + '/' + file_name_;
        png_path_ = path_ + ".png";
    }

    private void buildDateString() {
        Date date = new Date(date_);
        date_string = sdf.format(date);
    }
}
