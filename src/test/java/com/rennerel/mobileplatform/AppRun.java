package com.rennerel.mobileplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.networkG.NetworkTcpG;
import com.rennerel.mobileplatform.ui.InitActivity;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.StartActivity;
import com.rennerel.mobileplatform.ui.common.YJFlashScreenActivity;
import com.rennerel.mobileplatform.utils.MD5Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import standin.StandInServer;
import standin.World;

/**
 * Runs the app as Android starts it, under Robolectric (@LooperMode(PAUSED)): the manifest's
 * Application (which Robolectric has made), then the manifest's launcher, then each activity that
 * the app starts, kept in a back stack with their lifecycles. The main looper runs in real time:
 * each step idles it for the wall-clock time that has passed, so animations, timeouts and the
 * replies of network threads come as they would on a device, and Choreographer frames come only as
 * that clock passes their time. As on a device, external storage is mounted and the manifest's
 * content providers are created when the run starts. Each screen reached is printed (its class and
 * the texts its views show), and so are toasts and dialogs.
 */
public class AppRun implements AutoCloseable {
    /** The screens of the start itself, before the user's first screen. */
    public static final List<Class<?>> START_CHAIN =
            Arrays.asList(InitActivity.class, YJFlashScreenActivity.class, StartActivity.class);

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> toasts = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out;
    private int toastCount = ShadowToast.shownToastCount();
    private int dialogCount = ShadowDialog.getShownDialogs().size();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private long last = System.nanoTime();

    public AppRun(PrintStream out) {
        this.out = out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowChoreographer.setPaused(true);
        createProviders();
    }

    /** Creates each content provider of the manifest, as Android does when the app's process starts. */
    private void createProviders() {
        ProviderInfo[] providers;
        try {
            providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ProviderInfo p : providers) {
            try {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no class for the provider " + p.name, e);
            }
        }
    }

    /** Keeps an account for the launcher's auto-login, as a login with 自动登录 does. */
    public AppRun savedLogin(String user, String password) {
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("user_name", user)
                .putString("password_md5", MD5Utils.GetMD5String(password.getBytes()))
                .putInt("server_group", 0)
                .putBoolean("is_autologin", true)
                .commit();
        return this;
    }

    /** Creates the account on the stand-in, keeps it for auto-login and starts the app up to its main screen. */
    public AppRun loggedIn(StandInServer server, String account, String password) throws InterruptedException {
        MPGlobalData.isLogin = false; // the sandbox keeps the app's statics; a new start has logged in nowhere
        server.world.register(account, World.loginPassword(password), account, World.ADULT_NAME, World.ADULT_IDCARD, "");
        savedLogin(account, password).launch();
        if (!runUntil(r -> r.screen() instanceof MainActivity, 30_000))
            throw new AssertionError("no main screen after the auto-login; on " + screen());
        return this;
    }

    /** Starts the manifest's launcher, as the home screen does. */
    public AppRun launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null)
            throw new IllegalStateException("the manifest names no launcher activity");
        start(launcher);
        return this;
    }

    /** The activity on top of the back stack, or null. */
    public Activity screen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The screens of the back stack, bottom first. */
    public List<Activity> screens() {
        List<Activity> screens = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack)
            screens.add(c.get());
        return screens;
    }

    /** True once the top screen is the user's first screen after the start chain. */
    public static boolean pastStart(AppRun run) {
        return run.screen() != null && !START_CHAIN.contains(run.screen().getClass());
    }

    /** Runs in real time until done holds or timeoutMs has passed; returns whether done held. */
    public boolean runUntil(Predicate<AppRun> done, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            step();
            if (done.test(this))
                return true;
            if (System.nanoTime() > end)
                return false;
            Thread.sleep(10);
        }
    }

    /** Runs in real time for ms. */
    public void run(long ms) throws InterruptedException {
        runUntil(r -> false, ms);
    }

    private void step() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
        last = now;
        answerPermissions();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null)
            start(next);
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing())
                continue;
            boolean wasTop = c.get() == screen();
            if (wasTop)
                c.windowFocusChanged(false).pause();
            c.stop().destroy();
            stack.remove(c);
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
                frame();
                stack.get(stack.size() - 1).windowFocusChanged(true);
                print("back to", screen());
            }
        }
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogCount < dialogs.size(); dialogCount++) {
            Dialog d = dialogs.get(dialogCount);
            if (d.isShowing() && d.getWindow() != null)
                out.println("  dialog " + d.getClass().getSimpleName() + ": " + texts(d.getWindow().getDecorView()));
        }
    }

    /** Lets one Choreographer frame pass on the runner's clock. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** The user allows what the top screen asks for. */
    private void answerPermissions() {
        Activity top = screen();
        if (top == null)
            return;
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked == null || !answered.add(asked))
            return;
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        out.println("  permissions asked and allowed: " + String.join(", ", asked.requestedPermissions));
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    private void start(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            return; // the system's permission dialog: answered by answerPermissions
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            out.println("  (" + intent.getAction() + " " + intent.getData() + ": not a screen of the app)");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + c.getClassName(), e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null)
            below.windowFocusChanged(false).pause();
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
        frame(); // the window is attached at its first frame
        ctl.windowFocusChanged(true);
        stack.add(ctl);
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                stack.remove(below);
            }
        }
        print("screen", ctl.get());
    }

    /** Prints the screen: its class and the texts its views show. */
    public void print(String what, Activity a) {
        out.println(what + " " + a.getClass().getName() + ": " + texts(a.getWindow().getDecorView()));
    }

    /** The texts that the shown TextViews under root hold (an empty field shows its hint in brackets). */
    public static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown())
            return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String t = tv.getText().toString().trim();
            if (t.isEmpty() && v instanceof EditText && tv.getHint() != null)
                t = "[" + tv.getHint() + "]";
            if (!t.isEmpty())
                texts.add(t.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), texts);
        }
    }

    /** On the login screen (ui/LoginActivity): types the account, ticks the service agreement and taps 登录. */
    public void logIn(String account, String password) {
        Activity login = screen();
        ((EditText) login.findViewById(R.id.edit_text_user_name)).setText(account);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agree_terms)).setChecked(true);
        click(login.getWindow().getDecorView(), "登录");
    }

    /** Taps the shown view under root whose text is text, as the user does; false when there is none. */
    public static boolean click(View root, String text) {
        if (!root.isShown())
            return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text))
            return root.performClick();
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++)
                if (click(g.getChildAt(i), text))
                    return true;
        }
        return false;
    }

    /** The dialog on screen that shows text, or null. */
    public static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text))
                return d;
        return null;
    }

    /** Closes every screen, top first, as when the task is removed. */
    @Override
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            c.get().finish();
            if (i == stack.size() - 1)
                c.windowFocusChanged(false).pause();
            c.stop().destroy();
        }
        stack.clear();
        // The app's gate link ends with its process; kept, it would log in again to a later run's server.
        NetworkTcpG.Instance().Disconnect();
    }
}
