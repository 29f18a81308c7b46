package unnamed;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Boots com.selnera.shreddermobile.ShredderMobile in MicroEmulator's Headless host inside the test JVM,
 * with the record store in memory (each boot() is a fresh install: trial state, no licence), and sends
 * raw key codes to the running MIDlet through the emulator's display event queue.
 *
 * Class loader: MicroEmulator's default MIDlet class loader (not "--appclassloader system"), so the app's
 * getResourceAsStream calls are rewritten as in the real emulator start; hence the app's classes live in
 * that loader and are reached here only by reflection (get/call/type/staticGet), never by direct reference.
 */
public final class AppHarness {

    public static final int LEFT_SOFT = 21, RIGHT_SOFT = 22, STAR = 42, POUND = 35;
    /** Key codes of MicroEmulator's default keypad (also in the handset profile): arrows and SELECT (= FIRE). */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final String MIDLET = "com.selnera.shreddermobile.ShredderMobile";

    /** A condition polled by waitFor. */
    public interface Check {
        boolean ok() throws Exception;
    }

    private final List<String> screensSeen = new ArrayList<String>();
    private Object midlet;

    private AppHarness() {
    }

    public static int digit(int n) {
        return 48 + n;
    }

    /** Starts the MIDlet as a fresh install and waits until startApp has put up its first screen after the splash. */
    public static AppHarness boot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        final AppHarness h = new AppHarness();
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread("microemu-boot") {
            public void run() {
                try {
                    List<String> args = new ArrayList<String>();
                    if (AppHarness.class.getResource("/handset/device.xml") != null) {
                        args.add("--device");
                        args.add("handset/device.xml");
                    }
                    args.add("--quiet");
                    args.add(MIDLET);
                    Headless.main(args.toArray(new String[0]));
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        };
        Object old = MIDletBridge.getCurrentMIDlet();
        t.setDaemon(true);
        t.start();
        h.awaitStart(t, failure, old);
        return h;
    }

    /** Starts the MIDlet again in the same emulator (same record store), with fresh classes: a phone restart. */
    public void restart() throws Exception {
        final Object old = midlet;
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread("microemu-restart") {
            public void run() {
                try {
                    ((Common) field(Common.class, "instance").get(null)).initMIDlet(true);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        };
        t.setDaemon(true);
        t.start();
        screensSeen.clear();
        awaitStart(t, failure, old);
    }

    private void awaitStart(final Thread t, final Throwable[] failure, Object old) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && failure[0] == null) {
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != old && m.getClass().getName().equals(MIDLET)) {
                midlet = m;
                Object canvas = get(m, "canvas");
                Object screen = canvas == null ? null : get(canvas, "activeScreen");
                String name = screen == null ? null : screen.getClass().getSimpleName();
                if (name != null && (screensSeen.isEmpty() || !screensSeen.get(screensSeen.size() - 1).equals(name))) {
                    screensSeen.add(name);
                }
                if (!t.isAlive() && name != null) {
                    break;
                }
            }
            java.util.concurrent.locks.LockSupport.parkNanos(200000); // a warm start shows the splash a few ms only
        }
        if (failure[0] != null) {
            throw new AssertionError("MIDlet start failed", failure[0]);
        }
        if (midlet == null || t.isAlive()) {
            throw new AssertionError("MIDlet did not start within 60 s; screens seen: " + screensSeen);
        }
        idle();
    }

    /** Names (simple class names) of the views made active while the MIDlet started, in order. */
    public List<String> screensSeen() {
        return screensSeen;
    }

    /** The running ShredderMobile (its static instance, as loaded by the MIDlet class loader). */
    public Object app() throws Exception {
        return staticGet(MIDLET, "instance");
    }

    /** The canvas (StatusBar) the MIDlet shows. */
    public Canvas canvas() throws Exception {
        return (Canvas) get(app(), "canvas");
    }

    /** The view now active on the canvas. */
    public Object activeScreen() throws Exception {
        return get(canvas(), "activeScreen");
    }

    /** True if the app's view in field viewField of ShredderMobile (menu, gameView, messageBox, infoScreen) is active. */
    public boolean isActive(String viewField) throws Exception {
        return activeScreen() == get(app(), viewField);
    }

