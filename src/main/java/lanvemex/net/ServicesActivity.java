/*
 * Shows the services menu once a client is signed in, and opens the balance, bagat or
 * post-services screen on request.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.LoginClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.HashMap;

public class ServicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        setTitle("الخدمات");
        LoginClass lcls = new LoginClass();
        HashMap<String, String> info = lcls.getInfoClient(this);
        // A login record without client_id counts as signed out, so logout runs as soon as the
        // screen is created.
        if ( info.get("client_id")==null){
            GenericFunc.logout(this);
        }
    }
    /**
     * Each goto method opens one screen by explicit class; the View parameter lets it be bound
     * from a layout onClick attribute.
     */
    public void gotoBalance(View view) {
        Intent intent = new Intent();
        intent.setClass(this, BalanceActivity.class);
        startActivity(intent);
    }
    public void gotoBagat(View view) {
        Intent intent = new Intent();
        intent.setClass(this, BagatActivity.class);
        startActivity(intent);
    }
    public void gotoServices(View view) {
        Intent intent = new Intent();
        intent.setClass(this, PostServices.class);
        startActivity(intent);
    }
}
