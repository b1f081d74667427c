/*
 * Shows a list of paid records loaded page by page from the actions/loadPaids endpoint, and opens
 * a client's details from a row image. onCreate checks for a stored client id and then lets
 * setDefault wire up the list, pull-to-refresh and the name field. Each of those resets the paging
 * cursor and calls loadDataPaids. The getData task reports back through proccessInBackground and
 * proccessFinish. proccessFinish parses the JSON rows and passes them to doResult, which either
 * rebuilds the adapter or appends a page. lastPaidId and lastCid carry the paging position between
 * these calls.
 */
package lanvemex.net;

import lanvemex.net.mClassess.AdapterItem;
import lanvemex.net.mClassess.EndScrollList;
import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaidsActivity extends AppCompatActivity implements intefraceAsync {

    public MySQLiteHelper mySQLiteHelper;
    public SwipeRefreshLayout swiprefresh;
    /**
     * datasetPaids holds every row currently shown, while data holds only the most recent further
     * page waiting to be appended.
     */
    public ArrayList<HashMap<String,String>> datasetPaids;
    public ArrayList<HashMap<String,String>> data;
    public AdapterItem adapterItemPaids;

    /**
     * Id of the last row received, sent as "lastid"; "0" asks for the first page.
     */
    public String lastPaidId = "0";
    /**
     * Numeric copy of lastPaidId taken in proccessInBackground; a value above zero marks the reply
     * as a further page to append rather than a replacement.
     */
    public int lastCid = 0;

    public ListView listPaids;
    public TextView txtresults;
    public EditText clientname;

    public String cName = "";
    public String  resultCode = "";
    /**
     * When non-empty, proccessFinish shows this text and skips parsing the reply.
     */
    public String resultDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paids);
        setTitle("التأمينات");

        LoginClass lcls = new LoginClass();
        HashMap<String, String> infoClient = lcls.getInfoClient(this);
        String tClientId = infoClient.get("client_id");

        // Without a client id the user is logged out and setDefault never runs, so no views or
        // listeners are bound.
        if(tClientId == null)
        {
            GenericFunc.logout(this);
        }else
        {
            setDefault();
            loadDataPaids();
        }

    }

    public void setDefault()
    {
        listPaids = (ListView) findViewById(R.id.listPaids);

        swiprefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mySQLiteHelper = new MySQLiteHelper(this);

        swiprefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both cursors go back to zero so the reply replaces the list instead of extending
                // it.
                lastPaidId = "0";
                lastCid = 0;
                loadDataPaids();
            }
        });

        txtresults = (TextView) findViewById(R.id.txtresults);
        clientname = (EditText) findViewById(R.id.clientname);

        clientname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts paging from the first page and sends a new request.
                cName = charSequence.toString();
                lastCid = 0;
                lastPaidId = "0";
                loadDataPaids();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void loadDataPaids()
    {
        txtresults.setText("جاري التحميل...");
        txtresults.setVisibility(View.VISIBLE);

        HashMap<String,String> params = new HashMap<String, String>();
        // The paging cursor is the only value put into the request.
        params.put("lastid",lastPaidId);

        String[] paramsPost = GenericFunc.paramsPost("actions/loadPaids","POST");

        // The "loadPaids" tag comes back as typeProccess and selects the row-parsing branch in
        // proccessFinish.
        getData gd = new getData(this,params,"loadPaids");
        gd.delegate = this;
        gd.execute(paramsPost);

    }

    public void goToFormClient(View view) {
        Intent ins = new Intent();
        ins.setClass(this, FormClient.class);
        startActivity(ins);
    }



    @Override
    public void proccessFinish(String result,String typeProccess) {
        // The refresh spinner stops whatever the outcome.
        swiprefresh.setRefreshing(false);

        // A description passed in through proccessInBackground takes precedence over the reply
        // body.
        if(!resultDesc.equals(""))
            txtresults.setText(resultDesc);
        else {

            String resCode, resDesc;
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(result);

                resCode = jsonObject.getString("resultCode");
                resDesc = jsonObject.getString("resultDesc");
                // A result code of "0" means success; any other code shows the server's
                // description and leaves the list untouched.
                if (resCode.equals("0")) {

                    if (typeProccess.equals("loadPaids")) {


                        JSONArray jr = jsonObject.getJSONArray("data");
                        JSONObject jodata;

                        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> map;
                        for (int idata = 0; idata < jr.length(); idata++) {
                            jodata = jr.getJSONObject(idata);


                            map = new HashMap<String, String>();
                            String key, val;

                            // getString throws if a row has no "id", which jumps to the outer
                            // catch and shows the generic error text instead of any rows.
                            jodata.getString("id");
                            Iterator<String> iter = jodata.keys();
                            while (iter.hasNext()) {
                                key = iter.next();

                                try {
                                    val = null;
                                    // Every key of the row is copied as text; with org.json a JSON
                                    // null comes back as JSONObject.NULL and is stored as the
                                    // string "null".
                                    Object value = jodata.get(key);
                                    if (value != null) {
                                        val = value.toString();
                                    }
                                    map.put(key, val);
                                } catch (JSONException e) {

                                }
                            }


                            list.add(map);

                        }


                        // A further page is held in data for doResult to append, while a first
                        // page replaces datasetPaids outright.
                        if (lastCid > 0)
                            data = list;
                        else
                            datasetPaids = list;
                        doResult();

                        if (list.size() > 0) {
                            // The last row's id becomes the next cursor; for example, if the last
                            // row has id 69, the next request sends lastid 69.
                            lastPaidId = (list.get(list.size() - 1)).get("id");

                        }

                    }

                } else {
                    resultDesc = resDesc;
                    txtresults.setText(resultDesc);
                }

            } catch (Exception e) {
                this.resultDesc = "خطأ اثناء محاولة الحصول على البيانات";
                txtresults.setText(resultDesc);

            }
        }

    }

    /**
     * Rebuilds or extends the list from datasetPaids and data according to lastCid, and reports
     * "no data" only when a first page comes back empty.
     */
    public void doResult()
    {

        txtresults.setText("");
        txtresults.setVisibility(View.GONE);
        if(datasetPaids.size() > 0)
        {
            txtresults.setText("");
            txtresults.setVisibility(View.GONE);



            // Appending adds to the same list the existing adapter already holds, so
            // notifyDataSetChanged is enough; a first page needs a new adapter.
            if(lastCid > 0)
            {
                datasetPaids.addAll(data);
                adapterItemPaids.notifyDataSetChanged();
            }else
            {
                adapterItemPaids = new AdapterItem(PaidsActivity.this, R.layout.row_client, datasetPaids);
                listPaids.setAdapter(adapterItemPaids);
            }

            // Another page is fetched only if the last page received held exactly 30 rows; a page
            // of 12 rows is taken as the end of the data.
            listPaids.setOnScrollListener(new EndScrollList() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if(lastCid > 0)
                    {
                        if(data.size() == 30)
                            loadDataPaids();
                    }else
                    {
                        if(datasetPaids.size() == 30)
                            loadDataPaids();
                    }

                }
            });


        }else
        {
            // When a further page comes back with nothing to show, the status text is hidden
            // rather than reporting no data.
            if(lastCid == 0)
            {
                txtresults.setText("لم يتم العثور على بيانات ");
                txtresults.setVisibility(View.VISIBLE);
            }else
            {
                txtresults.setText("");
                txtresults.setVisibility(View.GONE);
            }

        }

        swiprefresh.setRefreshing(false);

    }

    @Override
    public void proccessInBackground(String typeProccess, String resDesc) {
        this.resultDesc = resDesc;
        // parseInt throws NumberFormatException if the cursor holds a non-numeric row id.
        lastCid = Integer.parseInt(lastPaidId);
    }

    public void imgClicked(View view) {

        // The tag must look like "a:12;b:3": two ';'-separated parts, each with a number after
        // ':'. That example gives id 12 and pos 3. A missing part throws
        // ArrayIndexOutOfBoundsException.
        String[] spls = view.getTag().toString().split(";");
        String partid = spls[0];
        String partpos = spls[1];

        String[] splid = partid.split(":");
        String[] splpos = partpos.split(":");

        //pos = position
        int pos = Integer.parseInt(splpos[1]);
        int id = Integer.parseInt(splid[1]);
        int idimg = view.getId();

        // Only imgdetailClient is handled; it opens DetailClient with the id passed as the string
        // extra "cid".
        switch (idimg) {
            case R.id.imgdetailClient:
                Intent in = new Intent();
                Bundle b = new Bundle();
                b.putString("cid", id+"");
                in.putExtras(b);

                in.setClass(this, DetailClient.class);
                startActivity(in);
                break;
        }
    }
}
