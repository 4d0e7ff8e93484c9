/*
 * Holds one priority-network row, exposing the SSID label, a check box and the row's container.
 * The constructor finds the three views by ID once. getSwipableView hands the container to code
 * that swipes rows, and the SSID accessors read and write the label.
 */
package pt.zon.fonpilotos.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.zon.fonpilotos.R;

/**
 * Handles redes priotiratarias layout
 */
public class NetworkManagerAdapterViewHolder extends RecyclerView.ViewHolder {
    public TextView ssid;
    public CheckBox checkBox;
    public LinearLayout mainLinearLayout;

    public NetworkManagerAdapterViewHolder(View itemView) {
        super(itemView);
        ssid = (TextView) itemView.findViewById(R.id.network_manager_item_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.network_manager_item_check_box);
        mainLinearLayout = (LinearLayout) itemView.findViewById(R.id.main_view_network_manager_item);

    }

    public String getSsidText() {
        // Returns whatever text the label shows now, which is the last value given to setSsidText
        // or else the layout's own text.
        return ssid.getText().toString();
    }

    public void setSsidText(String nome) {
        ssid.setText(nome);
    }

    public View getSwipableView() {
        return mainLinearLayout;
    }
}
