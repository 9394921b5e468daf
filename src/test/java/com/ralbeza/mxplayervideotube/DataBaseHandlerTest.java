/*
 * Exercises DataBaseHandler's two history tables directly against the Robolectric application,
 * with no screens involved. Each test inserts rows, reads them back through the list and count
 * methods, deletes by the numeric id a read row carries, and checks what remains. The first test
 * also calls onUpgrade and expects an empty watch history, and the second shows that deleteAll
 * leaves the watch history alone.
 */
package com.ralbeza.mxplayervideotube;

import static org.junit.Assert.assertEquals;

import com.ralbeza.mxplayervideotube.model.HistoryModal;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two history tables of DataBaseHandler. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    /**
     * A field initialiser, so JUnit builds a new handler for each test method, on the application
     * Robolectric sets up for that test.
     */
    private final DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void watchHistoryUpsertsOnVideoIdOrdersByIdAndDeletes() {
        // Inserted as bQ1, aZ2, cX3, which differs from the expected read order, so the asserts
        // below test sorting rather than insertion order.
        db.InsertHistory(new YoutubeHistoryModal("bQ1", "First", "img1", "PT1M", "10", "100", "Chan 1"));
        db.InsertHistory(new YoutubeHistoryModal("aZ2", "Other", "img2", "PT2M", "20", "200", "Chan 2"));
        db.InsertHistory(new YoutubeHistoryModal("cX3", "Third", "img3", "PT3M", "30", "300", "Chan 3"));
        // Watching bQ1 again refreshes its row instead of adding one.
        db.InsertHistory(new YoutubeHistoryModal("bQ1", "First again", "img1b", "PT9M", "11", "101", "Chan 1b"));

        // Four inserts give three rows because the second bQ1 replaces the first, and the expected
        // order cX3, bQ1, aZ2 is descending by video id.
        List<YoutubeHistoryModal> all = db.getAllHistory();
        assertEquals(3, all.size());
        assertEquals("cX3", all.get(0).getVideoId());
        YoutubeHistoryModal b = all.get(1);
        assertEquals("bQ1", b.getVideoId());
        assertEquals("First again", b.getTitle());
        assertEquals("img1b", b.getImageUrl());
        assertEquals("PT9M", b.getVideoDuration());
        assertEquals("11", b.getLikes());
        assertEquals("101", b.getViews());
        assertEquals("Chan 1b", b.getChanel_title());
        assertEquals("aZ2", all.get(2).getVideoId());

        // Deletion takes the row's numeric id as a string, read from the stored row, not the video
        // id.
        db.deleteHistory(String.valueOf(b.getId()));
        all = db.getAllHistory();
        assertEquals(2, all.size());
        assertEquals("cX3", all.get(0).getVideoId());
        assertEquals("aZ2", all.get(1).getVideoId());

        // a new version of the app rebuilds both tables
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getAllHistory().size());
    }

    @Test
    public void songHistoryUpsertsOnNameCountsOrdersByTimeAndDeletes() {
        db.InsertCat(new HistoryModal("Song A", "2024-01-01 10:00", "a.jpg"));
        db.InsertCat(new HistoryModal("Song B", "2024-01-02 10:00", "b.jpg"));
        // Same name as the first insert, so it overwrites Song A's time and image instead of
        // adding a third row; the count of 2 below depends on that.
        db.InsertCat(new HistoryModal("Song A", "2024-01-03 10:00", "a2.jpg"));
        assertEquals(2, db.getContactsCount());

        // Song A comes first because its time is now the later one, 2024-01-03 against Song B's
        // 2024-01-02.
        List<HistoryModal> all = db.getAllContacts();
        assertEquals("Song A", all.get(0).getName());
        assertEquals("2024-01-03 10:00", all.get(0).getSongTime());
        assertEquals("a2.jpg", all.get(0).getSong_image_url());
        assertEquals("Song B", all.get(1).getName());

        db.delete(String.valueOf(all.get(0).getID()));
        assertEquals(1, db.getContactsCount());
        assertEquals("Song B", db.getAllContacts().get(0).getName());

        // deleteAll clears only this table, not the watch history.
        db.InsertHistory(new YoutubeHistoryModal("kept1", "Kept", "i", "PT1M", "1", "1", "c"));
        // The kept1 row inserted just before is what proves deleteAll empties only the song table.
        db.deleteAll();
        assertEquals(0, db.getContactsCount());
        assertEquals(1, db.getAllHistory().size());
    }
}
