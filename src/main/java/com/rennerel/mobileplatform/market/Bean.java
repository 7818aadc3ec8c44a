package com.rennerel.mobileplatform.market;

/**
 * The download of one app of the app store: its file's address, the app's name and aid, the id
 * the system download manager gave it, and the state and byte counts DownData last read from it.
 */
public class Bean {
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;
    public static final int STATE_DELETE = 5;

    private int id;
    private String url;
    private String title;
    private int aid;
    private long downloadId = -1;
    private int state = STATE_WAITING;
    private int completeSize;
    private int totalSize;

    /** A download not started yet. */
    public Bean(String url, String title, int aid) {
        this.url = url;
        this.title = title;
        this.aid = aid;
    }

    /** A download kept in the download table: id is its row, downloadId its download manager id. */
    public Bean(int id, String url, String title, int aid, long downloadId) {
        this(url, title, aid);
        this.id = id;
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getAid() {
        return aid;
    }

    public long getDownloadId() {
        return downloadId;
    }

    void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    void setState(int state) {
        this.state = state;
    }

    void setSizes(int completeSize, int totalSize) {
        this.completeSize = completeSize;
        this.totalSize = totalSize;
    }

    public boolean IsWaiting() {
        return state == STATE_WAITING;
    }

    public boolean IsRunning() {
        return state == STATE_RUNNING;
    }

    public boolean IsPause() {
        return state == STATE_PAUSE;
    }

    public boolean IsSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean IsFail() {
        return state == STATE_FAIL;
    }

    public boolean IsDelete() {
        return state == STATE_DELETE;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    /** Bytes of the whole file; 0 while the server has not told the size. */
    public int getTotalSize() {
        return totalSize;
    }

    /** 0 to 100; 0 while the size is unknown. */
    public int getPercent() {
        if (totalSize <= 0) return 0;
        return (int) (completeSize * 100L / totalSize);
    }
}
