package ro.ixvoza.salvamontapp.ui.MyRoutes;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import ro.ixvoza.salvamontapp.R;

/**
 * Shows one route per row from a list it shares with MyRoutes, and can color one row red.
 */
class MyRoutesAdapter extends ArrayAdapter<MyRoutesAdapterRow> {


	// folositi pentru pastrarea view-urilor dintr-un rand
	private static class ViewHolder {
		public TextView date;
		public TextView distance;
		public TextView elevation;
		public TextView elapsedTime;
	}


	// contine datele din array
	private final ArrayList<MyRoutesAdapterRow> rows;

	// id-ul layout-ului unui rand
	private final int res;

	// folosit la crearea view-urilor pentru fiecare rand
	private final LayoutInflater inf;

	// culori
	private final int titleColor;
	private final int detailsColor;
	private final int highlightedColor;

	/**
	 * A value of -1 means no row is highlighted. MyRoutes sets it on a click and sets it back to
	 * -1 after the row is removed.
	 */
	private int highlightedPosition = -1;


	MyRoutesAdapter(FragmentActivity ctx, int res, ArrayList<MyRoutesAdapterRow> rows) {

		super(ctx, res, rows);

		this.rows        = rows;
		this.res         = res;
		this.inf         = LayoutInflater.from(ctx);

		titleColor       = Color.parseColor("#111111");
		detailsColor      = Color.parseColor("#777777");
		highlightedColor = Color.RED;

	}


	@Override
	public int getCount() {
		// This reads the shared list directly, so rows added or removed in MyRoutes are counted on
		// the next refresh.
		return rows.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Row views are recycled. A view and its holder are created only when none is given;
		// otherwise the holder is taken from the tag.
		if (convertView == null) {

			// inflateaza un view nou
			convertView = inf.inflate(res, null);

			// creeaza holderul cu view-urile randului
			holder = getViewHolder(convertView);

			// asociaza un holder cu view-ul
			convertView.setTag(holder);

		} else {

			// extrage holderul asociat din tag-ul view-ului
			holder = (ViewHolder) convertView.getTag();

		}

		// pune valorile in view
		fillWithData(holder, position);

		return convertView;
	}


	public void setHighlightedPosition(int position) {
		highlightedPosition = position;
		// This forces a redraw so the new color shows right away.
		notifyDataSetChanged();
	}


	// gaseste view-urile dintr-un rand
	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.date       = view.findViewById(R.id.date);
		holder.distance       = view.findViewById(R.id.distance);
		holder.elevation = view.findViewById(R.id.elevation);
		holder.elapsedTime   = view.findViewById(R.id.elapsedTime);
		return holder;
	}


	// completeaza randul cu datele de la pozitia data
	private void fillWithData(ViewHolder holder, int position) {

		// preia datele din array (row)
		MyRoutesAdapterRow row = rows.get(position);

		// pune valoarea in view, in field-ul corespunzator
		holder.date.setText(row.date);
		holder.distance.setText(row.distance);
		holder.elevation.setText(row.elevation);
		holder.elapsedTime.setText(row.elapsedTime);


		// Both branches set every color, because a recycled view may still be red from another
		// row.
		if (highlightedPosition == position) {
			holder.date.setTextColor(highlightedColor);
			holder.distance.setTextColor(highlightedColor);
			holder.elevation.setTextColor(highlightedColor);
			holder.elapsedTime.setTextColor(highlightedColor);
		} else {
			holder.date.setTextColor(titleColor);
			holder.distance.setTextColor(detailsColor);
			holder.elevation.setTextColor(detailsColor);
			holder.elapsedTime.setTextColor(detailsColor);
		}


	}


}
