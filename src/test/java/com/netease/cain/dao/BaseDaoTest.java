/*
 * Checks the generic DAO against SQLite in the Robolectric sandbox. setUp builds one
 * TableOpenHelper over the configured entity classes and a BaseDao for AttentionEntity, and every
 * test reads and writes through that helper. One test writes rows and reads them back with SQL
 * selections to see how booleans, nulls and unmapped fields round-trip. The other gives a second
 * entity its own DAO on the same helper, then calls onUpgrade and expects every table emptied but
 * still writable.
 */
package com.netease.cain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.SearchEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    private TableOpenHelper helper;
    private BaseDao<AttentionEntity, String> attentions;

    @Before
    public void setUp() {
        // The helper gets database file "dao_test.db" at version 1 and the full entity class list,
        // so its tables cover every configured entity and not only the two used here.
        helper = new TableOpenHelper(RuntimeEnvironment.getApplication(), "dao_test.db", null, 1,
                GameConfig.EntityTypes.entityClasses);
        // The empty braces make an anonymous subclass, so BaseDao's type arguments are written
        // into that subclass's declared superclass instead of being erased.
        attentions = new BaseDao<AttentionEntity, String>(helper) {
        };
    }

    /**
     * followers may be null, which lets a test check how a missing value is stored.
     */
    private static AttentionEntity game(String id, boolean mobile, Long followers) {
        AttentionEntity game = new AttentionEntity();
        game.setId(id);
        game.setName("游戏" + id);
        game.setIs_mobile_game(mobile);
        game.setFollower_num(followers);
        return game;
    }

    @Test
    public void rowsWrittenAreReadBackByTheirColumns() {
        // Two rows share id "7" and differ only in is_mobile_game; the count of 3 at the end shows
        // the second insert did not replace the first.
        attentions.insert(game("7", true, 1200L));
        attentions.insert(game("7", false, null));
        attentions.insert(game("9", true, 5L));

        // Booleans are matched as "1" and "0" in the selection, so the test expects boolean fields
        // stored as integer columns.
        List<AttentionEntity> mobile = attentions.query(null, "id=? and is_mobile_game=?",
                new String[]{"7", "1"}, null, null, null, null);
        assertEquals(1, mobile.size());
        AttentionEntity read = mobile.get(0);
        assertEquals("游戏7", read.getName());
        assertEquals(Long.valueOf(1200L), read.getFollower_num());
        assertTrue(read.getIs_mobile_game());
        // is_follow_game has no @Column, so it is neither stored nor read
        assertNull(read.getIs_follow_game());

        AttentionEntity pc = attentions.query(null, "id=? and is_mobile_game=?",
                new String[]{"7", "0"}, null, null, null, null).get(0);
        assertEquals(Boolean.FALSE, pc.getIs_mobile_game());
        // a null value is skipped on insert and comes back as SQL NULL, read as 0
        assertEquals(Long.valueOf(0L), pc.getFollower_num());
        assertEquals(3, attentions.findAll().size());
    }

    @Test
    public void eachEntityGetsItsOwnTableAndAnUpgradeEmptiesThem() {
        SearchEntity search = new SearchEntity();
        search.setKeywords("暗黑");
        search.setType("1");
        BaseDao<SearchEntity, String> searches = new BaseDao<SearchEntity, String>(helper) {
        };
        searches.insert(search);
        attentions.insert(game("1", true, 3L));

        // The SearchEntity row is found by its own column while the AttentionEntity row sits
        // beside it, which shows each entity is in its own table.
        assertEquals("暗黑", searches.query(null, "type=?", new String[]{"1"}, null, null, null, null).get(0).getKeywords());
        // A selection that matches nothing returns an empty list, not null.
        assertTrue(searches.query(null, "type=?", new String[]{"0"}, null, null, null, null).isEmpty());

        SQLiteDatabase db = helper.getWritableDatabase();
        // onUpgrade is called directly from version 1 to 2; the insert afterwards shows the tables
        // exist again after being emptied.
        helper.onUpgrade(db, 1, 2);
        assertTrue(searches.findAll().isEmpty());
        assertTrue(attentions.findAll().isEmpty());
        attentions.insert(game("2", false, 4L));
        assertEquals(1, attentions.findAll().size());
    }
}
