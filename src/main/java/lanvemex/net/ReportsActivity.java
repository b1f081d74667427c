/*
 * Requests a report by passing the "actions/report" path and "POST" through GenericFunc.paramsPost
 * to a getData task tagged "info", then shows the result in one TextView. proccessInBackground
 * only records rDesc. proccessFinish shows that text directly when it is non-empty; otherwise it
 * parses output as JSON, takes the "report" field on resultCode "0" or the returned description on
 * any other code, and renders the result as HTML.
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

public class ReportsActivity extends AppCompatActivity implements intefraceAsync {
        public TextView txt;
        /**
         * resultDesc serves both as the error text passed in by the background callback and as the
         * text finally displayed.
         */
        public String resultCode = "", resultDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        txt = (TextView)findViewById(R.id.txt);
        setTitle("تقرير ");
        txt.setText("انتظر قليلاً...");
        HashMap<String, String> params = new HashMap<>();
        String [] paramsPost = GenericFunc.paramsPost("actions/report","POST");
        getData getDataAsync = new getData(this,params,"info");
        getDataAsync.delegate = this;
        getDataAsync.execute(paramsPost);
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        resultDesc = rDesc;
    }

    @Override
    public void proccessFinish(String output, String type) {
        // A non-empty rDesc from proccessInBackground is shown as plain text and JSON parsing is
        // skipped.
        if(!resultDesc.equals("")){
            txt.setText(resultDesc);
        }else{
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(output);
                String resCode = jsonObj.getString("resultCode");
                String resDesc = jsonObj.getString("resultDesc");
                // Code "0" means success; the report is read only for type "info", so any other
                // type leaves resultDesc empty and clears the view.
                if(resCode.equals("0")){
                    if(type.equals("info")) {
                        String report = jsonObj.getString("report");
                        resultDesc = report;
                    }
                }else{
                    resultCode = resCode;
                    resultDesc = resDesc;

                }
            } catch (Exception e) {
                // Any parse failure or missing key sets code "4" and appends the exception text to
                // the message.
                resultCode = "4";
                resultDesc = "خطأ اثناء محاولة الحصول علي البيانات" + e;
            }
            // fromHtml renders the report's markup; error messages pass through it as well.
            txt.setText(Html.fromHtml(resultDesc));

        }
    }
}
