/*
 * Fetches an information text from the server and shows it in the single text view. onCreate shows
 * a waiting message and posts type=info to actions/getinfo through getData, with this activity as
 * delegate. If proccessInBackground has stored a non-empty description by the time proccessFinish
 * runs, that text is shown as is. Otherwise the JSON reply is parsed and the chosen text is
 * rendered as HTML.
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

public class AboutActivity extends AppCompatActivity implements intefraceAsync {
    public String resultCode = "";
    public String resultDesc = "";
    public TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        txt = findViewById(R.id.txt);
        setTitle("حول التطبيق");
        txt.setText("انتظر قليلاً...");
        HashMap<String, String> _paramsPost = new HashMap<>();
        _paramsPost.put("type", "info");
        String[] _url = GenericFunc.paramsPost("actions/getinfo", "POST");
        getData _getDataAsync = new getData(this, _paramsPost, "info");
        // The delegate is set before execute so that both callbacks below reach this activity.
        _getDataAsync.delegate = this;
        _getDataAsync.execute(_url);
    }

    @Override
    public void proccessInBackground(String typeProccess, String rDesc) {
        resultDesc = rDesc;
    }

    @Override
    public void proccessFinish(String _jResults, String type) {
        if (!resultDesc.equals("")) {
            txt.setText(resultDesc);
        } else {
            try {
                JSONObject _jbObject = new JSONObject(_jResults);
                String _resultCode = _jbObject.getString("resultCode");
                String _resultDesc = _jbObject.getString("resultDesc");
                // Code "0" selects the "result" field and any other code selects the server's
                // resultDesc; a missing key or bad JSON falls to the catch, which builds a local
                // error text with the exception appended.
                if (_resultCode.equals("0")) {
                    if (type.equals("info")) {
                        String _result = _jbObject.getString("result");
                        resultDesc = _result;
                    }
                } else {
                    resultCode = _resultCode;
                    resultDesc = _resultDesc;
                }
            } catch (Exception _ex) {
                resultCode = "4";
                resultDesc = "خطأ اثناء محاولة الحصول علي البيانات" + _ex;
            }
            txt.setText(Html.fromHtml(GenericFunc.nl2br(resultDesc)));
        }
    }
}
