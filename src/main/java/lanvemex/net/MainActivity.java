/*
 * Main screen after sign-in: fetches a list of operations from the server one page at a time,
 * shows it in a ListView, and lets the user filter, refresh, open, edit or delete rows and reach
 * the other screens from a navigation drawer. loadDataOps posts the paging cursor and current
 * filters through getData, with this activity as delegate. proccessInBackground snapshots the
 * cursor, and proccessFinish turns the JSON rows into string maps. resultDataOps then either
 * builds a new adapter or appends to datasetOps. lastOptId, lastOpid, data and datasetOps are
 * shared paging state that each search, pull to refresh or drawer reload resets to zero.
 * setDefault must run before any load because it binds txtresults, swiprefresh and the list.
 */
package lanvemex.net;

import lanvemex.net.mClassess.EndScrollList;
import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.adapterItemOp;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,intefraceAsync
{

    public ListView listOps;
    /**
     * Paging cursor sent as lastid. "0" asks for the first page; otherwise it holds the id of the
     * last row received, set at the end of proccessFinish.
     */
    public String lastOptId="0";
    /**
     * Integer copy of lastOptId taken in proccessInBackground. Greater than zero means the pending
     * response is a later page to append rather than a new list.
     */
    public int lastOpid=0;
    /**
     * Rows of the most recent later page only. resultDataOps appends them to datasetOps, and the
     * scroll listener checks their count.
     */
    public ArrayList<HashMap<String,String>> data;
    /**
     * Backing list of the adapter: replaced on a first page, grown on later pages and shrunk when
     * a row is deleted.
     */
    public ArrayList<HashMap<String,String>> datasetOps;
    public adapterItemOp adapterItemOps;
    public SwipeRefreshLayout swiprefresh;
    public MySQLiteHelper mySQLiteHelper;
    public TextView txtresults;
    public EditText clientname;
    public Dialog dialog;
    public TextView txtnameid;
    public EditText clientnameSearch,datefrom,dateto,mobileSearch;
    public LinearLayout layResSerClients;
    /**
     * Local database id of the client picked in the search dialog, recovered from the view id of
     * the tapped suggestion; 0 means none picked.
     */
    public int selectedClientId=0;
    /**
     * Shared by both date pickers, so each picker opens at whichever date was chosen last.
     */
    public Calendar myCalendar;
    /**
     * Filters kept between dialog openings and sent with every page request, including scroll
     * loads; an empty string is sent as is when a filter is unset.
     */
    public String sdatefrom="",sdateto="",smobileSearch="",selectedClientName="";
    /**
     * A non-empty resultDesc makes proccessFinish show that text instead of parsing the response.
     */
    public String resultCode="",resultDesc="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
         // An extra isclose equal to "okis" finishes the activity at once, and this flag then
         // skips all setup so nothing is bound or loaded for a finishing activity.
         Boolean isclose=false;
         if(bundle != null)
         {
            if(bundle.containsKey("isclose"))
            {
               String isc=(String)bundle.get("isclose");
               if(isc.equals("okis"))
                {
                    isclose=true;
                    finish();
                }
            }
         }
         if(!isclose)
         {
                LoginClass lcls=new LoginClass();
                // With no stored client_id the user is sent through logout instead of the screen
                // being built.
                if(lcls.getInfoClient(this).get("client_id")==null) {
                        GenericFunc.logout(this);
                }
                else {
                    // setDefault binds txtresults, the list and the refresh layout before
                    // loadDataOps on the last line of this branch uses them.
                    setDefault();
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ServicesActivity.class);
                            startActivity(intent);
                        }
                    });
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                    drawer.setDrawerListener(toggle);
                    toggle.syncState();
                    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                    navigationView.setNavigationItemSelectedListener(this);
                    View hView = navigationView.getHeaderView(0);
                    txtnameid = (TextView) hView.findViewById(R.id.labelnameid);
                    // The drawer header greets the user in Arabic with the stored client name and
                    // number.
                    txtnameid.setText("مرحباً " + lcls.getInfoClient(this).get("client_name") + ". الرقم: " + lcls.getInfoClient(this).get("client_id"));
                    loadDataOps();
                }
         }
    }

    /**
     * Starts one asynchronous fetch of a page of operations. It shows a loading message, posts
     * lastid, mobile, dateFrom and dateto to MobileApp/actions/loadtrixs, and tags the request
     * "loadops" so proccessFinish knows how to parse it. Nothing is returned here; results come
     * back through the delegate methods of this activity.
     */
    public void loadDataOps()
    {
        txtresults.setText("جاري التحميل...");
        txtresults.setVisibility(View.VISIBLE);
        HashMap<String,String> data=new HashMap<String, String>();
        data.put("lastid",lastOptId);
        data.put("mobile",smobileSearch);
        data.put("dateFrom",sdatefrom);
        data.put("dateto",sdateto);
        String[] params= GenericFunc.paramsPost("MobileApp/actions/loadtrixs","POST");
        getData getDataAsync=new getData(MainActivity.this,data,"loadops");
        getDataAsync.delegate=this;
        getDataAsync.execute(params);
    }

    /**
     * Click handler for the search dialog. Putting both cursors back to zero makes the answer
     * replace the list rather than be appended. Copying the filter text into fields lets later
     * page loads and the next dialog reuse it. Needs showDialog to have run, since it reads that
     * dialog's fields.
     */
    public void search(View view)
    {
        this.lastOpid=0;
        this.lastOptId="0";
        sdatefrom= datefrom.getText().toString();
        sdateto=dateto.getText().toString();
        smobileSearch=mobileSearch.getText().toString();
        loadDataOps();
        dialog.dismiss();
    }

    @Override
    public void proccessFinish(String result, String type)
    {
        swiprefresh.setRefreshing(false);
        // resultDesc wins whenever it is non-empty, whether proccessInBackground or an earlier
        // error branch below set it.
        if(!resultDesc.equals(""))
        {
            txtresults.setText(resultDesc);
        }
        else {
                try {
                        JSONObject json = new JSONObject(result);
                        String resCode = json.getString("resultCode");
                        String resDesc = json.getString("resultDesc");
                        // Only resultCode "0" counts as success. A missing resultCode, resultDesc
                        // or data key throws and lands in the generic error branch.
                        if (resCode.equals("0"))
                        {
                            if (type.equals("loadops"))
                            {
                                JSONArray jr = json.getJSONArray("data");
                                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                                for (int idata = 0; idata < jr.length(); idata++)
                                {
                                    // Each row becomes a map from key to the value's toString(),
                                    // so numbers arrive as text and a JSON null as the text
                                    // "null". A row without id makes getString throw, and the
                                    // whole response is then treated as an error.
                                    JSONObject jodata = jr.getJSONObject(idata);
                                    HashMap<String, String> map = new HashMap<>();
                                    // every row must carry an id
                                    jodata.getString("id");
                                    Iterator<String> iter = jodata.keys();
                                    while (iter.hasNext())
                                    {
                                        String key = iter.next();
                                        try
                                        {
                                            Object value = jodata.get(key);
                                            String val = null;
                                            if (value != null) {
                                                val = value.toString();
                                            }
                                            map.put(key, val);
                                        }
                                        catch (JSONException e) {
                                            // skip keys that can't be read
                                        }
                                    }
                                    list.add(map);
                                }
                                // later pages are appended to the list already shown
                                if (lastOpid > 0)
                                    data = list;
                                else
                                    datasetOps = list;
                                // resultDataOps runs before the cursor moves forward. It decides
                                // between first page and append from lastOpid, which was captured
                                // before this response was parsed.
                                resultDataOps();
                                // The last row's id becomes the next lastid; for example, a page
                                // ending in id 91 makes the next request send lastid 91. An empty
                                // page leaves the cursor unchanged.
                                if (list.size() > 0)
                                    lastOptId = list.get(list.size() - 1).get("id");
                            }
                        }
                        else
                        {
                            // A non-zero code keeps the server's description, which is shown now
                            // and by later responses until resultDesc is replaced.
                            resultDesc = resDesc;
                            txtresults.setText(resultDesc);
                        }
                }
                catch (Exception ex)
                {
                    // Any parse failure shows a generic Arabic error. It is stored in resultDesc,
                    // so it also blocks parsing of later responses until resultDesc is replaced.
                    resultDesc = "خطأ اثناء محاولة الحصول على البيانات";
                    txtresults.setText(resultDesc);
                }
        }
    }

    /**
     * Pushes the parsed page into the ListView. Because the check is on datasetOps rather than the
     * new page, an empty later page still takes the append path and adds nothing. An empty first
     * page clears the adapter and shows a no-data message.
     */
    public void resultDataOps()
    {
        txtresults.setText("");
        txtresults.setVisibility(View.GONE);
        if(datasetOps.size()>0) {
            txtresults.setText("");
            txtresults.setVisibility(View.GONE);
            if (lastOpid > 0) {
                datasetOps.addAll(data);
                adapterItemOps.notifyDataSetChanged();
            } else {
                adapterItemOps = new adapterItemOp(MainActivity.this, R.layout.row_item_op, datasetOps);
                listOps.setAdapter(adapterItemOps);
            }
            // The scroll listener is replaced after every page. On the first page the size of
            // datasetOps is checked; after that only the newest page in data counts, since
            // datasetOps keeps growing past 30. For example, a page of 30 requests the next page,
            // and a page of 12 stops paging.
            listOps.setOnScrollListener(new EndScrollList() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // a full page of 30 means there may be more to load
                    if (lastOpid > 0) {
                        if (data.size() == 30) {
                            loadDataOps();
                        }
                    } else {
                        int totalread = datasetOps.size();
                        if (totalread == 30) {
                            loadDataOps();
                        }
                    }
                }
            });
            txtresults.setText("");
            txtresults.setVisibility(View.GONE);
        }
        else
        {
            // An empty later page just hides the message and keeps the rows already shown.
            if(lastOpid==0) {
                listOps.setAdapter(null);
                txtresults.setText("لم يتم العثور على بيانات ");
                txtresults.setVisibility(View.VISIBLE);
            }
            else
            {
                txtresults.setText("");
                txtresults.setVisibility(View.GONE);
            }
        }
        swiprefresh.setRefreshing(false);
    }

    /**
     * Builds a new search dialog on each call and refills it from the saved filter strings, so the
     * values persist while the views are fresh. search and dismissDialog act on this dialog.
     */
    public void showDialog()
    {
        dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_search_main);
        layResSerClients = (LinearLayout) dialog.findViewById(R.id.layResSerClients);
        clientnameSearch = (EditText) dialog.findViewById(R.id.clientnameSearch);
        clientnameSearch.setText(selectedClientName);
        datefrom = (EditText) dialog.findViewById(R.id.datefrom);
        dateto = (EditText) dialog.findViewById(R.id.dateto);
        mobileSearch = (EditText) dialog.findViewById(R.id.mobileSearch);
        datefrom.setText(sdatefrom);
        dateto.setText(sdateto);
        mobileSearch.setText(smobileSearch);

        clientnameSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke clears the suggestions and queries the local client table for up to
            // 20 matches by name or phone, highest ID first.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layResSerClients.removeAllViews();
                String filter = s.toString();
                // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside
                // it, so the typed text enters the query as one literal; typing ab gives '%ab%'.
                filter = DatabaseUtils.sqlEscapeString("%" + filter + "%");
                String quer = "select * from " + GenericFunc.tableClients + " where client_name like  " + filter + "  or client_tel like " + filter + " ORDER BY ID DESC LIMIT 20 ";
                ArrayList<HashMap<String, String>> dataTable = mySQLiteHelper.getDataTable(quer);

                for (int r = 0; r < dataTable.size(); r++) {
                    HashMap<String, String> client = dataTable.get(r);
                    String clname = client.get("client_name");
                    String clmob = client.get("client_tel");
                    // The row id becomes the TextView's view id, which is how the click handler
                    // gets the chosen client back; a non-numeric id throws here.
                    int _id= Integer.parseInt(client.get("id"));
                    TextView txtview = new TextView(MainActivity.this);
                    txtview.setId(_id);
                    txtview.setPadding(6, 16, 6, 16);
                    txtview.setTextColor(Color.parseColor("#FF3594DC"));
                    txtview.setBackgroundResource(R.drawable.bordershape);
                    txtview.setTextSize(18F);
                    txtview.setText(clname + "  /  " + clmob);
                    txtview.setTag(clname + "  /  " + clmob);
                    txtview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // setText below fires onTextChanged again, which reruns the query and
                            // refills the list. removeAllViews must therefore come after it to
                            // leave the list empty.
                            String clientname = view.getTag().toString();
                            selectedClientId=view.getId();
                            clientnameSearch.setText(clientname);
                            layResSerClients.removeAllViews();
                            selectedClientName=clientname;
                        }
                    });

                    layResSerClients.addView(txtview);
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });

        DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth)
            {
                // Both pickers write the same myCalendar before formatting it into their own
                // field.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateFrom();
            }
        };

        datefrom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens at the calendar's date, which is the time setDefault ran until a date has
                // been picked.
                new DatePickerDialog(MainActivity.this, dateFromListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        DatePickerDialog.OnDateSetListener dateToListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth)
            {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateTo();
            }
        };

        dateto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(MainActivity.this, dateToListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dialog.show();
    }

    private void updateDateFrom()
    {
        // Locale.US keeps the yyyy-MM-dd text sent as dateFrom in the same pattern and ASCII
        // digits whatever the device locale.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        datefrom.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateDateTo()
    {
        // Same format as the start date, so both bounds are sent alike.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateto.setText(sdf.format(myCalendar.getTime()));
    }

    public void doResult() {

    }

    @Override
    public void proccessInBackground(String type,String result) {
        resultDesc=result;
        lastOpid=Integer.parseInt(lastOptId);
    }

    /**
     * Clears every saved filter. clientnameSearch is null until showDialog has run once, hence the
     * check; the other dialog fields are refilled from these strings the next time the dialog
     * opens.
     */
    public void resetSearch() {
        sdatefrom = "";
        sdateto = "";
        smobileSearch = "";
        selectedClientId = 0;
        selectedClientName = "";
        if (clientnameSearch != null) clientnameSearch.setText("");
    }

    public void setDefault()
    {
        listOps = (ListView) findViewById(R.id.listOps);
        swiprefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mySQLiteHelper = new MySQLiteHelper(MainActivity.this);
        // Pull to refresh starts over from the first page with all filters cleared.
        swiprefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastOptId = "0";
                lastOpid = 0;
                resetSearch();
                loadDataOps();
            }
        });
        txtresults = (TextView) findViewById(R.id.txtresults);
        clientname = (EditText) findViewById(R.id.clientnameSearch);
        myCalendar = Calendar.getInstance();
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press; only a closed drawer lets the activity handle
        // it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id==R.id.action_search)
        {
            showDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_clients) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, PaidsActivity.class);
            startActivity(intent);
        }
        else if(id==R.id.nav_ops)
        {
            // Same restart as pull to refresh: cursors back to zero, filters cleared, first page
            // reloaded.
            lastOptId = "0";
            lastOpid = 0;
            resetSearch();
            loadDataOps();
        }
        else if (id == R.id.nav_report) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ReportsActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_newop) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, FormOpsActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_localreport) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ReportActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_currency) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, CurrencyActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_share) {
        }
        else if (id == R.id.nav_send) {
        }
        else if (id == R.id.nav_import) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ExportImportActivity.class);
            startActivity(intent);
        }
        else if(id==R.id.nav_update)
        {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, UpdateActivity.class);
            startActivity(intent);
        }
        else if(id==R.id.nav_logout)
        {
            LoginClass lcls=new LoginClass();
            lcls.dologout(MainActivity.this);
        }
        else if(id==R.id.nav_about)
        {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, AboutActivity.class);
            startActivity(intent);
        }
        else if(id==R.id.nav_contact)
        {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ContactActivity.class);
            startActivity(intent);
        }
        else if(id==R.id.nav_user)
        {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ChangePassword.class);
            startActivity(intent);
        }

        // The drawer closes after any item, including ones that do nothing, and returning true
        // marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shared click handler for the edit, delete and detail images of a row, chosen by the view id.
     * The tag must hold two ';'-separated parts, each name:value, with the operation id first and
     * the list position second; a tag of id:15;pos:3 gives id 15 and position 3. A tag missing a
     * part, a colon or a number throws before any action.
     */
    public void imgClicked(View view)
    {
        String iddetail="",positiondetail="";
        String sstr=view.getTag().toString();
        String[] spls=sstr.split(";");
        String partid=spls[0];
        String partpos=spls[1];
        String[] splid=partid.split(":");
        String[] splpos=partpos.split(":");
        positiondetail=splpos[1];
        iddetail=splid[1];
        final int position=Integer.parseInt(positiondetail);
        final int id=Integer.parseInt(iddetail);
        int idimg=view.getId();
        switch(idimg)
        {
            case R.id.imgeditClient:
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The target screen receives the id as text under opid.
                b.putString("opid",id+"");
                intent.putExtras(b);
                intent.setClass(MainActivity.this, FormOpsActivity.class);
                startActivity(intent);
                break;
            case R.id.imgdeleteClient:
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage("هل انت متأكد انك ترغب في حذف العملية؟")
                        .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the row by id from the local operations table through
                                // mySQLiteHelper. On success, the row at the position captured
                                // when the image was tapped leaves datasetOps and the adapter
                                // redraws.
                                Boolean b=mySQLiteHelper.delete(GenericFunc.tableOps,"id=?",new String[]{id+""});
                                if(b)
                                {
                                    GenericFunc.alert(MainActivity.this,"","تمت عملية حـذف العملية بنجاح");
                                    datasetOps.remove(position);
                                    adapterItemOps.notifyDataSetChanged();
                                }
                                else
                                {
                                    GenericFunc.alert(MainActivity.this,"","لم تتم عملية الحذف بنجاح");
                                }
                            }
                        })
                        .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


                break;
            case R.id.imgdetailClient:
                Intent in=new Intent();
                Bundle bd=new Bundle();
                // Detail screen gets the same opid extra as the edit screen.
                bd.putString("opid",id+"");
                in.putExtras(bd);
                in.setClass(MainActivity.this, DetailOpActivity.class);
                startActivity(in);
                break;
        }
    }

    /**
     * Button handler for the search dialog; dialog is null until showDialog has run.
     */
    public void dismissDialog(View view)
    {
        dialog.dismiss();
    }

}
