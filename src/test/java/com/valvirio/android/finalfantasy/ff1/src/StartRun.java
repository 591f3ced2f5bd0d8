package com.valvirio.android.finalfantasy.ff1.src;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valvirio.android.finalfantasy.SQEXMarketActivity;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EffectSequencer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteController;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;

import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.NodeList;

import device.DeviceMedia;
import device.GlDevice;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import licenceserver.LicenceServer;
import msf.font.GlyphCache;
import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;
import msf.lib.disp.RenderThread;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric (README, "Starting the program"); not part of the test
 * suite. It launches SQEXMarketActivity as the launcher icon does and presses run: the licence
 * stand-in refuses, so the launcher starts nothing. Behind the check it then starts the game
 * activity main as the check hands on to it, and does the device's part: the canvas's surface
 * size, the GL callbacks with the GL device stand-in, the frames the game asks for, and the input
 * given by -Dstart.taps=x,y;x,y -Dstart.stick=x,y>x,y -Dstart.back=cancel,ok (back key, then the
 * exit dialog's answer: ok, cancel or back) -Dstart.leave=true (leave the activity and come back)
 * -Dstart.frames=N (frames before the input and after each) -Dstart.size=WxH.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { device.DeviceBitmap.class, DeviceMedia.class }) // the device's bitmaps: 16-bit ones held as 32-bit; its media players
