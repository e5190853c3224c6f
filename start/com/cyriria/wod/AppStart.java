/*
 * Runs MainActivity inside one Robolectric test and drives it from a script, one line at a time.
 * start splits each line into words and passes them to step. Some verbs act on the Android side
 * directly: lifecycle, dialogs, notifications, alarms and intents. Any other verb goes to call,
 * which picks a matching public method by reflection and converts the words through value. After
 * every successful step the host is idled and report prints what appeared or went away. report
 * compares against the seen identity map and the posted map, which persist across steps.
 */
package com.cyriria.wod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: launches MainActivity under Robolectric, the Android host here, and plays the
 * game engine's part from the script named by -Dscript. A script line is one of:
 *   method args...               a public method of MainActivity
 *   package.Class.method args... a public static method
 *   pause | resume | stop | restart | destroy   MainActivity's lifecycle, as Android drives it
 *   tap positive | tap negative | tap item N | tap back   on the latest dialog
 *   tap notification             the latest notification
 *   wait N                       let N ms pass (main looper, services, alarms, other threads)
 *   install package/Activity     the device gets another app's activity (a share target)
 *   launch .Activity k=v,k=v     another app starts one of this app's activities with extras
 * Arguments are words ("quoted" for spaces); $activity and $context name the app, $files its
 * files directory; a list, set or int[]
 * is comma separated, a map k=v,k=v; a KeyEvent is a key code (down, up for onKeyUp), a
 * MotionEvent x,y; an interface parameter takes no word and gets a proxy that
 * prints each callback, as the engine's own proxies do.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Set once in start and kept for the whole script; the lifecycle verbs invoke its methods
     * reflectively, so every line acts on this same activity instance.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Receiver of every unqualified method call, and what the $activity word resolves to.
     */
    private MainActivity activity;
    /**
     * Idled after every successful step and in every slice of a wait.
     */
    private AppHost host;
    /**
     * Keyed by identity, not equals, so distinct dialog or notification objects are each tracked;
     * entries are never removed, so each object is reported at most once.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();
    /**
     * Maps tag/id to title for the notifications that were active at the previous report.
     */
    private Map<String, CharSequence> posted = new HashMap<>();

    @Test
    public void start() throws Exception {
        // Installed before the app starts. The empty checkPermission lets every other check pass.
        // checkExit turns an exit call from app code into an exception, which the per-line catch
        // prints so the script continues.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app ends its process: exit " + status);
            }
        });
        try {
            // setup takes the activity through create, start and resume and makes it visible
            // before any script line runs.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            host = new AppHost(activity.getApplication());
            // Prints what startup showed and records it in seen, so the first step does not repeat
            // it.
            report();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
                List<String> words = words(line);
                // Blank lines and lines whose first word starts with # are skipped before the
                // echo, so they never appear in the output.
                if (words.isEmpty() || words.get(0).startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                // A failing line skips idle and report, so whatever it showed is printed after the
                // next line that succeeds.
                try {
                    step(words);
                    host.idle();
                    report();
                } catch (Throwable t) {
                    // Reflective invocation wraps the app's own exception, so its cause is what
                    // gets printed.
                    System.out.println("exception " + (t instanceof InvocationTargetException ? t.getCause() : t));
                }
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    @SuppressWarnings("unchecked")
    private void step(List<String> words) throws Exception {
        String verb = words.get(0);
        // Time passes in 20 ms slices of real sleep. Each slice idles the host, advances the main
        // looper 20 ms and fires due alarms. The do-while always runs at least one slice; wait 100
        // runs about five.
        if (verb.equals("wait")) {
            long end = System.currentTimeMillis() + Long.parseLong(words.get(1));
            do {
                Thread.sleep(20);
                host.idle();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                fireDueAlarms();
            } while (System.currentTimeMillis() < end);
        } else if (verb.matches("pause|resume|stop|restart|destroy")) {
            // The verb is used directly as the name of a no-argument ActivityController method.
            ActivityController.class.getMethod(verb).invoke(controller);
        } else if (verb.equals("install")) {
            // The word takes the package/Class form that ComponentName.unflattenFromString reads;
            // a class part starting with a dot is resolved against the package.
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(ComponentName.unflattenFromString(words.get(1)));
        } else if (verb.equals("launch")) {
            // The word is appended to this app's package name, so launch .Foo starts package.Foo;
            // the leading dot is needed.
            Intent intent = new Intent().setClassName(activity, activity.getPackageName() + words.get(1));
            if (words.size() > 2) {
                for (Map.Entry<String, String> extra : ((Map<String, String>) value(words.get(2), Map.class, null)).entrySet()) {
                    // A digit-only value with an optional minus sign becomes an int extra. So n=5
                    // is an int, n=abc a String, and an out-of-range number makes the line fail.
                    if (extra.getValue().matches("-?\\d+")) {
                        intent.putExtra(extra.getKey(), Integer.parseInt(extra.getValue()));
                    } else {
                        intent.putExtra(extra.getKey(), extra.getValue());
                    }
                }
            }
            // Builds the launched activity with its own controller, which is not kept; later
            // lifecycle verbs still reach only MainActivity.
            Activity launched = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println(words.get(1) + (launched.isFinishing() ? " finished" : " running"));
        } else if (verb.equals("tap") && words.get(1).equals("notification")) {
            List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
            // Sends the content intent of the last notification in the shadow's list; with none
            // posted the index is -1 and the line fails.
            posted.get(posted.size() - 1).contentIntent.send();
        } else if (verb.equals("tap")) {
            // Item and button taps go to the latest alert dialog, while back goes to the latest
            // dialog of any kind.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (words.get(1).equals("item")) {
                shadowOf(dialog).clickOnItem(Integer.parseInt(words.get(2)));
            } else if (words.get(1).equals("back")) {
                ShadowDialog.getLatestDialog().onBackPressed();
            } else {
                // Any word other than positive selects the negative button.
                dialog.getButton(words.get(1).equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            }
        } else {
            call(verb, words.subList(1, words.size()));
        }
    }

    private void call(String name, List<String> args) throws Exception {
        // A dotted name means a static method on the class before the last dot; com.x.Y.run gives
        // class com.x.Y and method run. An undotted name means an instance method of MainActivity.
        int dot = name.lastIndexOf('.');
        Class<?> type = dot < 0 ? MainActivity.class : Class.forName(name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        for (Method method : type.getMethods()) {
            // Overloads must match the name, be static exactly when the name is dotted, and have
            // as many word-taking parameters as there are words.
            if (!method.getName().equals(methodName) || (dot >= 0) != Modifier.isStatic(method.getModifiers())
                    || words(method) != args.size()) {
                continue;
            }
            Object[] values = new Object[method.getParameterCount()];
            int next = 0;
            try {
                for (int i = 0; i < values.length; i++) {
                    // Interface parameters take no word, so next can lag behind i. A KeyEvent
                    // reads a key code word and is an up event only for onKeyUp.
                    Class<?> p = method.getParameterTypes()[i];
                    values[i] = engineProxy(p) ? proxy(p) : p == KeyEvent.class ? new KeyEvent(methodName.equals("onKeyUp")
                            ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN, Integer.parseInt(args.get(next++)))
                            : value(args.get(next++), p, method.getGenericParameterTypes()[i]);
                }
            } catch (NumberFormatException e) {
                continue; // the words fit another method of that name
            }
            // Static methods get a null receiver.
            Object result = method.invoke(dot < 0 ? activity : null, values);
            if (method.getReturnType() != void.class) {
                // String concatenation prints a null result as null.
                System.out.println("=> " + result);
            }
            return;
        }
        // Reached when no overload matches by count, or every matching one failed to parse a
        // number.
        throw new NoSuchMethodException(name + " taking " + args.size() + " words");
    }

    private static boolean engineProxy(Class<?> p) {
        // Interfaces under java.*, such as List, Set and Map, still take a word.
        return p.isInterface() && !p.getName().startsWith("java.");
    }

    /**
     * Counts word-taking parameters; (String, SomeCallback, int) counts 2.
     */
    private static int words(Method method) {
        int n = 0;
        for (Class<?> p : method.getParameterTypes()) {
            n += engineProxy(p) ? 0 : 1;
        }
        return n;
    }

    private Object value(String word, Class<?> p, Type generic) {
        // $files is replaced anywhere in the word, so $files/a.txt becomes a path in the files
        // directory; $activity and $context must be the whole word.
        word = word.replace("$files", activity.getFilesDir().getPath());
        if (word.equals("$activity")) {
            return activity;
        } else if (word.equals("$context")) {
            return activity.getApplicationContext();
        } else if (word.equals("null")) {
            return null;
        } else if (p == int.class || p == Integer.class) {
            return Integer.parseInt(word);
        } else if (p == long.class || p == Long.class) {
            return Long.parseLong(word);
        } else if (p == boolean.class || p == Boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (p == MotionEvent.class) {
            String[] xy = word.split(",");
            long now = SystemClock.uptimeMillis();
            return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
        } else if (p == String[].class) {
            return word.split(",");
        } else if (p == int[].class) {
            return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        } else if (p == Map.class) {
            Map<String, String> map = new HashMap<>();
            for (String pair : word.split(",")) {
                // Splits at the first equals sign, so a=b=c maps a to b=c; values stay strings.
                map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            return map;
        } else if (p == Set.class || p == List.class) {
            List<Object> items = new ArrayList<>();
            // The element type comes from the generic parameter type: Integer elements are parsed,
            // anything else stays a string.
            boolean ints = ((ParameterizedType) generic).getActualTypeArguments()[0] == Integer.class;
            // An empty word gives an empty collection rather than one empty string.
            for (String item : word.isEmpty() ? new String[0] : word.split(",")) {
                items.add(ints ? (Object) Integer.parseInt(item) : item);
            }
            return p == Set.class ? new HashSet<>(items) : items;
        }
        // Any other type, String included, receives the word unchanged.
        return word;
    }

    private static Object proxy(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            // Object methods are answered without printing: equals compares identity, hashCode is
            // the identity hash, and toString is the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            }
            System.out.println("callback " + type.getSimpleName() + "." + method.getName() + " "
                    + (args == null ? "[]" : Arrays.deepToString(args)));
            Class<?> r = method.getReturnType();
            // Returns false for boolean, 0 for other primitive returns and null otherwise.
            return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Loops over a copy, so firing an alarm cannot disturb the iteration if the scheduled list
        // changes.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            // RTC alarms are compared with wall time; elapsed-realtime alarms are compared with
            // SystemClock, which idleFor advances under Robolectric.
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                System.out.println("alarm fires: " + alarm.operation);
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Prints what the app showed since the last step: dialogs, notifications, started activities;
     * and what went away: notifications no longer posted, MainActivity finishing.
     */
    private void report() {
        // getShownDialogs returns every dialog shown so far, so seen is what keeps old ones from
        // printing again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (seen.put(dialog, true) == null) {
                System.out.println("dialog " + describe(dialog));
            }
        }
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (seen.put(n, true) == null) {
                System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Map<String, CharSequence> now = new HashMap<>();
        // Keys are tag/id, so a notification with id 7 and no tag is keyed null/7.
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            now.put(n.getTag() + "/" + n.getId(), n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        // Afterwards only keys that were posted last time and are gone now remain. For example,
        // last {null/1, null/2} and now {null/2} prints gone for null/1's title.
        posted.keySet().removeAll(now.keySet());
        for (CharSequence title : posted.values()) {
            System.out.println("notification gone " + title);
        }
        posted = now;
        // The activity itself goes into seen, so finishing is announced only once.
        if (activity.isFinishing() && seen.put(activity, true) == null) {
            System.out.println("MainActivity finished");
        }
        Intent intent;
        // Drains every activity start recorded since the last report. An intent carrying
        // EXTRA_INTENT also prints that inner intent and its EXTRA_STREAM.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("startActivity " + intent + (inner == null ? ""
                    : " of " + inner + " " + inner.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            return "\"" + shadow.getTitle() + "\" " + shadow.getMessage()
                    + (((AlertDialog) dialog).getListView() == null ? "" : " " + Arrays.toString(shadow.getItems()));
        }
        List<String> texts = new ArrayList<>();
        // Any other dialog is described by the texts found in its window's view tree.
        texts(dialog.getWindow().getDecorView(), texts);
        return dialog.getClass().getSimpleName() + " " + texts;
    }

    private static void texts(View view, List<String> texts) {
        // WebView is tested before ViewGroup, so a web view gives its url and its children are not
        // visited. Empty TextViews add nothing, and the walk is depth first in child order.
        if (view instanceof WebView) {
            texts.add(((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // A quoted run becomes one word without its quotes; anything else splits on whitespace.
        // For example, say "a b" c gives say, a b and c.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
