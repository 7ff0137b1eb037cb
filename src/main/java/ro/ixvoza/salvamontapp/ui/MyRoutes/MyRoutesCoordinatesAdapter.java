package ro.ixvoza.salvamontapp.ui.MyRoutes;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import ro.ixvoza.salvamontapp.R;

/**
 * Shows one text per row with a copy button that reports its row position to the listener.
 */
class MyRoutesCoordinatesAdapter extends ArrayAdapter<MyRoutesCoordinatesAdapterRow> {


	// folositi pentru pastrarea view-urilor dintr-un rand
	private static class ViewHolder {
		public TextView text;
		public Button btn;
	}


	// contine datele din array
	private final ArrayList<MyRoutesCoordinatesAdapterRow> rows;

	// id-ul layout-ului unui rand
	private final int res;

	// ascultator pentru click pe butonul de copiere
	private final OnCopyClickListener onCopyClickListener;

	// folosit la crearea view-urilor pentru fiecare rand
	private final LayoutInflater inf;

	// culori
	private final int normalColor;
	private final int highlightedColor;

	/**
	 * A value of -1 means no row is highlighted.
	 */
	private int highlightedPosition = -1;


	MyRoutesCoordinatesAdapter(FragmentActivity ctx, int res, ArrayList<MyRoutesCoordinatesAdapterRow> rows, OnCopyClickListener onCopyClickListener) {

		super(ctx, res, rows);

		this.rows                = rows;
		this.res                 = res;
		this.onCopyClickListener = onCopyClickListener;
		this.inf                 = LayoutInflater.from(ctx);

		normalColor              = Color.parseColor("#777777");
		highlightedColor         = Color.RED;

	}


	@Override
	public int getCount() {
		return rows.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Row views are recycled. The holder is created once per view and then read back from the
		// tag.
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
		notifyDataSetChanged();
	}


	// gaseste view-urile dintr-un rand
	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.text       = view.findViewById(R.id.textTV);
		holder.btn        = view.findViewById(R.id.copyBtn);
		return holder;
	}


	// completeaza randul cu datele de la pozitia data
	private void fillWithData(ViewHolder holder, int position) {

		// preia datele din array (row)
		MyRoutesCoordinatesAdapterRow row = rows.get(position);

		// pune valoarea in view, in field-ul corespunzator
		holder.text.setText(row.text);

		// Both colors are set, because a recycled view may still be red from another row.
		holder.text.setTextColor(highlightedPosition == position ? highlightedColor : normalColor);

		// The listener is set again on every bind, or a recycled button would report the position
		// of its previous row.
		holder.btn.setOnClickListener(view -> onCopyClickListener.onClick(position));

	}


}
