/*
 * Adds one client to the local ledger. onCreate binds the three fields and opens the SQLite
 * helper. saveClient then refuses an empty name, inserts name, phone, address and the current day
 * into the clients table through that helper, and reports the outcome with an alert.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormClient extends AppCompatActivity {
    public EditText clientname, clienttel, clientaddress;
    public MySQLiteHelper mySQLiteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_client);
        setTitle("اضافة عميل");
        clientname = (EditText) findViewById(R.id.clientname);
        clienttel = (EditText) findViewById(R.id.clienttel);
        clientaddress = (EditText) findViewById(R.id.clientaddress);
        mySQLiteHelper = new MySQLiteHelper(this);
    }

    public void saveClient(View view) {
        String name = clientname.getText().toString();
        // Only an exactly empty name is refused; a name of spaces passes, and phone and address
        // may be blank.
        if (name.equals("")) {
            GenericFunc.alert(this, "", "يجب كتابة اسم العميل");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("client_name", name);
        values.put("client_tel", clienttel.getText().toString());
        values.put("client_address", clientaddress.getText().toString());
        // Locale.US keeps the digits ASCII even when the device runs in an Arabic locale.
        values.put("date_created", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        if (mySQLiteHelper.insert(values, GenericFunc.tableClients)) {
            GenericFunc.alert(this, "", "تم اضافة العميل بنجاح");
            // The fields clear only after a successful insert, so a failed save keeps the input
            // for another try.
            clientname.setText("");
            clienttel.setText("");
            clientaddress.setText("");
        } else {
            GenericFunc.alert(this, "", "لم تتم الاضافة بنجاح");
        }
    }
}
