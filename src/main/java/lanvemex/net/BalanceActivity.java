/*
 * Lets a signed-in user check a phone number's balance, bill an amount to it, or run a three-step
 * check on a second kind of balance. Each action checks the form, disables both buttons, and sends
 * a POST through a getData task with this activity as its delegate; the tag it passes comes back
 * in proccessFinish and selects how the JSON reply is handled. The check chains requests: query
 * the balance, bill a fixed amount of 2, query again, then compare the two balances. Results are
 * shown in txtresult, and the buttons are enabled again there.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the intefraceAsync delegate for every getData task it starts, so all replies arrive in
 * proccessInBackground and then proccessFinish.
 */
public class BalanceActivity extends AppCompatActivity implements intefraceAsync {
    public TextView txtresult;
    public EditText mobileText;
    public EditText txtAmount;
    public Button btnQuery,btnBill;
    /**
     * resultDesc is shared between the two callbacks: proccessFinish reads the JSON only while it
     * is empty, and otherwise shows it as the final message.
     */
    public String resultCode = ""; public String resultDesc = "";
    /**
     * Hold the two balances read during the check (before and after billing), so the last step of
     * the chain can compare them.
     */
    public String currBalance = ""; public String newBalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        setTitle("الرصيد");

        txtresult = (TextView) findViewById(R.id.txtresult);
        mobileText = (EditText) findViewById(R.id.numtel);
        txtAmount = (EditText) findViewById(R.id.amount);
        btnQuery = (Button) findViewById(R.id.btnQuery);
        btnBill = (Button) findViewById(R.id.btnBill);