    public void waitActive(final String viewField, long timeoutMs) throws Exception {
        waitFor(viewField + " active", timeoutMs, new Check() {
            public boolean ok() throws Exception {
                return isActive(viewField);
            }
        });
    }

    /** Presses and releases each key (raw key code) as the handset does, and waits until the app has handled it. */
    public void key(int... codes) throws Exception {
        DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int code : codes) {
            da.keyPressed(code);
            da.keyReleased(code);
            idle();
        }
    }

    /** Waits until the display's event queue has handled everything sent before. */
    public void idle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display display = (Display) get(app(), "display");
        display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            if (MIDletBridge.getCurrentMIDlet() != midlet || (Boolean) staticGet(MIDLET, "destroyed")) {
                return; // the MIDlet has quit: its display handles no more events
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("display event queue stuck");
            }
        }
        // and until the board has taken in the last position change (its listener thread is idle again),
        // as it has long before a person presses the next key
        Object view = get(app(), "gameView");
        final Thread worker = view == null ? null : (Thread) get(view, "game.worker");
        if (worker != null) {
            final java.util.Vector<?> queue = (java.util.Vector<?>) get(worker, "queue");
            waitFor("board listener idle", 20000, new Check() {
                public boolean ok() {
                    Thread.State s = worker.getState();
                    return queue.isEmpty() && (s == Thread.State.TIMED_WAITING || s == Thread.State.TERMINATED);
                }
            });
        }
    }

    /** Text of a Strings field in the language now selected. */
    public String text(String stringsField) throws Exception {
        return (String) staticGet("unnamed.Strings", stringsField);
    }

    /**
     * From the main menu: cycles the menus with the right soft key until one has an item starting with label,
     * moves the highlight to it with DOWN and presses FIRE.
     */
    public void menu(String label) throws Exception {
        Object menu = get(app(), "menu");
        if (!isActive("menu")) {
            throw new AssertionError("menu not active");
        }
        for (int m = 0; m < 6; m++) {
            String[] items = (String[]) call(menu, "getMenuItems", get(menu, "currentMenu"));
            for (int i = 1; i < items.length; i++) {
                if (items[i].startsWith(label)) {
                    while ((Integer) get(menu, "selectedItem") != i) {
                        key(DOWN);
                    }
                    key(FIRE);
                    return;
                }
            }
            key(RIGHT_SOFT);
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Square index as the app numbers them (a1 = 0 .. h8 = 63). */
    public int square(String name) throws Exception {
        return (Integer) staticCall("unnamed.SquareNames", "fromChars", name.charAt(0), name.charAt(1));
    }

    /** On the board: takes a toast away with a key, as its first key only does that, at the board's next frame. */
    public void dismissToast() throws Exception {
        final Object view = get("gameView");
        if (((String) get(view, "toastMessage")).length() > 0) {
            key(STAR);
            waitFor("toast gone", 5000, new Check() {
                public boolean ok() throws Exception {
                    return ((String) get(view, "toastMessage")).length() == 0;
                }
            });
        }
    }

    /**
     * On the board: moves the cursor with the arrow keys to the from square, FIRE, to the target, FIRE; for a
     * promotion (fifth letter q, r, b, n) picks the piece in the chooser with RIGHT and FIRE.
     */
    public void playMove(String uci) throws Exception {
        final Object view = get("gameView");
        dismissToast();
        cursorTo(square(uci.substring(0, 2)));
        key(FIRE);
        cursorTo(square(uci.substring(2, 4)));
        key(FIRE);
        if (uci.length() > 4) {
            if ((Integer) get(view, "inputState") != 2) {
                throw new AssertionError("no promotion chooser for " + uci);
            }
            int index = "qrbn".indexOf(Character.toLowerCase(uci.charAt(4)));
            while ((Integer) get(view, "promotionCursor") != index) {
                key(RIGHT);
            }
            key(FIRE);
        }
    }

    /**
     * On the board: presses arrow keys until the cursor stands on the square. Smart Entry jumps between
     * the squares it allows, so this tries the direction towards the target first and, from a cursor state
     * seen before, a direction not yet tried there.
     */
    public void cursorTo(int target) throws Exception {
        Object view = get("gameView");
        java.util.Map<String, java.util.Set<Integer>> tried = new java.util.HashMap<String, java.util.Set<Integer>>();
        java.util.Random random = new java.util.Random(target);
        StringBuilder trail = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            int at = (Integer) get(view, "cursorSquare");
            trail.append(at).append(' ');
            if (at == target) {
                return;
            }
            int df = (target & 7) - (at < 0 ? 3 : at & 7), dr = (target >> 3) - (at < 0 ? 3 : at >> 3);
            if (!(Boolean) get(view, "whiteAtBottom")) {
                df = -df;
                dr = -dr;
            }
            int[] order = Math.abs(df) >= Math.abs(dr)
                    ? new int[] {df > 0 ? RIGHT : LEFT, dr > 0 ? UP : DOWN, dr > 0 ? DOWN : UP, df > 0 ? LEFT : RIGHT}
                    : new int[] {dr > 0 ? UP : DOWN, df > 0 ? RIGHT : LEFT, df > 0 ? LEFT : RIGHT, dr > 0 ? DOWN : UP};
            String state = at + "/" + get(view, "searchedOnce");
            java.util.Set<Integer> done = tried.get(state);
            if (done == null) {
                tried.put(state, done = new java.util.HashSet<Integer>());
            }
            int press = order[random.nextInt(4)];
            for (int k : order) {
                if (done.add(k)) {
                    press = k;
                    break;
                }
            }
            key(press);
        }
        throw new AssertionError("cursor did not reach square " + target + "; path " + trail);
    }

    /** Polls cond every 20 ms until it holds; fails after timeoutMs. */
    public void waitFor(String what, long timeoutMs, Check cond) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what + " (" + cond + ")");
            }
            Thread.sleep(20);
        }
    }

    /** The app's class of that name, from the MIDlet's class loader. */
    public Class<?> type(String className) throws Exception {
        return Class.forName(className, true, midlet.getClass().getClassLoader());
    }

    /** Follows a dotted path of fields from target (private ones too). */
    public Object get(Object target, String path) throws Exception {
        for (String name : path.split("\\.")) {
            target = field(target.getClass(), name).get(target);
        }
        return target;
    }

    /** Follows a dotted path of fields from the running ShredderMobile. */
    public Object get(String path) throws Exception {
        return get(app(), path);
    }

    public Object staticGet(String className, String name) throws Exception {
        return field(type(className), name).get(null);
    }

    public void staticSet(String className, String name, Object value) throws Exception {
        field(type(className), name).set(null, value);
    }

    /** Calls an instance method by name (any access) whose parameters take args. */
    public Object call(Object target, String name, Object... args) throws Exception {
        return invoke(target.getClass(), target, name, args);
    }

    public Object staticCall(String className, String name, Object... args) throws Exception {
        return invoke(type(className), null, name, args);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(c.getName() + "." + name);
    }

    private static Object invoke(Class<?> c, Object target, String name, Object[] args) throws Exception {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)
                        && (target != null || Modifier.isStatic(m.getModifiers()))) {
                    m.setAccessible(true);
                    // a method handle, not Method.invoke: after 15 calls Method.invoke would define an accessor
                    // class that the MIDlet class loader then fails to load
                    MethodHandle mh = MethodHandles.lookup().unreflect(m);
                    if (target != null) {
                        mh = mh.bindTo(target);
                    }
                    try {
                        return mh.invokeWithArguments(args);
                    } catch (Exception e) {
                        throw e;
                    } catch (Throwable e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                t = t == int.class ? Integer.class : t == boolean.class ? Boolean.class : t == long.class ? Long.class
                        : t == char.class ? Character.class : t == byte.class ? Byte.class : t == short.class ? Short.class
                        : t == double.class ? Double.class : Float.class;
                if (!t.isInstance(args[i])) {
                    return false;
                }
            } else if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** Ends the MIDlet's own loops (engine, board, clock, GC threads) so that the next boot starts clean. */
    public void close() throws Exception {
        if (midlet != null) {
            Object inbox = get(app(), "gameView.engineWorker.inbox");
            call(inbox, "put", "stop");
            call(inbox, "put", "quit");
            staticSet(MIDLET, "destroyed", Boolean.TRUE);
        }
    }
}
