package com.rennerel.mobileplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerel.mobileplatform.ui.InitActivity;
import com.rennerel.mobileplatform.ui.StartActivity;
import com.rennerel.mobileplatform.ui.common.YJFlashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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

/**
 * Runs the app as Android starts it, under Robolectric (@LooperMode(PAUSED)): the manifest's
 * Application (which Robolectric has made), then the manifest's launcher, then each activity that
 * the app starts, kept in a back stack with their lifecycles. The main looper runs in real time:
 * each step idles it for the wall-clock time that has passed, so animations, timeouts and the
 * replies of network threads come as they would on a device. Each screen reached is printed
 * (its class and the texts its views show), and so are toasts and dialogs.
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
        // As on a device, the shared storage is mounted (Robolectric's starts removed), so downloads can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
                stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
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
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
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
    }
}
