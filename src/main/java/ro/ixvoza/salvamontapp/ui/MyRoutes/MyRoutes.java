package ro.ixvoza.salvamontapp.ui.MyRoutes;

import a.DateUtils;
import a.Logger;
import a.N;
import a.ViewUtils;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.ixvoza.salvamontapp.Main;
import ro.ixvoza.salvamontapp.R;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

/**
 * Loads the user's routes from the server once, shows them in the list, opens the detail screen on
 * a click, and after onResult removes the row that was opened.
 */
public class MyRoutes {


	// contine datele viewului. adaptorul de mai jos converteste intre ele
	private ArrayList<MyRoutesAdapterRow> data = new ArrayList<>();

	// contine activitatea (parinte)
	private final FragmentActivity act;

	// contine rootview - fisierul xml care contine view-ul (interfata) paginii noastre
	private final View rv;

	// adaptor pentru afisarea datelor din array in lista
	private MyRoutesAdapter adapter;

	// contine view-ul listei
	private ListView list;

	// folosit ca marcator (tag) al cererilor (requests) asincron pe care acest view/clasa le face
	// are o valoare de "identificator" pentru a putea fi (la nevoie) cautat si anulat
	private final Object cancelObj = new Object();

	// folosit pentru a executa actiuni dupa un interval de timp
	private final Handler handler = new Handler();

	private final ActivityResultLauncher<Intent> result;

	/**
	 * A value of -1 means no row has been opened yet, and onResult does nothing while it stays -1.
	 */
	private int lastPosition = -1;


	public MyRoutes(FragmentActivity act, View rv, ActivityResultLauncher<Intent> result) {
		this.act = act;
		this.rv = rv;
		this.result = result;
		init();
	}


