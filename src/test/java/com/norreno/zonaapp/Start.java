/*
 * Walks each package's app from the splash to the film grid and then taps every poster to print
 * where it leads. Unlike AppTest, AsyncTask runs on real threads here, so the grid is waited for
 * by polling. NATIVE graphics mode lets draw produce real pixels for the saved images.
 */
package com.norreno.zonaapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import filmserver.FilmServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs each app as a user starts it, against the film server stand-in,
 * prints what each screen holds and saves it as target/PACKAGE-SCREEN.png. It asserts nothing.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final String pkg;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> packages() {
        return Arrays.asList(new Object[]{"com.norreno.zonaapp"}, new Object[]{"com.dravirix.newspaper"});
    }

    public Start(String pkg) {
        this.pkg = pkg;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        FilmServer server = new FilmServer();
        // Config.url has to be set before the splash starts, because the screens read it when they
        // fetch.
        Class.forName(pkg + ".Config").getField("url").set(null, server.url());

        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(pkg + ".ActivitySplash")).setup().get();
        show(splash, "splash");
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main screen is built from the intent the splash fired, so the class the splash chose
        // is the one shown.
        Activity main = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Waits at least 1 second (10 rounds) and at most 5 seconds (50 rounds), stopping after
        // the first second once the grid has children. Each round sleeps 100 ms of real time for
        // the background fetch, then advances the looper by 100 ms to deliver its result.
        for (int i = 0; i < 50 && (i < 10 || grid.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        show(main, "list");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // This taps the whole cell, not its image. Each tap must start an activity, because a
            // null intent makes the next line throw NullPointerException.
            grid.getChildAt(i).performClick();
            Intent film = shadowOf(main).getNextStartedActivity();
            System.out.println("  poster " + (i + 1) + ": " + film.getStringExtra("name_rus") + " (" + film.getStringExtra("name_eng") + ")");
        }
        server.stop();
    }

    private void show(Activity activity, String screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getName() + " shows:" + texts);
        // The size comes from the last layout; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must already exist; the files are named like
        // target/com.norreno.zonaapp-list.png.
        FileOutputStream out = new FileOutputStream("target/" + pkg + "-" + screen + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Walks the view tree depth first, appending each TextView's text in quotes and a poster count
     * for each RecyclerView. Buttons are TextViews, so their labels appear too.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof RecyclerView) {
            texts.append(" a grid of ").append(((RecyclerView) view).getChildCount()).append(" posters");
        }
        // The instanceof test in the loop condition means leaf views are never looped over.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
