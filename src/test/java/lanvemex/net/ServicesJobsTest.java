/*
 * Robolectric tests of the online service screens (balance, bundles and bills), each run signed in
 * against the local HTTP server of AppTestBase. A test types a number, taps a button or calls its
 * handler, then calls flush so the queued request finishes before the text is read. The server
 * keeps what each call changes for the rest of the test, so a top-up of 300 turns a 1200 balance
 * into 1500. Checks that stop before any request need no flush.
 */
package lanvemex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class ServicesJobsTest extends AppTestBase {

    /**
     * The queue is read in the order the buttons were tapped, one intent each.
     */
    @Test
    public void theButtonOpensServicesAndItsThreeScreens() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.fab).performClick();
        ServicesActivity services = startNext(ServicesActivity.class);
        click(services, "الرصيد");
        assertStarted(BalanceActivity.class);
        click(services, "الباقات");
        assertStarted(BagatActivity.class);
        click(services, "الفواتير");
        assertStarted(PostServices.class);
    }

    @Test
    public void balanceQueryAndTopUp() {
        signIn();
        BalanceActivity balance = start(BalanceActivity.class);
        type(balance, R.id.numtel, "771234567");
        click(balance, "استعلام");
        flush();
        assertEquals("الرصيد: 1200 النوع: دفع مسبق", text(balance, R.id.txtresult));

        type(balance, R.id.amount, "300");
        click(balance, "تسديد");
        flush();
        assertEquals("تم تسديد 300 للرقم 771234567", text(balance, R.id.txtresult));
        balance.queryBalance(null);
        flush();
        assertEquals("الرصيد: 1500 النوع: دفع مسبق", text(balance, R.id.txtresult));
    }

    /**
     * One number is stored with a loan and the other without, so both answers appear.
     */
    @Test
    public void balanceSolfaCheckTellsALoanFromNone() {
        signIn();
        BalanceActivity balance = start(BalanceActivity.class);
        type(balance, R.id.numtel, "773000111");
        click(balance, "فحص السلفة");
        flush();
        assertEquals("الرقم متسلف", text(balance, R.id.txtresult));

        type(balance, R.id.numtel, "771234567");
        balance.checkSolfa(null);
        flush();
        assertEquals("الرقم غير متسلف", text(balance, R.id.txtresult));
    }

    @Test
    public void balanceRefusesABadNumberOrAmount() throws Exception {
        signIn();
        BalanceActivity balance = start(BalanceActivity.class);
        // These refusals come from checks on the screen and show at once as alerts: five digits, a
        // letter, then an amount of zero.
        type(balance, R.id.numtel, "77123");
        balance.queryBalance(null);
        assertEquals("رقم التلفون يجب ان يكون تسعة ارقام فقط!", lastAlert());
        type(balance, R.id.numtel, "77123456x");
        balance.queryBalance(null);
        assertEquals("رقم التلفون يجب ان يكون ارقام فقط!", lastAlert());
        type(balance, R.id.numtel, "771234567");
        type(balance, R.id.amount, "0");
        balance.billBalance(null);
        assertEquals("المبلغ غير صحيح", lastAlert());
        // A well-formed number the server lacks gets the server's not-found text.
        type(balance, R.id.numtel, "771234568");
        balance.queryBalance(null);
        flush();
        assertEquals("الرقم غير موجود", text(balance, R.id.txtresult));

        // With nothing listening, the request fails and the error text shows; both buttons are
        // enabled afterwards.
        networkFails();
        balance.queryBalance(null);
        flush();
        assertTrue(text(balance, R.id.txtresult).startsWith("خطأ اثناء محاولة تحميل البيانات"));
        assertTrue(balance.btnQuery.isEnabled() && balance.btnBill.isEnabled());
    }

    @Test
    public void bundlesQueryShowsHeldOffersBalanceAndTheCatalogue() {
        signIn();
        BagatActivity bagat = start(BagatActivity.class);
        type(bagat, R.id.numbertel, "771234567");
        click(bagat, "استعلام");
        flush();
        LinearLayout held = bagat.listQueryBagat;
        assertEquals(1, held.getChildCount());
        // Each held offer is a row whose first child is the offer text and whose second cancels
        // it.
        LinearLayout offer = (LinearLayout) held.getChildAt(0);
        assertEquals("باقة مزايا الاسبوعية / Start date:2026-12-05 / End date: 2026-12-12", ((TextView) offer.getChildAt(0)).getText().toString());
        assertEquals("الرصيد: 1200", text(bagat, R.id.txtStatusMobile));
        // The catalogue lists three offers; index 2 is the monthly one priced 2500.
        assertEquals(3, bagat.listOffers.getCount());
        assertEquals("باقة مزايا الشهرية / 2500", bagat.listOffers.getItemAtPosition(2));

        offer.getChildAt(1).performClick();
        flush();
        assertEquals("تم الغاء الباقة بنجاح", text(bagat, R.id.txtResponsebaga));
        // A cancelled row is hidden with GONE, not removed.
        assertEquals(View.GONE, offer.getVisibility());

        type(bagat, R.id.numbertel, "773000111");
        bagat.queryBagat(null);
        flush();
        // A number without offers clears the held list.
        assertEquals(0, held.getChildCount());
    }

    @Test
    public void bundlesNewRenewRemoveAndARefusedAction() {
        signIn();
        BagatActivity bagat = start(BagatActivity.class);
        type(bagat, R.id.numbertel, "771234568");
        bagat.queryBagat(null);
        flush();
        // After querying an unknown number nothing is picked, so tapping new only alerts.
        click(bagat, "جديد");
        assertEquals("اختر الباقة", lastAlert());
        type(bagat, R.id.numbertel, "771234567");
        bagat.queryBagat(null);
        flush();
        // With no offer selected the response line stays empty.
        bagat.newOffer(null);
        flush();
        assertEquals("", text(bagat, R.id.txtResponsebaga));
        bagat.listOffers.setSelection(2);
        click(bagat, "جديد");
        flush();
        assertEquals("تم الاشتراك في باقة مزايا الشهرية بنجاح", text(bagat, R.id.txtResponsebaga));
        click(bagat, "تجديد");
        flush();
        assertEquals("تم تجديد باقة مزايا الشهرية بنجاح", text(bagat, R.id.txtResponsebaga));
        // A second subscription to the held offer is refused, and after removal a renewal is
        // refused because the number no longer holds it.
        bagat.newOffer(null);
        flush();
        assertEquals("الباقة مشترك بها من قبل", text(bagat, R.id.txtResponsebaga));
        bagat.removeOffer(null);
        flush();
        assertEquals("تم الغاء الباقة بنجاح", text(bagat, R.id.txtResponsebaga));
        bagat.renewOffer(null);
        flush();
        assertEquals("الرقم غير مشترك في هذه الباقة", text(bagat, R.id.txtResponsebaga));

        bagat.queryBagat(null);
        flush();
        // Only the weekly offer held at the start remains.
        assertEquals(1, bagat.listQueryBagat.getChildCount());
    }

    @Test
    public void bundlesTopUpAndSolfaCheck() {
        signIn();
        BagatActivity bagat = start(BagatActivity.class);
        type(bagat, R.id.numbertel, "773000111");
        type(bagat, R.id.amount, "100");
        bagat.billBalance(null);
        flush();
        // Top-up and the loan check also work from the bundles screen, with results in its
        // response line.
        assertEquals("تم تسديد 100 للرقم 773000111", text(bagat, R.id.txtResponsebaga));
        click(bagat, "فحص السلفة");
        flush();
        assertEquals("الرقم متسلف", text(bagat, R.id.txtResponsebaga));

        type(bagat, R.id.numbertel, "733456789");
        bagat.checkSolfa(null);
        flush();
        assertEquals("الرقم غير متسلف", text(bagat, R.id.txtResponsebaga));
    }

    @Test
    public void billsQueryPayAndQueryAgain() {
        signIn();
        PostServices post = start(PostServices.class);
        type(post, R.id.numtel, "01234567");
        click(post, "استعلام");
        flush();
        assertEquals("الهاتف الثابت 01234567: المبلغ المستحق 3500", text(post, R.id.txtresult));

        type(post, R.id.amount, "1000");
        click(post, "تسديد");
        flush();
        // 3500 due minus 1000 paid leaves 2500, which the next query reports.
        assertEquals("تم تسديد 1000، المتبقي 2500", text(post, R.id.txtresult));
        post.queryBalance(null);
        flush();
        assertEquals("الهاتف الثابت 01234567: المبلغ المستحق 2500", text(post, R.id.txtresult));

        // Index 1 picks the second service, whose number has 6000 due.
        post.listServices.setSelection(1);
        type(post, R.id.numtel, "01765432");
        post.queryBalance(null);
        flush();
        assertEquals("الانترنت الارضي 01765432: المبلغ المستحق 6000", text(post, R.id.txtresult));
        type(post, R.id.amount, "7000");
        post.billBalance(null);
        flush();
        // Paying 7000 against 6000 due is refused by the server, shown in the result text rather
        // than as an alert.
        assertEquals("المبلغ غير صحيح", text(post, R.id.txtresult));
        type(post, R.id.numtel, "0176");
        post.billBalance(null);
        // A four-digit number is refused before any request, so no flush is needed.
        assertTrue(text(post, R.id.txtresult).startsWith("رقم التلفون يجب ان يكون تسعة ارقام"));
    }
}
