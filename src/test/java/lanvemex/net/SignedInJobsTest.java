/*
 * Robolectric tests of the agent's signed-in screens: login and the stored session, the paged
 * transaction and deposit lists, search, details, reports, credential changes, logout and expiry.
 * The server data file gets 35 extra transactions and deposits for agent 7. With the file's own
 * two of each that makes 37, more than the 30 a page holds. Most tests sign in, open MainActivity
 * and follow its menu, reading each started intent in order.
 */
package lanvemex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;
import lanvemex.net.mClassess.MySQLiteHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignedInJobsTest extends AppTestBase {

    @Override
    protected List<String> extraData() {
        // 35 more transactions and deposits of agent 7, ids 100-134
        List<String> lines = new ArrayList<>();
        // For i = 34 the phone is 7700000 followed by 44 and the amount 134, the newest
        // transaction and the first row; the day wraps through 1 + i % 28.
        for (int i = 0; i < 35; i++) {
            lines.add("deposit|7|" + (100 + i) + "|1000|دفعة " + i + "|2026-10-01|0");
            lines.add("trx|7|" + (100 + i) + "|تسديد رصيد|7700000" + (10 + i) + "|" + (100 + i)
                    + "|2026-10-" + String.format("%02d", 1 + i % 28) + " 08:00:00|0|1");
        }
        return lines;
    }

    /**
     * Signs in, which consumes the MainActivity intent, then starts a fresh MainActivity directly.
     */
    private MainActivity signedInMain() {
        signIn();
        return start(MainActivity.class);
    }

    /**
     * Reads the label of a freshly built row, as the ledger tests do.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.viewNameClient)).getText().toString();
    }

    /**
     * Joins each two-cell row as label and value, one per line.
     */
    private static String table(TableLayout table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow r = (TableRow) table.getChildAt(i);
            sb.append(((TextView) r.getChildAt(0)).getText()).append(((TextView) r.getChildAt(1)).getText()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Sends a touch down near the top and an up 590 pixels lower, 300 ms later, with no moves
     * between.
     */
    private void pullDown(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    @Test
    public void startWithoutSessionOpensLoginAndWithOneGreetsTheAgent() {
        // Without a session MainActivity sends the user to LoginActivity.
        MainActivity main = start(MainActivity.class);
        assertStarted(LoginActivity.class);

        main = signedInMain();
        // The greeting joins the agent's name and id from the session.
        assertEquals("مرحباً محل الأمل للاتصالات. الرقم: 7", text(main, R.id.labelnameid));
    }

    @Test
    public void signInStoresTheSessionAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginnumber, "agent1");
        type(login, R.id.loginpass, "secret1");
        click(login, "دخول");
        flush();

        assertStarted(MainActivity.class);
        // Signing in stores client id 7 and the logged-in flag 1 in the shared session.
        assertEquals("7", new LoginClass().getInfoClient(login).get("client_id"));
        assertEquals("1", GenericFunc.getUserisLogin(login));
    }

    @Test
    public void signInRefusesAnEmptyFieldAndAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginnumber, "agent1");
        // An empty password is caught on the screen, before any request.
        login.login(null);
        assertEquals("يجب كتابة اسم الدخول وكلمة المرور", lastAlert());

        type(login, R.id.loginpass, "wrong");
        login.login(null);
        flush();
        // A wrong password shows the server's refusal, starts nothing and stores no session key.
        assertEquals("اسم الدخول او كلمة المرور غير صحيحة", text(login, R.id.resLogin));
        assertNull(nextStarted());
        assertNull(new LoginClass().getInfoClient(login).get("session_key"));
    }

    @Test
    public void transactionsLoadThirtyAPageTheNextAtTheEndAndRefreshStartsOver() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.listOps;
        assertEquals(30, list.getAdapter().getCount());
        // The list is newest first, so row 0 is id 134, the last extra transaction.
        assertEquals("تسديد رصيد\nتلفون: 770000044.  المبلغ:134 YER ريال", row(list, 0));

        // Reaching row 29, the last of the first page, loads the remaining 7, making 37; the
        // menu's transactions item then reloads from page one.
        list.setSelection(29);
        flush();
        assertEquals(37, list.getAdapter().getCount());
        assertEquals("تسديد رصيد\nتلفون: 771234567.  المبلغ:1000 YER ريال", row(list, 36));
        main.findViewById(R.id.nav_ops).performClick();
        flush();
        assertEquals(30, list.getAdapter().getCount());

        // Scrolling back to the top lets the pull reach the refresh layout.
        list.setSelection(0);
        flush();
        // A failed pull-to-refresh shows the error and stops the spinner; once the network is
        // back, a pull clears the message and shows one page again.
        networkFails();
        pullDown(main.findViewById(R.id.swiperefresh));
        flush();
        assertTrue(text(main, R.id.txtresults).startsWith("خطأ اثناء محاولة"));
        assertFalse(main.swiprefresh.isRefreshing());
        networkBack();
        pullDown(main.findViewById(R.id.swiperefresh));
        flush();
        assertEquals("", text(main, R.id.txtresults));
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    public void searchFiltersByMobileAndDatesAndListsLocalClients() {
        MainActivity main = signedInMain();
        ContentValues client = new ContentValues();
        client.put("client_name", "سالم");
        client.put("client_tel", "777111222");
        new MySQLiteHelper(main).insert(client, GenericFunc.tableClients);

        // The search dialog lists local clients matching the typed text.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Dialog dialog = main.dialog;
        ((TextView) dialog.findViewById(R.id.clientnameSearch)).setText("سال");
        LinearLayout found = (LinearLayout) dialog.findViewById(R.id.layResSerClients);
        assertEquals("سالم  /  777111222", ((TextView) found.getChildAt(0)).getText().toString());

        dialog.findViewById(R.id.datefrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 10 is written as month 11 in the field.
        picker.updateDate(2026, 10, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        assertEquals("2026-11-01", ((TextView) dialog.findViewById(R.id.datefrom)).getText().toString());
        ((TextView) dialog.findViewById(R.id.dateto)).setText("2026-12-31");
        click(dialog.getWindow().getDecorView(), "بحث");
        flush();
        assertEquals(2, main.listOps.getAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.action_search);
        ((TextView) main.dialog.findViewById(R.id.mobileSearch)).setText("770000999");
        main.search(null);
        flush();
        assertEquals("لم يتم العثور على بيانات ", text(main, R.id.txtresults));
        assertEquals(0, main.listOps.getCount());
    }

    @Test
    public void aTransactionsDetailShowsItsFields() {
        MainActivity main = signedInMain();
        ListView list = main.listOps;
        // Position 29 is the 30th newest, id 134 - 29 = 105, so i = 5: a phone ending in 015 and
        // an amount of 105.
        list.getAdapter().getView(29, null, list).findViewById(R.id.imgdetailClient).performClick();
        DetailOpActivity detail = startNext(DetailOpActivity.class);
        assertEquals("105", detail.getIntent().getStringExtra("opid"));
        assertEquals("رقم العملية:105\nاسم الخدمة:تسديد رصيد\nرقم التلفون:770000015\nالمبلغ:105YER\n"
                + "التاريخ:2026-10-06 08:00:00\n النوع:دفع مسبق\n الحالة:نجاح\n", table(detail.tblview));
    }

    @Test
    public void depositsListAndTheirDetail() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.nav_clients).performClick();
        PaidsActivity paids = startNext(PaidsActivity.class);
        assertEquals(30, paids.listPaids.getAdapter().getCount());
        // The newest deposit is the last extra; the two at positions 35 and 36 come from the data
        // file, the last being id 1.
        assertEquals("المبلغ:1000 YER ريال٫. \nدفعة 34", row(paids.listPaids, 0));
        paids.listPaids.setSelection(29);
        flush();
        assertEquals(37, paids.listPaids.getAdapter().getCount());
        assertEquals("المبلغ:30000 YER ريال٫. \nتأمين ثاني", row(paids.listPaids, 35));

        paids.listPaids.getAdapter().getView(36, null, paids.listPaids).findViewById(R.id.imgdetailClient).performClick();
        DetailClient detail = startNext(DetailClient.class);
        assertEquals("رقم العملية:1\n المبلغ:50000\n البيان:تأمين اول\nالتأريخ:2026-11-01\n النوع:رصيد سابق\n", table(detail.tblview));
    }

    @Test
    public void reportAboutAndContactShowTheServersTexts() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.nav_report).performClick();
        ReportsActivity report = startNext(ReportsActivity.class);
        // The report's count of 37 matches the 35 extras plus the file's own two.
        assertTrue(text(report, R.id.txt).contains("عدد العمليات: 37"));
        assertTrue(text(report, R.id.txt).contains("المتبقي: 107405"));

        main.findViewById(R.id.nav_about).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        assertEquals("تطبيق لانفيمكس نت لخدمات الاتصالات.\nتسديد الرصيد والباقات والفواتير.", text(about, R.id.txt));
        main.findViewById(R.id.nav_contact).performClick();
        ContactActivity contact = startNext(ContactActivity.class);
        // The about and contact screens show the server's texts as sent.
        assertTrue(text(contact, R.id.txt).startsWith("للتواصل: 00967700000000\n"));
    }

    @Test
    public void changeLoginNameAndPassword() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.nav_user).performClick();
        ChangePassword change = startNext(ChangePassword.class);
        assertEquals("agent1", text(change, R.id.loginnumber));

        // A login name another agent holds is refused; a free one is accepted.
        type(change, R.id.loginnumber, "agent2");
        change.updateLogin(null);
        flush();
        assertEquals("اسم الدخول مستخدم من قبل", text(change, R.id.txtresultul));
        type(change, R.id.loginnumber, "amal");
        change.updateLogin(null);
        flush();
        assertEquals("تم تغيير اسم الدخول بنجاح", text(change, R.id.txtresultul));

        type(change, R.id.currpass, "secret1");
        type(change, R.id.loginpass, "new1");
        type(change, R.id.loginpassconfirm, "new2");
        // A mismatch between the new password and its confirmation is caught on the screen as an
        // alert; a wrong current password is refused by the server.
        change.updatePass(null);
        assertEquals("كلمة المرور الجديدة غير متطابقة!", lastAlert());
        type(change, R.id.currpass, "wrong");
        type(change, R.id.loginpassconfirm, "new1");
        change.updatePass(null);
        flush();
        assertEquals("كلمة المرور الحالية غير صحيحة", text(change, R.id.txtresultup));
        type(change, R.id.currpass, "secret1");
        change.updatePass(null);
        flush();
        assertEquals("تم تغيير كلمة المرور بنجاح", text(change, R.id.txtresultup));

        // Signing in with the new name and password shows the server kept both changes.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginnumber, "amal");
        type(login, R.id.loginpass, "new1");
        login.login(null);
        flush();
        assertStarted(MainActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndAnExpiredSessionLogsOut() {
        MainActivity main = signedInMain();
        // Logout shows a toast, opens LoginActivity and clears the stored client id.
        main.findViewById(R.id.nav_logout).performClick();
        flush();
        assertEquals("تم الخروج بنجاح!", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class);
        assertNull(new LoginClass().getInfoClient(main).get("client_id"));

        main = signedInMain();
        // After the session is overwritten with a different key, the next screen shows the login
        // toast, opens LoginActivity and clears the stored key.
        new LoginClass().setShared(main, "7", "x", "stale-session", "3");
        ReportsActivity report = start(ReportsActivity.class);
        assertEquals("يتوجب الدخول!", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class);
        assertNull(new LoginClass().getInfoClient(RuntimeEnvironment.getApplication()).get("session_key"));
    }
}
