/*
 * Drives the news, help and feedback screens end to end under Robolectric against a local backend
 * server. Each test builds an activity and waits for the server's answers to reach its views. It
 * then plays taps, scrolls and pull-downs, and checks the started activity, dialog, toast or the
 * data the server stored. The Backend rule supplies the server, sign-in and polling helpers.
 * TemporaryFolder holds a seed file with no posts and the files behind picked pictures. The main
 * looper is paused, so posted callbacks, animations and image fades run only when a test advances
 * it with idle.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.ui.activity.FeedBackActivity;
import com.lanrelor.kuaiqu.ui.activity.HelpActivity;
import com.lanrelor.kuaiqu.ui.activity.HelpExplainActivity;
import com.lanrelor.kuaiqu.ui.activity.NewsActivity;
import com.lanrelor.kuaiqu.ui.activity.NewsMessageActivity;
import com.lanrelor.kuaiqu.util.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsHelpJobsTest {
    @Rule public Backend backend = new Backend();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper by ms of virtual time, so that delayed runnables, scroll
     * animations and drawable fades due in that span run; work on real background threads is not
     * waited for here.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the markup the activity last handed to loadDataWithBaseURL on its R.id.webView,
     * which is how the detail pages show post and tutorial bodies.
     */
    private static String html(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Scrolls to the last adapter row and then gives the scroll three virtual seconds to finish,
     * so the list reaches the idle state at its end, where the paging listener decides whether to
     * ask for more.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(3000);
    }

    @Test
    public void newsPagesRefreshesAndOpensAPost() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // The first page of posts holds 10 rows; reading a row before this wait would find no view
        // holder.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Lets RecyclerView lay out the new rows, so findViewHolderForAdapterPosition(0) returns a
        // holder instead of null.
        idle(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("洗车卡优惠活动开启", text(row.findViewById(R.id.title)));
        assertEquals("2024-06-18", text(row.findViewById(R.id.time)));
        ImageView image = row.findViewById(R.id.image);
        Backend.waitFor(() -> image.getDrawable() instanceof TransitionDrawable); // faded in from the placeholder

        // Stopping at the tenth row asks for the next page; the count goes from 10 to 13, so that
        // page carries the last 3 posts.
        scrollToEnd(list);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list); // next_offset is 0 now: nothing more is asked for
        Thread.sleep(200); // a local answer takes milliseconds
        idle(100);
        assertEquals(13, list.getAdapter().getItemCount());

        // Row 12 is the last post loaded; Robolectric only records the started intent, so the
        // detail activity is built from it by hand.
        list.findViewHolderForAdapterPosition(12).itemView.performClick();
        NewsMessageActivity message = Robolectric.buildActivity(NewsMessageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(html(message).contains("<h3>自助洗车行业迎来快速增长</h3>"));

        // SwipeRefreshLayout only starts a refresh when its list cannot scroll further up, so the
        // list is returned to the top first.
        list.scrollToPosition(0);
        idle(100);
        SwipeRefreshLayout refresh = news.findViewById(R.id.refreshLayout);
        Backend.pullDown(refresh);
        // A refresh replaces the list with the first page again, so 13 rows become 10; also
        // waiting for isRefreshing to be false checks that the spinner was stopped.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());

        // Reuses the normal seed with only its posts array emptied, so every other piece of data
        // the screen may ask for is unchanged.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("posts", new JsonArray());
        Path empty = Files.write(tmp.newFile().toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer none = BackendServer.start(empty);
        // Every later request from the app goes to the server that has no posts.
        ApiUrls.baseUrl = none.url();
        try {
            Backend.pullDown(refresh);
            Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        } finally {
            none.stop();
        }
        // An empty answer shows the hint block with its waiting text in place of the list.
        assertEquals(View.VISIBLE, news.findViewById(R.id.hint).getVisibility());
        assertEquals("精彩内容敬请期待", text(news.findViewById(R.id.hintText)));
    }

    @Test
    public void helpOpensATutorialAndCallsTheService() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.recyclerView);
        // The adapter is checked for null first, because it may not be attached yet when setup
        // returns.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HelpExplainActivity explain = Robolectric.buildActivity(HelpExplainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("如何注册与登录", text(explain.findViewById(R.id.top_title)));
        assertTrue(html(explain).contains("<h3>注册与登录</h3>"));

        // Without CALL_PHONE the first tap only asks for the permission and starts nothing.
        help.findViewById(R.id.call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the same tap now shows a confirmation dialog before any
        // call.
        help.findViewById(R.id.call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定拨打客服电话吗", text(confirm.findViewById(R.id.message)));
        // Confirming starts an ACTION_CALL to App.servicePhone.
        confirm.findViewById(R.id.ok).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + App.servicePhone, call.getDataString());
    }

    /** The system's media store: scan_file gives a content Uri for the file, which it opens. */
    public static class MediaApp extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media" + path));
            return out;
        }
        /**
         * Maps a content Uri back to the file at its path and opens it in the requested mode, so
         * writes through the content resolver land in that file.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Returning true marks the provider as loaded; the remaining operations answer null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the add cell, picks from the album or camera, and plays the crop of that picture. */
    private void addPhoto(FeedBackActivity feed, RecyclerView grid, int source, String content) throws Exception {
        // The add cell is always the last item of the grid.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
        // The camera writes where the app asked through EXTRA_OUTPUT; an album pick instead refers
        // to a fresh temporary file.
        Uri picture = source == R.id.openCamera ? pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.fromFile(tmp.newFile());
        try (OutputStream out = app.getContentResolver().openOutputStream(picture)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // A camera result carries no data, since the app already knows its output Uri; an album
        // result returns the picked Uri.
        Intent picked = source == R.id.openCamera ? null : new Intent().setData(picture);
        shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(feed).getNextStartedActivityForResult();
        // Acts as the crop app by copying the crop's input file to the output path the app named
        // in the "output" extra.
        Files.copy(Paths.get(crop.intent.getData().getPath()),
                Paths.get(((Uri) crop.intent.getParcelableExtra("output")).getPath()), StandardCopyOption.REPLACE_EXISTING);
        // The app reads the cropped file from the output path, so the result intent can be empty.
        shadowOf(feed).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle(100);
    }

    @Test
    public void feedbackUploadsPhotosAndSubmits() throws Exception {
        backend.signIn("13800138000");
        FeedBackActivity feed = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View commit = feed.findViewById(R.id.commit);
        // Submitting stays disabled until a description is typed.
        assertFalse(commit.isEnabled());
        ((EditText) feed.findViewById(R.id.explain)).setText("洗车机不出水");
        assertTrue(commit.isEnabled());

        RecyclerView grid = feed.findViewById(R.id.recyclerView);
        Robolectric.setupContentProvider(MediaApp.class, MediaStore.AUTHORITY);
        // Granting CAMERA first lets the camera choice start capture at once instead of asking for
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addPhoto(feed, grid, R.id.openPhones, "a");
        addPhoto(feed, grid, R.id.openCamera, "b");
        addPhoto(feed, grid, R.id.openPhones, "c");
        // Three photos fill every cell; with three photos the add cell is no longer shown.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle(100);
        // Deleting the second photo leaves two photos plus the add cell, so the count stays at 3.
        assertEquals(3, grid.getAdapter().getItemCount());

        commit.performClick();
        // A successful submission finishes the activity.
        Backend.waitFor(feed::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Reads the server's private feedbacks list by reflection; entry 0 is this submission.
        Field stored = BackendServer.class.getDeclaredField("feedbacks");
        stored.setAccessible(true);
        JsonObject sent = ((List<JsonObject>) stored.get(backend.server)).get(0);
        assertEquals("洗车机不出水", sent.get("description").getAsString());
        // Uploaded photos are stored under the app's files/oss folder. Slots 1 and 2 hold "a" and
        // "c", which shows the deleted photo "b" was not sent.
        String oss = new File(app.getFilesDir(), "oss").getPath();
        for (String[] url : new String[][]{{"image_url1", "a"}, {"image_url2", "c"}}) {
            Path uploaded = Paths.get(Uri.parse(sent.get(url[0]).getAsString()).getPath());
            assertTrue(uploaded.startsWith(oss));
            assertEquals(url[1], new String(Files.readAllBytes(uploaded), StandardCharsets.UTF_8));
        }
        // Only two photos remain, so the third slot is sent as JSON null.
        assertTrue(sent.get("image_url3").isJsonNull());
    }
}
