/*
 * Keeps up to four recent search strings, most recent first, and persists them as a JSON array in
 * the user file "search_history". The constructor loads the file through readFromFile, and each
 * addHistory call rebuilds the list and rewrites the file. Instance returns one lazily created
 * shared object.
 */
package com.rennerel.mobileplatform.utils;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserUtils {
    private static UserUtils instance;
    private List<String> historyData;
    /**
     * Maximum number of entries addHistory keeps.
     */
    private final int historySize = 4;

    public UserUtils() {
        initHistory();
    }

    private void initHistory() {
        historyData = new ArrayList<>(historySize);
        String content = readFromFile("search_history");
        // A missing file yields an empty string and so an empty history; a parse error is printed
        // and leaves whatever entries were added before it.
        if (!content.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String one = jsonArray.getString(i);
                    historyData.add(one);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveHistory() {
        try {
            JSONArray jsonArray = new JSONArray(historyData);
            for (int i = 0; i < historyData.size(); i++) {
                jsonArray.put(i, historyData.get(i));
            }
            saveAsFile("search_history", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts item first and copies older entries after it, skipping duplicates of item, until four
     * are held; [a,b,c,d] plus c gives [c,a,b,d], and plus e gives [e,a,b,c].
     */
    public void addHistory(String item) {
        List<String> historyTemp = new ArrayList<>(historyData);
        // A new list object is assigned, so a list returned earlier by getHistory does not see
        // this change.
        historyData = new ArrayList<>(historySize);
        historyData.add(item);
        for (int i = 0; i < historyTemp.size(); i++) {
            if (historyData.size() >= historySize) {
                break;
            }
            if (item.equals(historyTemp.get(i))) {
                continue;
            }
            historyData.add(historyTemp.get(i));
        }

        saveHistory();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getHistory() {
        return historyData;
    }
    private void saveAsFile(String file, String content) {
        try {
            // The path comes from MobilePlatformConfig; the file is overwritten with content and a
            // trailing newline, and errors are only printed.
            String SAVE_PATH = MobilePlatformConfig.GetUserFilePath(file);
            File dir = new File(SAVE_PATH);
            if (!dir.exists()) {
                dir.createNewFile();
            }

            BufferedWriter out = new BufferedWriter(new FileWriter(SAVE_PATH));
            out.write(content);
            out.newLine();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("config error...");
        }
    }

    /**
     * Reads every line and joins them with newline characters; a missing file gives an empty
     * string.
     */
    private String readFromFile(String filename) {
        String mergedPath = MobilePlatformConfig.GetUserFilePath(filename);
        File file = new File(mergedPath);
        StringBuilder sb = new StringBuilder();
        if (!file.exists()) {
            return sb.toString();
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(mergedPath));
            String s = null;
            while ((s = br.readLine()) != null) {
                sb.append(s);
                sb.append("\n");
            }
            br.close();

        } catch (IOException e) {
            LogG.e("UserCache", "read user cache error");
        } finally {
            return sb.toString();
        }
    }

    /**
     * Creates the shared instance on first use, which loads the history file at that point.
     */
    public static UserUtils Instance()
    {
        if (instance == null) {
            instance = new UserUtils();
        }
        return instance;
    }

}
