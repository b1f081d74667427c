/*
 * Lets the user pick a service, enter a phone number and an amount, and then pay through
 * actions/postPaid or query through actions/postQuery. fillListServices fills the spinner from two
 * parallel arrays, so a selected label can be mapped back to its service code. Both request
 * methods validate the input, show a loading message and send a getData task tagged "yemenpost".
 * The reply comes back through proccessInBackground and proccessFinish, which displays the
 * server's description rendered as HTML.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

public class PostServices extends AppCompatActivity implements intefraceAsync{

    public Spinner listServices;
    /**
     * valsServies and keysServices are parallel: the label at index i belongs to the code at index
     * i.
     */
    public String[] valsServies;
    public String[] keysServices;

    public TextView txtresults;
    public EditText mobileField, amountField;

    /**
     * resultCode is set only on failure, and "4" marks a reply that could not be parsed.
     */
    public String  resultCode = "";
    public String resultDesc = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_services);

        listServices = (Spinner) findViewById(R.id.listServices);
        txtresults = (TextView) findViewById(R.id.txtresult);
        mobileField = (EditText) findViewById(R.id.numtel);
        amountField = (EditText) findViewById(R.id.amount);

        fillListServices();

    }

    public void postPaid()
    {
        String mobile = mobileField.getText().toString();
        String amount = amountField.getText().toString();

        // Checks run in order and stop at the first failure; "12345" fails the length rule, while
        // "1234567a" passes length but fails the numeric check. Nothing is sent unless every check
        // passes.
        if(mobile.isEmpty()){
            txtresults.setText("اكتب من فضلك رقم التلفون");
        }else if(mobile.length() != 9 && mobile.length() != 8) {
            txtresults.setText("رقم التلفون يجب ان يكون تسعة ارقام للهاتف النقال\u066b وثمانية ارقام للثابت");
        }
        else if(!GenericFunc.isNumeric(mobile)) {
            txtresults.setText("رقم التلفون غير صحيح");
        }
        else if(!GenericFunc.isNumeric(amount)) {
            txtresults.setText(" المبلغ غير صحيح");
        }
        else {

            txtresults.setText("جاري التحميل...");
            txtresults.setVisibility(View.VISIBLE);

            HashMap<String,String> params = new HashMap<String, String>();

            String valService = listServices.getSelectedItem().toString();
            // The selected label is mapped back to its code through the parallel arrays; for
            // example, the second entry yields "025".
            String keyService = GenericFunc.getKeyByValue(valService,valsServies,keysServices);

            params.put("key_service",keyService);
            params.put("mobile",mobile);
            params.put("amount",amount);

            String[] paramsPost = GenericFunc.paramsPost("actions/postPaid","POST");

            getData gd = new getData(this,params,"yemenpost");
            gd.delegate = this;
            gd.execute(paramsPost);
        }
    }

    public void postQuery()
    {
        String mobile = mobileField.getText().toString();
        // The amount is not validated for a query but is still sent, possibly empty.
        String amount = amountField.getText().toString();

        if(mobile.isEmpty()){
            txtresults.setText("اكتب من فضلك رقم التلفون");
        }else if(mobile.length() != 9 && mobile.length() != 8) {
            txtresults.setText("رقم التلفون يجب ان يكون تسعة ارقام للهاتف النقال\u066b وثمانية ارقام للثابت");
        }
        else if(!GenericFunc.isNumeric(mobile)) {
            txtresults.setText("رقم التلفون غير صحيح");
        }
        else {

            txtresults.setText("جاري التحميل...");
            txtresults.setVisibility(View.VISIBLE);

            HashMap<String,String> params = new HashMap<String, String>();

            String valService = listServices.getSelectedItem().toString();
            String keyService = GenericFunc.getKeyByValue(valService,valsServies,keysServices);

            params.put("key_service",keyService);
            params.put("mobile",mobile);
            params.put("amount",amount);

            String[] paramsPost = GenericFunc.paramsPost("actions/postQuery","POST");

            getData gd = new getData(this,params,"yemenpost");
            gd.delegate = this;
            gd.execute(paramsPost);
        }
    }

    /**
     * The View parameter lets this be bound as an onClick handler from the layout.
     */
    public void queryBalance(View view) {
        postQuery();
    }

    public void billBalance(View view) {
        postPaid();
    }

    @Override
    public void proccessFinish(String result, String typeProccess) {

        // A non-empty description from proccessInBackground is shown as is and the reply is not
        // parsed.
        if(!resultDesc.equals(""))
            txtresults.setText(resultDesc);
        else {

            String resCode, resDesc;
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(result);
                resCode = jsonObject.getString("resultCode");
                resDesc = jsonObject.getString("resultDesc");

                if(resCode.equals("0"))
                {
                    if(typeProccess.equals("yemenpost"))
                    {
                        // On success the server's description replaces resultDesc and is displayed
                        // below.
                        resultDesc = jsonObject.getString("resultDesc");
                    }
                }else
                {
                    resultCode = resCode;
                    resultDesc = resDesc;
                }

            } catch (Exception e) {
                this.resultCode = "4";
                this.resultDesc = "خطأ اثناء محاولة الحصول علي البيانات";
            }
            // Html.fromHtml interprets any markup in the description; the error text from the
            // catch block is displayed the same way.
            txtresults.setText(Html.fromHtml(resultDesc));

        }

    }

    @Override
    public void proccessInBackground(String typeProccess,String resDesc) {
        // Each callback replaces the earlier description, and an empty string lets proccessFinish
        // parse the reply.
        this.resultDesc = resDesc;
    }

    public void fillListServices(){

        // Two fixed entries, with values in the same order as keys, so the spinner position
        // matches the code index.
        String[] keys = new String[2];
        String[] values = new String[2];
        keys[0] = "001";
        keys[1] = "025";
        values[0] = "الهاتف الثابت";
        values[1] = "الانترنت الارضي";

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.support_simple_spinner_dropdown_item, values);
        listServices.setAdapter(adapter);

        this.valsServies = values;
        this.keysServices = keys;

    }
}
