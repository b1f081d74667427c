/*
 * Builds a per-currency balance report from the local SQLite database, filtered by an optional
 * date range, a text match on op_payan and a chosen client. Pressing report clears the collected
 * rows and starts a getData task tagged "report". Its proccessInBackground callback reads every
 * currency from GenericFunc.tblCurrency, runs one sum query per currency over operations with a
 * shared WHERE fragment, and appends each result row to data. proccessFinish then turns each row
 * into a bold heading and a right-to-left table of credit, debit and balance. The client filter
 * comes from showDialog, which searches clients as the user types and stores the picked id in cid.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ReportActivity extends AppCompatActivity implements intefraceAsync {
    public EditText datefrom, dateto, clientName,payan, clientnameSearch;
    public String sdatefrom, sdateto;
    public String spayan;
    public Calendar myCalendar;
    public TextView txtresults;
    /**
     * Rows of sums, each with curr_name added; only report and setDefault replace this list, and
     * proccessInBackground only appends to it.
     */
    public ArrayList<HashMap<String,String>> data;
    public LinearLayout linContent;
    public MySQLiteHelper mySQLiteHelper;
    public Dialog dialog;
    public LinearLayout layResSerClients;
    public TableLayout tbl;
    /**
     * Client id picked in the search dialog; 0 means no client filter, and a picked id stays in
     * force for every later report.
     */
    public int cid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // setDefault must follow setContentView, because it looks up views in the inflated layout.
        setDefault();
    }

    /**
     * Shows the loading text, then starts the task with empty params; the type "report" is the
     * value both callbacks test for.
     */
    public void loadDataReport(){
        txtresults.setText("جاري التحميل...");
        txtresults.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        getData getDataAsync = new getData(this,params,"report");
        getDataAsync.delegate = this;
        getDataAsync.execute();
        // Old output is cleared here as well as in report, so a direct call to this method also
        // starts from an empty screen.
        linContent.removeAllViews();

    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {

        if(typeProccess.equals("report")){
            String query = "select * from "+ GenericFunc.tblCurrency;
            ArrayList<HashMap<String,String>> dc = mySQLiteHelper.getDataTable(query);

            sdatefrom  = datefrom.getText().toString();
            sdateto  = dateto.getText().toString();
            spayan  = payan.getText().toString();
            // Each condition begins with AND so it can follow the fixed op_currency_id test; an
            // empty clause leaves only that test.
            String clause = "";
            if(cid > 0){
                clause += "  AND op_client_id="+cid+" ";
            }
            if(!sdatefrom.equals("")){
                // sqlEscapeString wraps the text in single quotes and doubles any inner quote; the
                // pickers write zero-padded yyyy-MM-dd text, which compares as text in date order.
                sdatefrom = DatabaseUtils.sqlEscapeString(sdatefrom);
                clause += "  AND op_date_selected>="+sdatefrom+" ";
            }
            if(!sdateto.equals("")){
                sdateto = DatabaseUtils.sqlEscapeString(sdateto);
                clause += "  AND op_date_selected<="+sdateto+" ";
            }
            if(!spayan.equals("")){
                // The wildcards are added before escaping so they end up inside the quoted
                // literal: input ab'c becomes '%ab''c%', a substring match.
                spayan = DatabaseUtils.sqlEscapeString("%"+spayan+"%");
                clause += "  AND op_payan Like "+spayan+" ";
            }
            if(dc != null && dc.size() > 0){
                for (int i=0;i<dc.size();i++){
                    HashMap<String,String> map = dc.get(i);
                    String id = map.get("id");
                    // One query per currency; SUM over zero matching rows still returns a single
                    // row, with NULL sums, which proccessFinish checks for.
                    String q = "select  sum(op_toyou) as sumtoyou, sum(op_mustyou) as summustyou from operations where op_currency_id="+id+"   "+clause;
                    ArrayList<HashMap<String,String>>  ds = mySQLiteHelper.getDataTable(q);
                    if(ds != null && ds.size() > 0){
                        HashMap<String,String> mapt = ds.get(0);
                        // curr_name is copied into the sum row so proccessFinish can head each
                        // table without another lookup.
                        mapt.put("curr_name",map.get("curr_name"));
                        data.add(mapt);
                    }
                }
            }

        }

    }

    @Override
    public void proccessFinish(String output, String type) {
        if(type.equals("report")){
            if(data != null && data.size() > 0) {
                txtresults.setText("");
                txtresults.setVisibility(View.GONE);
                // r counts the currencies actually drawn; if data has rows but every sum is null,
                // the not-found text goes into linContent instead of txtresults.
                int r = 0;
                for (int i = 0; i < data.size(); i++) {
                    HashMap<String, String> map = data.get(i);
                    String curr_name = map.get("curr_name");
                    String sumtoyou = map.get("sumtoyou");
                    String summustyou = map.get("summustyou");
                    // A currency is shown when at least one of its two sums is present.
                    if(summustyou != null || sumtoyou != null) {
                        r++;
                        TextView txt = createTxtView(curr_name);
                        linContent.addView(txt);
                        // Rows 1 and 2 are built before the null-to-"0" replacement, so a missing
                        // sum shows as an empty cell while the balance counts it as zero.
                        TableRow row1 = createRow("لكم (دائن) ", sumtoyou);
                        TableRow row2 = createRow("عليكم (مدين) ", summustyou);
                        if(summustyou == null){
                            summustyou  = "0";
                        }
                        if(sumtoyou == null){
                            sumtoyou = "0";
                        }
                        Double t = Double.parseDouble(sumtoyou);
                        Double m = Double.parseDouble(summustyou);
                        // Balance is credit minus debit: sumtoyou "150" with summustyou null gives
                        // 150.0 - 0.0, shown as "150.0" because Double text keeps the decimal
                        // part.
                        Double res = t - m;
                        TableRow row3 = createRow("الرصيد ", res + "");

                        TableLayout tbl = createTbl();
                        tbl.addView(row1);
                        tbl.addView(row2);
                        tbl.addView(row3);
                        linContent.addView(tbl);

                    }
                }
                if (r == 0){
                    TextView txt = createTxtView("لم يتم العثور على بيانات!");
                    linContent.addView(txt);
                }
            }else{
                txtresults.setText("لم يتم العثور على بيانات!");
                txtresults.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Centered bold label, used for currency headings and for the not-found notice.
     */
    public TextView createTxtView(String text){
        TextView txt = new TextView(this);
        txt.setText(text);
        txt.setGravity(Gravity.CENTER);
        txt.setTypeface(null, Typeface.BOLD);
        return txt;
    }
    public TableLayout createTbl(){
        TableLayout tbl = new TableLayout(this);
        tbl.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        tbl.setPadding(10,10,10,10);
        // setLayoutDirection exists only from API 17; there RTL puts column 0, the label, on the
        // right to suit the Arabic text, while older devices keep the default order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tbl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        return tbl;
    }
    /**
     * Builds a bordered two-cell row with the label in column 0 and the value in column 1; a null
     * value gives an empty cell.
     */
    public TableRow createRow(String key,String value){
        TableRow row1 = new TableRow(this);
        TextView txt1 = new TextView(this);
        txt1.setText(key);
        // column index 0
        txt1.setLayoutParams(new TableRow.LayoutParams(0));
        TextView txt2 = new TextView(this);
        txt2.setText(value);
        // column index 1
        txt2.setLayoutParams(new TableRow.LayoutParams(1));
        row1.addView(txt1);
        row1.addView(txt2);
        // The third argument gives the row a layout weight of 1 inside its table.
        TableLayout.LayoutParams tableRowParams=
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT,1);
        tableRowParams.setMargins(10, 10, 10, 10);
        row1.setLayoutParams(tableRowParams);
        row1.setBackgroundResource(R.drawable.bordershape);
        return row1;
    }
    /**
     * Each report starts with a fresh list, since proccessInBackground only appends; without this,
     * rows from earlier runs would be drawn again.
     */
    public void report(View view){
        data = new ArrayList<>();
        linContent.removeAllViewsInLayout();
        loadDataReport();
    }
    /**
     * Binds the views, creates the database helper and wires both date fields to date pickers.
     */
    public void setDefault(){
        data = new ArrayList<>();
        linContent = (LinearLayout)findViewById(R.id.layContent);
        txtresults = (TextView)findViewById(R.id.txtresults);
        mySQLiteHelper = new MySQLiteHelper(this);
        datefrom = (EditText)findViewById(R.id.datefrom);
        dateto = (EditText)findViewById(R.id.dateto);
        clientName = (EditText)findViewById(R.id.clientname);
        payan = (EditText)findViewById(R.id.payan);
        // A single Calendar serves both pickers, so each opens on whatever date was last picked in
        // either field.
        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateFromListener =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateFrom();
                    }

                };

        datefrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReportActivity.this, dateFromListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        final DatePickerDialog.OnDateSetListener dateToListener =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateTo();
                    }

                };

        dateto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReportActivity.this, dateToListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }
    /**
     * Locale.US keeps the digits Western whatever the device locale, so the text stays in the
     * yyyy-MM-dd form that proccessInBackground compares against op_date_selected.
     */
    private void updateDateFrom() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        datefrom.setText(sdf.format(myCalendar.getTime()));
    }
    private void updateDateTo() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateto.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Closes the search dialog; dialog is assigned only in showDialog, so that must have run
     * first.
     */
    public void dismissDialog(View view){
        dialog.dismiss();
    }
    /**
     * Each call builds a new dialog whose search field queries the clients table on every text
     * change.
     */
    public void showDialog(View view){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_search_client);
        layResSerClients = (LinearLayout)dialog.findViewById(R.id.layResSerClients);
        clientnameSearch = (EditText)dialog.findViewById(R.id.clientnameSearch);
        clientnameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layResSerClients.removeAllViews();
                String s1 = s.toString();
                // An empty field gives '%%', which matches every client, so clearing the text
                // lists the newest 20.
                s1 = DatabaseUtils.sqlEscapeString("%"+s1+"%");
                // Matches on name or phone, newest ID first, capped at 20 rows.
                String query = "select * from "+ GenericFunc.tableClients + " where client_name like  " + s1 + "  or client_tel like "+s1+" ORDER BY ID DESC LIMIT 20 ";
                ArrayList<HashMap<String,String>> datam = mySQLiteHelper.getDataTable(query);
                if(datam != null && datam.size() > 0){
                    for (int i = 0;i < datam.size();i++){
                        HashMap<String,String> map = datam.get(i);
                        String nameClient = map.get("client_name");
                        String telClient = map.get("client_tel");
                        int id = Integer.parseInt(map.get("id"));
                        TextView txtview = new TextView(ReportActivity.this);
                        // The client id is stored as the view id so the click handler can read it
                        // back into cid.
                        txtview.setId(id);
                        txtview.setPadding(6, 16, 6, 16);
                        txtview.setTextColor(Color.parseColor("#FF3594DC"));
                        txtview.setBackgroundResource(R.drawable.bordershape);
                        txtview.setTextSize(18);
                        txtview.setText(nameClient + "  /  " + telClient);
                        // The tag holds the "name / phone" text that is copied into clientName on
                        // click.
                        txtview.setTag(nameClient + "  /  " + telClient);
                        txtview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String tag = view.getTag().toString();
                                cid = view.getId();
                                clientName.setText(tag);
                                dialog.dismiss();
                            }
                        });

                        layResSerClients.addView(txtview);

                    }
                }else{
                    // Shown on each text change that finds no client.
                    Toast.makeText(ReportActivity.this, "لم يتم العثور على بيانات!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
    }
}
