/*
 * Turns currency row maps into list rows that show "id- name." and expose edit, delete and detail
 * images. getView either inflates a new row through the Activity's layout inflater or reuses a
 * recycled one. It finds the child views through a Holder cached in the view tag. Each image is
 * tagged with the record id and position so its click handling can tell which record was chosen.
 * Each map needs a numeric "id" and a "curr_name".
 */
package lanvemex.net.mClassess;

import lanvemex.net.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterItemCurrency extends ArrayAdapter<HashMap<String, String>> {

    private ArrayList<HashMap<String, String>> data = null;
    private Context context;
    private int layoutResourceId;
    private MySQLiteHelper mySQLiteHelper;


    public AdapterItemCurrency(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data) {
        super(context, layoutResourceId,data);
        this.context=context;
        this.layoutResourceId=layoutResourceId;
        this.data = data;
        mySQLiteHelper = new MySQLiteHelper(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Reads the row for this position from the list given to the constructor.
        HashMap<String,String> item = data.get(position);

        View vi = convertView;

        if (convertView == null) {
                if (vi == null) {
                    // Inflation needs the context to be an Activity; any other context fails at
                    // this cast.
                    LayoutInflater inf = ((Activity) context).getLayoutInflater();
                    vi = inf.inflate(layoutResourceId, parent, false);
                }
                holder = new Holder();

            holder.viewNameClient = (TextView) vi.findViewById(R.id.viewNameClient);
            holder.imgDelete = (ImageView) vi.findViewById(R.id.imgdeleteClient);
            holder.imgEdit = (ImageView) vi.findViewById(R.id.imgeditClient);
            holder.imgDetail  = (ImageView)vi.findViewById(R.id.imgdetailClient);

            // The holder is cached so recycled rows reuse the same child lookups.
            vi.setTag(holder);
        }else{
            holder=(Holder)vi.getTag();
        }


        String curr_name = item.get("curr_name");
        // parseInt throws if "id" is absent or not an integer, so every row map must have one.
        int id = Integer.parseInt(item.get("id"));

        // For id 3 and curr_name "USD" the row shows "3- USD.".
        holder.viewNameClient.setText(id+"- " + curr_name + ".");

        // All three images carry the same "id:<id>;pos:<position>" tag, for example "id:3;pos:0",
        // so one parser can serve the edit, delete and detail actions.
        holder.imgDelete.setTag("id:" + id + ";pos:" + position);
        holder.imgEdit.setTag("id:" + id + ";pos:" + position);
        holder.imgDetail.setTag("id:" + id + ";pos:" + position);

        // Gives the row view the record id, so it can be looked up by record rather than by
        // position.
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
