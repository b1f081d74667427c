/*
 * Copies the app's SQLite database file to a ".backup" file in the app's external files directory,
 * and copies it back again. Success is reported in txtresults and failure in an alert dialog.
 * exportDb and importDb each take a View, as click handlers do, and both go through copyFile,
 * which streams the bytes in 8 KB chunks. Import stops early when no backup file exists.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExportImportActivity extends AppCompatActivity {
    public static final String DATABASE_NAME = "databasehisabati";
    public TextView txtresults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_import);
        setTitle("النسخ الاحتياطي");
        txtresults = (TextView) findViewById(R.id.txtresults);
    }

    public File backupFile() {
        return new File(getExternalFilesDir(null), DATABASE_NAME + ".backup");
    }

    public void exportDb(View view) {
        try {
            copyFile(getDatabasePath(DATABASE_NAME), backupFile());
            txtresults.setText("تم تصدير قاعدة البيانات الى: " + backupFile().getAbsolutePath());
        } catch (IOException ex) {
            GenericFunc.alert(this, "", "لم تتم عملية التصدير بنجاح");
        }
    }

    public void importDb(View view) {
        if (!backupFile().exists()) {
            GenericFunc.alert(this, "", "لا توجد نسخة احتياطية");
            return;
        }
        try {
            // FileOutputStream truncates the target, so the database file is replaced wholly by
            // the backup's bytes.
            copyFile(backupFile(), getDatabasePath(DATABASE_NAME));
            txtresults.setText("تم استيراد قاعدة البيانات بنجاح");
        } catch (IOException ex) {
            GenericFunc.alert(this, "", "لم تتم عملية الاستيراد بنجاح");
        }
    }

    private void copyFile(File from, File to) throws IOException {
        // Creates missing parent folders so that the FileOutputStream for the target can open.
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at end of file, which ends the loop; try-with-resources closes both
            // streams even when a copy step throws.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
