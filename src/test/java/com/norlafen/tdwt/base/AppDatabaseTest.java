/*
 * Exercises the app's DBFlow database without MainApp: contact unread counts, per-account message
 * rows, migration from a version 1 file and async queries. Each test calls FlowManager.init
 * itself. setUp fixes Constant.token_value, which the message helper and the queries use as the
 * account. The migration test writes its old table before init, so the upgrade runs on first open.
 */
package com.norlafen.tdwt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The account every row and query uses; one step switches it to show rows are per account,
        // then switches back.
        Constant.token_value = "13800000000";
    }

    /**
     * A row for receiver with the given status, owned by the current account; content embeds the
     * status, e.g. "msg 4".
     */
    private static UserMessageVO message(String receiver, int status) {
        UserMessageVO vo = new UserMessageVO();
        vo.setReceiverNumber(receiver);
        vo.setStatus(status);
        vo.setAccount(Constant.token_value);
        vo.setContent("msg " + status);
        return vo;
    }

    /** The database opens as MainApp.onCreate starts it; contacts and messages are kept per account. */
    @Test
    public void contactCacheAndMessagesAreStoredPerAccount() {
        // Opens the database as MainApp.onCreate does; this must precede every query below.
        FlowManager.init(new FlowConfig.Builder(app).build());

        // A message from a new number creates its contact row with one unread; the next counts on.
        BoxContact.cacheFromBoxId("15900000001", 0, "hello", false);
        // Second call for the same number: the unread count goes from 1 to 2, and neither text
        // passed in becomes the last content, which reads as the fixed label asserted below.
        BoxContact.cacheFromBoxId("15900000001", 1, "ignored", false);
        BoxContact contact = SQLite.select().from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq("15900000001"), BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        assertEquals(2, contact.getUnReadNewsNum());
        assertEquals("语音", contact.getLastTimeContent());
        // Opening the chat clears the count; another account does not see the row.
        BoxContact.cacheFromBoxId("15900000001");
        assertEquals(0, SQLite.select().from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq("15900000001")).querySingle().getUnReadNewsNum());
        Constant.token_value = "other";
        assertNull(SQLite.select().from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq("15900000001")).and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle());
        // Restores the account so the inserts and queries below use it again.
        Constant.token_value = "13800000000";

        UserMessageVO sent = message("15900000001", 1);
        sent.setRead(true);
        sent.setCompressLevel(0.5);
        sent.insert();
        UserMessageVO waiting = message("15900000001", 4);
        waiting.insert();
        message("15900000002", 3).insert();
        // The database assigns ids in insert order, so waiting directly follows sent.
        assertEquals(sent.id + 1, waiting.id);

        // Statuses 4 and 3 for receiver 15900000001: only waiting matches, because the status 3
        // row went to another receiver.
        List<UserMessageVO> pending = SQLite.select().from(UserMessageVO.class)
                .where(UserMessageVO_Table.receiverNumber.eq("15900000001"), UserMessageVO_Table.status.in(4, 3),
                        UserMessageVO_Table.account.eq(Constant.token_value))
                .queryList();
        assertEquals(1, pending.size());
        assertEquals(waiting, pending.get(0));

        waiting.setStatus(2);
        // update writes the changed status to the row with waiting's id.
        waiting.update();
        // false sorts by id descending, so waiting comes first and sent second.
        List<UserMessageVO> all = SQLite.select().from(UserMessageVO.class)
                .where(UserMessageVO_Table.receiverNumber.eq("15900000001"))
                .orderBy(UserMessageVO_Table.id, false).queryList();
        assertEquals(2, all.get(0).getStatus());
        assertEquals(true, all.get(1).isRead());
        assertEquals(0.5, all.get(1).getCompressLevel(), 0.0);

        // Deletes both rows for that receiver in this account, leaving only the status 3 row for
        // 15900000002.
        SQLite.delete().from(UserMessageVO.class).where(UserMessageVO_Table.receiverNumber.eq("15900000001"))
                .and(UserMessageVO_Table.account.eq(Constant.token_value)).execute();
        assertEquals(1, SQLite.select().from(UserMessageVO.class).queryList().size());
    }

    /** A version 1 database gains the columns of Migration1-3 when it is opened. */
    @Test
    public void olderDatabaseIsMigrated() {
        // Builds the old file by hand at the path the database uses, before FlowManager.init, so
        // init finds version 1 and upgrades it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(AppDatabase.NAME + ".db"), null);
        // This version 1 table lacks the hexContent and originalImagePath columns that the
        // migrated rows must hold.
        old.execSQL("CREATE TABLE `UserMessageVO`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgType` INTEGER, `ioType` INTEGER, `status` INTEGER, `sendNumber` TEXT, `receiverNumber` TEXT, `content` TEXT, `sendTime` TEXT, `longitude` TEXT, `latitude` TEXT, `altitude` TEXT, `seconds` INTEGER, `isRead` INTEGER, `uniqueSerial` TEXT, `picSize` TEXT, `oldPicSize` TEXT, `remainingTime` INTEGER, `receivedPackets` TEXT, `totalPackets` INTEGER, `sendPackets` INTEGER, `receiverSend` TEXT, `msgSource` TEXT, `mapPicUrl` TEXT, `account` TEXT)");
        old.execSQL("INSERT INTO `UserMessageVO`(`receiverNumber`,`account`) VALUES ('110110110','13800000000')");
        // The version in the file header decides which migrations run on open.
        old.setVersion(1);
        old.close();

        FlowManager.init(new FlowConfig.Builder(app).build());
        UserMessageVO vo = message("110110110", 1);
        vo.setHexContent("A4");
        vo.setOriginalImagePath("/sdcard/a.jpg");
        vo.insert();
        List<UserMessageVO> rows = SQLite.select().from(UserMessageVO.class)
                .where(UserMessageVO_Table.receiverNumber.eq("110110110")).queryList();
        // The old row plus the new one; the old row's added column reads null.
        assertEquals(2, rows.size());
        assertNull(rows.get(0).getHexContent());
        assertEquals("/sdcard/a.jpg", rows.get(1).getOriginalImagePath());
        // Tables that version 1 lacked are created too.
        assertNull(SQLite.select().from(BoxContact.class).querySingle());
    }

    /** The chat screens load their messages with async(): the list arrives on the main thread. */
    @Test
    public void asyncQueryDeliversOnMainThread() throws Exception {
        FlowManager.init(new FlowConfig.Builder(app).build());
        message("15900000001", 1).insert();
        List<List<UserMessageVO>> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // async() runs the query off the calling thread; the callback records the list it got and
        // the thread it ran on.
        SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.receiverNumber.eq("15900000001")).async()
                .queryListResultCallback((transaction, tResult) -> {
                    threads.add(Thread.currentThread());
                    results.add(tResult);
                })
                .execute();
        // Up to 100 rounds of 20 ms: the sleep lets the query thread finish, and idle runs the
        // callback posted to the main looper.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.get(0).size());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertNotNull(results.get(0).get(0).getContent());
    }
}
