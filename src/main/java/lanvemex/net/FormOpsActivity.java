/*
 * Screen for creating or editing one operation record for a client in a local SQLite database.
 * onCreate binds the views and starts an asynchronous currency load. When an opid extra above zero
 * is passed, it also starts an asynchronous load of that operation. The shared callbacks
 * proccessInBackground and proccessFinish branch on the type strings loadcurrency and loadop: the
 * first runs the query, the second fills the spinner or the form. A search dialog sets
 * selectedClientId, and saveOp validates the fields, then either updates the row for opid or
 * inserts a new one.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FormOpsActivity extends AppCompatActivity implements intefraceAsync{
    public EditText clientname , dateSelected,opayan,opmustyou,optoyou,clientnameSearch;
    public Spinner spinCurrency ;

    /**
     * Arrays built by fillCurrency, with a currency name in valuesSpinCurrency and its id in
     * keysSpinCurrency at the same index. They stay aligned as long as every currency row has both
     * an id and a curr_name column, so a spinner position maps to an id and back.
     */
    public String [] valuesSpinCurrency,keysSpinCurrency;
    /**
     * Zero means no client has been chosen; saveOp refuses to save until the search dialog or a
     * loaded operation sets it.
     */
    public int selectedClientId=0;
    public Dialog dialog;
    public TextView txtresults;
    public LinearLayout layResSerClients;

    /**
     * Rows returned by the loadop query; only the first row is read by fillForm.
     */
    private ArrayList<HashMap<String, String>> dataOp;
    public ArrayList<HashMap<String, String> >dataCurr;
    public MySQLiteHelper mySQLiteHelper;
    /**
     * Id of the operation being edited. Zero makes saveOp insert a new row; a value above zero
     * makes it update that row instead.
     */
    public int opid=0;



    public Calendar myCalendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_ops);

        String userLogin = GenericFunc.getUserisLogin(this);
        if(userLogin.equals("0"))
        {
            GenericFunc.logout(this);
        }


        // setDefault must run before the loads, because it binds the views and creates
        // mySQLiteHelper, which the callbacks use.
        setDefault();
        loadDataCurrency();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {

            String op_id = bundle.getString("opid");
            if (op_id != null) {
                // The id arrives as a string extra; a non-numeric value makes parseInt throw here.
                opid = Integer.parseInt(op_id);

                if (opid > 0) {
                    setTitle("تحديث بيانات العملية");
                    loadDataOps();

                }
            }
        }



    }

    public void loadDataOps() {

        txtresults.setText("جاري التحميل...");
        txtresults.setVisibility(View.VISIBLE);

        // The request map stays empty because the loadop query is built from opid inside
        // proccessInBackground.
        HashMap<String, String> requestParams = new HashMap<>();
        getData getDataAsync = new getData(this,requestParams,"loadop");
        getDataAsync.delegate = this;
        getDataAsync.execute();
    }

    public void fillForm()
    {
        // Copies the first loaded row into the form, including selectedClientId, so saveOp accepts
        // the record without a new client search.
        if( dataOp != null && dataOp.size() > 0 ) {
            selectedClientId = Integer.parseInt( dataOp.get(0).get("op_client_id"));
            clientname.setText(dataOp.get(0).get("client_name"));
            optoyou.setText(dataOp.get(0).get("op_toyou"));
            opmustyou.setText( dataOp.get(0).get("op_mustyou"));
            opayan.setText( dataOp.get(0).get("op_payan"));
            dateSelected.setText( dataOp.get(0).get("op_date_selected"));

            String curr_id = dataOp.get(0).get("op_currency_id");
            // The stored currency id is found in keysSpinCurrency, and the same index is selected
            // in the spinner. For example, keys {"3","7"} with op_currency_id "7" select position
            // 1.
            int position = Arrays.asList(keysSpinCurrency).indexOf(curr_id);
            spinCurrency.setSelection(position);
        } else
        {
            GenericFunc.alert(this,"","no");
        }

    }

    @Override
    public void proccessFinish(String output,String type) {


        // The two checks are independent ifs, so each call handles only the type whose data its
        // background step filled.
        if(type.equals("loadcurrency"))
        {
            fillCurrency(dataCurr);
        }
        if(type.equals("loadop"))
        {
            fillForm();
            txtresults.setText("");

            txtresults.setVisibility(View.GONE);
        }
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {

        // Results go into the fields dataCurr and dataOp rather than into output, and
        // proccessFinish reads them from there.
        if(typeProccess.equals("loadcurrency")) {
            String q = "select * from currencies ";
            dataCurr = mySQLiteHelper.getDataTable(q);
        }
        if(typeProccess.equals("loadop")) {
            // The left joins keep the operation row even when its client or currency row is
            // missing; those joined columns then have no matching value.
            String q = " Select operations.*, clients.client_name, currencies.curr_name from operations " +
                    "left join clients on clients.id=operations.op_client_id " +
                    "left join currencies on currencies.id=operations.op_currency_id " +
                    "where operations.id="+opid;
            dataOp = mySQLiteHelper.getDataTable(q);

        }
    }

    public void setDefault()
    {
        txtresults=(TextView)findViewById(R.id.txtresults);
        mySQLiteHelper=new MySQLiteHelper(this);
        clientname=(EditText)findViewById(R.id.clientname);
        optoyou=(EditText)findViewById(R.id.optoyou);
        opmustyou=(EditText)findViewById(R.id.opmustyou);
        opayan=(EditText)findViewById(R.id.opayan);
        dateSelected=(EditText)findViewById(R.id.dateselected);
        myCalendar = Calendar.getInstance();
        spinCurrency=(Spinner)findViewById(R.id.spinCurrency);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Stores the picked date in myCalendar so that the next picker opens on it and
                // updateLabel formats it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        dateSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker starts on the date held by myCalendar, which is the current date
                // until one is picked.
                new DatePickerDialog(FormOpsActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    public void fillCurrency(ArrayList<HashMap<String, String>> listData)
    {
        String[] values = new String[listData.size()];
        String[] keys = new String[listData.size()];
        String key = "";
        String value = "";
        int ikey=0,ivalue=0;
        // Each column is matched by name, so column order inside the map does not matter.
        // curr_name fills values and id fills keys, each array with its own counter.
        for (int i =0; i< listData.size();i++)
        {
            HashMap<String, String> dataMap = listData.get(i);

            for (Map.Entry<String, String> entry : dataMap.entrySet()) {

                value = entry.getValue();
                key = entry.getKey();
                if(key.equals("curr_name")) {
                    values[ivalue] = value;
                    ivalue++;
                }
                if(key.equals("id")) {
                    keys[ikey] = value;
                    ikey++;
                }
            }

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, R.layout.support_simple_spinner_dropdown_item, values);



        spinCurrency.setAdapter(adapter);
        // Both arrays stay null until this point; saveOp checks valuesSpinCurrency for null to
        // detect that currencies are still loading.
        valuesSpinCurrency =values;
        keysSpinCurrency   =keys;

    }

    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits. Picking day 5 with monthOfYear 2 writes month 03 and day
        // 05, because DatePicker and Calendar both count months from zero.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dateSelected.setText(sdf.format(myCalendar.getTime()));
    }


    public void loadDataCurrency() {
        HashMap<String, String> requestParams = new HashMap<>();
        getData getDataAsync = new getData(this,requestParams,"loadcurrency");
        getDataAsync.delegate = this;
        getDataAsync.execute();
    }

    public void saveOp(View view)
    {
        String toyou   = optoyou.getText().toString();
        String mustyou = opmustyou.getText().toString();
        String payan   = opayan.getText().toString();
        String dateSel = dateSelected.getText().toString();
        String currVal = "";
        String currId =  "0";

        // The selected name is mapped back to its id only once currencies are loaded; until then
        // currId stays "0".
        if(keysSpinCurrency != null && keysSpinCurrency.length > 0) {
             currVal = spinCurrency.getSelectedItem().toString();
             currId = GenericFunc.getKeyByValue(currVal, valuesSpinCurrency, keysSpinCurrency);
        }

        // The checks run in this order, and only the first one that fails shows an alert: client,
        // at least one amount, date, currencies loaded, currency, numeric amounts, description.
        if(selectedClientId == 0) {
            GenericFunc.alert(this, "", "يجب اختيار العميل");
        }else if (toyou.equals("")&&mustyou.equals(""))
        {
            GenericFunc.alert(this,"","يجب تعبئة حقل عليكم او لكم!");
        }
        else if (dateSel.equals("")) {
            GenericFunc.alert(this,"","من فضلك قم باختيار التأريخ!");

        }else if (valuesSpinCurrency == null) {
            GenericFunc.alert(this, "", "انتظر حتى يتم تحميل البيانات المطلوبة");
        }
        else if (currId.equals("0")) {
            GenericFunc.alert(this, "", "اختر العملة");
        }else if (! toyou.equals("")  &&   ! GenericFunc.isNumeric(toyou)    ||
                  ! mustyou.equals("")&&   ! GenericFunc.isNumeric(mustyou)   )  {
            GenericFunc.alert(this, "", "حقل لكم وحقل عليكم مسموح فقط ارقام!");
        }
        else if(payan.equals("")) {
            GenericFunc.alert(this,"","يجب كتابة البيان ");

        }else {

            String activeFeuQuota = GenericFunc.getClientActiveFeu(this);

            // When the client flag equals "1" and the operations table holds more than 100 rows,
            // ConfirmActivity opens instead of the save.
            if(activeFeuQuota.equals("1") && mySQLiteHelper.gettblCount(GenericFunc.tableOps) > 100)
            {

                Intent intent = new Intent();
                intent.setClass(this, ConfirmActivity.class);
                startActivity(intent);

            }else {

                ContentValues values = new ContentValues();
                values.put("op_toyou", toyou);
                values.put("op_mustyou", mustyou);
                values.put("op_payan", payan);
                values.put("op_client_id", selectedClientId);
                values.put("op_date_selected", dateSel);
                values.put("op_currency_id", currId);

                // Only the date part of the current time is stored, in op_date_updated or
                // op_date_created.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                String currentDateandTime = sdf.format(new Date());
                if (opid > 0) {
                    values.put("op_date_updated", currentDateandTime);
                    // Updates only the row whose id equals opid, passed as a bound argument.
                    boolean isUp = mySQLiteHelper.update(GenericFunc.tableOps, values, "id=?", new String[]{"" + opid});
                    if (isUp) {
                        GenericFunc.alert(this, "", "تم تحديث بيانات العملية بنجاح");

                    } else {
                        GenericFunc.alert(this, "", "لم يتم تحديث العملية بنجاح");
                    }
                } else {
                    values.put("op_date_created", currentDateandTime);
                    boolean isIn = mySQLiteHelper.insert(values, GenericFunc.tableOps);
                    if (isIn) {
                        GenericFunc.alert(this, "", "تم اضافة العملية بنجاح");

                        // After a successful insert the form is cleared for the next entry. The
                        // currency selection is kept and opid is still zero, so the next save
                        // inserts again.
                        optoyou.setText("");
                        opmustyou.setText("");
                        opayan.setText("");

                        dateSelected.setText("");
                        selectedClientId = 0;
                        clientname.setText("");

                    } else {

                        GenericFunc.alert(this, "", "لم تتم الاضافة بنجاح");
                    }
                }
            }
        }
    }

    public void showDialog(View view) {
         // Each call builds a new dialog and replaces the dialog field, which dismissDialog and
         // the row click listeners later close.
         dialog = new Dialog(FormOpsActivity.this);
        dialog.setContentView(R.layout.dialog_search_client);

        layResSerClients = (LinearLayout) dialog.findViewById(R.id. layResSerClients);
        clientnameSearch = (EditText) dialog.findViewById(R.id. clientnameSearch);

        clientnameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Results are rebuilt on every text change: old rows are removed, then up to 20
                // matching clients are added, newest id first.
                layResSerClients.removeAllViews();

                String text_search = charSequence.toString();
                // sqlEscapeString wraps the pattern in quotes and doubles any single quotes, so
                // the typed text is used as one LIKE pattern against both name and phone.
                String text_escap = DatabaseUtils.sqlEscapeString("%" + text_search + "%");
                String querySearchClient = "select * from " + GenericFunc.tableClients + " where client_name like  " + text_escap + "  or client_tel like " + text_escap+" ORDER BY ID DESC LIMIT 20 " ;
                ArrayList<HashMap<String, String>> dataSearch = mySQLiteHelper.getDataTable(querySearchClient);

                for (int r =0; r< dataSearch.size();r++)
                {
                    HashMap<String, String> dataMap = dataSearch.get(r);
                    final String nameClient = dataMap.get("client_name");
                    final String telClient = dataMap.get("client_tel");
                    final int id = Integer.parseInt(dataMap.get("id"));

                    final TextView txtview = new TextView(FormOpsActivity.this);
                    // The client's id is stored as the view id and the display text as its tag.
                    // The click listener reads both from the clicked view to set selectedClientId
                    // and clientname.
                    txtview.setId(id);

                    txtview.setPadding(6, 16, 6, 16);
                    txtview.setTextColor(Color.parseColor("#FF3594DC"));
                    txtview.setBackgroundResource(R.drawable.bordershape);
                    txtview.setTextSize(18);
                    txtview.setText(nameClient + "  /  " + telClient);
                    txtview.setTag(nameClient + "  /  " + telClient);

                    txtview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            selectedClientId = view.getId();
                            clientname.setText(view.getTag().toString());
                            dialog.dismiss();
                        }
                    });
                    layResSerClients.addView(txtview);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        dialog.show();

    }

    public void goTofrmClient(View view)
    {
        Intent intent = new Intent();
        // Opens FormClient for adding a client.
        intent.setClass(this, FormClient.class);
        startActivity(intent);
    }
    public void dismissDialog(View view) {
        // Requires showDialog to have run first, since dialog is assigned only there.
        dialog.dismiss();
    }
}
