/*
 * Robolectric tests of the offline ledger screens: currencies, clients, operations, the local
 * report, the licence screen, backup and the update screen. Each test seeds rows straight into the
 * database through its own MySQLiteHelper. It then drives the activities, which read and write the
 * same tables, and checks alerts, view text and stored rows. Screens that need a session call
 * signIn first against the local HTTP server of AppTestBase. flush is called wherever queued work
 * must finish before a check.
 */
package lanvemex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LedgerJobsTest extends AppTestBase {
    private MySQLiteHelper db;

    @Before
    public void openLedger() {
        // The helper is opened on the application context before each test; ids in the checks
        // start at 1, so each test begins from an empty ledger.
        db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes alternating column and value strings; an odd count throws at kv[i + 1], and the insert
     * result is not checked.
     */
    private void add(String table, String... kv) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            values.put(kv[i], kv[i + 1]);
        }
        db.insert(values, table);
    }

    private ArrayList<HashMap<String, String>> rows(String query) {
        return db.getDataTable(query);
    }

    /**
     * Inserts one operation; an empty string leaves that side blank, so op("1", "1", "1000", "",
     * ...) adds 1000 to the report's credit line of currency 1 for client 1.
     */
    private void op(String client, String currency, String toyou, String mustyou, String payan, String date) {
        add(GenericFunc.tableOps, "op_client_id", client, "op_currency_id", currency, "op_toyou", toyou,
                "op_mustyou", mustyou, "op_payan", payan, "op_date_selected", date);
    }

    /**
     * Builds the row with a null convertView, so each call returns a fresh view and clicks on it
     * run the adapter's handlers without the list being laid out.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The list puts the newer currency first, labelled as id, dash, name and a dot, so position 0
     * here is id 2.
     */
    @Test
    public void currenciesListDeleteAfterConfirmAndOpenTheForm() {
        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        add(GenericFunc.tblCurrency, "curr_name", "ريال سعودي");
        CurrencyActivity currencies = start(CurrencyActivity.class);
        assertEquals(2, currencies.listCurrency.getAdapter().getCount());
        assertEquals("2- ريال سعودي.", ((TextView) rowView(currencies.listCurrency, 0).findViewById(R.id.viewNameClient)).getText().toString());

        rowView(currencies.listCurrency, 0).findViewById(R.id.imgeditClient).performClick();
        Intent edit = nextStarted();
        assertEquals(FormCurrencyActivity.class.getName(), edit.getComponent().getClassName());
        // The edit icon passes the row's id as the string extra cid.
        assertEquals("2", edit.getStringExtra("cid"));
        click(currencies, "اضافة عملة");
        assertStarted(FormCurrencyActivity.class);

        // Deleting position 0 removes id 2 only after the positive button of the confirmation; the
        // remaining stored row is the first one added.
        rowView(currencies.listCurrency, 0).findViewById(R.id.imgdeleteClient).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The flush lets queued work finish before the alert and the count are read.
        flush();
        assertEquals("تمت عملية حـذف العملة بنجاح", lastAlert());
        assertEquals(1, currencies.listCurrency.getAdapter().getCount());
        assertEquals("ريال يمني", rows("select * from currencies").get(0).get("curr_name"));
    }

    @Test
    public void currencyFormAddsAndEdits() {
        FormCurrencyActivity form = start(FormCurrencyActivity.class);
        type(form, R.id.currname, "دولار");
        click(form, "حفظ");
        assertEquals("تم اضافة العملة بنجاح", lastAlert());

        // The first save took id 1 in the empty table, so cid 1 reloads it; saving then updates in
        // place, leaving one row.
        form = start(FormCurrencyActivity.class, new Intent().putExtra("cid", "1"));
        assertEquals("دولار", text(form, R.id.currname));
        type(form, R.id.currname, "دولار امريكي");
        form.saveCurrency(null);
        assertEquals("تم تحديث بيانات العملة بنجاح", lastAlert());
        ArrayList<HashMap<String, String>> all = rows("select * from currencies");
        assertEquals(1, all.size());
        assertEquals("دولار امريكي", all.get(0).get("curr_name"));
    }

    @Test
    public void upgradingTheLedgerRecreatesItsTables() {
        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        // The upgrade from version 1 to 2 empties the tables: only the currency added afterwards
        // is counted, and operations has none.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        add(GenericFunc.tblCurrency, "curr_name", "دولار");
        assertEquals(1, db.gettblCount(GenericFunc.tblCurrency));
        assertEquals(0, db.gettblCount(GenericFunc.tableOps));
    }

    @Test
    public void clientFormAddsAClient() {
        // FormOpsActivity needs a session, so the test signs in first; goTofrmClient queues the
        // FormClient intent that startNext builds the screen from.
        signIn();
        FormOpsActivity ops = start(FormOpsActivity.class);
        ops.goTofrmClient(null);
        FormClient form = startNext(FormClient.class);
        type(form, R.id.clientname, "سالم");
        type(form, R.id.clienttel, "777111222");
        type(form, R.id.clientaddress, "صنعاء");
        click(form, "حفظ");
        assertEquals("تم اضافة العميل بنجاح", lastAlert());
        HashMap<String, String> client = rows("select * from clients").get(0);
        // Joining the three columns lets one assertion check them all.
        assertEquals("سالم/777111222/صنعاء", client.get("client_name") + "/" + client.get("client_tel") + "/" + client.get("client_address"));
    }

    @Test
    public void operationFormAddsWithAPickedClientAndEdits() {
        add(GenericFunc.tableClients, "client_name", "سالم", "client_tel", "777111222");
        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        add(GenericFunc.tblCurrency, "curr_name", "ريال سعودي");
        signIn();
        start(MainActivity.class).findViewById(R.id.nav_newop).performClick();
        FormOpsActivity form = startNext(FormOpsActivity.class);
        // Typing part of the phone lists matches in the picker; clicking the first fills the
        // client field as name, two spaces, slash, two spaces, phone.
        click(form, "اختر العميل");
        ((TextView) form.dialog.findViewById(R.id.clientnameSearch)).setText("7771");
        ((LinearLayout) form.dialog.findViewById(R.id.layResSerClients)).getChildAt(0).performClick();
        assertEquals("سالم  /  777111222", text(form, R.id.clientname));
        // Spinner index 1 is the second currency added, id 2, which is what op_currency_id stores.
        form.spinCurrency.setSelection(1);
        type(form, R.id.optoyou, "500");
        type(form, R.id.opayan, "سلفة");
        type(form, R.id.dateselected, "2026-12-01");
        click(form, "حفظ");
        assertEquals("تم اضافة العملية بنجاح", lastAlert());
        HashMap<String, String> op = rows("select * from operations").get(0);
        assertEquals("1/2/500/سلفة/2026-12-01", op.get("op_client_id") + "/" + op.get("op_currency_id") + "/"
                + op.get("op_toyou") + "/" + op.get("op_payan") + "/" + op.get("op_date_selected"));

        // Opening with opid 1 loads the stored operation and selects its currency again; saving
        // then updates the row instead of adding one.
        form = start(FormOpsActivity.class, new Intent().putExtra("opid", "1"));
        assertEquals("سلفة", text(form, R.id.opayan));
        assertEquals("ريال سعودي", form.spinCurrency.getSelectedItem());
        type(form, R.id.opmustyou, "200");
        form.saveOp(null);
        assertEquals("تم تحديث بيانات العملية بنجاح", lastAlert());
        assertEquals("200", rows("select * from operations where id=1").get(0).get("op_mustyou"));
    }

    @Test
    public void operationFormRefusesMissingFieldsAndSignedOutUse() {
        // Without a session the form asks for LoginActivity at once.
        FormOpsActivity form = start(FormOpsActivity.class);
        assertStarted(LoginActivity.class);

        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        signIn();
        form = start(FormOpsActivity.class);
        // Checks run in a fixed order: client, then an amount in either field, then digits only,
        // then the payan text. Each one stops the save, so no row is written.
        form.saveOp(null);
        assertEquals("يجب اختيار العميل", lastAlert());
        // Setting the field directly skips the search dialog.
        form.selectedClientId = 1;
        form.saveOp(null);
        assertEquals("يجب تعبئة حقل عليكم او لكم!", lastAlert());
        type(form, R.id.optoyou, "abc");
        type(form, R.id.dateselected, "2026-12-01");
        form.saveOp(null);
        assertEquals("حقل لكم وحقل عليكم مسموح فقط ارقام!", lastAlert());
        type(form, R.id.optoyou, "5");
        form.saveOp(null);
        assertEquals("يجب كتابة البيان ", lastAlert());
        assertEquals(0, db.gettblCount(GenericFunc.tableOps));
    }

    @Test
    public void operationFormOverTheUnlicensedQuotaOpensTheLicenceScreen() {
        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        // With 101 operations already stored, a valid save opens ConfirmActivity instead of
        // inserting, so the count stays 101.
        for (int i = 0; i < 101; i++) {
            op("1", "1", "1", "", "قديم", "2026-01-01");
        }
        signIn();
        FormOpsActivity form = start(FormOpsActivity.class);
        form.selectedClientId = 1;
        type(form, R.id.optoyou, "5");
        type(form, R.id.opayan, "جديد");
        type(form, R.id.dateselected, "2026-12-01");
        form.saveOp(null);
        assertStarted(ConfirmActivity.class);
        assertEquals(101, db.gettblCount(GenericFunc.tableOps));
    }

    /**
     * Flattens linContent. A plain TextView child, a currency heading or the no-data message, adds
     * its text and a colon. Each two-cell TableRow adds label, value and a semicolon.
     */
    private static String report(ReportActivity report) {
        StringBuilder sb = new StringBuilder();
        LinearLayout content = report.linContent;
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TableLayout) {
                for (int r = 0; r < ((TableLayout) v).getChildCount(); r++) {
                    TableRow row = (TableRow) ((TableLayout) v).getChildAt(r);
                    sb.append(((TextView) row.getChildAt(0)).getText()).append(((TextView) row.getChildAt(1)).getText()).append(';');
                }
            } else {
                sb.append(((TextView) v).getText()).append(':');
            }
        }
        return sb.toString();
    }

    @Test
    public void localReportSumsPerCurrencyFilteredByClientDatesAndPayan() {
        add(GenericFunc.tableClients, "client_name", "سالم", "client_tel", "777111222");
        add(GenericFunc.tableClients, "client_name", "علي", "client_tel", "733000000");
        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        add(GenericFunc.tblCurrency, "curr_name", "دولار");
        // Seeded sums: currency 1 has credits 1000 + 50 = 1050 and a debit of 300, balance 750.0;
        // currency 2 has only a debit of 20, balance -20.0.
        op("1", "1", "1000", "", "قرض", "2026-11-01");
        op("1", "1", "", "300", "سداد", "2026-12-01");
        op("2", "1", "50", "", "قرض", "2026-12-02");
        op("2", "2", "", "20", "شراء", "2026-12-03");

        signIn();
        start(MainActivity.class).findViewById(R.id.nav_localreport).performClick();
        ReportActivity report = startNext(ReportActivity.class);
        // The first report has no filters, so it covers both clients and both currencies.
        click(report, "عرض التقرير");
        flush();
        assertEquals("ريال يمني:لكم (دائن) 1050;عليكم (مدين) 300;الرصيد 750.0;"
                + "دولار:لكم (دائن) 0;عليكم (مدين) 20;الرصيد -20.0;", report(report));

        click(report, "اختر العميل");
        ((TextView) report.dialog.findViewById(R.id.clientnameSearch)).setText("سالم");
        ((LinearLayout) report.dialog.findViewById(R.id.layResSerClients)).getChildAt(0).performClick();
        // Client 1 from the later start date leaves only its 300 debit, so the balance is -300.0
        // and the dollar section disappears.
        type(report, R.id.datefrom, "2026-11-15");
        report.report(null);
        flush();
        assertEquals("ريال يمني:لكم (دائن) 0;عليكم (مدين) 300;الرصيد -300.0;", report(report));

        // Client 1's only loan row lies before the start date, so adding the payan filter finds
        // nothing.
        type(report, R.id.payan, "قرض");
        report.report(null);
        flush();
        assertEquals("لم يتم العثور على بيانات!:", report(report));
    }

    @Test
    public void licenceScreenAsksForTheFormAndRefusesAWrongCode() {
        // The device id set on the telephony shadow is what the screen shows, and a fresh install
        // shows the subscription panel.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        ConfirmActivity confirm = start(ConfirmActivity.class);
        assertEquals("356938035643809", text(confirm, R.id.numdevice));
        assertEquals(View.VISIBLE, confirm.linconfirm.getVisibility());
        assertTrue(text(confirm, R.id.detail).startsWith("يجب الاشتراك لكي تتمكن من استخدام التطبيق."));

        // Copying needs the device number, transfer number and company name; an empty transfer
        // number raises an alert.
        type(confirm, R.id.numberhawalah, "");
        click(confirm, "نسخ الرسالة");
        assertEquals("رقم الجهاز ورقم الحوالة واسم شركة الحوالات مطلوبة", lastAlert());
        type(confirm, R.id.numberhawalah, "12345");
        type(confirm, R.id.nameserafah, "الكريمي");
        confirm.copyMessage(null);
        ClipboardManager clipboard = (ClipboardManager) confirm.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied message puts each value on its own line after a short prefix.
        assertEquals("did:356938035643809\nN:12345\nn:الكريمي\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A wrong code only sets the result text; the stored flag read by getClientActiveFeu stays
        // 1.
        type(confirm, R.id.codeConfirm, "0123456789abcdef");
        click(confirm, "اشتراك");
        assertEquals("الشفرة التي قدمتها غير صحيحة! الرجاء التأكد من نسخ الشفرة بشكل كامل!", text(confirm, R.id.resconfirm));
        assertEquals("1", GenericFunc.getClientActiveFeu(confirm));
    }

    @Test
    public void backupExportsAndImportsTheLedger() {
        add(GenericFunc.tblCurrency, "curr_name", "ريال يمني");
        ExportImportActivity backup = start(ExportImportActivity.class);
        click(backup, "تصدير قاعدة البيانات");
        // Export writes a non-empty file at backupFile().
        assertTrue(backup.backupFile().length() > 0);

        db.delete(GenericFunc.tblCurrency, "id=?", new String[]{"1"});
        // Closing the test's helper and reading through new ones means the counts come from the
        // database as it is after each step.
        db.close();
        assertEquals(0, new MySQLiteHelper(backup).gettblCount(GenericFunc.tblCurrency));
        click(backup, "استيراد قاعدة البيانات");
        assertEquals("تم استيراد قاعدة البيانات بنجاح", text(backup, R.id.txtresults));
        assertEquals("ريال يمني", new MySQLiteHelper(backup).getDataTable("select * from currencies").get(0).get("curr_name"));
    }

    /**
     * The update screen shows version code 1, opens the store page as ACTION_VIEW and links to
     * backup. The menu's import item starts the same backup screen, and the empty queue at the end
     * shows no other activity was asked for.
     */
    @Test
    public void updateScreenShowsTheVersionAndLinksToStoreAndBackup() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.nav_update).performClick();
        UpdateActivity update = startNext(UpdateActivity.class);
        assertEquals("اصدار التطبيق: 1", text(update, R.id.versioncodetext));
        update.findViewById(R.id.txtgotoappstore).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=lanvemex.net", store.getDataString());
        click(update, "النسخ الاحتياطي");
        assertStarted(ExportImportActivity.class);
        main.findViewById(R.id.nav_import).performClick();
        assertStarted(ExportImportActivity.class);
        assertNull(nextStarted());
    }
}
