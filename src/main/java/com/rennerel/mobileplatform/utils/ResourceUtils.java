/*
 * Finds images for game covers, avatars and backgrounds. It looks first among drawables packaged
 * in the app, then in assets, then in files on external storage, and if none is found it asks for
 * a download. A download request is a data_download_icon message carrying a remote URL, a local
 * destination path and file type 1. Two static sets remember drawable names already found missing
 * and file names already requested, so repeated lookups skip getIdentifier and avoid repeated
 * avatar requests. The Load*IntoView methods prefer a downloaded file in the avatar directory,
 * shown through Glide. Otherwise they fall back to the drawable lookup, which may itself start a
 * download so a later call finds the file.
 */
package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class ResourceUtils {
	/**
	 * Drawable names that getIdentifier failed to resolve, so later calls skip straight to the
	 * fallback. Entries are never removed for the life of the process.
	 */
	private static final Set<String> MISSING_APK_RESOURCES  = new HashSet<>();
    /**
     * File names, including ".png", for which a download message was already sent. Each such file
     * is requested at most once per process, even if it never arrives.
     */
    private static final Set<String> DOWNLOAD_TRIGGERED     = new HashSet<>();

    public static Resources GetResources() {
        return MobilePlatformApplication.GetContext().getResources();
    }

    /**
     * Resolves the drawable "pic_" plus the lowercased game name and returns 0 when it doesn't
     * exist; for example "Foo" looks up "pic_foo".
     */
    public static int GetGameCoverImageId(String gameName){
        Context context = MobilePlatformApplication.GetContext();
        int index = context.getResources().getIdentifier("pic_"+ gameName.toLowerCase(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when nothing matches, so after this step 0 is the only "missing"
        // value callers need to test.
        if(index <= 0){
            index = 0;
        }
        return index;
    }
    /**
     * Tries, in order, the packaged drawable, the asset "icon/<name>.png", and the same relative
     * path under external storage; if all fail it sends a download request and returns null. The
     * asset and file paths keep the name's original case, unlike the drawable lookup.
     */
    public static Bitmap GetGameCoverImageBitmap(Context context,String gameName) {
        int index = GetGameCoverImageId(gameName);
        if(index != 0){
            Bitmap cover = null;
            // Decodes the encoded image behind the drawable id; a failed decode leaves cover null.
            // The catch only covers IOException from opening or closing the stream.
            try (InputStream in = context.getResources().openRawResource(index)) {
                cover = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
            }
            return cover;
        }else {
            String assetPath = "icon/" + gameName + ".png";
            Bitmap bitmap = getBitmapByAssetsFile(context, assetPath);
            if (bitmap == null) {
                // For example "<external storage>/icon/Foo.png". The same path is the download
                // destination, so this step finds the file once a download completes.
                String localPath = String.format("%s/%s", MobilePlatformConfig.GetExternalStoragePath(), assetPath);
                bitmap = getBitmapByPath(localPath);
                if (bitmap == null){
                    // This branch doesn't record the request in DOWNLOAD_TRIGGERED, so each call
                    // that reaches it sends another message.
                    String url = MobilePlatformConfig.GetRemoteAssetUrl(assetPath);
                    Bundle bundle = new Bundle();
                    bundle.putString(BundleParameterDefine.remoteFilePath, url);
                    bundle.putString(BundleParameterDefine.localFilePath, localPath);
                    bundle.putInt(BundleParameterDefine.downloadFileType, 1);
                    MessageDispatcher.Instance().SendMessage(MessageDefine.data_download_icon, bundle, null);
                }
            }
            return bitmap;
        }
    }

    /**
     * Returns null when the asset can't be opened or decoded; every exception is swallowed.
     */
    public static Bitmap getBitmapByAssetsFile(Context context,String path){
        InputStream is = null;
        Bitmap mBitmap = null;
        try {
            is = context.getResources().getAssets().open(path);
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (Exception e){
        }
        return mBitmap;
    }

    public static Bitmap getBitmapByPath(String path){
        Bitmap result = null;
        try{
            File file = new File(path);
            // The existence check avoids decoding a missing path; the result stays null when the
            // file is absent or can't be decoded.
            if(file.exists()){
                result = BitmapFactory.decodeFile(path);
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Returns the id of "avatar_<index>". When that drawable is missing it returns avatar_0 and
     * requests "avatar_<index>.png".
     */
    public static int GetAvatarImageId(int index) {
        String resName = "avatar_" + index;

        if (MISSING_APK_RESOURCES.contains(resName)) {
            // A cached miss still calls tryTriggerAvatarDownload, which returns early once the
            // file was requested or already exists.
            tryTriggerAvatarDownload("avatar_" + index);
            return R.drawable.avatar_0;
        }

        Context context = MobilePlatformApplication.GetContext();
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId <= 0) {
        	MISSING_APK_RESOURCES.add(resName);
            tryTriggerAvatarDownload("avatar_" + index);
            resId = R.drawable.avatar_0;
        }

        return resId;
    }

    /**
     * Same pattern for drawable "avatar_a<index>" with fallback avatar_a0. The download key here
     * is "btn_avatar_a<index>", the file that LoadAvatarAIntoView looks for.
     */
    public static int GetAvatarAImageId(int index) {
        String resName = "avatar_a" + index;

        if (MISSING_APK_RESOURCES.contains(resName)) {
        	tryTriggerAvatarDownload("btn_avatar_a" + index);
            return R.drawable.avatar_a0;
        }

        Context context = MobilePlatformApplication.GetContext();
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId <= 0) {
            MISSING_APK_RESOURCES.add(resName);
            tryTriggerAvatarDownload("btn_avatar_a" + index);
            resId = R.drawable.avatar_a0;
        }

        return resId;
    }


    /**
     * Resolves drawable "avatar_h<index>" with fallback avatar_h0. The download key is
     * "avatar_<index>", the same file the plain avatar uses.
     */
    public static int GetAvatarHImageId(int index) {
        String resName = "avatar_h" + index;

        if (MISSING_APK_RESOURCES.contains(resName)) {
        	tryTriggerAvatarDownload("avatar_" + index);
            return R.drawable.avatar_h0;
        }

        Context context = MobilePlatformApplication.GetContext();
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId <= 0) {
            MISSING_APK_RESOURCES.add(resName);
            tryTriggerAvatarDownload("avatar_" + index);
            resId = R.drawable.avatar_h0;
        }

        return resId;
    }


    /**
     * Backgrounds have no fallback drawable, so a missing "bg_<index>" gives 0 and callers must
     * test for it.
     */
    public static int GetBgImageId(int index) {
        String resName = "bg_" + index;

        if (MISSING_APK_RESOURCES.contains(resName)) {
            tryTriggerAvatarDownload("bg_" + index);
            return 0;
        }

        Context context = MobilePlatformApplication.GetContext();
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId <= 0) {
            MISSING_APK_RESOURCES.add(resName);
            tryTriggerAvatarDownload("bg_" + index);
            resId = 0;
        }

        return Math.max(resId, 0);
    }


    /**
     * Sends at most one request per file name per process, and none when the file already exists
     * at the avatar local path.
     */
    private static void tryTriggerAvatarDownload(String iconKey) {
    	String fileName = iconKey + ".png";
        if (DOWNLOAD_TRIGGERED.contains(fileName)) return;

        String localPath = MobilePlatformConfig.GetAvatarLocalPath(fileName);
        if (new File(localPath).exists()) return;

        // The name is marked only after the existence check, so a file already on disk uses no
        // entry. Because it is marked before sending, a failed download isn't retried until the
        // process restarts.
        DOWNLOAD_TRIGGERED.add(fileName);

        String remoteUrl = MobilePlatformConfig.GetRemoteAvatarUrl(fileName);
        Bundle bundle = new Bundle();
        bundle.putString(BundleParameterDefine.remoteFilePath, remoteUrl);
        bundle.putString(BundleParameterDefine.localFilePath, localPath);
        bundle.putInt(BundleParameterDefine.downloadFileType, 1);

		MessageDispatcher.Instance().SendMessage(MessageDefine.data_download_icon, bundle, null);
    }

    /**
     * Shows the downloaded "avatar_<index>.png" when present; otherwise it sets the drawable id,
     * which may start a download for the next call.
     */
    public static void LoadAvatarIntoView(ImageView imageView, int index) {
        String fileName = "avatar_" + index + ".png";
        String localPath = MobilePlatformConfig.GetAvatarLocalPath(fileName);
        File file = new File(localPath);

        if (file.exists()) {
            // DiskCacheStrategy.NONE keeps Glide from writing a disk-cache copy of a file that is
            // already local.
            Glide.with(imageView.getContext())
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        } else {
            imageView.setImageResource(GetAvatarImageId(index));
        }
    }    


    /**
     * The downloaded file checked here is "btn_avatar_a<index>.png", the name used by the A
     * lookup's download request.
     */
    public static void LoadAvatarAIntoView(ImageView imageView, int index) {
        String fileName = "btn_avatar_a" + index + ".png";
        String localPath = MobilePlatformConfig.GetAvatarLocalPath(fileName);
        File file = new File(localPath);

        if (file.exists()) {
            Glide.with(imageView.getContext())
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        } else {
            imageView.setImageResource(GetAvatarAImageId(index));
        }
    }

    /**
     * Checks the plain "avatar_<index>.png" file, the same one LoadAvatarIntoView uses, and falls
     * back to the avatar_h drawable only when that file is absent.
     */
    public static void LoadAvatarHIntoView(ImageView imageView, int index) {
        String fileName = "avatar_" + index + ".png";
        String localPath = MobilePlatformConfig.GetAvatarLocalPath(fileName);
        File file = new File(localPath);

        if (file.exists()) {
            Glide.with(imageView.getContext())
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        } else {
            imageView.setImageResource(GetAvatarHImageId(index));
        }
    }

    /**
     * Background files are looked up in the avatar local directory too. When neither a file nor a
     * drawable exists, the view is left unchanged.
     */
    public static void LoadBgIntoView(ImageView imageView, int index) {
        String fileName = "bg_" + index + ".png";
        String localPath = MobilePlatformConfig.GetAvatarLocalPath(fileName);
        File file = new File(localPath);

        if (file.exists()) {
            Glide.with(imageView.getContext())
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        } else {
        	int resId = GetBgImageId(index);
        	if (resId > 0) {
        		imageView.setImageResource(resId);
        	}
        }
    }


    /**
     * Returns 0 when no resource of that type and name exists.
     */
    public static int getResourceID(String type, String name) {
        Context context = MobilePlatformApplication.GetContext();
    	return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringByName(String name) {
        Context context = MobilePlatformApplication.GetContext();
    	// An unknown name yields id 0, and getString with 0 throws Resources.NotFoundException.
    	return context.getResources().getString(getResourceID("string", name));
    }

    public static String getString(int id) {
        Context context = MobilePlatformApplication.GetContext();
        return context.getResources().getString(id);
    }
}