	private void init() {

		try {

			Logger.t("MyRoutes.init");

			// initializeaza lista
			data = new ArrayList<>();

			// The adapter keeps this same list, so build fills it by adding rows. Data must be
			// created before the adapter and not reassigned later, or the list would show an old
			// copy.
			adapter = new MyRoutesAdapter(act, R.layout.f_my_routes_adapter_row, data);
			list = rv.findViewById(R.id.coordinatesList);
			list.setAdapter(adapter);

			// la click pe un rand, deschide detaliile traseului
			list.setOnItemClickListener((adapterView, view, position, id) -> openDetail(position) );

			// dupa 400 milisecunde, most likely, fragmentul (bucata noastra de interfata) exista si putem incarca datele
			handler.postDelayed(this::load, 400);

			// afiseaza progressbar
			showActProgressBar();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void load() {

		Logger.t("MyRoutes.load()");

		try {

			// cere date de pe server (url gaseste-l in utils.Config)
			//
			// cererea (request)
			//   - tipul cel folosim
			//   - url-ul unde o transmitem
			//   - o functie care se executa (callback) cand fisierul de pe server ajunge la noi
			//   - o functie care se executa (callback) cand are loc o eroare
			StringRequest req = new StringRequest(Request.Method.POST, Config.myRoutesListUrl,
					// se executa cand primestem raspunsul de pe server
					// le punem intr-o lista (care in urma va fi afisata)
					response -> {
						// Build only appends, so a second load would add the rows again. The error
						// callback also runs update, so the progress bar is hidden and the empty
						// message shows.
						build(response);
						update();
					},
					// se executa cand apar erori
					error -> update()) {

				// trimitem serverului si alti parametri - de exemplu accessToken
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<>();
					// The access token is sent as a POST form field, not a header; getHeaders adds
					// none.
					map.put("accessToken", UserModel.getUserAccessToken(act));
					return map;
				}

				@Override
				public Map<String, String> getHeaders() {
					return new HashMap<>();
				}

			};

			// nu pastra requestul in cache
			req.setShouldCache(false);

			// daca in 50 secunde requestul nu a fost terminat, o ia de la capat
			req.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.25f));

			// atasam un tag, ca sa putem anula requestul la un moment ulterior
			req.setTag(cancelObj);

			// pornim requestul
			VolleySingleton.getInstance(act).addToRequestQueue(req);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void build(final String str) {

		Logger.t("MyRoutes.build()");

		try {

			// extragem un array din json (string-ul str)
			JSONObject json = new JSONObject(str);
			// If "items" is missing or is not an array, this gives null and is handled as zero
			// rows, not as an error.
			JSONArray items = json.optJSONArray("items");

			// notam numarul de elemente gasit in array
			int len = items == null ? 0 : items.length();

			// pentru fiecare element:
			//   se preia
			//   se preiau datele din element
			for (int i = 0; i < len; i++) {

				// extrage elementul cu indexul i
				JSONObject item = items.getJSONObject(i);

				// extrage data inceput si sfarsit
				Date startDate = DateUtils.parseIso(item.optString("start_date", "").trim());
				Date endDate = DateUtils.parseIso(item.optString("end_date", "").trim());

				// extragem distanta si elevatia
				int length = item.optInt("length", 0);
				// The server key is "elevatie". A missing value reads as 0 and is shown as "-".
				int elevation = item.optInt("elevatie", 0);

				// valorile cu care mai apoi vom completa elementul din data
				//  - "normalizate" cat sa se potriveasca cu strucura elementului pe care il folosim (adaptorul)
				//  - si oferite intr-o forma care se poate afisa usor in view
				String distance = length == 0 ? "-" : N.format(length / 1000.0, 2) + " km";
				// Zero counts as missing and shows "-". For example, 12345 m becomes 12.345 before
				// it is formatted with 2 decimals and " km" is added.
				String elevationText = elevation == 0 ? "-" : N.format(elevation) + " m";
				String elapsedTime      = DateUtils.formatAsHMDuration(startDate, endDate);

				// creeaza un element nou in data
				MyRoutesAdapterRow dataItem = new MyRoutesAdapterRow();
				// A row without an id keeps "-", and the detail screen is opened with that value.
				dataItem.id                    = item.optString("id", "-");
				dataItem.date                   = DateUtils.formatAsRoDMY(startDate) + " - " + DateUtils.formatAsTime(startDate);
				dataItem.distance               = distance;
				dataItem.elevation              = elevationText;
				dataItem.elapsedTime            = elapsedTime;
				dataItem.distanceInMeters       = length;
				dataItem.elevationInMeters      = elevation;
				// The raw numbers are kept next to the display strings so the detail screen gets
				// both.
				dataItem.elapsedTimeInSeconds = DateUtils.getSecondsBetweenTwoDate(startDate, endDate);

				// adauga-l in data
				data.add(dataItem);
			}

		} catch (Exception e) {
			// An exception stops the loop. Rows added before the bad item stay in data, and update
			// still runs afterwards.
			e.printStackTrace();
		}

	}


	private void update() {

		Logger.t("MyRoutes.update()");

		try {

			// reinoieste data si forteaza recrearea listei
			adapter.notifyDataSetInvalidated();

			// afiseaza lista sau mesajul "fara inregistrari", dupa caz
			if (data.size() == 0) {
				// This covers both an empty response and a failed request.
				ViewUtils.visi(rv, R.id.listNoRecordsMessage);
				list.setVisibility(View.GONE);
			} else {
				ViewUtils.gone(rv, R.id.listNoRecordsMessage);
				list.setVisibility(View.VISIBLE);
			}

			// ascunde progressbar
			hideActProgressBar();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void openDetail(int position) {

		Logger.t("MyRoutes.openDetail("+position+")");

		try {

			// This is remembered so onResult knows which row to remove.
			lastPosition = position;
			// An out-of-range position throws here and is caught below, so nothing is launched.
			MyRoutesAdapterRow item = data.get(position);

			adapter.setHighlightedPosition(position);

			Intent in = new Intent(act, MyRoutesDetailActivity.class);
			in.putExtra("id"                   , item.id                   );
			in.putExtra("date"                 , item.date                 );
			in.putExtra("distance"             , item.distance             );
			in.putExtra("elevation"            , item.elevation            );
			in.putExtra("elapsedTime"          , item.elapsedTime          );
			in.putExtra("distanceInMeters"     , item.distanceInMeters     );
			in.putExtra("elevationInMeters"    , item.elevationInMeters    );
			in.putExtra("elapsedTimeInSeconds" , item.elapsedTimeInSeconds);

			result.launch(in);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	// dupa 750 milisecunde
	// elementul de la ultima pozitie deschisa este scos din array
	// iar adaptorul nu mai evidentiaza niciun rand
	public void onResult() {

		Logger.t("MyRoutes.onResult");

		// Nothing has been opened yet, so there is no row to remove.
		if (lastPosition == -1) {
			return;
		}

		Logger.t("MyRoutes.onResult lastPosition = " +lastPosition);

		handler.postDelayed(
				() -> {
					// The row is removed first. setHighlightedPosition then calls
					// notifyDataSetChanged, which redraws the list without it.
					data.remove(lastPosition);
					adapter.setHighlightedPosition(-1);
				},
				750);

	}


	private void showActProgressBar() {
		// act must be a Main. Otherwise the cast fails, the error is caught, and the progress bar
		// is not toggled.
		try { ((Main) act).toggleProgressBar(1); } catch (Exception e) { e.printStackTrace(); }
	}


	private void hideActProgressBar() {
		try { ((Main) act).toggleProgressBar(0); } catch (Exception e) { e.printStackTrace(); }
	}


}
