/*
 * Adds a currency row or, when started with a "cid" extra, edits that row's name. onCreate fills
 * the field from the stored curr_name. saveCurrency chooses update or insert by whether cid is
 * above 0. After a successful insert the field is cleared for the next entry.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.MySQLiteHelper;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

public class FormCurrencyActivity extends AppCompatActivity {
    public EditText currname;
    public MySQLiteHelper mySQLiteHelper;
    /**
     * 0 means add mode; a positive value is the id of the row being edited.
     */
    public int cid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_currency);
        setTitle("اضافة عملة");
        currname = (EditText) findViewById(R.id.currname);
        mySQLiteHelper = new MySQLiteHelper(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("cid")) {
            // The extra is read as a String, so it must hold digits; a missing string or any other
            // text makes parseInt throw NumberFormatException.
            cid = Integer.parseInt(bundle.getString("cid"));
            ArrayList<HashMap<String, String>> data = mySQLiteHelper.getDataTable("select * from " + GenericFunc.tblCurrency + " where id=" + cid);
            // If no row has that id, the title stays as for adding, yet cid is still set, so
            // saving takes the update path.
            if (data.size() > 0) {
                setTitle("تعديل العملة");
                currname.setText(data.get(0).get("curr_name"));
            }
        }
    }

    public void saveCurrency(View view) {
        String name = currname.getText().toString();
        // Only an empty name is refused; a name of spaces alone passes.
        if (name.equals("")) {
            GenericFunc.alert(this, "", "يجب كتابة اسم العملة");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("curr_name", name);
        if (cid > 0) {
            if (mySQLiteHelper.update(GenericFunc.tblCurrency, values, "id=?", new String[]{cid + ""})) {
                GenericFunc.alert(this, "", "تم تحديث بيانات العملة بنجاح");
            } else {
                GenericFunc.alert(this, "", "لم يتم تحديث العملة بنجاح");
            }
        } else {
            if (mySQLiteHelper.insert(values, GenericFunc.tblCurrency)) {
                GenericFunc.alert(this, "", "تم اضافة العملة بنجاح");
                currname.setText("");
            } else {
                GenericFunc.alert(this, "", "لم تتم الاضافة بنجاح");
            }
        }
    }
}