        // With no client_id stored, the user is logged out; the views above are bound before this
        // check.
        LoginClass lcls = new LoginClass();
        if (lcls.getInfoClient(this).get("client_id") == null ){
            GenericFunc.logout(BalanceActivity.this);
        }
    }

    public void queryBalance(View v) {
        String nmobile = mobileText.getText().toString();
        if (nmobile.equals("")){
            GenericFunc.alert(BalanceActivity.this,"","قم بكتابة رقم التلفون");
            return;
        }
        // A phone number must be exactly 9 characters and numeric; empty input is caught first so
        // it gets its own message.
        if (nmobile.length() != 9){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون تسعة ارقام فقط!");
            return;
        }
        if (!GenericFunc.isNumeric(nmobile)){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون ارقام فقط!");
            return;
        }
        txtresult.setText("انتظر قليلاً...");
        // Both buttons stay disabled until proccessFinish enables them again, so a second request
        // cannot start while one is still pending.
        btnQuery.setEnabled(false);btnBill.setEnabled(false);

        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", nmobile);
        // Send Request
        String[] params = GenericFunc.paramsPost("actions/queryBalance","POST");
        // The tag "querybalance" is handed back as typ in proccessFinish, where it selects the
        // plain balance branch.
        getData getp = new getData(BalanceActivity.this, data, "querybalance");
        getp.delegate = this;
        getp.execute(params);
    }

    /**
     * Button entry point for the check; starts the chain with the "querybalancefs" tag.
     */
    public void checkSolfa(View view) {
        queryBalanceForSolfa("querybalancefs");
    }

    /**
     * Same checks and request as queryBalance, but with the caller's tag, so the same endpoint
     * serves both the first query ("querybalancefs") and the second ("querybalancefst").
     */
    public void queryBalanceForSolfa(String querytype) {
        String nmobile = mobileText.getText().toString();
        if (nmobile.equals("")){
            GenericFunc.alert(BalanceActivity.this,"","قم بكتابة رقم التلفون");
            return;
        }
        if (nmobile.length() != 9){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون تسعة ارقام فقط!");
            return;
        }
        if (!GenericFunc.isNumeric(nmobile)){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون ارقام فقط!");
            return;
        }
        txtresult.setText("انتظر قليلاً...");
        btnQuery.setEnabled(false);btnBill.setEnabled(false);

        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", nmobile);
        // Send Request
        String[] params = GenericFunc.paramsPost("actions/queryBalance","POST");
        getData getp = new getData(BalanceActivity.this, data, querytype);
        getp.delegate = this;
        getp.execute(params);
    }

    /**
     * Billing step of the chain, called from proccessFinish with a fixed amount instead of the
     * form field; it sends the "billbalancefs" tag so the reply moves the chain forward.
     */
    public void billBalancefs(String amount) {
        String nmobile = mobileText.getText().toString();
        if (nmobile.equals("")){
            GenericFunc.alert(BalanceActivity.this,"","قم بكتابة رقم التلفون");
            return;
        }
        if (nmobile.length() != 9){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون تسعة ارقام فقط!");
            return;
        }
        if (!GenericFunc.isNumeric(nmobile)){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون ارقام فقط!");
            return;
        }
        if (amount.equals("")){
            GenericFunc.alert(BalanceActivity.this,"","قم بكتابة المبلغ");
            return;
        }
        // Only the literal "0" is rejected here; any other value must still pass isNumeric below.
        if (amount.equals("0")){
            GenericFunc.alert(BalanceActivity.this,"","المبلغ غير صحيح");
            return;
        }
        if (!GenericFunc.isNumeric(amount)){
            GenericFunc.alert(BalanceActivity.this,"","المبلغ غير صحيح");
            return;
        }

        txtresult.setText("انتظر قليلاً...");
        btnQuery.setEnabled(false);btnBill.setEnabled(false);

        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", nmobile);
        data.put("amount", amount);

        // Send Request
        String[] params = GenericFunc.paramsPost("actions/billBalance","POST");
        getData getp = new getData(BalanceActivity.this, data, "billbalancefs");
        getp.delegate = this;
        getp.execute(params);
    }

    /**
     * Bills the amount typed in txtAmount to the number, after the same phone checks plus the
     * amount checks.
     */
    public void billBalance(View v) {
        String nmobile = mobileText.getText().toString();
        String amount = txtAmount.getText().toString();
        if (nmobile.equals("")){
            GenericFunc.alert(BalanceActivity.this,"","قم بكتابة رقم التلفون");
            return;
        }
        if (nmobile.length() != 9){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون تسعة ارقام فقط!");
            return;
        }
        if (!GenericFunc.isNumeric(nmobile)){
            GenericFunc.alert(BalanceActivity.this,"","رقم التلفون يجب ان يكون ارقام فقط!");
            return;
        }
        if (amount.equals("")){
            GenericFunc.alert(BalanceActivity.this,"","قم بكتابة المبلغ");
            return;
        }
        if (amount.equals("0")){
            GenericFunc.alert(BalanceActivity.this,"","المبلغ غير صحيح");
            return;
        }
        if (!GenericFunc.isNumeric(amount)){
            GenericFunc.alert(BalanceActivity.this,"","المبلغ غير صحيح");
            return;
        }
        txtresult.setText("انتظر قليلاً...");
        btnQuery.setEnabled(false);btnBill.setEnabled(false);

        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", nmobile);
        data.put("amount", amount);

        // Send Request
        String[] params = GenericFunc.paramsPost("actions/billBalance","POST");
        getData getp = new getData(BalanceActivity.this, data, "billbalance");
        getp.delegate = this;
        getp.execute(params);
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        // Stores the description that getData passes in; a non-empty value makes proccessFinish
        // skip parsing and show it as is.
        resultDesc = rDesc;
    }

    @Override
    public void proccessFinish(String response, String typ) {
        // An empty resultDesc means the background step reported nothing, so the reply is parsed
        // as JSON with resultCode and resultDesc.
        if (resultDesc.equals("")) {
            JSONObject jobDetails;
            try {
                jobDetails = new JSONObject(response);
                String r_code = jobDetails.getString("resultCode");
                String r_desc = jobDetails.getString("resultDesc");
                // resultCode "0" is success; the branches below are picked by the tag that started
                // the request.
                if (r_code.equals("0")) {
                    if (typ.equals("querybalance")) {
                        resultDesc = jobDetails.getString("resultDesc");
                    }
                    // Bill
                    if (typ.equals("billbalance")) {
                        resultDesc = jobDetails.getString("resultDesc");
                    }
                    // Get current Solfa Balance
                    if (typ.equals("querybalancefs")) {
                        // Takes the text after the first ':' and removes a fixed word, e.g.
                        // "Balance: 150 النوع" gives "150". A description with no ':' makes
                        // extract[1] throw, and the catch below reports an error.
                        String[] extract = jobDetails.getString("resultDesc").split(":");
                        if (extract[1] != null) {
                            currBalance = extract[1].replace("النوع","").trim();
                        }
                        // Starts the billing request before the status text is set; the waiting
                        // text is then shown while that request runs.
                        billBalancefs("2");
                        resultDesc = "انتظر قليلاً...";
                    }
                    //Bill solfa Balance
                    if (typ.equals("billbalancefs")) {
                        // After billing succeeds, queries again with the "querybalancefst" tag so
                        // the new balance can be read.
                        queryBalanceForSolfa("querybalancefst");
                        resultDesc = "انتظر قليلاً...";
                    }
                    // Get New Solfa Balance when change
                    if (typ.equals("querybalancefst")) {
                        String[] extract = jobDetails.getString("resultDesc").split(":");
                        if (extract[1] != null) {
                            newBalance = extract[1].replace("النوع","").trim();
                        }
                        // Compares the balance strings from before and after billing 2; a changed
                        // balance gives one message, an equal one gives the other.
                        if (!newBalance.equals(currBalance)){
                            resultDesc = "الرقم غير متسلف";
                        } else {
                            resultDesc = "الرقم متسلف";
                        }
                    }
                } else {
                    // A non-zero code keeps the server's code and description for display.
                    resultCode = r_code; resultDesc = r_desc;
                }
            } catch (Exception e) {
                // Any parse error, missing key or bad split ends here with code "4" and a fixed
                // error text.
                resultCode = "4";
                resultDesc = "خطأ اثناء محاولة الحصول علي البيانات";
            }
            // Successful or parsed text is rendered as HTML; the else branch below shows the
            // background text as plain text.
            txtresult.setText(Html.fromHtml(resultDesc));
            btnQuery.setEnabled(true);btnBill.setEnabled(true);
        } else {
            txtresult.setText(resultDesc);
            btnQuery.setEnabled(true);btnBill.setEnabled(true);
        }
    }
}
