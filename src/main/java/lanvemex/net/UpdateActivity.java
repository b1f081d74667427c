/*
 * Shows the installed versionCode, opens the app's store listing when the store link is tapped,
 * and opens the export/import screen from gotoDb.
 */
package lanvemex.net;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class UpdateActivity extends AppCompatActivity {
    public TextView txtgoplay, versioncodetext,txtgotosite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        txtgoplay = (TextView)findViewById(R.id.txtgotoappstore);
        versioncodetext = (TextView)findViewById(R.id.versioncodetext);

        // If the package lookup throws, the exception is ignored and the label keeps its layout
        // text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versioncode = pInfo.versionCode;
            String versionNumber = String.valueOf(versioncode);
            versioncodetext.setText("اصدار التطبيق: "+versionNumber);
        }catch (Exception ex){

        }

        txtgoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme hands the request to the app store app, opening the listing
                // for package lanvemex.net.
                Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lanvemex.net"));
                startActivity(site);
            }
        });

    }

    /**
     * Opens the database export/import screen.
     */
    public void gotoDb(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ExportImportActivity.class);
        startActivity(intent);
    }
}
