/*
 * Turns a list of row maps into list rows showing an amount and the "payan" text. getView reuses a
 * recycled row when it gets one, keeping the child lookups in a Holder stored as the view's tag.
 * It then shades odd rows, writes the text, and tags the detail image with the row's id and
 * position. Each map must carry "amount", "payan" and a numeric "id". The context must be an
 * Activity, because new rows are inflated through that Activity's layout inflater.
 */
package lanvemex.net.mClassess;

import lanvemex.net.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterItem extends ArrayAdapter<HashMap<String, String>> {

    private ArrayList<HashMap<String, String>> data = null;
    private Context context;
    private int layoutResourceId;
    private MySQLiteHelper mySQLiteHelper;


    public AdapterItem(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data) {
        super(context, layoutResourceId,data);
        this.context=context;
        this.layoutResourceId=layoutResourceId;
        this.data = data;
        mySQLiteHelper = new MySQLiteHelper(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows come from this adapter's own data list, by position.
        HashMap<String,String> item = data.get(position);
        View vi = convertView;
        if (convertView == null) {
                if (vi == null) {
                    // Casting to Activity throws a ClassCastException if the adapter was built
                    // with a non-Activity context.
                    LayoutInflater inf = ((Activity) context).getLayoutInflater();
                    vi = inf.inflate(layoutResourceId, parent, false);
                }
                holder = new Holder();


            holder.viewNameClient = (TextView) vi.findViewById(R.id.viewNameClient);
            holder.imgDetail  = (ImageView)vi.findViewById(R.id.imgdetailClient);

            // Storing the holder as the tag lets later calls for a recycled row skip findViewById.
            vi.setTag(holder);
        }else{
            holder=(Holder)vi.getTag();
        }

        // Positions 1, 3, 5… are shaded and 0, 2, 4… are white. Both branches are needed because a
        // recycled row may last have shown the other parity.
        if (position % 2 == 1) {
            vi.setBackgroundColor(Color.parseColor("#dbe6d4"));
        } else {
            vi.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // A missing "amount" key gives null here, and concatenation then renders "null YER".
        String amount = item.get("amount")+" YER";
        String payan = item.get("payan");
        // Integer.parseInt throws NumberFormatException when "id" is missing or not numeric.
        int id = Integer.parseInt(item.get("id"));

        holder.viewNameClient.setText("المبلغ:" + amount + " ريال\u066b. \n" + payan);
        // For id 42 at position 3 the tag is "id:42;pos:3", so whatever reads it can recover both
        // values by splitting on ';' and ':'.
        holder.imgDetail.setTag("id:" + id + ";pos:" + position);
        // The row view's id is the record id, not the list position.
        vi.setId(id);
        return vi;
    }

    private static class Holder {
        private TextView viewNameClient ;
        private ImageView imgEdit;
        private ImageView imgDelete;
        private ImageView imgDetail;

    }
}
