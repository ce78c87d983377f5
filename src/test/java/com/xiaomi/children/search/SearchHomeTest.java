/*
 * Two tests of the search pages. The first waits for the server's hint, hot words and feed, runs
 * six searches, checks that the history keeps the newest five in memory and in its file, and then
 * clears it. The second taps a hot word and follows the started intent to the result page, which
 * must search for that word and list its single match. read() returns a file's text and is polled
 * by waitFor, because the file is written after the list changes.
 */
package com.xiaomi.children.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.search.activity.SearchHomepageActivity;
import com.xiaomi.children.search.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The search home (/search): the server's hint and hot words, the history of the last five searches
 * (newest first, kept in its file), and a hot word opening the results for that word.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHomeTest extends StartTestBase {

    @Test
    public void showsTheServersHintAndHotWordsAndKeepsTheLastFiveSearches() throws Exception {
        waitForAppStart();
        SearchHomepageActivity page = Robolectric.buildActivity(SearchHomepageActivity.class).setup().get();
        EditText keyword = page.findViewById(R.id.et_search_key_word);
        // The hint comes from the server, so it is empty until the fetch completes.
        waitFor(() -> "小熊过河".equals(String.valueOf(keyword.getHint())));
        RecyclerView hotWords = page.findViewById(R.id.search_rv_hot_word);
        waitFor(() -> hotWords.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("小熊过河", "字母歌", "睡前故事", "颜色王国", "拍手歌"),
                ((BaseQuickAdapter<?, ?>) hotWords.getAdapter()).getData());
        RecyclerView feed = page.findViewById(R.id.search_rv_feed);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().size() == 2);
        // The feed is fetched by code, and this pins the code sent.
        assertEquals("mitu_search", server.lastCall("/tv/lean/fl/forcode").param("id"));

        // Six searches against a limit of five mean w1 must drop out.
        for (String word : new String[]{"w1", "w2", "w3", "w4", "w5", "w6"}) {
            keyword.setText(word);
            page.findViewById(R.id.btn_search).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the bar takes the next tap after this one is handled
            Intent results = nextStarted();
            assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
            // Each search starts the result page with the typed word in key_search.
            assertEquals(word, results.getStringExtra("key_search"));
        }
        RecyclerView history = page.findViewById(R.id.search_rv_history_word);
        // The newest search comes first, and the oldest (w1) is gone.
        assertEquals(Arrays.asList("w6", "w5", "w4", "w3", "w2"), ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData());
        File file = new File(app.getFilesDir(), "history_key_file");
        // The file is written asynchronously as a JSON array in the same order, so it is polled.
        waitFor(() -> "[\"w6\",\"w5\",\"w4\",\"w3\",\"w2\"]".equals(read(file)));

        page.findViewById(R.id.ll_search_clear).performClick();
        // Clearing empties the list at once, while the file is emptied later.
        assertEquals(0, history.getAdapter().getItemCount());
        waitFor(() -> read(file).isEmpty());
    }

    @Test
    public void aHotWordOpensTheResultsForThatWord() throws Exception {
        waitForAppStart();
        SearchHomepageActivity page = Robolectric.buildActivity(SearchHomepageActivity.class).setup().get();
        RecyclerView hotWords = page.findViewById(R.id.search_rv_hot_word);
        // Five laid-out children are awaited, not just five items, so that child 1 exists to be
        // clicked.
        waitFor(() -> hotWords.getChildCount() == 5);
        // Child 1 is the second hot word, so the result page must search for it.
        hotWords.getChildAt(1).performClick();

        Intent intent = nextStarted();
        assertEquals("字母歌", intent.getStringExtra("key_search"));
        // The result page is built from the captured intent, so it receives the word.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView videos = results.findViewById(R.id.rv_search_result_videos);
        // The result page gets exactly one video, whose name matches the word sent as searchword.
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("字母歌", server.lastCall("/api/search/medias").param("searchword"));
        assertEquals("字母歌", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // On a read failure this returns null rather than throwing.
            return null;
        }
    }
}