public class StartRun {
    private final GlDevice device = new GlDevice();
    private final Set<String> texts = new LinkedHashSet<>();
    private final StringBuilder frameText = new StringBuilder();
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
                if (method.getName().equals("glBindTexture")) {
                    boundTexture = (Integer) args[1];
                    Character ch = glyphOf((Integer) args[1]);
                    if (ch != null) frameText.append(ch);
                }
                fontQuad(method.getName(), args);
                return method.invoke(device.gl, args);
            });
    private final int framesEach = Integer.getInteger("start.frames", 300);
    private MCanvasGL canvas;
    private int frames;
    private int dialogsSeen;
    private String scene = "";

    @Test
    public void start() throws Exception {
        launcher();
        game();
    }

    private void launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(new byte[] { 1 }) };
        String address = app.getString(R.string.app_id);
        LicenceServer server = LicenceServer.start(Integer.parseInt(address.split(":")[1]),
                UrlConstants.encodedString14, UrlConstants.encodedString42);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SQEXMarketActivity launcher = Robolectric.buildActivity(SQEXMarketActivity.class, launch).setup().get();
            System.out.println("launcher: " + launch.getComponent().getClassName() + " started; pressing run");
            ((ViewGroup) launcher.findViewById(2)).getChildAt(0).performClick();
            AlertDialog refusal = null;
            for (int i = 0; i < 400 && refusal == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                if (latest != null && !(latest instanceof ProgressDialog) && latest.isShowing()) refusal = latest;
            }
            dialogs();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("launcher: " + (refusal == null ? "no answer from the licence check" : "licence refused")
                    + "; game started: " + (next != null));
            if (refusal != null) {
                refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("launcher: finishing " + launcher.isFinishing());
        } finally {
            server.stop();
        }
    }

    private void game() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] size = System.getProperty("start.size", "480x320").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        // Behind the check: started as SQEXMarketActivity.onStartFailed hands on to it.
        Intent intent = new Intent(app, main.class).putExtra("type", "execute()");
        saves(app, true);
        DeviceMedia.lengths(app);
        ActivityController<main> controller = Robolectric.buildActivity(main.class, intent).setup();
        main activity = controller.get();
        System.out.println("game: main started, surface " + width + "x" + height);
        canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, width, height);
        canvas.onSurfaceCreated(gl, null);
        canvas.onSurfaceChanged(gl, width, height);
        frames(framesEach);
        for (String tap : list("start.taps", ";")) {
            if (tap.startsWith("choose ")) {
                choose(tap.substring(7).trim());
                continue;
            }
            // walk A|B: the drags A and B in turn until a battle starts (the field's encounter roll)
            if (tap.startsWith("walk ")) {
                walk(tap.substring(5).trim().split("\\|"));
                continue;
            }
            // battle fight / battle run / battle magic / battle item / battle equip M:T:P,... / battle gear M:S: the battle's touch input until it ends (see battleInput)
            if (tap.startsWith("battle ")) {
                battleInput(tap.substring(7).trim());
                continue;
            }
            // drag x,y>x,y/N/M: a stick move among the taps, held N frames, then M frames
            if (tap.startsWith("drag ")) {
                String[] after = tap.substring(5).trim().split("/");
                stick(after[0] + (after.length > 1 ? "/" + after[1] : ""), after.length > 2 ? Integer.parseInt(after[2].trim()) : framesEach);
                continue;
            }
            // tap x,y@N/M: a tap as a device gives it, its release N frames after its down, then M frames
            if (tap.startsWith("tap ")) {
                String[] after = tap.substring(4).trim().split("/");
                String[] phase = after[0].split("@");
                touch(MotionEvent.ACTION_DOWN, point(phase[0]));
                System.out.println("input: tap " + phase[0] + " down at frame " + frames);
                frames(Integer.parseInt(phase[1].trim()));
                touch(MotionEvent.ACTION_UP, point(phase[0]));
                System.out.println("input: tap " + phase[0] + " up at frame " + frames);
                frames(after.length > 1 ? Integer.parseInt(after[1].trim()) : framesEach);
                continue;
            }
            // x,y/N: N frames after this tap instead of start.frames
            String[] at = tap.split("/");
            float[] p = point(at[0]);
            System.out.println("input: tap " + tap);
            touch(MotionEvent.ACTION_DOWN, p);
            frames(4);
            touch(MotionEvent.ACTION_UP, p);
            frames(at.length > 1 ? Integer.parseInt(at[1].trim()) : framesEach);
        }
        for (String move : list("start.stick", ";")) {
            stick(move, framesEach);
        }
        for (String answer : list("start.back", ",")) {
            System.out.println("input: back key");
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            dialogs();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("input: exit dialog answered " + answer);
                if (answer.equals("ok")) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                else if (answer.equals("cancel")) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                else dialog.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("game: dialog showing " + dialog.isShowing() + ", finishing " + activity.isFinishing());
            }
            if (!activity.isFinishing()) frames(framesEach);
        }
        if (Boolean.getBoolean("start.leave") && !activity.isFinishing()) {
            System.out.println("input: leave the activity");
            controller.pause().stop();
            report(app, activity);
            System.out.println("input: come back");
            controller.restart().resume();
            frames(framesEach);
        }
        report(app, activity);
        saves(app, false);
    }

    /**
     * Gives the game the frames it asks for: its redraw request reaches the canvas on the UI
     * thread (MCanvasGL.requestFrame, renderState 2), and the frame is then drawn.
     */
    private void frames(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field requested = MCanvasGL.class.getDeclaredField("renderState");
        requested.setAccessible(true);
        for (int i = 0; i < count; i++) {
            long until = System.currentTimeMillis() + 5000;
            shadowOf(Looper.getMainLooper()).idle();
            while (requested.getInt(null) != 2) {
                if (System.currentTimeMillis() > until) {
                    System.out.println("game: no frame asked for in 5 s (frame " + frames + ")");
                    scene();
                    return;
                }
                Thread.sleep(1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The game loop now waits for this frame: where it waits is the scene it has reached.
            scene();
            newGame();
            travel();
            shopMarks();
            frameText.setLength(0);
            fonts = null;
            canvas.onDrawFrame(gl);
            frames++;
            // The host's clock, which the players' media run on, passes a frame of 60 a second.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(frames * 1000L / 60 - (frames - 1) * 1000L / 60));
            if (frameText.length() > 0) texts.add(frameText.toString());
            fontTextEnd();
            frameLines();
            namesEnd();
            dialogs();
            party();
            intents();
            field();
            display();
            battle();
            saveFile(app);
            sound();
        }
    }

    private void touch(int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p[0], p[1], 0));
    }

    /** A drag (x,y>x,y), held N frames at its end point (x,y>x,y/N, default 30), then after frames. */
    private void stick(String move, int after) throws Exception {
        String[] held = move.split("/");
        String[] ends = held[0].split(">");
        float[] from = point(ends[0]);
        float[] to = point(ends[1]);
        System.out.println("input: stick " + move);
        touch(MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 4; i++) {
            frames(2);
            touch(MotionEvent.ACTION_MOVE, new float[] { from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4 });
        }
        frames(held.length > 1 ? Integer.parseInt(held[1].trim()) : 30);
        touch(MotionEvent.ACTION_UP, to);
        frames(after);
    }

    /** The scene and state the game loop has reached: its thread's calls in the program's classes. */
    private void scene() {
        boolean running = false;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!(e.getKey() instanceof RenderThread)) continue;
            running = true;
            List<String> calls = new ArrayList<>();
            StackTraceElement[] stack = e.getValue();
            for (int i = stack.length - 1; i >= 0; i--) {
                StackTraceElement f = stack[i];
                String c = f.getClassName();
                if (c.startsWith("com.valvirio.") && calls.size() < 4) {
                    calls.add(c.substring(c.lastIndexOf('.') + 1) + "." + f.getMethodName() + ":" + f.getLineNumber());
                }
            }
            String now = String.join(" > ", calls);
            // The scene running its frames (the current suspend point) and its stage, if it has one.
            Suspendable current = Suspendable.swapCurrent(null);
            Suspendable.swapCurrent(current);
            if (current != null) {
                now += " [" + current.getClass().getSimpleName();
                try {
                    now += " stage " + current.getClass().getField("stage").get(current);
                } catch (ReflectiveOperationException none) {
                    now += newGameState(current);
                }
                now += "]";
            }
            if (!now.equals(scene)) {
                scene = now;
                System.out.println("scene at frame " + frames + ": " + now);
            }
        }
        if (!running && !scene.equals("(game loop ended)")) {
            scene = "(game loop ended)";
            System.out.println("scene at frame " + frames + ": " + scene);
        }
    }

    private void dialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            Dialog d = shown.get(dialogsSeen);
            if (d.findViewById(R.id.choice0) != null) {
                System.out.println("dialog: choice [" + ((android.widget.Button) d.findViewById(R.id.choice0)).getText()
                        + ", " + ((android.widget.Button) d.findViewById(R.id.choice1)).getText() + "]");
            } else if (d instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) d).getTitle() + " / "
                        + shadowOf((AlertDialog) d).getMessage());
            } else {
                System.out.println("dialog: " + d.getClass().getSimpleName());
            }
        }
    }

    /**
     * -Dstart.taps=...;choose 0;... answers the choice dialog that is showing (the title's link
     * dialog): 0 or 1 clicks that button, back presses the back key on it.
     */
    private void choose(String answer) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("input: choice dialog answered " + answer);
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("game: no dialog showing");
            return;
        }
        if (answer.equals("back")) dialog.onBackPressed();
        else dialog.findViewById(answer.equals("0") ? R.id.choice0 : R.id.choice1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        intents();
        System.out.println("game: dialog showing " + dialog.isShowing());
        frames(framesEach);
    }

    /** The activities the game started (a link opens as an ACTION_VIEW intent; nothing is fetched). */
    private void intents() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            System.out.println("intent: " + i.getAction() + " " + i.getData());
        }
    }

    private void report(Application app, main activity) throws IOException {
        System.out.println("game: frames drawn " + frames + ", GL draw calls " + device.draws
                + ", textures uploaded " + device.texturesLoaded + ", finishing " + activity.isFinishing());
        System.out.println("game: GL calls " + device.calls);
        System.out.println("game: text drawn " + texts);
        File[] files = app.getFilesDir().listFiles();
        List<String> names = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                CRC32 crc = new CRC32();
                crc.update(Files.readAllBytes(f.toPath()));
                names.add(f.getName() + " (" + f.length() + " bytes, crc " + Long.toHexString(crc.getValue()) + ")");
            }
        }
        System.out.println("game: files written " + names);
    }

    @SuppressWarnings("unchecked")
    private static Character glyphOf(int texture) throws ReflectiveOperationException {
        Field field = GlyphCache.class.getDeclaredField("glyphs");
        field.setAccessible(true);
        for (Map.Entry<Character, msf.lib.disp.geom.Rect> g : ((Map<Character, msf.lib.disp.geom.Rect>) field.get(null)).entrySet()) {
            if (g.getValue().x == texture) return g.getKey();
        }
        return null;
    }

    // The game's own text: each glyph quad that the fonts' QuadBatch draws (texture
    // coordinates as floats and screen points as shorts, 16 bytes a vertex) is looked up by its
    // height and image point in the glyph maps (.fif) of the fonts loaded (SharedHolder.shared),
    // whose glyph codes are the ASCII codes (tools/text.py). A line ends at a new row, a step back
    // or a gap wider than a glyph's height; a gap of a space's width is a space.
    private final StringBuilder fontText = new StringBuilder();
    private Map<Long, Character> fonts;
    private float[] quadTex;
    private int lastX, lastY = Integer.MIN_VALUE;
    private int lineAt;
    private final Map<String, Integer> fontLines = new java.util.HashMap<>();

    private void fontQuad(String name, Object[] args) throws ReflectiveOperationException {
        if (name.equals("glTexCoordPointer")) {
            quadTex = null;
            if ((Integer) args[1] != GL10.GL_FLOAT || (Integer) args[2] != 16) return;
            java.nio.ByteBuffer b = (java.nio.ByteBuffer) args[3];
            int p = b.position();
            quadTex = new float[] { b.getFloat(p), b.getFloat(p + 4), b.getFloat(p + 20), b.getFloat(p + 32) };
        } else if (name.equals("glVertexPointer") && quadTex != null && (Integer) args[1] == GL10.GL_SHORT) {
            java.nio.ByteBuffer b = (java.nio.ByteBuffer) args[3];
            int p = b.position();
            int x = b.getShort(p), y = b.getShort(p + 2), h = b.getShort(p + 18) - y, w = b.getShort(p + 32) - x;
            if (w <= 0 || h <= 0) return;
            long tw = Math.round((w - 0.5) / (quadTex[3] - quadTex[0])), th = Math.round((h - 0.5) / (quadTex[2] - quadTex[1]));
            long at = (Math.round(quadTex[0] * tw - 0.5) << 16) | Math.round(quadTex[1] * th - 0.5);
            if (nameQuad(at, x, y, w, h)) return;
            Character ch = fontGlyphs().get(((long) h << 32) | at);
            if (ch == null) return;
            if (y != lastY || x < lastX || x - lastX > h) fontTextEnd();
            else if (x - lastX > h / 4) fontText.append(' ');
            if (fontText.length() == 0) lineAt = x << 16 | (y & 0xffff);
            fontText.append(ch);
            lastX = x + w;
            lastY = y;
            lastH = h;
        }
    }

    // The frame's pieces of lines (text, start, end x, y, height): a message's value that its
    // control code draws from another font's batch (a battle message's amount, a name) is joined
    // to the words where the code laid it out, by the same rule.
    private final List<Object[]> pieces = new ArrayList<>();
    private int lastH;

    private void fontTextEnd() {
        String piece = fontText.toString();
        fontText.setLength(0);
        if (!piece.trim().isEmpty()) pieces.add(new Object[] { piece, lineAt, lastX, lastY, lastH });
        lastY = Integer.MIN_VALUE;
    }

    private void frameLines() {
        for (int i = 0; i < pieces.size(); i++) {
            Object[] a = pieces.get(i);
            for (int j = 0; j < pieces.size(); j++) {
                Object[] b = pieces.get(j);
                int gap = ((Integer) b[1] >> 16) - (Integer) a[2], h = Math.max((Integer) a[4], (Integer) b[4]);
                if (j == i || !a[3].equals(b[3]) || gap < 0 || gap > h) continue;
                a[0] = a[0] + (gap > h / 4 ? " " : "") + b[0];
                a[2] = b[2];
                pieces.remove(j);
                i = -1;
                break;
            }
        }
        for (Object[] p : pieces) textLine(((String) p[0]).trim(), (Integer) p[1]);
        pieces.clear();
    }

    private void textLine(String line, int lineAt) {
        // A line that a window types (or takes back) letter by letter at one place is listed once,
        // at its longest.
        if (line.isEmpty() || texts.contains(line)) return;
        for (Map.Entry<String, Integer> e : fontLines.entrySet()) {
            if (e.getValue() == lineAt && e.getKey().startsWith(line)) return;
        }
        fontLines.entrySet().removeIf(e -> e.getValue() == lineAt && line.startsWith(e.getKey()) && texts.remove(e.getKey()));
        texts.add(line);
        fontLines.put(line, lineAt);
    }

    private Map<Long, Character> fontGlyphs() throws ReflectiveOperationException {
        if (fonts != null) return fonts;
        fonts = new java.util.HashMap<>();
        Field queue = SpriteController.class.getDeclaredField("queue");
        queue.setAccessible(true);
        NodeList list = (NodeList) queue.get(SharedHolder.shared);
        for (ListNode n = list.first(); n != list.sentinel(); n = n.next) {
            // A font that the game thread releases meanwhile is left out.
            msf.core.ByteCursor fif;
            try {
                fif = ((EffectSequencer) n.owner).getMapState();
            } catch (NullPointerException released) {
                continue;
            }
            long h = fif.getUnsignedShort(0);
            for (int c = 32; c < Math.min(127, fif.getUnsignedShort(2)); c++) {
                fonts.put(h << 32 | (long) fif.getUnsignedShort(280 + 6 * c) << 16 | fif.getUnsignedShort(282 + 6 * c), (char) c);
            }
            if (fontsSeen.add(n.owner)) {
                try {
                    for (int c = 33; c < Math.min(127, fif.getUnsignedShort(2)); c++) {
                        glyphPixels.put(pixels((EffectSequencer) n.owner, fif, c), (char) c);
                    }
                } catch (RuntimeException released) {
                    // Its pixels went with it.
                }
            }
        }
        nameLayers.clear();
        for (int i = 0; BattleSystem.isCreated() && i < 2; i++) {
            EffectSequencer layer = BattleSystem.get().getLayer(i).getModel();
            Map<Long, Character> frames = new java.util.HashMap<>();
            try {
                msf.core.ByteCursor table = layer.getMapState();
                for (int f = 0; f < table.getUnsignedShort(2) && table.getUnsignedShort(284 + 6 * f) > 0; f++) {
                    Character ch = glyphPixels.get(pixels(layer, table, f));
                    frames.put((long) table.getUnsignedShort(280 + 6 * f) << 16 | table.getUnsignedShort(282 + 6 * f), ch == null ? '?' : ch);
                }
                nameLayers.put(layer.getEffectBuffer().getHandle().getHandle(), frames);
            } catch (RuntimeException none) {
                // Not loaded (or released meanwhile).
            }
        }
        return fonts;
    }

    // The party's names: the name layers (BattleSystem's layers 0 and 1, which the battle's
    // party panel and the field draw names from) are packed copies of the name fonts' glyphs
    // (SpriteBuilder), whose places no glyph map holds. Each frame of a layer is read by its pixels,
    // matched with the glyphs of the fonts seen loaded; the names that the quads drawn from a layer's
    // texture spell make one line a frame, printed when it changes.
    private final Map<String, Character> glyphPixels = new java.util.HashMap<>();
    private final Set<Object> fontsSeen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final Map<Integer, Map<Long, Character>> nameLayers = new java.util.HashMap<>();
    private int boundTexture;
    private final List<String> frameNames = new ArrayList<>();
    private final StringBuilder nameText = new StringBuilder();
    private int nameX, nameY;
    private String namesSeen = "[]";

    /** A glyph's rows (entry i of a glyph map: x, y, width; the map's line height) as SpriteBuilder copies them. */
    private static String pixels(EffectSequencer font, msf.core.ByteCursor map, int i) {
        int x = map.getUnsignedShort(280 + 6 * i), y = map.getUnsignedShort(282 + 6 * i), w = map.getUnsignedShort(284 + 6 * i);
        int h = map.getUnsignedShort(0);
        com.valvirio.android.finalfantasy.ff1.src.battle.action2.QuadBatch image = font.getEffectBuffer();
        msf.core.ByteCursor data = image.getImagePointer();
        StringBuilder rows = new StringBuilder(w + "x" + h + ":");
        for (int r = 0; r < h && w > 0; r++) {
            for (int k = 0; k < w; k++) rows.append((char) data.getUnsignedByte((image.getHeight() - 1 - y - r) * image.getWidth() + x + k));
        }
        return rows.toString();
    }

    private boolean nameQuad(long at, int x, int y, int w, int h) throws ReflectiveOperationException {
        fontGlyphs();
        Map<Long, Character> layer = nameLayers.get(boundTexture);
        Character ch = layer == null ? null : layer.get(at);
        if (ch == null) return false;
        if (y != nameY || x < nameX || x - nameX > h) nameEnd();
        nameText.append(ch);
        nameX = x + w;
        nameY = y;
        return true;
    }

    private void nameEnd() {
        if (nameText.length() > 0) frameNames.add(nameText.toString());
        nameText.setLength(0);
    }

    private void namesEnd() {
        nameEnd();
        String now = frameNames.toString();
        frameNames.clear();
        if (!now.equals("[]") && !now.equals(namesSeen)) System.out.println("names drawn at frame " + frames + ": " + now);
        if (!now.equals("[]")) namesSeen = now;
    }

    private static List<String> list(String property, String separator) {
        List<String> out = new ArrayList<>();
        for (String s : System.getProperty(property, "").split(separator)) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static float[] point(String xy) {
        String[] p = xy.split(",");
        return new float[] { Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()) };
    }

    private Object newGameSeen;
    private Object fieldSeen;
    private Object fieldMade;

    /**
     * NewGameScreen's state (0 the party, 1 a job, 2 the names, 3 the confirm, 4 a name missing),
     * OpeningDemo's stage (0-15), ObserveScene's animation.
     */
    private static String newGameState(Object scene) {
        String name = scene instanceof com.valvirio.android.finalfantasy.ff1.src.battle.enemy.NewGameScreen ? "state"
                : scene instanceof com.valvirio.android.finalfantasy.ff1.src.battle.effect.OpeningDemo ? "stage" : null;
        if (scene instanceof com.valvirio.android.finalfantasy.ff1.src.ending.scene.ObserveScene) name = "animation";
        if (name == null) return "";
        try {
            Field state = scene.getClass().getDeclaredField(name);
            state.setAccessible(true);
            // A cut-scene's animation (ObserveScene: MarineScene, ParticleSequence, ...).
            if (name.equals("animation")) return state.get(scene) == null ? "" : " " + state.get(scene).getClass().getSimpleName();
            return " " + name + " " + state.get(scene);
        } catch (ReflectiveOperationException none) {
            return "";
        }
    }

    /**
     * Once the new game is left: the party it made (each member's job picked on the screen, the
     * class that the stats, growth and shop code read, race, and its row, exp; names); once the
     * field runs: its map.
     */
    private void newGame() throws ReflectiveOperationException {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        if (current instanceof com.valvirio.android.finalfantasy.ff1.src.battle.enemy.NewGameScreen) newGameSeen = current;
        else if (newGameSeen != null && current != null) {
            Field picked = newGameSeen.getClass().getDeclaredField("jobIds");
            picked.setAccessible(true);
            short[] jobs = (short[]) picked.get(newGameSeen);
            newGameSeen = null;
            com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats[] party =
                    com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance().saveData.slots;
            StringBuilder line = new StringBuilder("newgame: party");
            for (int i = 0; i < 4; i++) {
                StringBuilder name = new StringBuilder();
                for (int c : party[i].values) if (c != 0xffff) name.append((char) c);
                line.append(i == 0 ? " " : ", ").append("job ").append(jobs[i]).append(" (class ").append(party[i].race)
                        .append(", row ").append(party[i].exp).append(") \"").append(name).append('"');
            }
            System.out.println(line);
        }
        if (current instanceof com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene) {
            Object map = ((com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene) current).mapData;
            Field index = map.getClass().getDeclaredField("mapIndex");
            index.setAccessible(true);
            String now = "field: map " + index.get(map) + " entered";
            // A field made again (after a scene that GameFlow runs between two fields) is entered again.
            if (!now.equals(fieldSeen) || current != fieldMade) System.out.println(now);
            fieldSeen = now;
            fieldMade = current;
        }
    }

    /** The party's gil, items (kind:id x count), HP and each status not 0 (shops and inns): a line each time they change. */
    private void party() {
        com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState state = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance();
        if (state == null || state.saveData == null) return;
        StringBuilder now = new StringBuilder("gil " + state.saveData.directory.fileCount + ", items");
        for (com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3 e : state.saveData.directory.entries) {
            if (e.y != 0 && e.z != 0) now.append(' ').append(e.x).append(':').append(e.y).append('x').append(e.z);
        }
        now.append(", HP");
        for (com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats member : state.saveData.slots) {
            now.append(' ').append(member.hp).append('/').append(com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator.calcMaxHp(member));
        }
        // Each member's status where it is not 0 (member:status; 1 down, 2 stone, 4 poison).
        String status = "";
        for (int i = 0; i < 4; i++) {
            if (state.saveData.slots[i].status != 0) status += " " + i + ":" + state.saveData.slots[i].status;
        }
        if (!status.isEmpty()) now.append(", status").append(status);
        if (!now.toString().equals(party)) {
            party = now.toString();
            System.out.println("party at frame " + frames + ": " + party);
        }
        // The shop's stage (its prompt: 2 the list, 4 too little gil, 5 quantity, 6 bought, 7 sell).
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        String stage = "";
        if (current instanceof com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop.ShopScene) {
            try {
                Field f = current.getClass().getDeclaredField("stage");
                f.setAccessible(true);
                stage = "stage " + f.get(current);
            } catch (ReflectiveOperationException e) {
                stage = e.toString();
            }
        }
        if (!stage.equals(shopStage)) {
            shopStage = stage;
            if (!stage.isEmpty()) System.out.println("shop at frame " + frames + ": " + stage);
        }
    }

    private String shopStage = "";

    private String shopMarks = "";

    /**
     * The gear shop's mark for each member as the scene shows it with a weapon's or armour's row
     * picked (kind 2 or 3): member i's marker (sprite 13 + i) shown with frame 50 lower, 56 equal,
     * 48 higher than what the member holds; not shown while sprite i is, the member may not use it.
     * A line each time they change.
     */
    private void shopMarks() throws ReflectiveOperationException {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        String now = "";
        if (current instanceof com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop.ShopScene) {
            Field layers = com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSceneBase.class.getDeclaredField("layers");
            layers.setAccessible(true);
            com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager sprites =
                    (com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager) layers.get(current);
            Field slots = current.getClass().getDeclaredField("slots2");
            Field selected = current.getClass().getDeclaredField("selectedSlot");
            Field offset = current.getClass().getDeclaredField("slotOffset");
            slots.setAccessible(true);
            selected.setAccessible(true);
            offset.setAccessible(true);
            Object row = ((Object[]) slots.get(current))[selected.getInt(current) + offset.getInt(current)];
            Field kind = row.getClass().getDeclaredField("kind");
            Field id = row.getClass().getDeclaredField("itemId");
            kind.setAccessible(true);
            id.setAccessible(true);
            short k = kind.getShort(row);
            for (int i = 0; i < 4 && (k == 2 || k == 3); i++) {
                if (!sprites.getSprite(i).isActive()) continue;
                com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSlot marker = sprites.getSprite(13 + i);
                int frame = marker.getDataFrame();
                now += (now.isEmpty() ? "" : ", ") + "member " + i + " " + (!marker.isActive() ? "may not use it"
                        : frame == 50 ? "lower" : frame == 56 ? "equal" : frame == 48 ? "higher" : "frame " + frame);
            }
            if (!now.isEmpty()) now = "marks " + k + ":" + id.getShort(row) + " " + now;
        }
        if (!now.equals(shopMarks)) {
            shopMarks = now;
            if (!now.isEmpty()) System.out.println("shop at frame " + frames + ": " + now);
        }
    }

    private String party = "";

    private String travel = "";

    /** On the field: how the party travels (on foot or a vehicle), a line each time it changes (boarding, leaving). */
    private void travel() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        if (!(current instanceof com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene)) return;
        com.valvirio.android.finalfantasy.ff1.src.event.script.BattleSaveData save =
                com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance().inventory;
        String now = save.hp >= 0 && save.hp < 4 ? new String[] { "on foot", "by canoe", "by ship", "by airship" }[save.hp] : "vehicle " + save.hp;
        if (!now.equals(travel)) {
            travel = now;
            System.out.println("field at frame " + frames + ": the party travels " + now + " (tile "
                    + save.info.extra.header.xOffset / 16 + ", " + save.info.extra.header.yOffset / 16 + ")");
        }
    }

    private Object fieldRunning;
    private Object fieldOver;
    private String fieldTile = "";
    private String fieldBlocked = "";
    private boolean fieldMessage;
    private final java.util.BitSet fieldFlags = new java.util.BitSet();
    /** The party's classes (CharacterStats.race) as the field last saw them. */
    private String fieldClasses = "";

    /**
     * On the field: the party's tile each time it changes, a step refused (a direction held, the
     * party standing), an event flag set (as map 1's entry script sets one), the party's classes
     * when an event changes them (the class change, script command 61), a message window
     * opened (the message's code), and how the field was left
     * (the transform GameFlow reads: 1 another map, 2 the prologue, 4 the ending, 5 the staff roll,
     * 6 the clear save).
     */
    private void field() throws ReflectiveOperationException {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        if (fieldRunning != null && current != fieldRunning
                && ((com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene) fieldRunning).state != 4) {
            // A pending command's screen over the field (the minimap, a shop, the menu).
            if (current != null && current != fieldOver) System.out.println("field at frame " + frames + ": opens " + current.getClass().getSimpleName());
            fieldOver = current;
            return;
        }
        if (fieldOver != null && current == fieldRunning) {
            System.out.println("field at frame " + frames + ": " + fieldOver.getClass().getSimpleName() + " closed, back to the field");
            fieldOver = null;
        }
        if (fieldRunning != null && current != fieldRunning) {
            Field id = fieldRunning.getClass().getDeclaredField("callbackId");
            id.setAccessible(true);
            Field point = fieldRunning.getClass().getDeclaredField("anchorPoint");
            point.setAccessible(true);
            com.valvirio.android.finalfantasy.ff1.src.event.script.Point2 to =
                    (com.valvirio.android.finalfantasy.ff1.src.event.script.Point2) point.get(fieldRunning);
            int transform = (int) id.get(fieldRunning);
            System.out.println("field: left with transform " + transform + (transform == 1 ? " to map " + to.x + " tile ("
                    + to.extra.header.xOffset / 16 + ", " + to.extra.header.yOffset / 16 + ")" : transform == 4 ? " (the ending)"
                    : transform == 2 ? " (the prologue)" : transform == 5 ? " (the staff roll)" : transform == 6 ? " (the clear save)" : ""));
            fieldRunning = null;
        }
        if (!(current instanceof com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene)) return;
        com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene f =
                (com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene) current;
        fieldRunning = f;
        com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState game = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance();
        int x = game.inventory.info.extra.header.xOffset / 16;
        int y = game.inventory.info.extra.header.yOffset / 16;
        String tile = "map " + game.inventory.info.x + " tile (" + x + ", " + y + ")";
        if (!tile.equals(fieldTile)) {
            if (stepScroll[0] <= stepScroll[1]) System.out.println("display at frame " + frames + ": the map layers' scroll during the step x "
                    + stepScroll[0] + ".." + stepScroll[1] + ", y " + stepScroll[2] + ".." + stepScroll[3]);
            stepScroll = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE};
            fieldTile = tile;
            fieldBlocked = "";
            System.out.println("field at frame " + frames + ": party at " + tile);
        }
        int held = com.valvirio.android.finalfantasy.ff1.src.input.InputState.held & 0xf0;
        if (held != 0 && f.state == 0) {
            String blocked = tile + " facing " + game.inventory.info.extra.value;
            if (!blocked.equals(fieldBlocked)) {
                fieldBlocked = blocked;
                System.out.println("field at frame " + frames + ": step blocked at " + blocked);
            }
        }
        for (int flag = 0; flag < 64; flag++) {
            boolean set = com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils.getFlag(flag);
            if (set != fieldFlags.get(flag)) {
                fieldFlags.set(flag, set);
                System.out.println("field at frame " + frames + ": event flag " + flag + (set ? " set" : " cleared"));
            }
        }
        StringBuilder classes = new StringBuilder();
        for (com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats m : game.saveData.slots) {
            classes.append(classes.length() == 0 ? "" : ", ").append(m.race);
        }
        if (!fieldClasses.isEmpty() && !classes.toString().equals(fieldClasses)) {
            System.out.println("field at frame " + frames + ": party classes " + classes);
        }
        fieldClasses = classes.toString();
        actorEffect(f);
        boolean message = (f.context.runner.flags & 2) != 0;
        if (message && !fieldMessage) {
            System.out.println("field at frame " + frames + ": message shown (code " + f.context.record.actionCode + ")");
        }
        fieldMessage = message;
    }

    private String displaySeen = "";

    /** The lowest and highest map layers' scroll (refAt24 x, refAt26 y, CounterSync's) seen since the party's last step. */
    private int[] stepScroll = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE};

    /**
     * The display registers that the field's refresh frames and the save menu write: the display
     * control (refAt0) and the field's scroll (refAt16, refAt18), a line each time they change.
     */
    private void display() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        if (!(current instanceof com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene)
                && !(current instanceof com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp.CampScene)) return;
        String now = String.format("control 0x%04X, scroll %d,%d", com.valvirio.android.finalfantasy.MemoryUtils.refAt0().getUnsignedShort(0),
                com.valvirio.android.finalfantasy.MemoryUtils.refAt16().getShort(0), com.valvirio.android.finalfantasy.MemoryUtils.refAt18().getShort(0));
        if (!now.equals(displaySeen)) System.out.println("display at frame " + frames + ": " + current.getClass().getSimpleName() + " " + now);
        int scrollX = com.valvirio.android.finalfantasy.MemoryUtils.refAt24().getShort(0), scrollY = com.valvirio.android.finalfantasy.MemoryUtils.refAt26().getShort(0);
        stepScroll = new int[] {Math.min(stepScroll[0], scrollX), Math.max(stepScroll[1], scrollX), Math.min(stepScroll[2], scrollY), Math.max(stepScroll[3], scrollY)};
        displaySeen = now;
    }

    private String actorEffect = "";

    /** An actor's screen effect (script command 48, runMovementScript) as it plays and when it ends. */
    private void actorEffect(Object field) throws ReflectiveOperationException {
        String now = "";
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!(t instanceof RenderThread)) continue;
            for (StackTraceElement call : t.getStackTrace()) {
                if (!call.getMethodName().equals("runMovementScript")) continue;
                Field effect = field.getClass().getDeclaredField("battleResult2");
                effect.setAccessible(true);
                Object e = effect.get(field);
                now = e == null ? "" : e.getClass().getSimpleName();
            }
        }
        if (!now.equals(actorEffect)) {
            System.out.println("field at frame " + frames + ": actor effect " + (now.isEmpty() ? actorEffect + " ended" : now + " plays"));
            actorEffect = now;
        }
    }

    private com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene battleRunning;
    private String battleAction = "";
    private final int[] battleMp = new int[4];
    /** Each member's level, max HP and max MP as the battle began. */
    private final int[][] battleGrowth = new int[4][];

    /**
     * In a battle: the formation met (its monsters), each action as the round runs it (the unit,
     * its action state: 0 fight, 1 magic, 3 item, 5 run, 9 an enemy's attack, 10 its list action,
     * 11 its flight; the target and the amount, or a miss), and the end (phase 2 victory, 1 run,
     * 0 defeat) with the members' experience and levels (the gil is on the party line).
     */
    private void battle() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats[] members =
                com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance().saveData.slots;
        if (battleRunning != null && current != battleRunning) {
            StringBuilder end = new StringBuilder("battle at frame " + frames + ": ended, phase " + battleRunning.phase
                    + (battleRunning.phase == 2 ? " (victory)" : battleRunning.phase == 1 ? " (run)" : " (defeat)") + "; members");
            for (com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats m : members) {
                end.append(" lv ").append(m.level).append(" exp ").append(m.experience).append(',');
            }
            System.out.println(end.substring(0, end.length() - 1));
            // The level-ups' gains (StatGrowthTable's rows and rules, by each member's class).
            StringBuilder gains = new StringBuilder("battle at frame " + frames + ": level-up gains:");
            boolean up = false;
            for (int i = 0; i < 4; i++) {
                up |= members[i].level != battleGrowth[i][0];
                gains.append(" member ").append(i).append(" class ").append(members[i].race).append(" lv ").append(battleGrowth[i][0])
                        .append(" -> ").append(members[i].level).append(" max HP +").append(members[i].hpMultiplier - battleGrowth[i][1])
                        .append(" max MP +").append(members[i].mpMultiplier - battleGrowth[i][2]).append(i < 3 ? "," : "");
            }
            if (up) System.out.println(gains);
            battleRunning = null;
        }
        if (!(current instanceof com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene)) return;
        com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene scene =
                (com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene) current;
        com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b = scene.battle;
        // The formation is printed once its enemies are all set up: when the first command is asked for.
        if (b == null || b.enemies == null || b.enemyCount == 0) return;
        if (battleRunning != scene && b.itemIds[2] != 2 && b.partyMembers[0].flags == 0) return;
        if (battleRunning != scene) {
            battleRunning = scene;
            battleAction = "";
            for (int i = 0; i < 4; i++) {
                battleMp[i] = -1;
                spellTaps[i] = 0;
                battleGrowth[i] = new int[] { members[i].level, members[i].hpMultiplier, members[i].mpMultiplier };
            }
            StringBuilder met = new StringBuilder("battle at frame " + frames + ": formation " + b.actionId + ", monsters");
            for (com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSize e : b.enemies) {
                if (e.index != 255) met.append(' ').append(e.index).append(" (HP ").append(e.hp).append(')');
            }
            // The party's units as the battle loaded them, where a unit's status is not 0.
            for (int i = 0; i < 4; i++) {
                if (b.actors[i].status != 0) met.append("; unit ").append(i).append(" status ").append(b.actors[i].status).append(" (HP ").append(b.actors[i].hp).append(')');
            }
            System.out.println(met);
            System.out.println("battle at frame " + frames + ": job pictures from " + packName(b.selectedSlot) + ", classes "
                    + b.actionEntries[0].race + ", " + b.actionEntries[1].race + ", " + b.actionEntries[2].race + ", " + b.actionEntries[3].race);
        }
        for (int i = 0; i < 4; i++) {
            if (battleMp[i] != b.actors[i].mp) {
                if (battleMp[i] >= 0) System.out.println("battle at frame " + frames + ": unit " + i + " MP " + battleMp[i] + " -> " + b.actors[i].mp);
                battleMp[i] = b.actors[i].mp;
            }
        }
        pieces(b);
        com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleSlot r = b.partyMembers[0];
        // A spell's damage sets no flag on its result (a blow's and a miss's do).
        if (r.flags == 0 && r.amount == 0) return;
        int unit = b.getSelectedIndex();
        // An enemy with no action (255) is not the one whose result this is (the last action's stays).
        if (unit >= 4 && b.getUnit(unit).actionState == 255) return;
        // A member's action state is cleared (255) while its action plays: its command is the action.
        int action = b.getUnit(unit).actionState == 255 && unit < 4 ? b.actors[unit].chosenCommand : b.getUnit(unit).actionState;
        String now = "unit " + unit + " action " + action + " -> " + r.to
                + ((r.flags & 0x10) != 0 ? ": miss" : ": " + r.amount + " (target HP " + b.getUnit(r.to).hp + ")");
        if (!now.equals(battleAction)) {
            battleAction = now;
            System.out.println("battle at frame " + frames + ": " + now);
        }
    }

    /** The pack that a loaded pack's handle (GameContext.loadFile's) names: SlotManager's slot, its MemSlot's file. */
    private static String packName(int handle) {
        try {
            Object slot = field(com.valvirio.android.finalfantasy.ff1.src.constants.GameContext.getInstance(), "fileLoader");
            slot = java.lang.reflect.Array.get(field(slot, "slots"), handle >> 8);
            slot = java.lang.reflect.Array.get(field(slot, "slots"), handle & 255);
            return slot == null ? "" : (String) field(slot, "fileName");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return e.toString();
        }
    }

    private static Object field(Object of, String name) throws ReflectiveOperationException {
        for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(of);
            } catch (NoSuchFieldException next) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static boolean inBattle() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current instanceof com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene;
    }

    /** The drags in turn (each x,y>x,y/N/M) until a battle scene runs, at most 200 rounds. */
    private void walk(String[] drags) throws Exception {
        System.out.println("input: walk " + String.join(" | ", drags) + " until a battle");
        for (int round = 0; round < 200 && !inBattle(); round++) {
            for (String drag : drags) {
                String[] after = drag.trim().replaceFirst("^drag ", "").split("/");
                int before = frames;
                stick(after[0] + (after.length > 1 ? "/" + after[1] : ""), after.length > 2 ? Integer.parseInt(after[2].trim()) : framesEach);
                if (inBattle()) return;
                if (frames == before) {
                    System.out.println("input: walk stopped, the game asks for no frames (frame " + frames + ")");
                    return;
                }
            }
        }
    }

    /**
     * The battle's touch input until the battle ends: while a member waits for a target (each turn
     * opens on fight), "fight" taps the first enemy standing (its centre) and "run" the run
     * command (slot 5, 286,294); while the battle ends, a tap at 240,160 goes on. A tap is a
     * press and a release 4 frames later, one every 8 frames.
     */
    private void battleInput(String mode) throws Exception {
        System.out.println("input: battle " + mode + " until it ends");
        for (int i = 0; i < 2000 && inBattle(); i++) {
            Suspendable current = Suspendable.swapCurrent(null);
            Suspendable.swapCurrent(current);
            com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b =
                    ((com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene) current).battle;
            float[] p = mode.equals("magic") ? magicInput(b) : mode.equals("item") ? itemInput(b) : mode.startsWith("gear ") ? gearInput(b, mode)
                    : mode.startsWith("equip ") ? equipInput(current, b, mode.substring(6)) : null;
            if (p != null) {
                // magic, item: the member's turn went to the magic or the item list (see magicInput, itemInput)
            } else if (b != null && b.itemIds[1] == 0 && b.itemIds[2] == 2 && b.stages[3] <= 2 && mode.equals("run")) {
                p = new float[] { 286, 294 };
            } else if (b != null && b.itemIds[1] == 0 && b.itemIds[2] == 2 && b.stages[3] == 2) {
                for (com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSize e : b.enemies) {
                    if (e.index != 255 && e.hp > 0) {
                        p = new float[] { e.originX, e.originY };
                        break;
                    }
                }
            } else if (b != null && b.itemIds[1] != 0) {
                p = new float[] { 240, 160 };
            }
            if (p != null) {
                touch(MotionEvent.ACTION_DOWN, p);
                frames(4);
                touch(MotionEvent.ACTION_UP, p);
                frames(4);
            } else {
                frames(8);
            }
        }
        frames(framesEach);
    }

    private int[] spellTaps = new int[4];

    /**
     * battle magic: a member who knows a spell (its list's first row) taps magic (slot 1, 92,294)
     * instead of an enemy, then the spell's row (80,88; a row takes two taps), then the enemy
     * (the fight's tap); a row still not taken after six taps (the spell refused) is left by the
     * list's back button (90,299), and that member fights for the rest of the battle. Null when
     * the turn is not the magic list's.
     */
    private float[] magicInput(com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b) {
        if (b == null || b.itemIds[1] != 0 || b.itemIds[2] != 2 || b.stages[3] != 2) return null;
        int m = b.getSelectedIndex();
        if (m > 3 || b.actionEntries[m].table[0][0] == 0 || spellTaps[m] > 6) return null;
        com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleState a = b.actors[m];
        if (a.chosenCommand == 0) {
            spellTaps[m] = 0;
            return new float[] { 92, 294 };
        }
        if (a.chosenCommand != 1 || a.classId != 0) return null;
        if (++spellTaps[m] <= 6) return new float[] { 80, 88 };
        int spell = b.actionEntries[m].table[0][0];
        System.out.println("battle at frame " + frames + ": unit " + m + " spell " + spell + " refused (MP " + a.mp
                + ", cost " + com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable.data[spell][8] + "), back to the commands");
        return new float[] { 90, 299 };
    }

    /**
     * battle item: while the list's first row (the party's first item entry) holds an item that no
     * other member has picked this round and a member standing is hurt, the member whose turn it is
     * taps item (slot 3, 176,294) instead of an enemy, then the row (75,85; a row takes two taps),
     * then the member who has lost the most HP (its sprite, the party's target window). Null when
     * the turn is not the item's (the member fights).
     */
    private float[] itemInput(com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b) {
        if (b == null || b.itemIds[1] != 0 || b.itemIds[2] != 2 || b.stages[3] != 2) return null;
        int m = b.getSelectedIndex();
        com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3 row =
                com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance().saveData.directory.entries[0];
        int left = row.z, hurt = -1;
        for (int i = 0; i < 4; i++) {
            if (i != m && b.colorStates[i].z == 0) left--;
            int lost = b.actors[i].hp > 0 ? b.actors[i].maxHp - b.actors[i].hp : 0;
            if (lost > 0 && (hurt < 0 || lost > b.actors[hurt].maxHp - b.actors[hurt].hp)) hurt = i;
        }
        if (m > 3 || left <= 0 || hurt < 0) return null;
        com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleState a = b.actors[m];
        if (a.chosenCommand == 0) {
            itemTold = false;
            return new float[] { 176, 294 };
        }
        if (a.chosenCommand != 3) return null;
        if (a.classId == 0) return new float[] { 75, 85 };
        if (!itemTold) {
            System.out.println("battle at frame " + frames + ": unit " + m + " item " + row.x + ":" + row.y + " x" + row.z + " (action "
                    + a.actionCode + ") on unit " + hurt + " (HP " + b.actors[hurt].hp + "/" + b.actors[hurt].maxHp + ")");
            itemTold = true;
        }
        return new float[] { b.getPartyWidget(hurt).getCurX() * 2, b.getPartyWidget(hurt).getCurY() * 2 };
    }

    private boolean itemTold;

    /** The entries of battle equip done in this battle (each M:T:P once), and the battle they are for. */
    private final java.util.Set<String> equipDone = new java.util.HashSet<>();
    private Object equipBattle;

    /**
     * battle equip M:T:P[,M:T:P...]: on member M's first turn of each battle it taps command 4
     * (slot 4, 222,294) instead of an enemy, then tab T (the tab rows: 0 at 85,141, 1 at 85,199,
     * 2 at 225,141, 3 at 225,199, 4 at 365,141; a row takes two taps), then the grid's cell (three
     * a row from 75,141, 140 and 58 apart; two taps) that holds piece P (its item id, or off for
     * the unequip row), which closes the list; a piece not offered is left by the list's back
     * button (90,299). The member then fights. Null when the turn is not command 4's.
     */
    private float[] equipInput(Suspendable scene, com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b, String plan)
            throws ReflectiveOperationException {
        if (b == null || b.itemIds[1] != 0 || b.itemIds[2] != 2 || b.stages[3] != 2) return null;
        if (equipBattle != battleRunning) {
            equipDone.clear();
            equipBattle = battleRunning;
        }
        int m = b.getSelectedIndex();
        String entry = null;
        for (String e : plan.split(",")) if (e.trim().startsWith(m + ":")) entry = e.trim();
        if (m > 3 || entry == null) return null;
        String[] mtp = entry.split(":");
        int tab = Integer.parseInt(mtp[1]);
        int chosen = b.actors[m].chosenCommand;
        if (chosen == 0) return equipDone.contains(entry) ? null : new float[] { 222, 294 };
        if (chosen != 4) return null;
        int phase = (Integer) field(field(scene, "turnTimer"), "phase");
        if (phase == 1 && !equipDone.contains(entry)) return new float[] { 85 + 140 * (tab / 2), 141 + 58 * (tab % 2) };
        if (phase != 2) return new float[] { 90, 299 };
        // The grid: the party's pieces of the tab that the member's class may hold, then the unequip row (240).
        StringBuilder offer = new StringBuilder();
        int cell = -1;
        for (int i = 0; i < b.candidateCount; i++) {
            int c = b.candidateIndices[i];
            com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3 row = c == 240 ? null
                    : com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance().saveData.directory.entries[c];
            String piece = row == null ? "off" : String.valueOf(row.y);
            offer.append(i == 0 ? " " : ", ").append(row == null ? "off" : row.x + ":" + row.y);
            if (piece.equals(mtp[2]) && cell < 0) cell = i;
        }
        if (equipDone.add(entry)) {
            System.out.println("battle at frame " + frames + ": unit " + m + " (class " + b.actionEntries[m].race + ") equipment tab " + tab
                    + " offers" + offer + (cell < 0 ? "; " + mtp[2] + " not offered, back" : ""));
        }
        return cell < 0 || cell > 5 ? new float[] { 90, 299 } : new float[] { 75 + 140 * (cell % 3), 141 + 58 * (cell / 3) };
    }

    /** Each member's pieces (weapon, helmet, armor, shield, accessory) and battle attack, hit and magic power, as last seen in this battle. */
    private final int[][] piecesSeen = new int[4][];
    private Object piecesBattle;

    /** A line when a member's pieces change in a battle (command 4), with the battle values that recalculateStats gives. */
    private void pieces(com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b) {
        String[] names = { "weapon", "helmet", "armor", "shield", "accessory" };
        for (int i = 0; i < 4; i++) {
            com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats m = b.actionEntries[i];
            com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleState a = b.actors[i];
            int[] now = { m.weapon, m.helmet, m.armor, m.shield, m.accessory, a.attack, a.hitRate, a.magicPower };
            int[] was = piecesSeen[i];
            if (piecesBattle == battleRunning && was != null && !java.util.Arrays.equals(was, 0, 5, now, 0, 5)) {
                StringBuilder line = new StringBuilder("battle at frame " + frames + ": unit " + i + " pieces");
                for (int k = 0; k < 5; k++) if (was[k] != now[k]) line.append(' ').append(names[k]).append(' ').append(was[k]).append(" -> ").append(now[k]);
                System.out.println(line.append("; attack ").append(was[5]).append(" -> ").append(now[5]).append(", hit ").append(was[6]).append(" -> ")
                        .append(now[6]).append(", magic power ").append(was[7]).append(" -> ").append(now[7]));
            }
            piecesSeen[i] = now;
        }
        piecesBattle = battleRunning;
    }

    /** A member's pieces where not 0, for the save's line: " weapon 53 shield 23". */
    private static String pieces(com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats m) {
        String[] names = { "weapon", "helmet", "armor", "shield", "accessory" };
        int[] ids = { m.weapon, m.helmet, m.armor, m.shield, m.accessory };
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < 5; k++) if (ids[k] != 0) out.append(' ').append(names[k]).append(' ').append(ids[k]);
        return out.toString();
    }

    /**
     * battle gear M:S: on member M's turn, while its equipped slot S (0 weapon, 1 helmet, 2 armour,
     * 3 shield, 4 accessory) holds a piece, it taps item (slot 3, 176,294), the item list's up arrow
     * (430,68: on page 0 the cursor leaves the list for the equipment list), slot S's row (two taps:
     * 85,141 85,199 225,141 225,199 365,141), then the first enemy standing. The list takes a piece
     * whose action is 255 (none) as any other, and its target step (@commands row 255) takes no
     * target: after three taps on the enemy the member taps fight (slot 0, 38,294) and fights for
     * the rest of the battle. Null when the turn is not the piece's (the member fights).
     */
    private float[] gearInput(com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController b, String mode) {
        if (b == null || b.itemIds[1] != 0 || b.itemIds[2] != 2 || b.stages[3] != 2) return null;
        String[] ms = mode.substring(5).trim().split(":");
        int m = Integer.parseInt(ms[0].trim()), s = Integer.parseInt(ms[1].trim());
        if (gearBattle != b) {
            gearBattle = b;
            gearLeft = gearTold = false;
        }
        if (b.getSelectedIndex() != m || gearLeft) return null;
        com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats c = b.actionEntries[m];
        if (new int[] { c.weapon, c.helmet, c.armor, c.shield, c.accessory }[s] == 0) {
            System.out.println("battle at frame " + frames + ": unit " + m + " slot " + s + " holds no piece, it fights");
            gearLeft = true;
            return null;
        }
        com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleState a = b.actors[m];
        if (a.chosenCommand == 0) {
            gearTaps = 0;
            gearTold = false;
            return new float[] { 176, 294 };
        }
        if (a.chosenCommand != 3) return null;
        if (a.classId == 0 && (a.statusTwo.top & 0x80) == 0) return new float[] { 430, 68 };
        if (a.classId == 0) return new float[] { s == 4 ? 365 : s < 2 ? 85 : 225, s % 2 == 0 ? 141 : 199 };
        for (int i = 0; i < b.enemies.length; i++) {
            com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSize e = b.enemies[i];
            if (e.index == 255 || e.hp <= 0) continue;
            String piece = "unit " + m + " piece " + b.colorStates[m].x + ":" + b.colorStates[m].y + " (action " + a.actionCode + ")";
            if (!gearTold) System.out.println("battle at frame " + frames + ": " + piece + " on unit " + (i + 4));
            gearTold = true;
            if (++gearTaps <= 3) return new float[] { e.originX, e.originY };
            System.out.println("battle at frame " + frames + ": " + piece + " took no target, back to the commands");
            gearLeft = true;
            return new float[] { 38, 294 };
        }
        return null;
    }

    private com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController gearBattle;
    private boolean gearLeft, gearTold;
    private int gearTaps;

    /**
     * -Dstart.saves=DIR keeps the save files between two starts: the game's files are copied from
     * DIR before main starts (in) and into DIR after the run (out).
     */
    private static void saves(Application app, boolean in) throws IOException {
        String dir = System.getProperty("start.saves", "");
        if (dir.isEmpty()) return;
        File from = in ? new File(dir) : app.getFilesDir();
        File to = in ? app.getFilesDir() : new File(dir);
        to.mkdirs();
        File[] files = from.listFiles();
        for (File f : files == null ? new File[0] : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.out.println("saves: " + f.getName() + (in ? " kept from " : " kept in ") + dir);
        }
    }

    private long saveSeen;
    private Object partySeen;

    /**
     * SAVE.BIN each time it is written (its slots: the party's level and HP, the map and place)
     * and the party each time a save is loaded into the game (continue, resume).
     */
    private void saveFile(Application app) throws IOException {
        File save = new File(app.getFilesDir(), "SAVE.BIN");
        long stamp = save.lastModified() ^ save.length() << 32;
        if (save.exists() && stamp != saveSeen) {
            saveSeen = stamp;
            com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile file = new com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile();
            file.load(new msf.core.ByteCursor(Files.readAllBytes(save.toPath()), 0));
            StringBuilder line = new StringBuilder("file written at frame " + frames + ": SAVE.BIN");
            for (int i = 0; i < 3; i++) line.append(", slot ").append(i + 1).append(' ').append(place(file.slots[i]));
            System.out.println(line.append(", interrupt ").append(place(file.globalSlots[0])));
        }
        menuState();
        com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState state = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getInstance();
        if (state == null) return;
        if (partySeen != null && state.saveData != partySeen) {
            com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot loaded = new com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot();
            loaded.flag = true;
            loaded.stats = state.saveData;
            loaded.progress = state.inventory;
            System.out.println("game: save loaded at frame " + frames + ": " + place(loaded));
        }
        partySeen = state.saveData;
    }

    private static String place(com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot slot) {
        if (!slot.flag) return "empty";
        StringBuilder out = new StringBuilder("(party");
        for (com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats m : slot.stats.slots) {
            StringBuilder name = new StringBuilder();
            for (int c : m.values) if (c != 0xffff && c != 0) name.append((char) c);
            out.append(" \"").append(name).append("\" lv ").append(m.level).append(" HP ").append(m.hp);
            out.append(pieces(m));
        }
        return out.append("; map ").append(slot.progress.info.x).append(" at ").append(slot.progress.info.extra.header.xOffset)
                .append(',').append(slot.progress.info.extra.header.yOffset).append(')').toString();
    }

    private String menuSeen = "";

    /**
     * The save menu's state (PartyMenuScene) as it changes: 4 the slots, 6-7 writing, 10-16 a message, 17 done;
     * and the job pictures that a saved slot's page draws the four members with.
     */
    private void menuState() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        String now = "";
        if (current instanceof com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp.CampScene) {
            try {
                Field sequencer = current.getClass().getDeclaredField("sequencer");
                sequencer.setAccessible(true);
                Object menu = sequencer.get(current);
                Field state = menu.getClass().getDeclaredField("state");
                state.setAccessible(true);
                now = "state " + state.get(menu);
            } catch (ReflectiveOperationException e) {
                now = e.toString();
            }
        }
        if (!now.equals(menuSeen) && !now.isEmpty()) System.out.println("save menu at frame " + frames + ": " + now);
        menuSeen = now;
        // The members that a saved slot's page draws: each one's picture, a copy of one of the
        // menu's twelve job pictures (JobScene.loadJobs; the copy shares its image header).
        String members = "";
        if (current instanceof com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp.CampScene) {
            try {
                com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSpriteSet jobs =
                        (com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSpriteSet) field(current, "jobSprites");
                for (Object drawn : jobs.extraSprites) {
                    Object header = drawn == null ? null : field(drawn, "header");
                    for (int k = 0; header != null && k < jobs.normalSprites.length; k++) {
                        if (jobs.normalSprites[k] != null && header == field(jobs.normalSprites[k], "header")) {
                            members += (members.isEmpty() ? "" : ", ") + k;
                        }
                    }
                }
                String pack = packName(jobs.count);
                // The page draws the four members in one pass: a line once all four are drawn.
                members = members.split(",").length < 4 || pack.isEmpty() ? "" : "members drawn with the job pictures of " + pack + ", jobs " + members;
            } catch (ReflectiveOperationException e) {
                members = e.toString();
            }
        }
        if (!members.equals(menuMembers) && !members.isEmpty()) System.out.println("save menu at frame " + frames + ": " + members);
        menuMembers = members;
    }

    private String menuMembers = "";

    private final android.media.MediaPlayer[] soundSeen = new android.media.MediaPlayer[14];

    /**
     * Each track and effect that starts or stops on SoundManager's channels (0-1 the music, 2-13
     * the effects): the raw resource its player was made from, and the player's state once it no
     * longer plays (PAUSED, STOPPED, PLAYBACK_COMPLETED, or END when it was released).
     */
    private void sound() throws ReflectiveOperationException {
        Field field = msf.core.SoundManager.class.getDeclaredField("players");
        field.setAccessible(true);
        android.media.MediaPlayer[] players = (android.media.MediaPlayer[]) field.get(null);
        for (int c = 0; players != null && c < players.length; c++) {
            android.media.MediaPlayer was = soundSeen[c], now = players[c];
            boolean playing = now != null && shadowOf(now).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
            if (was != null && (was != now || !playing)) {
                System.out.println("sound at frame " + frames + ": channel " + c + " stops " + rawName(was) + " (" + shadowOf(was).getState() + ")");
                soundSeen[c] = null;
            }
            if (playing && soundSeen[c] == null) {
                System.out.println("sound at frame " + frames + ": channel " + c + " plays " + rawName(now));
                soundSeen[c] = now;
            }
        }
    }

    private static String rawName(android.media.MediaPlayer player) {
        return "res/raw/" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(player).getSourceResId());
    }
}
