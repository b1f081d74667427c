/*
 * Requests contact details from the server through getData and shows them. onCreate starts the
 * task with this activity as its delegate. proccessInBackground may record an error text in
 * resultDesc, and proccessFinish either shows that text or parses the JSON reply.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity implements intefraceAsync {
    public TextView txt;
    public String resultCode="";
    /**
     * Holds either an error text from the background phase or the text to display.
     */
    public String resultDesc="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        txt=(TextView) findViewById(R.id.txt);
        setTitle("بيانات التواصل");
        txt.setText("انتظر قليلاً...");
        HashMap<String,String> data=new HashMap<String,String>();
        data.put("type","contacts");
        String[] params = GenericFunc.paramsPost("actions/getinfo", "POST");
        getData getDataAsync=new getData(ContactActivity.this,data,"info");
        // The delegate is set before execute so both callbacks reach this activity.
        getDataAsync.delegate=ContactActivity.this;
        getDataAsync.execute(params);
    }

    @Override
    public void proccessInBackground(String type,String resDesc) {
        resultDesc=resDesc;
    }

    @Override
    public void proccessFinish(String result, String type) {
        // A non-empty resultDesc from the background phase skips parsing and is shown as plain
        // text, not HTML.
        if(!resultDesc.equals("")){
            txt.setText(resultDesc);
        }else{
            try {
                JSONObject json = new JSONObject(result);
                // These locals shadow the fields, so the fields are written through this.
                String resultCode = json.getString("resultCode");
                String resultDesc = json.getString("resultDesc");
                // Code "0" with type "info" makes the reply's result field the displayed text;
                // another type leaves resultDesc empty.
                if(resultCode.equals("0")){
                    if(type.equals("info")){
                        this.resultDesc=json.getString("result");
                    }
                }else{
                    this.resultCode = resultCode;
                    this.resultDesc = resultDesc;
                }

            }catch(Exception ex){
                // A parse failure sets code "4" and appends the exception text to the message.
                this.resultCode="4";
                this.resultDesc="خطأ اثناء محاولة الحصول علي البيانات"+ex;
            }
            // The text is passed through GenericFunc.nl2br and then rendered as HTML.
            txt.setText(Html.fromHtml(GenericFunc.nl2br(this.resultDesc)));
        }
    }
}
