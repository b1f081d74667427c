/*
 * Shows either subscription instructions with an activation form or a licensed-user notice, chosen
 * by a stored flag, and checks an entered activation code against one derived from the device id.
 * onCreate reads the device id into numberd, which confirm later reverses, rewrites and hashes to
 * build the expected code. copyMessage builds a text from the form fields and puts it on the
 * clipboard. A stored flag of "1" shows the form, and a matching code stores "2".
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ConfirmActivity extends AppCompatActivity {
public EditText numDevice,nameHawalah,numHawalah,codeConfirm;
public TextView detail,resConfirm;
public LinearLayout linconfirm;
    /**
     * Stays empty when the device id lookup throws, and confirm then derives its code from this
     * empty value.
     */
    public String numberd="";
    public String snumdevice="",snameHawalah="",snumHawalah="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        numDevice=(EditText) findViewById(R.id.numdevice);
        nameHawalah=(EditText) findViewById(R.id.nameserafah);
        numHawalah=(EditText) findViewById(R.id.numberhawalah);
        detail=(TextView) findViewById(R.id.detail);
        linconfirm=(LinearLayout) findViewById(R.id.linConfirm);
        codeConfirm=(EditText) findViewById(R.id.codeConfirm);
        resConfirm=(TextView) findViewById(R.id.resconfirm);

        // getDeviceId can throw, for example a SecurityException when the phone-state permission
        // is missing, so the failure is caught and the default is kept.
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            numberd = mTelephonyMgr.getDeviceId();
        } catch (Exception ex) {
            // device id not available; keep the empty default
        }
        // The field can be edited, and getMessage reads the field, so an edit changes the copied
        // text but not confirm, which uses numberd.
        numDevice.setText(numberd);

        // Lines are joined with newlines and shown only when the form is visible.
        String message="";

        message+="يجب الاشتراك لكي تتمكن من استخدام التطبيق. عند الاشتراك سوف تحصل على نسخة مرخصة من التطبيق.";
        message+="\n";
        message+="عند الاشتراك سوف تحصل على كافة الميزات والتحديثات المستقبلية مجاناً.";
        message+="\n";
        message+="سيتم اضافة ميزات وتطويرات تسهل الاستخدام٫ وخدمات فريدة بتقنيات حديثة.";
        message+="\n";
        message+="\n";
        message+="\n";
        message+="طريقة الاشتراك:";
        message+="\n";
        message+="- قم بتحويل مبلغ الاشتراك عبر اي صرافة باسم (سامي خالد يوسف المنصوري) اليمن، صنعاء.مبلغ الاشتراك 3000 ريال يمني او 10$ عشرة دولار فقط!. ";
        message+="\n";
        message+="- قم بتعبئة النموذج التالي اسفل الصفحة: اكتب رقم الحوالة في الحقل المخصص لذالك في النموذج التالي٫ وشركة الحوالات في الحقل المخصص لذالك.";
        message+="\n";
        message+="- قم بنسخ الرسالة بواسطة النقر على الزر (نسخ الرسالة).";
        message+="\n";
        message+="- ارسل الرسالة الى الرقم التالي 00967700000000. ";
        message+="\n";
        message+="- عند التأكد من صحة البيانات المرسلة ستتلقى رد على الرقم المرسل يحتوي على شفرة التفعيل.";
        message+="\n";
        message+="- قم بنسخ شفرة التفعيل ،والصاقها في الحقل المخصص لـذالك في النموذج التالي اسفل الصفحة.";
        message+="\n";
        message+="- انقر على الزر (اشتراك).";
        message+="\n";



        // Only the value "1" shows the form; any other stored value shows the licensed notice and
        // hides the form.
        if (GenericFunc.getClientActiveFeu(this).equals("1")) {
            linconfirm.setVisibility(View.VISIBLE);
            detail.setText(message);
        } else {
            String msg="انت مشترك ولديك نسخة مرخصة للتطبيق! شكرا لاختياركم خدماتنا!.";
            msg+="\n";
            msg+="سوف تحصل على جميع الخدمات والتطويرات والتقنيات الحديثة مجاناً.";
            msg+="\n";
            msg+="ملاحظة: يجب الاحتفاظ بشفرة التفعيل لاستخدامها لنفس الجهاز في حال تم اعادة تثبيت التطبيق!.";
            msg+="\n";
            detail.setText(msg);
            linconfirm.setVisibility(View.GONE);
        }

    }


    /**
     * Builds the expected code and compares it with the entered one. For example, id "147"
     * reversed is "741", and replace turns it into "RWXPDB"; that string is hashed and appended to
     * the hash of the fixed string.
     */
    public void confirm(View view){
        String numd=numberd;
        numd=new StringBuilder(numd).reverse().toString();
        numd=replace(numd);
        String code= GenericFunc.md5("ACTIVATION_SALT_PLACEHOLDER")+ GenericFunc.md5(numd);
        String getcode=codeConfirm.getText().toString();
        // The comparison is exact and case-sensitive with no trimming, so a pasted trailing space
        // or line break makes it fail.
        if(code.equals(getcode)){
            // Storing "2" makes the next onCreate hide the form; the current screen is not
            // rebuilt, so the form stays visible until then.
            GenericFunc.setActiveFeuClient(this,"2");
            resConfirm.setText("تم تفعيل الاشتراك بنجاح! لقد حصلت على نسخة مرخصة للتطبيق!. الرجاء الاحتفاظ بالشفرة لاستخدامها لنفس الجهاز في حال تم اعادة تثبيت التطبيق!. شكرا لاختياركم خدماتنا.");
        }else{
            resConfirm.setText("الشفرة التي قدمتها غير صحيحة! الرجاء التأكد من نسخ الشفرة بشكل كامل!");
        }
    }
    /**
     * The replacement texts contain no digits, so the three chained replacements cannot affect
     * each other's output.
     */
    public String replace(String s) {
        s = s.replace("1", "DB");
        s = s.replace("4", "XP");
        s = s.replace("7", "RW");
        return s;
    }
    /**
     * Also stores the three field values in the s-prefixed fields, which copyMessage checks right
     * after calling this.
     */
    public String getMessage(){
        snameHawalah=nameHawalah.getText().toString();
        snumHawalah=numHawalah.getText().toString();
        snumdevice=numDevice.getText().toString();
        String msg="";
        msg+="did:"+snumdevice+"\n";
        msg+="N:"+snumHawalah+"\n";
        msg+="n:"+snameHawalah+"\n";
        return msg;
    }
    public void copyMessage(View view){
        String msg=getMessage();
        // If any field is empty, an alert is shown and nothing is copied.
        if(snumdevice.equals("")||snameHawalah.equals("")||snumHawalah.equals("")){
            GenericFunc.alert(this,"","رقم الجهاز ورقم الحوالة واسم شركة الحوالات مطلوبة");
        }else{
           try{
               setClipboard(this,msg);
               Toast.makeText(this,"تم النسخ",Toast.LENGTH_SHORT).show();
           }catch(Exception e){
               Toast.makeText(this,"خطأ!",Toast.LENGTH_SHORT).show();
           }

        }
    }

    public void setClipboard(Context context, String text) {
        // Before Honeycomb only the older text clipboard exists; later versions take a ClipData
        // holding the text under a label.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("تم النسخ", text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
