/*
 * Lets a signed-in user change their login name or password. On start it requests the current
 * username ("lu") and fills the login field with it. updateLogin sends the new name ("ul") and
 * updatePass the current and new passwords ("up"), each through a getData task whose callbacks
 * land here. proccessFinish routes each reply by tag to one of two status views: the login one for
 * "lu" and "ul", the password one for "up".
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;
import lanvemex.net.mClassess.MySQLiteHelper;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements intefraceAsync {
    public EditText loginnumber, loginpass, loginpassconfirm, currpass;
    public TextView txtresultul, txtresultup;
    public LoginClass lcls;
    /**
     * resultDesc is shared between the callbacks: proccessFinish parses the reply only while it is
     * empty.
     */
    public String sloginumber = "", sloginpass = "", sloginpassc = "", scurrpass = "",
            resultCode = "", resultDesc = "";
    public MySQLiteHelper mySQLiteHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        LoginClass lcls = new LoginClass();
        // Without a stored client_id the user is logged out and no views are bound; otherwise the
        // current username is fetched right away.
        if (lcls.getInfoClient(this).get("client_id") == null ){
            GenericFunc.logout(ChangePassword.this);
        } else {
            loginnumber = (EditText) findViewById(R.id.loginnumber);
            loginpass = (EditText) findViewById(R.id.loginpass);
            loginpassconfirm = (EditText) findViewById(R.id.loginpassconfirm);
            currpass = (EditText) findViewById(R.id.currpass);

            txtresultul = (TextView) findViewById(R.id.txtresultul);
            txtresultup = (TextView) findViewById(R.id.txtresultup);

            HashMap<String, String> data = new HashMap<>();
            // Send Request
            String[] params = GenericFunc.paramsPost("MobileApp/actions/lu","POST");
            getData getp = new getData(ChangePassword.this, data, "lu");
            getp.delegate = this;
            getp.execute(params);
            txtresultul.setText("انتظر قليلاً...");
        }
    }

    /**
     * Sends the new login name; it is only checked for being empty.
     */
    public void updateLogin(View v) {
        sloginumber = loginnumber.getText().toString();
        if (sloginumber.equals("")){
            GenericFunc.alert(ChangePassword.this,"","يجب كتابة اسم الدخول!");
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("username", sloginumber);
        // Send Request
        String[] params = GenericFunc.paramsPost("actions/ul","POST");
        getData getp = new getData(ChangePassword.this, data, "ul");
        getp.delegate = this;
        getp.execute(params);
        txtresultul.setText("انتظر قليلاً...");
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        // A non-empty description from the background step makes proccessFinish show it instead of
        // parsing the reply.
        resultDesc = rDesc;
    }

    @Override
    public void proccessFinish(String response, String typ) {
        if (resultDesc.equals("")) {
            JSONObject jobDetails;
            try {
                jobDetails = new JSONObject(response);
                String r_code = jobDetails.getString("resultCode");
                String r_desc = jobDetails.getString("resultDesc");
                // Code "0" is success: "ul" and "up" show the server's description, while "lu"
                // fills the login field with the returned username.
                if (r_code.equals("0")) {
                    if (typ.equals("ul")) {
                        resultDesc = r_desc;
                    }
                    if (typ.equals("up")) {
                        resultDesc = r_desc;
                    }
                    if (typ.equals("lu")) {
                        loginnumber.setText(jobDetails.getString("username"));
                    }
                } else {
                    resultCode = r_code;
                    resultDesc = r_desc;
                }
            } catch (Exception e) {
                resultCode = "4";
                // The exception's text is added to the error message, so parse or key errors show
                // up in the status view.
                resultDesc = "خطأ اثناء محاولة الحصول علي البيانات" + e;
            }
            // "ul" and "lu" report in the login status view and "up" in the password one; other
            // tags are not shown in this branch.
            if (typ.equals("ul") || typ.equals("lu")){
                txtresultul.setText(resultDesc);
            } else {
                if (typ.equals("up")){
                    txtresultup.setText(resultDesc);
                }
            }

        } else {
            if (typ.equals("ul") || typ.equals("lu")){
                txtresultul.setText(resultDesc);
            } else {
                // Here any tag other than "ul" or "lu" goes to the password status view.
                txtresultup.setText(resultDesc);
            }
        }
    }

    public void updatePass(View v) {
        sloginpass = loginpass.getText().toString();
        sloginpassc = loginpassconfirm.getText().toString();
        scurrpass = currpass.getText().toString();
        // All three password fields must be filled, and the new password must match its
        // confirmation before anything is sent; both values are still sent so the server receives
        // the confirmation too.
        if (scurrpass.equals("") || sloginpass.equals("") || sloginpassc.equals("")){
            GenericFunc.alert(ChangePassword.this,"","قم بتعبئة جميع الحقول!");
            return;
        }
        if (!sloginpass.equals(sloginpassc)){
            GenericFunc.alert(ChangePassword.this,"","كلمة المرور الجديدة غير متطابقة!");
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("currpass", scurrpass);
        data.put("newpass", sloginpass);
        data.put("cnewpass", sloginpassc);

        // Send Request
        String[] params = GenericFunc.paramsPost("actions/up","POST");
        getData getp = new getData(ChangePassword.this, data, "up");
        getp.delegate = this;
        getp.execute(params);
        txtresultup.setText("انتظر قليلاً...");
    }
}
