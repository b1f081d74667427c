/*
 * Login screen that posts the entered login and password to the server. On a resultCode of "0" it
 * stores the client details and a login flag, then opens MainActivity. login starts the
 * asynchronous request, and proccessInBackground saves any description it receives in resultDesc.
 * If that text is non-empty, proccessFinish shows it and skips parsing; otherwise it parses the
 * JSON reply and shows the resulting resultDesc in resLogin.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements intefraceAsync{
    public Button btnligin ;
    public EditText elogin , epass ,loginpassconfirm;
    public TextView logintitle, notelogin;

    public String login="";
    public String pass="";
    public String cpass="";
    public String resultCode ="";
    public String resultDesc ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        elogin=(EditText)findViewById(R.id.loginnumber);
        epass=(EditText)findViewById(R.id.loginpass);
        logintitle=(TextView)findViewById(R.id.logintitle);
        btnligin=(Button)findViewById(R.id.btnligin);
        notelogin=(TextView)findViewById(R.id.resLogin);
        logintitle.setText("دخول");
        btnligin.setText("دخول");


    }

    @Override
    public void onBackPressed() {

       super.onBackPressed();

        Intent intent =new Intent();
        intent.setClass(this,MainActivity.class);
        // Back returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and an isclose extra, then
        // this screen finishes.
        intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isclose", "okis");
        startActivity(intent);
        finish();
    }

    public void login(View view){

        login=elogin.getText().toString();
        pass=epass.getText().toString();

        // Both fields must be non-empty before any request is sent.
        if(login.equals("") || pass.equals(""))
        {
            GenericFunc.alert(this,"","يجب كتابة اسم الدخول وكلمة المرور");
        }else {
            notelogin.setText("جاري الدخول...");
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("login",login);
            requestParams.put("pass",pass);

            // The server path and HTTP method are passed to execute; the credentials travel in
            // requestParams.
            String [] paramsNet = GenericFunc.paramsPost("MobileApp/actions/login","POST");
            getData loginAsync = new getData(this,requestParams,"login");
            loginAsync.delegate = this;
            loginAsync.execute(paramsNet);
        }
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        resultDesc = rDesc;
    }

    @Override
    public void proccessFinish(String output, String type) {

        // A description stored in the background step takes priority and skips JSON parsing
        // entirely.
        if(!resultDesc.equals("")){
            notelogin.setText(resultDesc);
        }else {

            try{

                // A missing key or malformed reply throws and falls into the catch, which sets
                // resultCode to "4" and a fixed message.
                JSONObject parentObject       = new JSONObject(output);
                String resCode          = parentObject.getString("resultCode");
                String resDesc   = parentObject.getString("resultDesc");

                if(resCode.equals("0")){
                    if(type.equals("login")){
                        String cid = parentObject.getString("client_id");
                        String cName = parentObject.getString("client_name");
                        String sessionKey = parentObject.getString("session_key");
                        String parentCid = parentObject. getString("parent_cid");
                        LoginClass lcls = new LoginClass();
                        // Saves the client id, name, session key and parent id, then marks the
                        // user as logged in; FormOpsActivity reads this flag.
                        lcls.setShared(this,cid,cName,sessionKey,parentCid);
                        GenericFunc.setUserLogin(this,"1");
                        resultDesc = resDesc;


                        Intent intent =new Intent();
                        intent.setClass(this,MainActivity.class);
                        startActivity(intent);

                    }

                } else {
                    // A non-zero code keeps the server's code and description for display.
                    resultCode = resCode;
                    resultDesc = resDesc;
                }

            }catch (Exception e)

            {
                resultCode = "4";
                resultDesc = "خطأ اثناء محاولة الحصول علي البيانات";
            }

           // Shows the server's resultDesc on success or failure, or the fixed message after an
           // exception.
           notelogin.setText(resultDesc);
        }

    }

}
