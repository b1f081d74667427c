/*
 * Keeps the logged-in client's session in a private SharedPreferences file under four keys:
 * client_id, client_name, session_key and parent_cid. setShared writes them and getInfoClient
 * reads them back into a map, with null for any key that is absent. dologout posts a request of
 * type "logout" through getData. That task's onPostExecute then calls logout, which sets
 * GenericFunc's login flag to "0", clears the four keys and opens LoginActivity. Every method
 * reopens the preferences, so they can be called in any order.
 */
package lanvemex.net.mClassess;

import lanvemex.net.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class LoginClass {
    public SharedPreferences sharedPreferences;
    /**
     * Every method reads and writes this file name, so changing it would orphan any session
     * already stored.
     */
    public String namesharedpreferences = "abuosamanet";

    public void setShared(Context context,String client_id,String client_name, String session_key,String parent_cid){
        sharedPreferences = context.getSharedPreferences(namesharedpreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("client_id", client_id);
        editor.putString("client_name", client_name);
        editor.putString("session_key", session_key);
        editor.putString("parent_cid", parent_cid);
        // apply writes to disk in the background, but later reads in the same process already see
        // the new values.
        editor.apply();
    }

    /**
     * Returns a fresh map each call. Keys never written, or cleared by logout, map to null.
     */
    public HashMap<String,String> getInfoClient(Context mcontext){
        sharedPreferences = mcontext.getSharedPreferences(namesharedpreferences, Context.MODE_PRIVATE);
        String client_name = sharedPreferences.getString("client_name", null);
        String client_id = sharedPreferences.getString("client_id", null);
        String session_key = sharedPreferences.getString("session_key", null);
        String parent_cid = sharedPreferences.getString("parent_cid", null);

        HashMap<String,String> nclient = new HashMap<>();
        nclient.put("client_id",client_id);
        nclient.put("client_name",client_name);
        nclient.put("session_key",session_key);
        nclient.put("parent_cid", parent_cid);

        return nclient;
    }

    public void dologout(Context mcontext){
        // Starts empty. getData adds the app key, the stored session fields and the device number
        // before sending.
        HashMap<String,String> paramsPost = new HashMap<>();
        String[] params = GenericFunc.paramsPost("actions/logout","POST");
        getData getDataAsync = new getData(mcontext,paramsPost,"logout");
        // getData takes the first element of params as the path appended to its base URL.
        getDataAsync.execute(params);

    }

    public void logout(Context mcontext){
        GenericFunc.setUserLogin(mcontext,"0");
        sharedPreferences = mcontext.getSharedPreferences(namesharedpreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting a null string removes the key, so getInfoClient afterwards returns null for all
        // four fields.
        editor.putString("client_name", null);
        editor.putString("client_id", null);
        editor.putString("session_key", null);
        editor.putString("parent_cid", null);
        editor.apply();


        Intent in =new Intent();
        // No new-task flag is set, so the context passed in is expected to be an Activity.
        in.setClass(mcontext,LoginActivity.class);
        mcontext.startActivity(in);
    }
}
