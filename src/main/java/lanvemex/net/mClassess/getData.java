/*
 * Posts form fields to a server path on a background thread and hands the reply to a delegate.
 * doInBackground takes an optional path. With no path it makes no network call. With no connection
 * it sets resultCode "2". Otherwise it adds the app key, the stored session fields and the device
 * number to the form and sends it as multipart. Any exception sets resultCode "3". onPostExecute
 * runs on the UI thread. A reply whose resultCode is "235" logs the client out before the delegate
 * ever sees it. A task created with type "logout" always clears the local session at the end.
 */
package lanvemex.net.mClassess;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class getData extends AsyncTask<String, String, String> {
    private Context context;
    private HashMap<String,String> paramsPost;
    private MySQLiteHelper mysqlite;
    private String data = "";
    /**
     * Must be set before execute() for either callback to run.
     */
    public intefraceAsync delegate = null;
    private String typeProccess = "";
    /**
     * These are set only when the device is offline or the request fails; after a successful
     * request they stay "".
     */
    public String resultCode = "",resultDesc = "";
    public LoginClass lcls;

    public getData(Context mContext, HashMap<String,String> paramsUrl, String typeProccess) {
        context = mContext;
        // The caller's own map is kept, and doInBackground adds the session fields into that same
        // map.
        paramsPost = paramsUrl;
        mysqlite = new MySQLiteHelper(context);
        this.typeProccess =  typeProccess;

        lcls = new LoginClass();

    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String fileofUrl = params.length > 0 ? params[0] : null;
        if(fileofUrl == null){
            // no path: a local task, only the delegate's work runs
        }else if(!GenericFunc.isNetworkAvailable(context)){
            resultCode = "2";
            resultDesc = "يجب الاتصال بالانترنت";
        }else {
            try {
                MultipartUtility multipart = new MultipartUtility(GenericFunc.baseUrl + fileofUrl, "UTF-8");

                // every request carries the app key, the stored session and the device number
                paramsPost.put("key",GenericFunc.appKey);
                // Each call re-reads SharedPreferences, so the values sent are whatever the
                // session holds when the request runs.
                paramsPost.put("client_id",lcls.getInfoClient(context).get("client_id"));
                paramsPost.put("session_key", lcls.getInfoClient(context).get("session_key"));
                paramsPost.put("devicenumber", GenericFunc.getDeviceNumber(context));
                paramsPost.put("parent_cid", lcls.getInfoClient(context).get("parent_cid"));

                if (paramsPost.size() > 0) {
                    for (Map.Entry<String, String> mapA : paramsPost.entrySet()) {
                        String key = mapA.getKey();
                        String value = mapA.getValue();
                        multipart.addFormField(key, value);
                    }
                }
                String allresponse = "";
                List<String> response = multipart.finish();
                for (String line : response) {
                    // Lines are joined with no separator, so line breaks in the reply are dropped;
                    // a JSON reply still parses.
                    allresponse += line;
                }
                // data stays "" when there is no path, no network or an error, and the JSON parse
                // in onPostExecute then fails quietly.
                data = allresponse;


            } catch (Exception ex) {
                resultCode = "3";
                resultDesc = "خطأ اثناء محاولة تحميل البيانات"+ex;

            }
        }
        if (delegate != null) {
            // Runs on the worker thread, so implementations must not touch views.
            delegate.proccessInBackground(typeProccess,resultDesc);
        }
        return data;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            JSONObject obj = new JSONObject(result);
            String sres = obj.getString("resultCode");
            // getString throws when "resultDesc" is absent, so such a reply skips the "235" check
            // and goes straight to the delegate.
            obj.getString("resultDesc");
            // 235: the server requires a new login
            if(sres.equals("235")){
                Toast.makeText(context,"يتوجب الدخول!",Toast.LENGTH_SHORT).show();
                lcls.logout(context);
                // Returning here means the delegate's proccessFinish is not called for a session
                // that has ended.
                return;
            }
        }catch (Exception ex){

        }
        if (delegate != null) {
            // The delegate receives the data field, which holds the same string as result.
            delegate.proccessFinish(data,typeProccess);

        }

        // Every branch below calls logout, so the local session is cleared whatever the server
        // replies. Only resultCode "0" also shows the success toast.
        if(typeProccess.equals("logout")){
                try{
                    JSONObject obj = new JSONObject(result);
                    String sres = obj.getString("resultCode");
                    String description = obj.getString("resultDesc");
                    if(sres.equals("0")){
                        Toast.makeText(context,"تم الخروج بنجاح!",Toast.LENGTH_SHORT).show();
                        lcls.logout(context);
                    }else{
                        lcls.logout(context);

                    }
                }catch (Exception ex){
                    lcls.logout(context);

                }
        }

    }

}
