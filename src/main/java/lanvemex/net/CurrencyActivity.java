/*
 * Lists currency rows from the local SQLite table in pages of 30, highest id first. It also offers
 * pull-to-refresh, load-more on scroll, and edit and delete actions on each row. Each load starts
 * a getData task with this activity as delegate and the type "loadclients". proccessInBackground
 * builds and runs the query, and proccessFinish binds the result to the list. lastCurrencyId is
 * the paging cursor the two callbacks share: "0" starts from the top, and any other value is the
 * id of the last row fetched.
 */
package lanvemex.net;

import lanvemex.net.mClassess.AdapterItemCurrency;
import lanvemex.net.mClassess.EndScrollList;
import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrencyActivity extends AppCompatActivity implements intefraceAsync {
    public ListView listCurrency;
    /**
     * Rows of the most recent later page; proccessFinish appends them to datasetCurrency.
     */
    public ArrayList<HashMap<String, String>> data;
    /**
     * Rows behind the adapter: replaced on a first page, extended on later pages and shrunk by
     * deletes.
     */
    public ArrayList<HashMap<String, String>> datasetCurrency;
    public MySQLiteHelper mySQLiteHelper;
    public SwipeRefreshLayout swiprefresh;
    public TextView txtresults;
    public AdapterItemCurrency adapterItemCurrency;
    /**
     * Paging cursor as text. Rows arrive in descending id order, so after a load it holds the
     * smallest id fetched so far.
     */
    public String lastCurrencyId = "0";
    /**
     * Numeric copy of the cursor, taken when the query is built; proccessFinish reads it to tell a
     * first page (0) from a later page.
     */
    public int lastCid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        setTitle("العملات");
        // setDefault must run first, because loadDataCurrency writes to txtresults, which
        // setDefault looks up.
        setDefault();
        loadDataCurrency();
    }

    public void setDefault() {
        listCurrency = (ListView) this.findViewById(R.id.listClients);
        swiprefresh = (SwipeRefreshLayout) this.findViewById(R.id.swiperefresh);
        mySQLiteHelper = new MySQLiteHelper(this);
        swiprefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting the cursor makes the next query start again from the highest
                        // id, so proccessFinish takes the first-page branch and builds a fresh
                        // adapter.
                        lastCurrencyId = "0";
                        loadDataCurrency();
                    }
                }
        );
        txtresults = (TextView) this.findViewById(R.id.txtresults);
    }

    /**
     * Shows the loading text and starts a getData task with an empty parameter map; "loadclients"
     * is the type proccessInBackground matches to run the currency query.
     */
    public void loadDataCurrency() {
        txtresults.setText("جاري التحميل...");
        txtresults.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<String, String>();
        getData getDataAsync = new getData(this, map, "loadclients");
        getDataAsync.delegate = this;
        getDataAsync.execute();
    }

    @Override
    public void proccessFinish(String output, String type) {
        txtresults.setText("");
        txtresults.setVisibility(View.GONE);
        // This tests the first-page list even after a later page, because later rows are held in
        // data until they are appended below.
        if (datasetCurrency.size() > 0) {
            txtresults.setText("");
            txtresults.setVisibility(View.GONE);
            // A later page is appended to the existing adapter, while a first page gets a new
            // adapter, so a refresh replaces the old rows instead of adding to them.
            if (lastCid > 0) {
                datasetCurrency.addAll(data);
                adapterItemCurrency.notifyDataSetChanged();
            } else {
                adapterItemCurrency = new AdapterItemCurrency(this, R.layout.row_item_currency, datasetCurrency);
                listCurrency.setAdapter(adapterItemCurrency);
            }
            listCurrency.setOnScrollListener(new EndScrollList() {
                @Override
                public void onLoadMore(final int page, final int totalItemsCount) {
                    // load the next page only when the last one was full
                    if (lastCid > 0) {
                        // 30 matches the query limit in proccessInBackground, so a shorter page
                        // means the oldest row has been reached.
                        if (data.size() == 30)
                            loadDataCurrency();
                    } else {
                        if (datasetCurrency.size() == 30)
                            loadDataCurrency();
                    }
                }
            });
        } else {
            // An empty first page means the table holds no currencies; an empty later page only
            // means there is nothing more, so the message stays hidden.
            if (lastCid == 0) {
                txtresults.setText("لم يتم العثور على بيانات للعملات");
                txtresults.setVisibility(View.VISIBLE);
            } else {
                txtresults.setText("");
                txtresults.setVisibility(View.GONE);
            }
        }
        // Stops the pull-to-refresh spinner whichever branch ran.
        swiprefresh.setRefreshing(false);
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        if (typeProccess.equals("loadclients")) {
            String query = " Select * from  " + GenericFunc.tblCurrency;
            // Example: cursor "57" builds " Select * from <table> where id<57 order by id desc
            // limit 30", which fetches the next 30 older rows; the id of the last row fetched then
            // becomes the new cursor.
            lastCid = Integer.parseInt(lastCurrencyId);
            if (lastCid > 0) {
                query += " where id<" + lastCid + " ";
            }
            query += " order by id desc limit 30 ";
            if (lastCid > 0) {
                // Later pages go into data so that datasetCurrency, which the adapter holds, stays
                // as it is until proccessFinish appends them.
                data = mySQLiteHelper.getDataTable(query);
                if (data.size() > 0)
                    lastCurrencyId = data.get(data.size() - 1).get("id");
            } else {
                datasetCurrency = mySQLiteHelper.getDataTable(query);
                if (datasetCurrency.size() > 0)
                    lastCurrencyId = datasetCurrency.get(datasetCurrency.size() - 1).get("id");
            }

        }
    }

    public void goToFormCurrency(View v) {
        Intent intent = new Intent();
        intent.setClass(this, FormCurrencyActivity.class);
        startActivity(intent);
    }

    /**
     * The image's tag holds two "name:value" pairs joined by ";": the first value is the record id
     * and the second its list position. Example: tag "a:12;b:3" gives id 12 and position 3.
     */
    public void imgClicked(View v) {
        String tag = v.getTag().toString();
        String[] spls = tag.split(";");
        String partid = spls[0];
        final String partpos = spls[1];
        String[] splid = partid.split(":");
        String[] splpos = partpos.split(":");
        final int position = Integer.parseInt(splpos[1]);
        final int id = Integer.parseInt(splid[1]);
        int idimg = v.getId();
        switch (idimg) {
            case R.id.imgdeleteClient: {
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage("هل انت متأكد انك ترغب في حذف العملة؟")
                        .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The row leaves the list only when the database delete reports
                                // success; position is the one stored in that row's tag.
                                if (mySQLiteHelper.delete(GenericFunc.tblCurrency, "id=?", new String[]{id + ""})) {
                                    GenericFunc.alert(CurrencyActivity.this, "", "تمت عملية حـذف العملة بنجاح");
                                    datasetCurrency.remove(position);
                                    adapterItemCurrency.notifyDataSetChanged();
                                } else {
                                    GenericFunc.alert(CurrencyActivity.this, "", "لم تتم عملية الحذف بنجاح");
                                }
                            }
                        })
                        .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                break;
            }
            case R.id.imgeditClient: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Passes the record id as a string extra under "cid"; goToFormCurrency opens the
                // same form with no extras.
                bundle.putString("cid", id + "");
                intent.putExtras(bundle);
                intent.setClass(this, FormCurrencyActivity.class);
                startActivity(intent);
                break;
            }
        }

    }
}
