/*
 * Static helpers shared by the activities: table names and server settings, network and device
 * checks, alert dialogs, and string utilities. Login and licence flags are stored as strings in
 * SharedPreferences through prefs.
 */
package lanvemex.net.mClassess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

public class GenericFunc {
    // the agent's server; by default the stand-in server of stubs/ on this machine
    public static String baseUrl = "http://127.0.0.1:8080/";
    public static String appKey = "lanvemexnet";

    public static String tableClients = "clients";
    public static String tableOps = "operations";
    public static String tblCurrency = "currencies";

    public static String[] paramsPost(String path, String method) {
        return new String[]{path, method};
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceNumber(Context context) {
        // Catching Exception turns a SecurityException, as when the phone-state permission is
        // missing, into an empty string; a null id gives an empty string too.
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = mTelephonyMgr.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception ex) {
            return "";
        }
    }

    public static void alert(Context context, String title, String message) {
        // A null button listener lets the button just dismiss the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("موافق", null)
                .show();
    }

    public static void logout(Context context) {
        new LoginClass().logout(context);
    }

    /**
     * The file name comes from a LoginClass instance made on each call; MODE_PRIVATE keeps the
     * file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(new LoginClass().namesharedpreferences, Context.MODE_PRIVATE);
    }

    public static void setUserLogin(Context context, String isLogin) {
        // apply writes in the background, but the next read sees the new value at once.
        prefs(context).edit().putString("userislogin", isLogin).apply();
    }

    public static String getUserisLogin(Context context) {
        return prefs(context).getString("userislogin", "0");
    }

    // "1": unlicensed (the default), "2": licensed by ConfirmActivity
    public static String getClientActiveFeu(Context context) {
        return prefs(context).getString("activefeu", "1");
    }

    public static void setActiveFeuClient(Context context, String active) {
        prefs(context).edit().putString("activefeu", active).apply();
    }

    public static String nl2br(String text) {
        // "\r\n" is replaced first; done the other way round, "a\r\nb" would become "a\r<br>b".
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static boolean isNumeric(String text) {
        // The whole string must fit: "12" and "3.5" pass; "-1", ".5" and "1." fail.
        return text.matches("\\d+(\\.\\d+)?");
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits;
            // signum 1 keeps the value positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * values and keys are parallel arrays: "EUR" in {"USD","EUR"} with keys {"1","2"} gives "2";
     * no match gives "0".
     */
    public static String getKeyByValue(String value, String[] values, String[] keys) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return keys[i];
            }
        }
        return "0";
    }
}
