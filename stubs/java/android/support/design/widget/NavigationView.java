// Stand-in for the design library's NavigationView (not served here): shows its headerLayout,
// then a row for each item of its menu; a tapped row goes to the OnNavigationItemSelectedListener.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends LinearLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private final List<View> headers = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int header = attrs.getAttributeResourceValue(RES_AUTO, "headerLayout", 0);
        if (header != 0) {
            View hView = LayoutInflater.from(context).inflate(header, this, false);
            headers.add(hView);
            addView(hView);
        }
        int menuRes = attrs.getAttributeResourceValue(RES_AUTO, "menu", 0);
        if (menuRes != 0) {
            PopupMenu popup = new PopupMenu(context, this);
            popup.getMenuInflater().inflate(menuRes, popup.getMenu());
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);
                TextView row = new TextView(context);
                row.setId(item.getItemId());
                row.setText(item.getTitle());
                row.setPadding(24, 24, 24, 24);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener's return value is ignored here, so no row is shown as
                            // selected; the real NavigationView marks the item selected when the
                            // listener returns true.
                            listener.onNavigationItemSelected(item);
                        }
                    }
                });
                addView(row);
            }
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        return headers.get(index);
    }
}
