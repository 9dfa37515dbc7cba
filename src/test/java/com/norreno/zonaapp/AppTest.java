/*
 * Robolectric tests that run every screen of each package listed in packages() against a local
 * FilmServer, whose address goes into Config.url before each test. AsyncTask work waits on a
 * PausedExecutorService, so nothing reaches the network until load() runs the queued tasks and
 * then drains the main looper; every test that starts a fetching screen must call load(). Screens
 * and Config are found by reflection on the package name, so one test body serves both apps. The
 * tests cover the splash timing, the grid, the film page texts and buttons, playing, downloading
 * and full-screen video.
 */
package com.norreno.zonaapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import filmserver.FilmServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What both apps do, each run once per package, against the film server stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AppTest {
    // name_rus, name_eng, mobi_link_id, name_id, as in stubs/server/films.json
    private static final String[] RAIN = {"Летний дождь", "Summer Rain", "101", "letniy-dozhd"};
    /**
     * The empty name_eng is the case in which the page title shows the Russian name alone.
     */
    private static final String[] HARBOUR = {"Тихая гавань", "", "102", "tihaya-gavan"};
    /**
     * Expected to be served without a video, so its film page must toast and hide both buttons.
     */
    private static final String[] REMOVED = {"Старый маяк", "The Old Lighthouse", "104", "stary-mayak"};

    /**
     * Shared by all tests: started in startServer and stopped in stopServer.
     */
    private static FilmServer server;
    private final String pkg;
    /**
     * A new executor is made in every setUp, so tasks queued by one test never run in the next.
     */
    private PausedExecutorService executor;

    /**
     * "{0}" labels each run with its package string.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> packages() {
        return Arrays.asList(new Object[]{"com.norreno.zonaapp"}, new Object[]{"com.dravirix.newspaper"});
    }

    public AppTest(String pkg) {
        this.pkg = pkg;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FilmServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        executor = new PausedExecutorService();
        // From here on AsyncTask.execute only queues onto this executor; nothing runs until load()
        // calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Config's fields are static and outlive a test, so both are reset here: url points at the
        // local server, and urlFilmMp4 is cleared so that viewButtonPlaysTheFilm sees only the
        // value the film page writes.
        setConfig("url", server.url());
        setConfig("urlFilmMp4", null);
    }

    @Test
    public void splashFillsConfigAndOpensListAfterThreeSeconds() throws Exception {
        Activity splash = Robolectric.buildActivity(activity("ActivitySplash")).setup().get();
        // The splash must write this package name under both packages, not only under
        // com.norreno.zonaapp.
        assertEquals("com.norreno.zonaapp", config("packageName"));
        assertNotNull(config("language"));
        assertNotNull(config("countryCode"));
        load();
        // Whatever the splash loads, Config.url must still be the server's address afterwards.
        assertEquals(server.url(), config("url"));

        // idleFor advances the looper clock by 3 seconds without real waiting; by then the splash
        // must have started MainActivity and be finishing.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(activity("MainActivity").getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listShowsAPosterPerFilmAndATapOpensTheFilm() throws Exception {
        Activity main = Robolectric.buildActivity(activity("MainActivity")).setup().get();
        load();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Four posters are expected, one per film on the server's first page.
        assertEquals(4, grid.getChildCount());

        // Index 1 holds HARBOUR. The tap goes to the poster image, not the cell, and must start
        // FilmActivityNew with all four extras in the order of the arrays above.
        grid.getChildAt(1).findViewById(R.id.category_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity("FilmActivityNew").getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(HARBOUR), Arrays.asList(intent.getStringExtra("name_rus"),
                intent.getStringExtra("name_eng"), intent.getStringExtra("mobi_link_id"), intent.getStringExtra("name_id")));
    }

    @Test
    public void withoutNetworkTheListToastsAndAsksNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Utils.isNetworkAvailable reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity main = Robolectric.buildActivity(activity("MainActivity")).setup().get();
        // Offline, the list task must not even be queued.
        assertFalse(executor.hasQueuedTasks());
        assertEquals(main.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filmPageShowsTitleDescriptionAndButtons() throws Exception {
        Activity page = openFilm("FilmActivityNew", RAIN).get();
        // The title reads "name_rus (name_eng)", or name_rus alone when name_eng is empty, as the
        // HARBOUR check below shows.
        assertEquals("Летний дождь (Summer Rain)", text(page, R.id.textViewTollbar));
        // The description arrives from /api/v1/movies/{name_id} during openFilm's load().
        assertEquals("Двое друзей ждут поезда на маленькой станции.", text(page, R.id.descFilm));
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttonView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttonDown).getVisibility());

        assertEquals("Тихая гавань", text(openFilm("FilmActivityNew", HARBOUR).get(), R.id.textViewTollbar));
    }

    @Test
    public void removedOrUnknownFilmShowsNoButtons() throws Exception {
        openFilm("FilmActivityNew", RAIN);
        Activity page = openFilm("FilmActivityNew", REMOVED).get();
        // A film that has no video must give the withdrawn toast, with both buttons gone.
        assertEquals("Фильм изъят из просмотра", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.buttonView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.buttonDown).getVisibility());

        // The server answers an unknown name_id with 404, which must lead to the network-failure
        // toast instead.
        page = openFilm("FilmActivityNew", new String[]{"Нет такого", "", "999", "no-such-film"}).get();
        assertEquals(page.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.buttonDown).getVisibility());
    }

    @Test
    public void viewButtonPlaysTheFilm() throws Exception {
        Activity page = openFilm("FilmActivityNew", RAIN).get();
        page.findViewById(R.id.buttonView).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(activity("PlayerActivity").getName(), intent.getComponent().getClassName());

        Activity player = Robolectric.buildActivity(activity("PlayerActivity"), intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        // The film page must have filled urlFilmMp4 from the server's lqUrl before the player
        // reads it.
        assertEquals(server.url() + "video/101.mp4", config("urlFilmMp4"));
        assertEquals(config("urlFilmMp4"), shadowOf(video).getVideoURIString());
        // START records that playback was requested; Robolectric decodes no video.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void downloadAsksPermissionThenEnqueuesOrExplains() throws Exception {
        Activity page = openFilm("FilmActivityNew", RAIN).get();
        page.findViewById(R.id.buttonDown).performClick();
        // A download must first request WRITE_EXTERNAL_STORAGE; the test answers that request
        // below with request code 1.
        String[] permissions = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[0]);

        // Granting must enqueue exactly one request, with the lqUrl as its URI and name_rus as its
        // title.
        page.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager downloads = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(server.url() + "video/101.mp4", shadowOf(request).getUri().toString());
        assertEquals("Летний дождь", shadowOf(request).getTitle().toString());

        // Denying must show an error dialog instead; only the start of its message is checked.
        page.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ошибка", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Доступ закрыт."));
    }

    @Test
    public void downloadCompleteToastsOnlyWhileThePageIsResumed() throws Exception {
        ActivityController<? extends Activity> page = openFilm("FilmActivityNew", RAIN);
        // setup leaves the page resumed, so once the looper idles the broadcast must produce the
        // download-complete toast.
        page.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
        assertEquals("Загрузка завершена", ShadowToast.getTextOfLatestToast());

        // Clearing the earlier toast keeps the null check below from passing or failing on old
        // state.
        ShadowToast.reset();
        // After pause the page must no longer receive the broadcast, so the same intent shows
        // nothing.
        page.pause();
        page.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void olderFilmPagePlaysInlineAndGoesFullScreen() throws Exception {
        Activity page = openFilm("FilmActivity", RAIN).get();
        WebView web = (WebView) page.findViewById(R.id.webVFilm);
        // This page plays through an HTML source tag loaded into a WebView, and the source must be
        // the film's lqUrl.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<source src=\"" + server.url() + "video/101.mp4\""));
        assertEquals("Двое друзей ждут поезда на маленькой станции.", text(page, R.id.descFilm));

        // Imitates the WebView asking to go full screen; the callback does nothing here.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(page), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.mContentView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mTargetView).getVisibility());

        // Back while full screen must restore the normal content and keep the activity open.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mContentView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mTargetView).getVisibility());
        assertFalse(page.isFinishing());
    }

    /**
     * Starts a film page with the four extras the grid passes, takes it through setup to resumed,
     * runs its requests and returns the controller so that a test can pause it later.
     */
    private ActivityController<? extends Activity> openFilm(String name, String[] film) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity(name))
                .putExtra("name_rus", film[0]).putExtra("name_eng", film[1])
                .putExtra("mobi_link_id", film[2]).putExtra("name_id", film[3]);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity(name), intent).setup();
        load();
        return controller;
    }

    /** Runs the queued requests for real, then their results on the main thread. */
    private void load() {
        // The order matters: idling first would find no results waiting to be delivered.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activity(String name) throws ClassNotFoundException {
        // Builds names such as "com.dravirix.newspaper.FilmActivityNew"; a screen missing from a
        // package makes the test fail with ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(pkg + "." + name);
    }

    private Object config(String field) throws Exception {
        // Reads a static field, so the instance passed is null; a missing field throws
        // NoSuchFieldException.
        return Class.forName(pkg + ".Config").getField(field).get(null);
    }

    private void setConfig(String field, Object value) throws Exception {
        Class.forName(pkg + ".Config").getField(field).set(null, value);
    }
}
