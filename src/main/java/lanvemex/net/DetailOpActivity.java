/*
 * Fetches one operation, chosen by an "opid" extra, from the server and lists its fields as
 * label/value rows in a table. loadDataOps posts the id through a getData task.
 * proccessInBackground stores any error text in resultDesc, and proccessFinish shows that text or
 * parses the JSON reply into dataOps for showData. With no "opid" extra, or an id of zero or less,
 * nothing is loaded and the loading text never appears.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailOpActivity extends AppCompatActivity implements intefraceAsync {

    public MySQLiteHelper mySQLiteHelper;
    public TextView txtresults;
    public TableLayout tblview;
    /**
     * Records parsed from the reply; showData reads only the first.
     */
    public ArrayList<HashMap<String, String>> dataOps;
    public int opId = 0;
    public String resultCode = "";
    /**
     * Non-empty means this message is shown in place of data.
     */
    public String resultDesc = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_op);
        txtresults = (TextView) this.findViewById(R.id.txtresults);
        setTitle("بيانات العملية");
        // setDefault looks up tblview, which createRow needs once data arrives.
        setDefault();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("opid")) {
                // parseInt throws if the extra is not a number.
                opId = Integer.parseInt(bundle.getString("opid"));
                if (opId > 0) {
                    loadDataOps();
                }
            }
        }
    }

    public void loadDataOps() {
        txtresults.setText("جاري التحميل...");
        txtresults.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("opid", opId + "");
        // Sends the id as "opid" to "MobileApp/actions/loadtrixs"; "loadops" is the type
        // proccessFinish checks before it reads the data array.
        String[] params = GenericFunc.paramsPost("MobileApp/actions/loadtrixs", "POST");
        getData getDataAsync = new getData(this, map, "loadops");
        getDataAsync.delegate = this;
        getDataAsync.execute(params);
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        // A non-empty rDesc makes proccessFinish show it and skip parsing.
        resultDesc = rDesc;
    }

    @Override
    public void proccessFinish(String output, String type) {
        if (!resultDesc.equals("")) {
            txtresults.setText(resultDesc);
        } else {
            try {
                JSONObject obj = new JSONObject(output);
                String resCode = obj.getString("resultCode");
                String resDesc = obj.getString("resultDesc");
                // Code "0" is success; otherwise the server's resultDesc becomes the message
                // shown.
                if (resCode.equals("0")) {
                    if (type.equals("loadops")) {
                        JSONArray jr = obj.getJSONArray("data");
                        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                        for (int idata = 0; idata < jr.length(); idata++) {
                            JSONObject jodata = jr.getJSONObject(idata);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // every record must carry an id
                            jodata.getString("id");
                            // Each field is stored as its toString text, so a JSON null becomes
                            // "null"; a key that fails to read is skipped.
                            for (Iterator<String> iter = jodata.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                try {
                                    Object value = jodata.get(key);
                                    String val = null;
                                    if (value != null) {
                                        val = value.toString();
                                    }
                                    map.put(key, val);
                                } catch (JSONException ignored) {

                                }
                            }
                            list.add(map);
                        }
                        dataOps = list;
                    }
                } else {
                    resultDesc = resDesc;
                }
            } catch (Exception e) {
                // Malformed JSON, a missing field or a record without an id all end here with the
                // generic fetch-error message.
                resultDesc = "خطأ اثناء محاولة الحصول على البيانات";
            }
            if (!resultDesc.equals("")) {
                txtresults.setText(resultDesc);
            } else {
                showData();
            }
        }
    }

    public void showData() {

        if (dataOps.size() > 0) {
            String id = dataOps.get(0).get("id");
            createRow("رقم العملية:", id);
            String catName = dataOps.get(0).get("cat_name");
            createRow("اسم الخدمة:", catName);
            String numberTel = dataOps.get(0).get("number_tel");
            createRow("رقم التلفون:", numberTel);
            // The currency label is appended with no space: an amount of "1500" is shown as
            // "1500YER".
            String amount = dataOps.get(0).get("amount") + "YER";
            createRow("المبلغ:", amount);
            String dateCreated = dataOps.get(0).get("date_created");
            createRow("التاريخ:", dateCreated);
            String typepaid = "فوترة";
            // A typepaid of "0" is labelled prepaid; any other value keeps the billing label.
            if (dataOps.get(0).get("typepaid").equals("0"))
                typepaid = "دفع مسبق";
            createRow(" النوع:", typepaid);
            String success = "فشل";
            // A success of "1" shows success; any other value shows failure.
            if (dataOps.get(0).get("success").equals("1"))
                success = "نجاح";
            createRow(" الحالة:", success);
            txtresults.setText("");
            txtresults.setVisibility(View.GONE);
        } else {
            txtresults.setText("لم يتم العثور على بيانات");
            txtresults.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one row with the label in column 0 and the value right-aligned in column 1, 10-pixel
     * margins on every side and the bordered background; each call adds to the rows already in
     * tblview.
     */
    public void createRow(String key, String val) {
        TableRow row1 = new TableRow(this);
        TextView txt1 = new TextView(this);
        txt1.setText(key);
        // column index 0
        TableRow.LayoutParams par1 = new TableRow.LayoutParams(0);
        txt1.setLayoutParams(par1);
        TextView txt2 = new TextView(this);
        txt2.setText(val);
        // column index 1
        txt2.setLayoutParams(new TableRow.LayoutParams(1));
        txt2.setGravity(Gravity.RIGHT);
        row1.addView(txt1);
        row1.addView(txt2);
        TableLayout.LayoutParams tableRowParams =
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        tableRowParams.setMargins(10, 10, 10, 10);
        row1.setLayoutParams(tableRowParams);
        row1.setBackgroundResource(R.drawable.bordershape);
        tblview.addView(row1);
    }

    /**
     * Looks up the table that createRow fills and creates the database helper.
     */
    public void setDefault() {
        tblview = (TableLayout) findViewById(R.id.tblview);
        mySQLiteHelper = new MySQLiteHelper(this);
    }
}
